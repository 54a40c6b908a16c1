/*
 * Lets the operator choose which items of a looked-up sale go into an exchange, adjust their
 * quantities, and confirm. The item table is built once in the constructor, and
 * TrocaQuantidadeAcao returns to this same instance, so selections and edited quantities persist.
 * executa only rebuilds the menu and refreshes the table. On confirm, gravar totals the selected
 * items into the TrocaPdv and stores it with the original operation and client in the operation
 * context, then a sale action is started.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdvPautaPreco;
import Sistema.RN.Operacao.VendeItemSelfCheckout;
import Sistema.View.TrocaItemView;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import evdemex.dto.pdv.OperacaoTrocaResponse;

public class TrocaItemAcao extends
		AbstractAcaoFormPanel<TrocaItemView> {

	/**
	 * Each key code here is read from the configuration once in the constructor;
	 * trataRequisicaoFuncao tests them in a fixed order, so the first match wins if two share a
	 * code.
	 */
	private int teclaSelecao;

	private int teclaConfirma;

	private int teclaQuantidade;

	private int teclaSelecionaTudo;

	private int teclaDeselecionaTudo;
	
	private OperacaoTrocaResponse response;

	public TrocaItemAcao(OperacaoTrocaResponse resposta) {
		response = resposta;
		teclaConfirma = getPC().getConfiguracao().getInt(VendeItemSelfCheckout.unscrambleText(""));
		teclaSelecao = getPC().getConfiguracao().getInt(ProdutoPdvPautaPreco.xorDecodeString(""));
		teclaQuantidade = getPC().getConfiguracao().getInt(VendeItemSelfCheckout.unscrambleText(""));
		teclaDeselecionaTudo = getPC().getConfiguracao().getInt(ProdutoPdvPautaPreco.xorDecodeString(""));
		teclaSelecionaTudo = getPC().getConfiguracao().getInt(VendeItemSelfCheckout.unscrambleText(""));
		// The view is created here, not in executa, so coming back to this action keeps the table
		// and its selections.
		setFormPanel(new TrocaItemView(resposta.getTrocaPdv().getItens()));
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {

		getPC().getLog().escreve("", getClass().getSimpleName());

		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();

		getPC().getPainelMenu().habilitaESC(ProdutoPdvPautaPreco.xorDecodeString(""));
		getPC().getPainelMenu().habilitaOpcao(teclaConfirma, VendeItemSelfCheckout.unscrambleText(""));
		getPC().getPainelMenu().habilitaOpcao(teclaSelecao, ProdutoPdvPautaPreco.xorDecodeString(""));
		getPC().getPainelMenu().habilitaOpcao(teclaQuantidade, VendeItemSelfCheckout.unscrambleText(""));
		getPC().getPainelMenu().habilitaOpcao(teclaSelecionaTudo, ProdutoPdvPautaPreco.xorDecodeString(""));
		getPC().getPainelMenu().habilitaOpcao(teclaDeselecionaTudo, VendeItemSelfCheckout.unscrambleText(""));
		getPC().mostraPainelProdutoVendido(false);
		// Refreshes the table so quantities and values that TrocaQuantidadeAcao changed on the
		// shared items are shown.
		getFormPanel().fireTableDataChanged();
	}

	@Override
	public void trataRequisicaoFuncao(int tecla)
			throws UnicoMensagemUsuarioException {
		if (tecla == teclaConfirma) {
			// gravar runs before the sale action starts, so an empty selection throws and the
			// operator stays on this screen.
			gravar();
			getPC().executaAcao(new VendaAcao("", false));
			return;
		}
		if (tecla == teclaSelecionaTudo) {
			getFormPanel().marcaDesmarca(true);
			return;
		}
		if (tecla == teclaDeselecionaTudo) {
			getFormPanel().marcaDesmarca(false);
			return;
		}
		if (tecla == teclaSelecao) {
			getFormPanel().selecao();
			return;
		}
		if (tecla == teclaQuantidade) {
			TrocaPdvItem itemSelecionado = getFormPanel().getItemSelecionado();
			// Quantity editing needs a highlighted row; without one, a user message is thrown.
			if (itemSelecionado == null) {
				throw new UnicoMensagemUsuarioException(ProdutoPdvPautaPreco.xorDecodeString(""), VendeItemSelfCheckout.unscrambleText(""));
			}
			// Passes this instance so the quantity action can return here and update this view's
			// running total.
			getPC().executaAcao(new TrocaQuantidadeAcao(itemSelecionado, this));

		}

	}

	@Override
	public void trataRequisicaoControle(int tecla)
			throws UnicoMensagemUsuarioException {
		if (tecla == KeyEvent.VK_ESCAPE) {
			// Leaving asks for confirmation first; only on a yes does it start a new TrocaAcao,
			// and nothing selected here is written to the context.
			if (getPC().confirma(ProdutoPdvPautaPreco.xorDecodeString(""), VendeItemSelfCheckout.unscrambleText(""), ProdutoPdvPautaPreco.xorDecodeString(""))) {
				getPC().executaAcao(new TrocaAcao());
			}
		} else if (tecla == KeyEvent.VK_DOWN) {
			getFormPanel().moverBaixo();
		} else if (tecla == KeyEvent.VK_UP) {
			getFormPanel().moverCima();

		}

	}

	/**
	 * Sums gross, discount, surcharge and net over the selected items only and writes the totals
	 * onto the TrocaPdv. For example, selected items with net 9.33 and 5.00 plus an unselected
	 * item give a net total of 14.33. It throws before any setter when nothing is selected, so the
	 * TrocaPdv and the context are left unchanged.
	 */
	private void gravar() throws UnicoMensagemUsuarioException {
		TrocaPdv trocaPdv = response.getTrocaPdv();
		BigDecimal valorBrutoTotal = BigDecimal.ZERO;
		BigDecimal descontoTotal = BigDecimal.ZERO;
		BigDecimal acrescimoTotal = BigDecimal.ZERO;
		BigDecimal valorLiquidoTotal = BigDecimal.ZERO;
		int itensSelecionados = 0;
		for (TrocaPdvItem item : trocaPdv.getItens()) {
			if (item.isSelecionado()) {
				BigDecimal valorBruto = item.getValorBruto();
				itensSelecionados++;

				valorBrutoTotal = valorBrutoTotal.add(valorBruto);
				descontoTotal = descontoTotal.add(item.getDesconto());
				acrescimoTotal = acrescimoTotal.add(item.getAcrescimo());
				valorLiquidoTotal = valorLiquidoTotal.add(item.getValorLiquido());
			}
		}
		if (itensSelecionados == 0) {
			throw new UnicoMensagemUsuarioException(VendeItemSelfCheckout.unscrambleText(""), ProdutoPdvPautaPreco.xorDecodeString(""));
		}

		trocaPdv.setValorBruto(valorBrutoTotal);
		trocaPdv.setDesconto(descontoTotal);
		trocaPdv.setAcrescimo(acrescimoTotal);
		trocaPdv.setValorLiquido(valorLiquidoTotal);

		getPC().getOperacaoContexto().setTrocaPdv(trocaPdv);
		getPC().getOperacaoContexto().setOperacaoTroca(response.getOperacao());
		// A null client in the response leaves any client already in the context untouched.
		if (response.getCliente() != null) {
			getPC().getOperacaoContexto().setCliente(response.getCliente());
		}

	}

}
