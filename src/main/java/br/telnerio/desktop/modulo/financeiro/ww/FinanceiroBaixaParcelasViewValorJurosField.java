/*
 * Number field for the interest amount that keeps the interest cost-centre controls in step with
 * its value. A non-zero value shows the cost-centre button, sets the value as the interest panel's
 * base, shows tab_juros and focuses the button. Null or zero hides the button and the tab. The
 * right-hand form is repacked after each change.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;

class FinanceiroBaixaParcelasViewValorJurosField
extends UnicoNumberField {
    final FinanceiroBaixaParcelasView view;

    FinanceiroBaixaParcelasViewValorJurosField(FinanceiroBaixaParcelasView view, String titulo, String mascara) {
        super(titulo, mascara);
        this.view = view;
    }

    @Override
    public void setValor(Object value) {
        super.setValor(value);
        if (!Util.bigDecimalNullOrZero(this.getValor())) {
            this.view.getBtnCentroCustoJuros().setVisible(true);
            // The cast requires a BigDecimal for any non-zero value.
            this.view.getPainelJuros().setValorBase((BigDecimal)value);
            this.view.hideShowTab("tab_juros", true);
            UtilDesktop.setFocoNoComponente(this.view.getBtnCentroCustoJuros());
        } else {
            this.view.getBtnCentroCustoJuros().setVisible(false);
            this.view.hideShowTab("tab_juros", false);
        }
        this.view.getFormDireitoDocumentos().repack();
    }
}
