// Stand-in for JIDE Grids' com.jidesoft.grid.EnumCellEditor (edits an enum cell with a combo box of the EnumConverter's values).
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;

import com.jidesoft.converter.EnumConverter;

public class EnumCellEditor extends ContextSensitiveCellEditor {

    private static final long serialVersionUID = 1L;

    private final JComboBox<Object> comboBox;

    public EnumCellEditor(EnumConverter converter) {
        setType(converter.getType());
        comboBox = new JComboBox<>(converter.getObjects());
        comboBox.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                String texto = value == null ? "" : converter.toString(value, null);
                return super.getListCellRendererComponent(list, texto, index, isSelected, cellHasFocus);
            }
        });
        comboBox.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        comboBox.addActionListener(e -> {
            if (comboBox.isShowing() && !comboBox.isPopupVisible()) {
                stopCellEditing();
            }
        });
    }

    @Override
    public void setCellEditorValue(Object value) {
        comboBox.setSelectedItem(value);
    }

    @Override
    public Object getCellEditorValue() {
        return comboBox.getSelectedItem();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        startEditing(table, value);
        return comboBox;
    }
}
