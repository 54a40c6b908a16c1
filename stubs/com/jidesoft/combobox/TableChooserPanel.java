// Stand-in for JIDE's com.jidesoft.combobox.TableChooserPanel (the drop-down of a TableComboBox: a table; a click or Enter chooses a row).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class TableChooserPanel extends PopupPanel {

    private static final long serialVersionUID = 1L;

    private final TableModel tableModel;
    private final Class<?> type;
    private int valueColumnIndex;
    private int maximumRowCount = 8;
    private JTable table;

    public TableChooserPanel(TableModel tableModel, Class<?> type) {
        this.tableModel = tableModel;
        this.type = type;
        setLayout(new BorderLayout());
    }

    @Override
    public void addNotify() {
        if (table == null) {
            table = createTable(tableModel);
            setupTable(table);
            JScrollPane sp = new JScrollPane(table);
            int linhas = Math.max(1, Math.min(maximumRowCount, tableModel.getRowCount()));
            sp.setPreferredSize(new Dimension(Math.max(200, table.getPreferredSize().width + 20),
                    linhas * table.getRowHeight() + table.getTableHeader().getPreferredSize().height + 4));
            add(sp, BorderLayout.CENTER);
            mostrarSelecionado();
        }
        super.addNotify();
    }

    protected JTable createTable(TableModel model) {
        return new JTable(model);
    }

    /** Sets the table up: one row at a time, chosen by a click or Enter. */
    protected void setupTable(JTable tabela) {
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabela.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int linha = tabela.rowAtPoint(e.getPoint());
                if (linha >= 0) {
                    escolher(linha);
                }
            }
        });
        tabela.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "jideChooseRow");
        tabela.getActionMap().put("jideChooseRow", new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (tabela.getSelectedRow() >= 0) {
                    escolher(tabela.getSelectedRow());
                }
            }
        });
    }

    private void escolher(int linhaVisual) {
        int linha = table.convertRowIndexToModel(linhaVisual);
        chooseObject(tableModel.getValueAt(linha, valueColumnIndex));
    }

    private void mostrarSelecionado() {
        if (table == null || getSelectedObject() == null) {
            return;
        }
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            if (getSelectedObject().equals(tableModel.getValueAt(i, valueColumnIndex))) {
                int v = table.convertRowIndexToView(i);
                table.getSelectionModel().setSelectionInterval(v, v);
                table.scrollRectToVisible(table.getCellRect(v, 0, true));
                return;
            }
        }
    }

    @Override
    public void setSelectedObject(Object selected) {
        super.setSelectedObject(selected);
        mostrarSelecionado();
    }

    public JTable getTable() {
        return table;
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public Class<?> getType() {
        return type;
    }

    public int getValueColumnIndex() {
        return valueColumnIndex;
    }

    public void setValueColumnIndex(int valueColumnIndex) {
        this.valueColumnIndex = valueColumnIndex;
    }

    public void setMaximumRowCount(int maximumRowCount) {
        this.maximumRowCount = maximumRowCount;
    }
}
