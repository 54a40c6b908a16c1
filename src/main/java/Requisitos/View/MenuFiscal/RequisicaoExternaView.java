/*
 * Form asking for a date range to list registered external requests. It is built from two lazily
 * created date fields that default to the first and last day of the current month. The getters
 * give the caller access to the chosen dates.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.awt.Dimension;

public class RequisicaoExternaView extends FormPanel {

    private DateInput txtPeriodoInicial;
    private DateInput txtPeriodoFinal;

    /**
     * Low density, in contrast to the high-density form used for the register export.
     */
    public RequisicaoExternaView() {
        super("Requisições Externas Registradas", Densidade.BAIXA);
        initComponents();
    }

    private void initComponents(){
        addComponent(getTxtPeriodoInicial(), "Data inicial");
        addComponent(getTxtPeriodoFinal(), "Data final");
    }

    public DateInput getTxtPeriodoInicial() {
        if (txtPeriodoInicial == null) {
            txtPeriodoInicial = new DateInput();
            txtPeriodoInicial.setPreferredSize(new Dimension(150, txtPeriodoInicial.getPreferredSize().height));
            // The start field defaults to the first day of the current month.
            txtPeriodoInicial.setValor(DataHoraFactory.getLocalDateInicioMes());
        }
        return txtPeriodoInicial;
    }

    public DateInput getTxtPeriodoFinal() {
        if (txtPeriodoFinal == null) {
            txtPeriodoFinal = new DateInput();
            txtPeriodoFinal.setPreferredSize(new Dimension(150, txtPeriodoFinal.getPreferredSize().height));
            // The end field defaults to the last day of the current month, so the default range
            // covers the whole month.
            txtPeriodoFinal.setValor(DataHoraFactory.getLocalDateFimMes());
        }
        return txtPeriodoFinal;
    }

}
