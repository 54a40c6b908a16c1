/*
 * Number field for the discount amount whose setValor also toggles the discount cost-centre
 * controls. A non-zero value shows the cost-centre button, makes the value the discount panel's
 * base, shows tab_desconto and moves focus to the button. Null or zero hides both. The right-hand
 * form is repacked in either case.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

class FinanceiroBaixaParcelasViewValorDescontoField
extends UnicoNumberField {
    final FinanceiroBaixaParcelasView view;

    FinanceiroBaixaParcelasViewValorDescontoField(FinanceiroBaixaParcelasView view, String titulo, String mascara) {
        super(titulo, mascara);
        this.view = view;
    }

    @Override
    public void setValor(Object value) {
        super.setValor(value);
        if (!Util.bigDecimalNullOrZero(this.getValor())) {
            this.view.getBtnCentroCustoDesconto().setVisible(true);
            // The value must be a BigDecimal when non-zero, or this cast throws.
            this.view.getPainelDesconto().setValorBase((BigDecimal)value);
            this.view.hideShowTab("tab_desconto", true);
            UtilDesktop.setFocoNoComponente(this.view.getBtnCentroCustoDesconto());
        } else {
            this.view.getBtnCentroCustoDesconto().setVisible(false);
            this.view.hideShowTab("tab_desconto", false);
        }
        this.view.getFormDireitoDocumentos().repack();
    }
}
