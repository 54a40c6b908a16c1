/*
 * A form panel with a single required period field that defaults to the current month; the
 * reprocessing transaction reads it through getTextPeriodo. The field is created lazily, and its
 * first call comes from initComponents during construction, which fixes the defaults. Later calls
 * return the same component, so the transaction reads the dates the user edited rather than fresh
 * defaults.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;

import unnamed.XorStringDecoderA;

public class ReprocessaVendaCartaoCreditoDebitoView extends UnicoFormPanel {

    //##################################################################################################################
    //# ATRIBUTOS
    //##################################################################################################################

    private UnicoPeriodoComponente textPeriodo;

    //##################################################################################################################
    //# CONSTRUTORES
    //##################################################################################################################

    public ReprocessaVendaCartaoCreditoDebitoView() {
        // initComponents is the first caller of getTextPeriodo, so the period component exists
        // once construction ends.
        initComponents();
    }

    //##################################################################################################################
    //# MÉTODOS DE INICIALIZAÇÃO
    //##################################################################################################################

    private void initComponents() {
        final UnicoForm formRecalcular = new UnicoForm("");
        // Registers the period component, the only field on this form.
        formRecalcular.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), this.getTextPeriodo(), 50, false);
        this.add(XorStringDecoderA.decode(""), formRecalcular, true);
        this.packAllForms();
    }

    //##################################################################################################################
    //# GETTERS
    //##################################################################################################################

    public UnicoPeriodoComponente getTextPeriodo() {
        // The defaults are set only when the component is created, so later calls never overwrite
        // dates the user has changed.
        if (textPeriodo == null) {
            textPeriodo = new UnicoPeriodoComponente();
            // Start and end default to the first and last day of the current month, as given by
            // DataHoraFactory.
            textPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            textPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            // Marked required so that form validation can reject an empty period.
            textPeriodo.setObrigatorio(true);
        }
        return textPeriodo;
    }

}
