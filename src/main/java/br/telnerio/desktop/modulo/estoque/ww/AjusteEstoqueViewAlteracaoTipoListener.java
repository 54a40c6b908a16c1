/*
 * Focus listener on the stock adjustment type combo that reacts only when the type really changed
 * between gaining and losing focus. On focus gain it stores the current selection. On focus loss
 * with a different type, or with nothing stored yet, it clears the reason, reconfigures the view,
 * then either hides the reason and disables the cost-centre combos for survey or count types, or
 * shows and enables them. The form is repacked afterwards.
 */
package br.telnerio.desktop.modulo.estoque.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoAjusteEstoque;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AjusteEstoqueViewAlteracaoTipoListener extends FocusAdapter {
    /**
     * Selection captured on focus gain; null until the combo first gains focus, which makes that
     * first focus loss count as a change.
     */
    TipoAjusteEstoque tipoAnterior = null;
    final AjusteEstoqueView view;

    AjusteEstoqueViewAlteracaoTipoListener(AjusteEstoqueView view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        this.tipoAnterior = (TipoAjusteEstoque) this.view.comboTipo.getSelectedItem();
    }

    @Override
    public void focusLost(FocusEvent e) {
        if (this.tipoAnterior == null ||
                !this.tipoAnterior.equals(this.view.getComboTipo().getSelectedItem())) {
            this.view.getComboMotivo().setValor(null);
            this.view.atualizaTelaPorTipoMovimento();

            if (this.view.isLevantamentoOuContagem()) {
                this.view.getComboMotivo().setVisible(false);
                // Clearing motivo and reconfiguring with null sets the screen up as if no reason
                // had been chosen.
                this.view.motivo = null;
                this.view.configuraTelaPorMotivo(null);
                this.view.getComboCentroCusto().setEnabled(false);
                this.view.getComboCentroCustoItem().setEnabled(false);
                // Both cost-centre combos are marked valid while disabled, so they carry no
                // leftover validation state.
                this.view.getComboCentroCusto().marcarValido();
                this.view.getComboCentroCustoItem().marcarValido();
            } else {
                this.view.getComboMotivo().setVisible(true);
                this.view.getComboCentroCusto().setEnabled(true);
                this.view.getComboCentroCustoItem().setEnabled(true);
            }
            this.view.getFormGeral().repack();
        }
    }
}
