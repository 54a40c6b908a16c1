// Stand-in for JIDE Grids' com.jidesoft.grid.TextFieldCellEditor (edits a cell in a text field and turns the text into the column's type).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextField;

import com.jidesoft.converter.ObjectConverterManager;

public class TextFieldCellEditor extends ContextSensitiveCellEditor {

    private static final long serialVersionUID = 1L;

    private JTextField textField;

    public TextFieldCellEditor(Class<?> type) {
        setType(type);
    }

    protected JTextField createTextField() {
        JTextField tf = new JTextField();
        tf.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        tf.addActionListener(e -> stopCellEditing());
        return tf;
    }

    public JTextField getTextField() {
        if (textField == null) {
            textField = createTextField();
        }
        return textField;
    }

    @Override
    public void setCellEditorValue(Object value) {
        getTextField().setText(value == null ? "" : ObjectConverterManager.toString(value, getType() == null ? value.getClass() : getType()));
    }

    @Override
    public Object getCellEditorValue() {
        String texto = getTextField().getText();
        if (getType() == null || getType() == String.class || getType() == Object.class) {
            return texto;
        }
        if (texto == null || texto.trim().isEmpty()) {
            return null;
        }
        return ObjectConverterManager.fromString(texto.trim(), getType());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        startEditing(table, value);
        return getTextField();
    }
}
