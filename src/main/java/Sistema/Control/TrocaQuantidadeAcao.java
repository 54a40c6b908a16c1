/*
 * Asks for the quantity of one exchange item and checks it against what was originally sold. It
 * then rewrites the item's quantity, discount, surcharge and values and hands control back to the
 * calling TrocaItemAcao. For items with variations, a grid window first distributes the quantity,
 * and that distribution is checked against the original variation quantities. The item object is
 * shared with the caller's table, so the changes appear there when that action runs again. Escape
 * returns without changing the item.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdv;
import Sistema.RN.VendaSacola;
import Sistema.View.JanelaConsultaGradePdv;
import Sistema.View.JanelaGradePdvManager;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Map;

import evdemex.helper.VariacaoHelper;

public class TrocaQuantidadeAcao extends AbstractAcao {

	/**
	 * The same object held in the caller's item list, so every setter here changes what the caller
	 * later totals.
	 */
	private TrocaPdvItem itemTroca;

	private TrocaItemAcao acao;

	public TrocaQuantidadeAcao(TrocaPdvItem item, TrocaItemAcao acaoItem) {
		this.itemTroca = item;
		this.acao = acaoItem;
	}

	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());

		getPC().getPainelEntradaSaida().habilitaMensagem("");

		getPC().getPainelMenu().iniciaMenu();

		getPC().getPainelMenu().habilitaESC(VendaSacola.decryptText(""));

		// Numeric entry of up to 10 digits, with as many decimals as the item's quantity allows.
		getPC().getPainelEntradaSaida().leituraNumerica(JanelaConsultaGradePdv.decodeGradeText(""), 10, itemTroca.getDecimaisQuantidade(), true, false);

	}

	@Override
	public void trataEntradaDados(String entrada) throws UnicoMensagemUsuarioException {

		BigDecimal quantidade = Util.string2BigDecimal(entrada);
		// Rejects more than was originally sold and prompts again; zero is rejected next, so the
		// accepted range is above zero up to the original quantity.
		if (quantidade.compareTo(itemTroca.getQuantidadeOriginal()) > 0) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(VendaSacola.decryptText(""), true);
			return;
		}

		if (quantidade.compareTo(BigDecimal.ZERO) == 0) {

			getPC().getPainelEntradaSaida().retomaLeituraComErro(JanelaConsultaGradePdv.decodeGradeText(""), true);
			return;
		}

		ProdutoPdv produtoPeloCodigo;

		// The grid step runs only when the item has variations and its product is found by code;
		// otherwise the quantity is taken without redistribution.
		if (!Util.stringNullOrEmpty(itemTroca.getVariacoes()) && ((produtoPeloCodigo = ProdutoPdv.getProdutoPeloCodigo(itemTroca.getProduto())) != null)) {
			// The grid window receives the quantity as an int, so any fractional part is dropped.
			JanelaGradePdvManager janelaGradePdvManager = new JanelaGradePdvManager(produtoPeloCodigo, quantidade.intValue());
			janelaGradePdvManager.setVisible(true);
			// Cancelling the grid leaves the item as it was and asks for the quantity again.
			if (!janelaGradePdvManager.isOk()) {
				getPC().getPainelEntradaSaida().retomaLeituraComErro(VendaSacola.decryptText(""), true);
				return;
			}
			String verificaSeDistribuicaoValida;
			if ((verificaSeDistribuicaoValida = verificaSeDistribuicaoValida(produtoPeloCodigo, janelaGradePdvManager.getMapVariacoes(), VariacaoHelper.toMap(itemTroca.getVariacoesOriginal()))) != null) {
				getPC().getPainelEntradaSaida().retomaLeituraComErro(verificaSeDistribuicaoValida, true);
				return;
			}

			itemTroca.setVariacoes(janelaGradePdvManager.getStringVariacoes());
			itemTroca.setNomeProduto(produtoPeloCodigo.getDescricao() + JanelaConsultaGradePdv.decodeGradeText("") + VariacaoHelper.getDescricao(Long.valueOf(produtoPeloCodigo.getId()), itemTroca.getVariacoes()));

		}

		// An unchanged quantity restores the original discount and surcharge exactly, so no
		// rounding is applied.
		if (quantidade.compareTo(itemTroca.getQuantidadeOriginal()) == 0) {
			itemTroca.setDesconto(itemTroca.getDescontoOriginal());
			itemTroca.setAcrescimo(itemTroca.getAcrescimoOriginal());
		} else {
			// rateia desconto e acrescimo originais pela quantidade informada
			if (!Util.bigDecimalNullOrZero(itemTroca.getDescontoOriginal())) {

				// Per-unit discount is rounded to 3 places, multiplied by the quantity, then
				// rounded to 2. For example, 1.00 over 3 units with 2 returned gives 0.333 × 2 =
				// 0.666, stored as 0.67. A null or zero original discount leaves the current
				// discount unchanged.
				itemTroca.setDesconto(itemTroca.getDescontoOriginal().divide(itemTroca.getQuantidadeOriginal(), 3, BigDecimal.ROUND_HALF_EVEN).multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_EVEN));
			}
			if (!Util.bigDecimalNullOrZero(itemTroca.getAcrescimoOriginal())) {
				itemTroca.setAcrescimo(itemTroca.getAcrescimoOriginal().divide(itemTroca.getQuantidadeOriginal(), 3, BigDecimal.ROUND_HALF_EVEN).multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_EVEN));
			}

		}

		// Net is quantity × unit price + surcharge − discount; for example, 2 × 5.00 + 0.00 − 0.67
		// = 9.33.
		BigDecimal valorBruto = quantidade.multiply(itemTroca.getPrecoUnitario());
		BigDecimal valorLiquido = valorBruto.add(itemTroca.getAcrescimo()).subtract(itemTroca.getDesconto());
		// The old net value is read before it is overwritten below, so the view can swap it for
		// the new one in its running total; unselected items are not part of that total.
		if (itemTroca.isSelecionado()) {
			acao.getFormPanel().atualizaValor(itemTroca.getValorLiquido(), valorLiquido);
		}

		itemTroca.setQuantidade(quantidade);
		itemTroca.setValorBruto(valorBruto);
		itemTroca.setValorLiquido(valorLiquido);
		// Returns to the same caller instance, whose executa refreshes its table.
		getPC().executaAcao(acao);

	}

	@Override
	public void trataRequisicaoControle(int tecla)
			throws UnicoMensagemUsuarioException {
		if (tecla == KeyEvent.VK_ESCAPE) {
			getPC().executaAcao(acao);
		}

	}

	/**
	 * Returns null when every nonzero variation in the new distribution exists in the original
	 * sale with at least that quantity. Otherwise it returns a message naming the first offending
	 * variation found. Null or zero entries in the new map are skipped. For example, with original
	 * {1=2, 2=1} and new {1=3}, key 1 exceeds 2, so the message holds its description and 2.
	 */
	private String verificaSeDistribuicaoValida(ProdutoPdv produto, Map<Integer, Integer> mapNovo, Map<Integer, Integer> mapVenda) {
		for (Map.Entry<Integer, Integer> entry : mapNovo.entrySet()) {
			if (Util.intNullOuZero(entry.getValue())) {
				continue;
			}

			Integer qtdVenda = mapVenda.get(entry.getKey());
			if (Util.intNullOuZero(qtdVenda)) {
				Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(Long.valueOf(produto.getId()), TipoVariacao.TIPO_VARIACAO.getId(), entry.getKey(), null, true);

				return VendaSacola.decryptText("") + variacao.getDescricao() + JanelaConsultaGradePdv.decodeGradeText("");
			}
			if (entry.getValue().compareTo(qtdVenda) > 0) {
				Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(Long.valueOf(produto.getId()), TipoVariacao.TIPO_VARIACAO.getId(), entry.getKey(), null, true);
				return VendaSacola.decryptText("") + variacao.getDescricao() + JanelaConsultaGradePdv.decodeGradeText("") + qtdVenda;

			}

		}
		return null;
	}

}
