// Stand-in for JIDE Grids' com.jidesoft.grid.BooleanCheckBoxCellEditor (edits a Boolean cell with a check box; a click flips it).
package com.jidesoft.grid;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class BooleanCheckBoxCellEditor extends ContextSensitiveCellEditor {

    private static final long serialVersionUID = 1L;

    private final JCheckBox checkBox = new JCheckBox();

    public BooleanCheckBoxCellEditor() {
        setType(Boolean.class);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        checkBox.setBorderPainted(false);
        checkBox.addActionListener(e -> stopCellEditing());
    }

    @Override
    public void setCellEditorValue(Object value) {
        checkBox.setSelected(Boolean.TRUE.equals(value));
    }

    @Override
    public Object getCellEditorValue() {
        return checkBox.isSelected();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        return true;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        startEditing(table, value);
        checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        checkBox.setOpaque(true);
        return checkBox;
    }
}
