/*
 * Lets the operator type a total price and turns it into a product quantity, which is handed back
 * to the sale or launch action that opened this screen. executa opens a numeric read. The typed
 * value comes back through trataEntradaDados. There the quantity is worked out from the product's
 * net unit price and passed to the calling action, which is then executed again. ESC returns to
 * that same action after clearing the pending product.
 */
package Sistema.Control;

import Sistema.Model.ProdutoPdv;
import Sistema.RN.GeraHtmlValePresente;
import Sistema.evlarix.LancaProdutoEvlarixAcao;

import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class PrecoTotalAcao implements Acao {

	private PdvControl pdvControl;
	/**
	 * The action resumed after a valid entry or ESC. Only VendaAcao and LancaProdutoEvlarixAcao
	 * get the computed quantity or the ESC cleanup; any other type is executed unchanged.
	 */
	private Acao retorno;
	private ProdutoPdv produto;

	public PrecoTotalAcao(Acao acao, ProdutoPdv produto) {
		this.retorno = acao;
		this.produto = produto;
	}

	@Override
	public void setaPdvControl(PdvControl pdvControl) {
		this.pdvControl = pdvControl;
	}

	@Override
	public void executa() {
		pdvControl.getLog().escreve("", GeraHtmlValePresente.decodeText(""));
		pdvControl.getPainelMenu().iniciaMenu();
		pdvControl.getPainelMenu().habilitaESC(ReimprimeComprovanteAcao.decodeText(""));

		pdvControl.getPainelEntradaSaida().leituraNumerica(GeraHtmlValePresente.decodeText(""), 10, 2, true, false);
	}

	@Override
	public void trataRequisicaoFuncao(int pois) {
		// NADA A FAZER
	}

	@Override
	public void trataEntradaDados(String valor) {
		// Parsed at two decimals; zero or a negative total falls to the error branch at the end
		// and the read starts again.
		BigDecimal value = Util.string2BigDecimal(valor, 2);
		if (value.compareTo(BigDecimal.ZERO) > 0) {
			// A product with no positive unit price cannot give a quantity, so the read is resumed
			// with an error and retorno is not run.
			if (produto.getPreco().compareTo(BigDecimal.ZERO) <= 0) {
				pdvControl.getPainelEntradaSaida().retomaLeituraComErro(ReimprimeComprovanteAcao.decodeText(""), true);
				return;
			}
			
			BigDecimal qtde = calcularQuantidadePorPrecoTotal(produto, value);
			if (retorno instanceof VendaAcao) {
				VendaAcao vendaAcao = (VendaAcao) retorno;
				vendaAcao.setaQuantidadePorPrecoTotal(qtde);
			} else if (retorno instanceof LancaProdutoEvlarixAcao) {
				LancaProdutoEvlarixAcao acao = (LancaProdutoEvlarixAcao) retorno;
				acao.setaQuantidadePorPrecoTotal(qtde);
			}
			pdvControl.executaAcao(retorno);
		} else {
			pdvControl.getPainelEntradaSaida().retomaLeituraComErro(GeraHtmlValePresente.decodeText(""), true);
		}
	}

	/**
	 * Quantity is total divided by (unit price minus promotion discount), at the unit's decimal
	 * places with HALF_EVEN. Example: total 20.00, price 10.00, discount 2.00, 3 places gives 20 /
	 * 8 = 2.500.
	 */
	public static BigDecimal calcularQuantidadePorPrecoTotal(ProdutoPdv produto, BigDecimal preco) {
		BigDecimal qtde = preco.divide(produto.getPreco().subtract(produto.getDescontoPromocao()),
				produto.getCasasDecimaisUnidade(), RoundingMode.HALF_EVEN);
				// A total too small for the unit's precision rounds to zero, so the smallest unit
				// is used instead. Example: with 3 places 1 becomes 0.001; with 0 places it stays
				// 1.
				if (qtde.compareTo(BigDecimal.ZERO) == 0){
					qtde = BigDecimal.ONE.movePointLeft(produto.getCasasDecimaisUnidade());
				}
			return qtde;
	}

	@Override
	public void trataRequisicaoControle(int codigo) {
		// ESC undoes the pending item on the caller first: an Evlarix launch is aborted, and a
		// sale has its product reset to code 0 with an empty text.
		if (codigo == KeyEvent.VK_ESCAPE) {
			if (retorno instanceof LancaProdutoEvlarixAcao) {
				LancaProdutoEvlarixAcao lancaProdutoEvlarixAcao = (LancaProdutoEvlarixAcao) retorno;
				lancaProdutoEvlarixAcao.abortarLancamento();
			} else if (retorno instanceof VendaAcao) {
				VendaAcao vendaAcao = (VendaAcao) retorno;
				vendaAcao.setaProduto(0L, "");
			}
			pdvControl.executaAcao(retorno);
		}
	}

}
