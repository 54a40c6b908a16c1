/*
 * Form panel where the range for the AC 17/04 file is chosen either by date or by COO number, with
 * the combo enabling one pair of fields and disabling the other. Each getter creates its component
 * once, so callers reading the values get the same instances that were laid out. Date mode is the
 * initial state: the dates default to the current month and the COO fields start disabled.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.ComboBox;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.math.BigDecimal;

public class ArquivoAto1704MFDView extends FormPanel {

    /**
     * Index of "Data" in the combo, since the items are added in the order Data, COO.
     */
    public static final int SELECAO_DATA = 0;

    private ComboBox comboSelecao;
    private DateInput textDataInicial;
    private DateInput textDataFinal;
    private NumericInput textCooInicial;
    private NumericInput textCooFinal;

    public ArquivoAto1704MFDView() {
        super("Arq. AC 17/04", Densidade.BAIXA);
        initComponents();
    }

    private void initComponents() {
        // The listener is registered after the items are added, so it does not fire during
        // construction; the initial Data selection agrees with the COO fields being created
        // disabled.
        this.addComponent(getComboSelecao(), "Seleção", true);
        this.addComponent(getTextDataInicial(), "Data inicial");
        this.addComponent(getTextDataFinal(), "Data final");
        this.addComponent(getTextCooInicial(), "COO inicial");
        this.addComponent(getTextCooFinal(), "COO final");
        // Defaults the date range to the first and last day of the current month.
        getTextDataInicial().setValor(DataHoraFactory.getLocalDateInicioMes());
        getTextDataFinal().setValor(DataHoraFactory.getLocalDateFimMes());
    }

    public ComboBox getComboSelecao() {
        if (comboSelecao == null) {
            comboSelecao = new ComboBox();
            comboSelecao.addItem("Data");
            comboSelecao.addItem("COO");
            comboSelecao.addItemListener((e) -> listenerCombo());
        }
        return comboSelecao;
    }

    public DateInput getTextDataInicial() {
        if (textDataInicial == null) {
            textDataInicial = new DateInput();
            textDataInicial.setColumns(7);
        }
        return textDataInicial;
    }

    public DateInput getTextDataFinal() {
        if (textDataFinal == null) {
            textDataFinal = new DateInput();
            textDataFinal.setColumns(7);
        }
        return textDataFinal;
    }

    public NumericInput getTextCooInicial() {
        if (textCooInicial == null) {
            // The defaults 1 and 999999999 span the widest range the mask allows, so switching to
            // COO mode without editing selects every number.
            textCooInicial = new NumericInput("#########0", 1);
            textCooInicial.setEnabled(false);
            textCooInicial.setValor(BigDecimal.ONE);
            textCooInicial.setColumns(7);
        }
        return textCooInicial;
    }

    public NumericInput getTextCooFinal() {
        if (textCooFinal == null) {
            textCooFinal = new NumericInput("#########0", 1);
            textCooFinal.setEnabled(false);
            textCooFinal.setValor(new BigDecimal("999999999"));
            textCooFinal.setColumns(7);
        }
        return textCooFinal;
    }

    private void listenerCombo() {
        // The listener runs for both the deselect and the select event of a change; each run
        // derives the same state from the current index. Example: picking "COO" gives index 1, so
        // the dates are disabled and both COO fields enabled.
        boolean enable = getComboSelecao().getSelectedIndex() == SELECAO_DATA;
        getTextDataInicial().setEnabled(enable);
        getTextDataFinal().setEnabled(enable);
        getTextCooInicial().setEnabled(!enable);
        getTextCooFinal().setEnabled(!enable);
    }
}
