/*
 * Reads a serial number for the current product and hands it to the sale or item-cancel action
 * that opened the prompt. The mode is fixed at construction: a VendaAcao return means a sale, and
 * anything else is treated as a cancellation. trataEntradaDados runs a chain of checks, and the
 * first failure resumes the read with an error and returns. If every check passes, it stores the
 * serial on the return action and executes it.
 */
package Sistema.Control;

import Sistema.RN.Operacao.SubTotalizaVenda;
import Sistema.Tef.CapturaBinCartaoSitef;
import Sistema.Util.NumeroSerie;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class NumeroSerieAcao extends AbstractAcao {
	
	private Acao retorno;
	private String codigoProdutoAtual;
	private boolean venda;

	public NumeroSerieAcao(Acao retorno, String codigoProduto) {
		this.retorno = retorno;
		this.codigoProdutoAtual = codigoProduto;
		this.venda = (this.retorno instanceof VendaAcao);
	}

	@Override
	public void executa() {
		getPC().getLog().escreve("", getClass().getSimpleName());
		
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPainelMenu().habilitaESC(SubTotalizaVenda.decodeString(""));
		getPC().getPainelEntradaSaida().leituraNumeroSerie(CapturaBinCartaoSitef.unmaskSitefText(""));
		getPC().desbloqueiaTeclado();
	}

	@Override
	public void trataEntradaDados(String numeroSerie) {
		if (numeroSerie.isEmpty()) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(SubTotalizaVenda.decodeString(""),
					true);
			return;
		}

		if (venda) {
			VendaAcao v = (VendaAcao) this.retorno;
			// A sale line must have a quantity of at most one. Quantity 3 gives a compareTo result
			// of 1 and is rejected, while quantity 1 gives 0 and passes.
			if (v.getQuantidadeAtual().compareTo(BigDecimal.ONE) > 0) {
				getPC().getPainelEntradaSaida().retomaLeituraComErro(CapturaBinCartaoSitef.unmaskSitefText(""), true);
				return;
			}
		}

		boolean existeNumeroSerieNaOperacao = NumeroSerie.isUsadoNaOperacao(getPC().getOperacaoContexto(), codigoProdutoAtual, numeroSerie);

		// The two checks against the current operation mirror each other. A sale rejects a serial
		// already used in it, and a cancellation rejects one that is not in it.
		if (venda && existeNumeroSerieNaOperacao) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(
					SubTotalizaVenda.decodeString("") + numeroSerie +
							CapturaBinCartaoSitef.unmaskSitefText(""), true);
			return;
		} 
		
		if (!venda && !existeNumeroSerieNaOperacao) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(
					SubTotalizaVenda.decodeString("") + numeroSerie +
							CapturaBinCartaoSitef.unmaskSitefText(""), true);
			return;
		}

		// Only sales are checked against earlier sales and stock, and only after the operation
		// checks pass.
		if (venda && NumeroSerie.isVendido(codigoProdutoAtual, numeroSerie)) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(
					SubTotalizaVenda.decodeString("") + numeroSerie +
							CapturaBinCartaoSitef.unmaskSitefText(""), true);
			return;
		} 
		
		if (venda && !NumeroSerie.isEmEstoque(getPC(), codigoProdutoAtual,numeroSerie)) {
			getPC().getPainelEntradaSaida().retomaLeituraComErro(
					SubTotalizaVenda.decodeString("") + numeroSerie +
							CapturaBinCartaoSitef.unmaskSitefText(""), true);
			return;
		}

		if (venda) {
			((VendaAcao)this.retorno).setaNumeroSerie(numeroSerie);
		} else {
			((CancelaItemAcao)this.retorno).setaNumeroSerie(numeroSerie);
		}

		getPC().executaAcao(this.retorno);
	}

	@Override
	public void trataRequisicaoControle(int i) {
		switch(i){
			case KeyEvent.VK_ESCAPE:
				getPC().desbloqueiaTeclado();
				// ESC clears the product on the return action and re-runs it, leaving without
				// storing a serial.
				if (this.retorno instanceof VendaAcao) {
					((VendaAcao)this.retorno).setaProduto(0L, "");
					getPC().executaAcao(this.retorno);
				}
				if (this.retorno instanceof CancelaItemAcao) {
					((CancelaItemAcao)this.retorno).setaProduto("");
					getPC().executaAcao(this.retorno);
				}
				break;
		}
	}

}
