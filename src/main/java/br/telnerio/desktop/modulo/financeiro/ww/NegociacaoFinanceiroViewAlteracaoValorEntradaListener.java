/*
 * Focus listener that validates the entrada value typed in NegociacaoFinanceiroView. It compares
 * the value at focus loss with the value at focus gain. It rejects an entrada larger than what is
 * left of the negotiated total. It can also regenerate the installments after the user confirms.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class NegociacaoFinanceiroViewAlteracaoValorEntradaListener extends FocusAdapter {
	/**
	 * Set by focusGained; null stands for zero there, so the later compareTo always has a number.
	 */
	private BigDecimal valorEntradaAnterior = null; 
	final NegociacaoFinanceiroView view;
	
	NegociacaoFinanceiroViewAlteracaoValorEntradaListener(NegociacaoFinanceiroView view) {
		this.view = view;
	}
	
	@Override
	public void focusGained(FocusEvent evento) {
		super.focusGained(evento);
		valorEntradaAnterior = view.editValorEntrada.getValor() != null ? view.editValorEntrada.getValor() : BigDecimal.ZERO;
	}
	
	@Override
	public void focusLost(FocusEvent evento) {
		super.focusLost(evento);
		
		BigDecimal valorEntrada = view.editValorEntrada.getValor() != null ? view.editValorEntrada.getValor() : BigDecimal.ZERO;
		BigDecimal valorOutros = view.getTotalDocumentosOutros().getValor();
		BigDecimal totalNegociado = view.getTotalDocumentosOrigem().getValor();
		
		// Nothing happens when the value did not change; compareTo ignores scale, so 10 and 10.00
		// count as equal.
		if (valorEntradaAnterior.compareTo(valorEntrada) != 0) {
			// The remainder is total minus outros minus entrada; for example, 1000 − 200 − 900 =
			// −100, which is negative, so the previous entrada is restored.
			if (totalNegociado.subtract(valorOutros).subtract(valorEntrada).compareTo(BigDecimal.ZERO) < 0) {
				MensagemSistema.showMensagemAtencao(
						unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
						unnamed.XorStringDecoderA.decryptWithFixedKey(""));
				view.editValorEntrada.setValor(valorEntradaAnterior);
				view.atualizaTotaisNegociacao();
				return;
			} else {
				// The question is only asked when installments already exist; with none, only the
				// totals are recalculated.
				if (!Util.listNullOrEmpty(view.getTableDocumentosDestinoParcelamento().getFonteDados())) {
					int resposta = MensagemSistema.showMensagemEscolha(
							unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
							unnamed.XorStringDecoderA.decryptWithFixedKey(""), 
							new String[] {unnamed.XorStringDecoderA.decryptWithFixedKey(""), unnamed.XorStringDecoderA.decryptWithFixedKey("")});
					if (resposta == 0) {
						// Option 0 spreads the new remainder over the installments; for example,
						// 1000 − 300 − 200 = 500 to be split. Any other answer restores the old
						// entrada.
						view.getEditValorParaParcelamento().setValor(totalNegociado.subtract(valorEntrada).subtract(valorOutros));
						try {
							view.gerarDocumentosParcelamento();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					} else {
						view.editValorEntrada.setValor(valorEntradaAnterior);
					}
				}
				
				view.atualizaTotaisNegociacao();
			}
		}
	}
}
