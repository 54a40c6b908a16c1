/*
 * Focus listener on the inventory view's base-type combo. It remembers the value when focus
 * arrives and, on leaving, reacts only if the value changed. In that case it switches the MVA
 * percentage field and the unit-price component to match the new base type.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.domain.pojo.enuns.TipoCalculoBaseInventarioSpedItem;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

class InventarioSpedViewTipoBaseListener extends FocusAdapter {
	TipoCalculoBaseInventarioSpedItem valorAnterior = null;
	final InventarioSpedView view;

	InventarioSpedViewTipoBaseListener(InventarioSpedView view) {
		this.view = view;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Snapshot taken on focus so that focusLost can tell whether the user changed the base
		// type.
		valorAnterior = (TipoCalculoBaseInventarioSpedItem) view.comboTipoBase.getValor();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// A null snapshot counts as a change, so leaving an initially empty combo still applies
		// the rules.
		if(valorAnterior == null || !valorAnterior.equals(view.comboTipoBase.getValor())) {
			TipoCalculoBaseInventarioSpedItem valorAtual =
				(TipoCalculoBaseInventarioSpedItem) view.comboTipoBase.getValor();
			// H010 and BASE_ICMS_ST_ANTERIOR take no MVA: the percentage is forced to zero and
			// locked. Any other type re-enables the field and recalculates it.
			if(TipoCalculoBaseInventarioSpedItem.H010.equals(valorAtual)
					|| TipoCalculoBaseInventarioSpedItem.BASE_ICMS_ST_ANTERIOR.equals(valorAtual)) {
				view.getTxtPercentualMVA().setValor(BigDecimal.ZERO);
				view.getTxtPercentualMVA().setEnabled(false);
			} else {
				view.getTxtPercentualMVA().setEnabled(true);
				view.atualizarMVA();
			}
			view.atualizarComponentePrecoUnitario(valorAtual);
			view.comboTipoBase.transferFocus();
		}
	}
}
