/*
 * Form for a month, a year and a CPF/CNPJ, used to filter sales identified by customer document.
 * Month and year default to the current date and the document field starts empty. The getters
 * expose the fields so the caller can read the entered values.
 */
package Requisitos.View.MenuFiscal;

import Sistema.Componentes.Densidade;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.NumericInput;
import Sistema.Componentes.TextInput;

import br.telnerio.commons.core.util.DataHoraFactory;

import java.awt.Dimension;
import java.math.BigDecimal;

public class VendasIdentificadasView extends FormPanel {

    private NumericInput textMes;
    private NumericInput textAno;
    private TextInput textCpfCnpj;

    /**
     * Delegates with an empty title, so this form appears without a caption.
     */
    public VendasIdentificadasView() {
        this("");
    }

    public VendasIdentificadasView(String titulo) {
        super(titulo, Densidade.BAIXA);
        initComponents();
    }

    private void initComponents() {
        addComponent(getTextMes(), "Mês");
        addComponent(getTextAno(), "Ano");
        addComponent(getTextCpfCnpj(), "CPF/CNPJ");
    }

    public NumericInput getTextAno() {
        if (textAno == null) {
            textAno = new NumericInput("#########0", 1);
            textAno.setPreferredSize(new Dimension(100, textAno.getPreferredSize().height));
            // Defaults to the current year taken from `DataHoraFactory`. The field stays editable.
            textAno.setValor(new BigDecimal(DataHoraFactory.getData().getYear()));
        }
        return textAno;
    }

    public NumericInput getTextMes() {
        if (textMes == null) {
            textMes = new NumericInput("#########0", 1);
            textMes.setPreferredSize(new Dimension(100, textMes.getPreferredSize().height));
            // `getMonthValue` yields 1 to 12, so January is shown as 1, not 0.
            textMes.setValor(new BigDecimal(DataHoraFactory.getData().getMonthValue()));
        }
        return textMes;
    }

    public TextInput getTextCpfCnpj() {
        if (textCpfCnpj == null) {
            textCpfCnpj = new TextInput(14);
            // Only the width is fixed here. No default value is set, so the caller must handle an
            // empty document.
            textCpfCnpj.setPreferredSize(new Dimension(300, textCpfCnpj.getPreferredSize().height));
        }
        return textCpfCnpj;
    }
}
