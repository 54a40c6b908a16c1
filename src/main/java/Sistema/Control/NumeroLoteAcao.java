/*
 * Reads a lot number for a product and attaches the matching lot before handing control back to
 * the action that asked for it. setaPdvControl must run before executa, because every handler goes
 * through pdvControl. Typed text goes to getLote, and any UnicoMensagemUsuarioException it throws
 * is shown as an error while the read resumes. ESC clears the product on the return action
 * instead.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdv;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.EspelhoVendaPOS;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;

import java.awt.event.KeyEvent;
import java.time.LocalDate;

public class NumeroLoteAcao implements Acao {


	private PdvControl pdvControl;
	private Acao retorno;
	private ProdutoPdv produto;

	public NumeroLoteAcao(Acao retorno, ProdutoPdv produto) {
		this.retorno = retorno;
		this.produto = produto;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", ImpressoraChequeFactory.decodeXor(""));
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(EspelhoVendaPOS.decodeText(""));
		pdvControl.getPainelEntradaSaida().leituraAlfanumerica(ImpressoraChequeFactory.decodeXor(""), 50);
		pdvControl.desbloqueiaTeclado();
	}

	@Override
	public void trataRequisicaoFuncao(int opcao) {
	}

	@Override
	public void trataEntradaDados(String numeroLote) {
		try {
			Lote lote = getLote(numeroLote, produto.getId());
			produto.setLote(lote);
			// The product is updated before control goes back, so retorno finds the lot already
			// set.
			pdvControl.executaAcao(retorno);
		} catch (UnicoMensagemUsuarioException e){
			pdvControl.getPainelEntradaSaida().retomaLeituraComErroLiberacao(e.getMessage(), EspelhoVendaPOS.decodeText(""));
		}
	}

	@Override
	public void trataRequisicaoControle(int i) {
		switch(i){
			case KeyEvent.VK_ESCAPE:
				pdvControl.desbloqueiaTeclado();
				// Only a VendaAcao or CancelaItemAcao return is re-run. For any other retorno, ESC
				// only unlocks the keyboard and no action is executed.
				if (this.retorno instanceof VendaAcao) {
					((VendaAcao)this.retorno).setaProduto(0L, "");
					pdvControl.executaAcao(this.retorno);
				}
				if (this.retorno instanceof CancelaItemAcao) {
					((CancelaItemAcao)this.retorno).setaProduto("");
					pdvControl.executaAcao(this.retorno);
				}
				break;
		}
	}

	/**
	 * Looks up the lot for the current branch from Contexto. Every rejection throws instead of
	 * returning null, so callers get either a usable lot or a message to show.
	 */
	public static Lote getLote(String numeroLote, Long idProduto) throws UnicoMensagemUsuarioException {
		if(Util.stringNullOrEmpty(numeroLote)) {
			throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodeXor(""), EspelhoVendaPOS.decodeText(""));
		}

		Filial filial = Contexto.getInstance().getFilial();

		Lote lote;
		if((lote = LoteRN.getInstance().buscarLotePorCodigoIdProduto(numeroLote, idProduto, filial.getId())) == null) {
			throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodeXor(""), EspelhoVendaPOS.decodeText(""));
		}

		// A lot with no expiry date counts as expired. A lot expiring today does not, since
		// compareTo against the current date gives 0, while one that expired yesterday gives a
		// negative result.
		boolean isVencido = lote.getVencimento() == null
				|| lote.getVencimento().compareTo(DataHoraFactory.getData()) < 0;

		// Expired lots pass only when the branch permits taking them from stock. The message joins
		// the lot code and its formatted expiry.
		if(!filial.isPermitirBaixarLoteVencido() && isVencido){
			throw new UnicoMensagemUsuarioException(ImpressoraChequeFactory.decodeXor(""),
					new StringBuilder().append(EspelhoVendaPOS.decodeText("")).append(
							lote.getCodigo()).append(ImpressoraChequeFactory.decodeXor("")) .append(
									formataDataVencimento(lote.getVencimento())).toString());
		}

		return lote;
	}

	private static String formataDataVencimento(final LocalDate vencimento){
		// A null date gets fixed text instead of being formatted; this can happen because a
		// missing expiry marks a lot as expired.
		String dataFormatada = vencimento != null ? Util.formataDataHora(vencimento, "") :
			EspelhoVendaPOS.decodeText("");
		return dataFormatada;
	}
}
