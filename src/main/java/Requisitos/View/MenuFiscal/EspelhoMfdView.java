/*
 * Form panel where the Espelho MFD range is chosen either by date or by COO number, with the combo
 * enabling one pair of fields and disabling the other. Every field is created lazily in its getter
 * and reused afterwards. The date fields set their current-month defaults on creation, and the COO
 * fields start disabled to match the initial "Data" selection.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.math.BigDecimal;

import javax.swing.DefaultComboBoxModel;

public class EspelhoMfdView extends FormPanel {

    /**
     * Index of "Data" in the model built by the combo getter.
     */
    public static final int DATA = 0;

    private ComboBox cmbSelecao;
    private NumericInput textCOOInicial;
    private NumericInput textCOOFinal;
    private DateInput textDataInicial;
    private DateInput textDataFinal;

    public EspelhoMfdView() {
        super("Espelho MFD", Densidade.BAIXA);
        initComponents();
    }

    private void initComponents() {
        this.addComponent(getCmbSelecao(), "Seleção", true);
        this.addComponent(getTextDataInicial(), "Data inicial");
        this.addComponent(getTextDataFinal(), "Data final");
        this.addComponent(getTextCOOInicial(), "COO inicial");
        this.addComponent(getTextCOOFinal(), "COO final");
    }

    public ComboBox getCmbSelecao() {
        if (cmbSelecao == null) {
            cmbSelecao = new ComboBox();
            // Model holds exactly two entries, so index 0 means Data and any other index means
            // COO.
            cmbSelecao.setModel(new DefaultComboBoxModel<>(new String[]{"Data", "COO"}));
            cmbSelecao.addItemListener((e) -> mudaSelecao());
        }
        return cmbSelecao;
    }

    public NumericInput getTextCOOInicial() {
        if (textCOOInicial == null) {
            textCOOInicial = new NumericInput("#########0", 1);
            // Default range 1 to 999999999 covers every number the mask accepts, so COO mode left
            // untouched includes all documents.
            textCOOInicial.setValor(BigDecimal.ONE);
            textCOOInicial.setColumns(7);
            textCOOInicial.setEnabled(false);
        }
        return textCOOInicial;
    }

    public NumericInput getTextCOOFinal() {
        if (textCOOFinal == null) {
            textCOOFinal = new NumericInput("#########0", 1);
            textCOOFinal.setValor(new BigDecimal("999999999"));
            textCOOFinal.setColumns(7);
            textCOOFinal.setEnabled(false);
        }
        return textCOOFinal;
    }

    public DateInput getTextDataInicial() {
        if (textDataInicial == null) {
            textDataInicial = new DateInput();
            // Default start is the first day of the current month; the final field defaults to the
            // month's last day.
            textDataInicial.setValor(DataHoraFactory.getLocalDateInicioMes());
            textDataInicial.setColumns(7);
        }
        return textDataInicial;
    }

    public DateInput getTextDataFinal() {
        if (textDataFinal == null) {
            textDataFinal = new DateInput();
            textDataFinal.setValor(DataHoraFactory.getLocalDateFimMes());
            textDataFinal.setColumns(7);
        }
        return textDataFinal;
    }

    private void mudaSelecao() {
        // Called for every item event; the state is recomputed from the current index, so repeated
        // events leave the same result.
        boolean enable = getCmbSelecao().getSelectedIndex() == DATA;
        getTextDataInicial().setEnabled(enable);
        getTextDataFinal().setEnabled(enable);
        getTextCOOInicial().setEnabled(!enable);
        getTextCOOFinal().setEnabled(!enable);
    }
}
