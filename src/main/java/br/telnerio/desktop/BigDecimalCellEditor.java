/*
 * Edits table cells through one UnicoNumberField, which the grid's NumberCellEditor uses as its
 * text field, reading values with getValor and writing them with setValor. Whichever getter runs
 * first builds the field, and later calls reuse it.
 */
package br.telnerio.desktop;

import com.jidesoft.grid.NumberCellEditor;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class BigDecimalCellEditor
        extends NumberCellEditor {

    public static final long serialVersionUID = -4615263404754301033L;

    private UnicoNumberField numberField;

    public BigDecimalCellEditor(String formato) {
        super(BigDecimalCellEditor.class);
        getNumberField().setFormato(formato);
    }

    /**
     * Creates the field with the given digit counts before any other getter can build the default
     * money field.
     */
    public BigDecimalCellEditor(int inteiros, int decimais) {
        getNumberFieldDecimal(inteiros, decimais).setFormato(inteiros, decimais);
    }

    public UnicoNumberField getNumberField() {
        if (numberField == null) {
            numberField = new UnicoNumberField("MOEDA", "");
            numberField.setColorirComponenteComFoco(false);
            numberField.setBorder(BorderFactory.createEmptyBorder());
        }
        return numberField;
    }

    /**
     * Once a field exists, it is returned unchanged and the digit counts passed here are ignored.
     */
    public UnicoNumberField getNumberFieldDecimal(int inteiros, int decimais) {
        if (numberField == null) {
            numberField = new UnicoNumberField(inteiros, decimais, "");
            numberField.setColorirComponenteComFoco(false);
            numberField.setBorder(BorderFactory.createEmptyBorder());
        }
        return numberField;
    }

    protected JTextField createTextField() {
        return getNumberField();
    }

    public void setCellEditorValue(Object obj) {
        getNumberField().setValor(obj);
    }

    public Object getCellEditorValue() {
        return getNumberField().getValor();
    }

    public void setMascara(String mascara) {
        getNumberField().setMascara(mascara);
    }

}
