/*
 * Number field for the multa amount of FinanceiroProrrogacaoView: setting a value shows or hides
 * the multa chart-of-accounts button and the tab_multa tab, and passes a non-zero amount to the
 * multa panel.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

class FinanceiroProrrogacaoViewValorMultaField extends UnicoNumberField {
	final FinanceiroProrrogacaoView prorrogacaoView;

	FinanceiroProrrogacaoViewValorMultaField(
			final FinanceiroProrrogacaoView prorrogacaoView, String nome,
			String rotulo) {
		super(nome, rotulo);
		this.prorrogacaoView = prorrogacaoView;
	}

	@Override
	public void setValor(Object valor) {
		super.setValor(valor);
		// Reads the value back with getValor, so null and zero both hide the button and tab.
		if (!Util.bigDecimalNullOrZero(getValor())) {
			prorrogacaoView.getBotaoPlanoContasMulta().setVisible(true);
			prorrogacaoView.getPainelMulta().setValorBase(
					(BigDecimal) valor);
			prorrogacaoView.hideShowTab("tab_multa", true);
			UtilDesktop.setFocoNoComponente(prorrogacaoView.getBotaoPlanoContasMulta());
		} else {
			prorrogacaoView.getBotaoPlanoContasMulta().setVisible(false);
			prorrogacaoView.hideShowTab("tab_multa", false);
		}
		// Repacks formProrrogacao in both cases, since the visible components have changed.
		prorrogacaoView.formProrrogacao.repack();
			
	}
}
