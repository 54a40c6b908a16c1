/*
 * Number field for the juros amount of FinanceiroProrrogacaoView: setting a value toggles the
 * juros chart-of-accounts button and the tab_juros tab, and gives a non-zero amount to the juros
 * panel as its base value.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

class FinanceiroProrrogacaoViewValorJurosField extends UnicoNumberField{
	final FinanceiroProrrogacaoView prorrogacaoView;

	FinanceiroProrrogacaoViewValorJurosField(
			final FinanceiroProrrogacaoView prorrogacaoView, String nome,
			String rotulo) {
		super(nome, rotulo);
		this.prorrogacaoView = prorrogacaoView;
	}

	@Override
	public void setValor(final Object valor) {
		super.setValor(valor);
		// Checks the stored value from getValor, so a null or zero entry takes the hiding branch.
		if (!Util.bigDecimalNullOrZero(getValor())) {
			prorrogacaoView.getBotaoPlanoContasJuros().setVisible(true);
			prorrogacaoView.getPainelJuros().setValorBase(
					(BigDecimal) valor);
			prorrogacaoView.hideShowTab("tab_juros", true);
			// Moves focus to the button just made visible, so the user's next step is to pick the
			// account.
			UtilDesktop.setFocoNoComponente(prorrogacaoView
					.getBotaoPlanoContasJuros());
		} else {
			prorrogacaoView.getBotaoPlanoContasJuros().setVisible(false);
			prorrogacaoView.hideShowTab("tab_juros", false);
		}

		// Repacks formProrrogacao after either branch so the window fits the new set of visible
		// components.
		prorrogacaoView.formProrrogacao.repack();
	}
}
