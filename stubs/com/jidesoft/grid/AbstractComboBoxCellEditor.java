// Stand-in for JIDE Grids' com.jidesoft.grid.AbstractComboBoxCellEditor (edits a cell with an AbstractComboBox the subclass makes).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;

import com.jidesoft.combobox.AbstractComboBox;

public abstract class AbstractComboBoxCellEditor extends ContextSensitiveCellEditor {

    private static final long serialVersionUID = 1L;

    private AbstractComboBox comboBox;

    public abstract AbstractComboBox createAbstractComboBox();

    public AbstractComboBox getComboBox() {
        if (comboBox == null) {
            comboBox = createAbstractComboBox();
            comboBox.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        }
        return comboBox;
    }

    @Override
    public void setCellEditorValue(Object value) {
        getComboBox().setSelectedItem(value, false);
    }

    @Override
    public Object getCellEditorValue() {
        return getComboBox().getSelectedItem();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        startEditing(table, value);
        return getComboBox();
    }
}
