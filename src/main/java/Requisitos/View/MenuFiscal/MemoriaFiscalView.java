/*
 * Form with two combos, for reading type and range kind, and two pairs of inputs, dates and
 * reduction numbers. Each component is created lazily by its getter, so initComponents and the
 * action that reads the values share the same instances. Changing the range combo calls
 * mudaSelecao, which enables one pair and disables the other. The action compares the combo index
 * with DATA to know which pair holds the range.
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

import unnamed.XorStringDecoderA;

/**
 * Fiscal memory reading form: complete or simplified, by date range or by reduction (CRZ) range.
 * Only the fields of the selected range are enabled.
 */
public class MemoriaFiscalView extends FormPanel {

    /**
     * Index of the date range in the selection combo; the action prints by date when it is selected.
     */
    public static final int DATA = 0;

    private ComboBox cmbTipo;
    private ComboBox cmbSelecao;
    private DateInput textData1;
    private DateInput textData2;
    private NumericInput textReducao1;
    private NumericInput textReducao2;

    public MemoriaFiscalView() {
        super(XorStringDecoderA.decode(""), Densidade.BAIXA);
        initComponents();
    }

    private void initComponents() {
        this.addComponent(getCmbTipo(), XorStringDecoderA.decode(""), true);
        this.addComponent(getCmbSelecao(), XorStringDecoderA.decode(""), true);
        this.addComponent(getTextData1(), XorStringDecoderA.decode(""));
        this.addComponent(getTextData2(), XorStringDecoderA.decode(""));
        this.addComponent(getTextReducao1(), XorStringDecoderA.decode(""));
        // mudaSelecao is not called here, so all four inputs keep their initial enabled state
        // until the range combo changes.
        this.addComponent(getTextReducao2(), XorStringDecoderA.decode(""));
    }

    /**
     * Index 0 is the complete reading, index 1 the simplified one.
     */
    public ComboBox getCmbTipo() {
        if (cmbTipo == null) {
            cmbTipo = new ComboBox();
            cmbTipo.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
        }
        return cmbTipo;
    }

    public ComboBox getCmbSelecao() {
        if (cmbSelecao == null) {
            cmbSelecao = new ComboBox();
            cmbSelecao.setModel(new DefaultComboBoxModel<>(new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")}));
            // The listener is added after the model is set, so filling the model does not trigger
            // it. A change fires both a deselect and a select event; mudaSelecao gives the same
            // result both times.
            cmbSelecao.addItemListener(e -> mudaSelecao());
        }
        return cmbSelecao;
    }

    public DateInput getTextData1() {
        if (textData1 == null) {
            textData1 = new DateInput();
            // Defaults come from DataHoraFactory's start-of-month and end-of-month dates, used by
            // textData1 and textData2 respectively.
            textData1.setValor(DataHoraFactory.getLocalDateInicioMes());
            textData1.setColumns(7);
        }
        return textData1;
    }

    public DateInput getTextData2() {
        if (textData2 == null) {
            textData2 = new DateInput();
            textData2.setValor(DataHoraFactory.getLocalDateFimMes());
            textData2.setColumns(7);
        }
        return textData2;
    }

    public NumericInput getTextReducao1() {
        if (textReducao1 == null) {
            textReducao1 = new NumericInput(XorStringDecoderA.decode(""), 1);
            // Both reduction fields start at 1, so the default reduction range is 1 to 1.
            textReducao1.setValor(BigDecimal.ONE);
            textReducao1.setColumns(7);
        }
        return textReducao1;
    }

    public NumericInput getTextReducao2() {
        if (textReducao2 == null) {
            textReducao2 = new NumericInput(XorStringDecoderA.decode(""), 1);
            textReducao2.setValor(BigDecimal.ONE);
            textReducao2.setColumns(7);
        }
        return textReducao2;
    }

    /**
     * Enables the date fields when the date range is selected and the reduction fields otherwise.
     */
    public void mudaSelecao() {
        // Index 0 selects the dates. Any other index enables the reduction fields, including -1
        // when nothing is selected.
        boolean data = getCmbSelecao().getSelectedIndex() == DATA;
        getTextData1().setEnabled(data);
        getTextData2().setEnabled(data);
        getTextReducao1().setEnabled(!data);
        getTextReducao2().setEnabled(!data);
    }
}
