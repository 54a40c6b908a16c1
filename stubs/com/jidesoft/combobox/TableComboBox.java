// Stand-in for JIDE's com.jidesoft.combobox.TableComboBox (a combo box whose drop-down is a table; the value is a column of the row chosen).
package com.jidesoft.combobox;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class TableComboBox extends AbstractComboBox {

    private static final long serialVersionUID = 1L;

    private TableModel tableModel;
    private Class<?> type;
    private int valueColumnIndex;
    private JTable table;

    public TableComboBox() {
        this(new DefaultTableModel());
    }

    public TableComboBox(TableModel tableModel) {
        this(tableModel, Object.class);
    }

    public TableComboBox(TableModel tableModel, Class<?> type) {
        super(DROPDOWN);
        this.tableModel = tableModel;
        this.type = type;
        initComponent();
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public void setTableModel(TableModel tableModel) {
        this.tableModel = tableModel;
        resetPopup();
    }

    public int getValueColumnIndex() {
        return valueColumnIndex;
    }

    public void setValueColumnIndex(int valueColumnIndex) {
        this.valueColumnIndex = valueColumnIndex;
    }

    /** The row whose value column holds the selected item, or -1. */
    @Override
    public int getSelectedIndex() {
        Object sel = getSelectedItem();
        if (sel == null || tableModel == null) {
            return -1;
        }
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (sel.equals(tableModel.getValueAt(i, valueColumnIndex))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void setSelectedIndex(int index) {
        if (tableModel == null || index < 0 || index >= tableModel.getRowCount()) {
            setSelectedItem(null);
        } else {
            setSelectedItem(tableModel.getValueAt(index, valueColumnIndex));
        }
    }

    /** The table of the drop-down, once it has shown. */
    public JTable getTable() {
        return table;
    }

    @Override
    public EditorComponent createEditorComponent() {
        return isEditable() ? new DefaultTextFieldEditorComponent(type) : new DefaultRendererComponent(type);
    }

    @Override
    public PopupPanel createPopupComponent() {
        TableChooserPanel panel = createTableChooserPanel(tableModel, type);
        panel.setValueColumnIndex(valueColumnIndex);
        panel.setMaximumRowCount(getMaximumRowCount());
        return panel;
    }

    protected TableChooserPanel createTableChooserPanel(TableModel model, Class<?> type) {
        return new TableChooserPanel(model, type) {
            private static final long serialVersionUID = 1L;

            @Override
            protected JTable createTable(TableModel model) {
                table = TableComboBox.this.createTable(model);
                return table;
            }

            @Override
            protected void setupTable(JTable tabela) {
                super.setupTable(tabela);
                TableComboBox.this.setupTable(tabela);
            }
        };
    }

    protected JTable createTable(TableModel model) {
        return new JTable(model);
    }

    /** Customises the table of the drop-down once it is made (nothing by default). */
    protected void setupTable(JTable table) {
    }
}
