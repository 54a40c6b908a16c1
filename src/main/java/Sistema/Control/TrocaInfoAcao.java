/*
 * Shows a summary of a looked-up sale before an exchange and offers the next steps. The
 * constructor reads two function keys from the configuration. executa builds the menu, offering
 * confirm only when the balance is nonzero and the query option only when traded items exist, then
 * sets a view with the text from getInfo. The function keys lead to the item-exchange or query
 * actions, and Escape goes back to a new TrocaAcao.
 */
package Sistema.Control;

import Sistema.Util.INIFile;
import Sistema.View.TrocaInfoView;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;

import java.awt.event.KeyEvent;

import evdemex.dto.pdv.OperacaoTrocaResponse;

public class TrocaInfoAcao extends
		AbstractAcaoFormPanel<TrocaInfoView> {

	/**
	 * Function key read from the configuration that opens the item-exchange screen; the menu
	 * offers it only when the response balance is nonzero.
	 */
	private int teclaConfirma;

	/**
	 * Configured function key that opens the exchange query screen; the menu offers it only when
	 * the response lists traded items.
	 */
	private int teclaPesquisa;

	/**
	 * Exchange lookup result; its operation, balance, exchanged value and traded items drive both
	 * the menu and the summary text.
	 */
	private OperacaoTrocaResponse response;

	public TrocaInfoAcao(OperacaoTrocaResponse resposta) {
		response = resposta;
		teclaConfirma = getPC().getConfiguracao().getInt(ListagemComanda.decodeXorString(""));
		teclaPesquisa = getPC().getConfiguracao().getInt(INIFile.decodeText(""));
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {

		getPC().getLog().escreve("", getClass().getSimpleName());

		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();

		getPC().getPainelMenu().habilitaESC(ListagemComanda.decodeXorString(""));

		// A null or zero balance leaves nothing to exchange, so the confirm option is not offered.
		if (!Util.bigDecimalNullOrZero(response.getSaldo())) {
			getPC().getPainelMenu().habilitaOpcao(teclaConfirma, INIFile.decodeText(""));
		}
		if (!Util.collectionNullOrEmpty(response.getItensTrocados())) {
			getPC().getPainelMenu().habilitaOpcao(teclaPesquisa, ListagemComanda.decodeXorString(""));
		}

		setFormPanel(new TrocaInfoView());
		getFormPanel().setInfo(getInfo());

	}

	@Override
	public void trataRequisicaoFuncao(int tecla)
			throws UnicoMensagemUsuarioException {
		// Confirm is tested first, so if both configured keys share a code, the item-exchange
		// screen wins.
		if (tecla == teclaConfirma) {
			getPC().executaAcao(new TrocaItemAcao(response));
			return;
		}
		if (tecla == teclaPesquisa) {
			getPC().executaAcao(new ConsultaTrocaAcao(response, this));
			return;
		}

	}

	@Override
	public void trataRequisicaoControle(int tecla)
			throws UnicoMensagemUsuarioException {
		if (tecla == KeyEvent.VK_ESCAPE) {
			// Escape starts a new TrocaAcao, which does not receive this response.
			getPC().executaAcao(new TrocaAcao());
		}

	}

	/**
	 * Builds the summary piece by piece: document identification, date and time, consumer CPF/CNPJ
	 * and name when present, net value, then exchanged value and balance when something was
	 * already exchanged, and an extra part when the balance is null or zero.
	 */
	private String getInfo() {
		Operacao operacao = response.getOperacao();
		String gruda = INIFile.decodeText("");
		// NFC-e operations are identified by series and number, with SAT coupons using the SAT
		// series instead of the NFC-e series; other operations use PDV and COO.
		if (operacao.isNfce()) {
			if (operacao.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
				gruda += ListagemComanda.decodeXorString("") + operacao.getSatSerie() + INIFile.decodeText("") + operacao.getNumeroNfce() + "";
			} else {
				gruda += ListagemComanda.decodeXorString("") + operacao.getSerieNfce() + INIFile.decodeText("") + operacao.getNumeroNfce() + "";
			}
		} else {
			gruda += ListagemComanda.decodeXorString("") + operacao.getPdv() + INIFile.decodeText("") + operacao.getCoo() + "";
		}

		gruda += ListagemComanda.decodeXorString("") + Util.formataDataHora(operacao.getData(), "") + "";
		if (!Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
			gruda += INIFile.decodeText("") + Util.formataCpfCnpj(operacao.getConsumidorCpfCnpj()) + "";
		}
		if (!Util.stringNullOrEmpty(operacao.getConsumidorNome())) {
			gruda += ListagemComanda.decodeXorString("") + operacao.getConsumidorNome() + "";
		}
		gruda += INIFile.decodeText("") + Util.formataNumero(operacao.getValorLiquido(), ListagemComanda.decodeXorString("")) + "";

		// Exchanged value and balance are shown together only when the exchanged value is nonzero;
		// a null or zero balance adds its own extra text below.
		if (!Util.bigDecimalNullOrZero(response.getValorTrocado())) {
			gruda += INIFile.decodeText("") + Util.formataNumero(response.getValorTrocado(), ListagemComanda.decodeXorString(""))
					+ INIFile.decodeText("") + Util.formataNumero(response.getSaldo(), ListagemComanda.decodeXorString("")) + "";
		}

		if (Util.bigDecimalNullOrZero(response.getSaldo())) {
			gruda += INIFile.decodeText("");
		}

		gruda += ListagemComanda.decodeXorString("");
		return gruda;
	}

}
