/*
 * Number field for the multa amount of FinanceiroBaixaParcelasView: each value set on it shows or
 * hides the multa cost-centre button and the tab_multa tab, hands a non-zero amount to the multa
 * panel, and repacks the documents form.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

class FinanceiroBaixaParcelasViewValorMultaField
extends UnicoNumberField {
    final FinanceiroBaixaParcelasView view;

    FinanceiroBaixaParcelasViewValorMultaField(FinanceiroBaixaParcelasView view, String titulo, String mascara) {
        super(titulo, mascara);
        this.view = view;
    }

    @Override
    public void setValor(Object value) {
        super.setValor(value);
        // Tests the value read back through getValor, not the argument, so null and zero both hide
        // the button and tab.
        if (!Util.bigDecimalNullOrZero(this.getValor())) {
            this.view.getBtnCentroCustoMulta().setVisible(true);
            this.view.getPainelMulta().setValorBase((BigDecimal)value);
            this.view.hideShowTab("tab_multa", true);
            UtilDesktop.setFocoNoComponente(this.view.getBtnCentroCustoMulta());
        } else {
            this.view.getBtnCentroCustoMulta().setVisible(false);
            this.view.hideShowTab("tab_multa", false);
        }
        // Repacks in both branches, because showing or hiding the button changes the form's size.
        this.view.getFormDireitoDocumentos().repack();
    }
}
