// Stand-in for JIDE Grids' com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer (header menu items to hide a column and to show hidden ones).
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {

    private final Map<TableColumn, Integer> larguras = new HashMap<>();

    @Override
    public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int columnAtPoint) {
        JTable table = header.getTable();
        if (columnAtPoint >= 0) {
            JMenuItem esconder = new JMenuItem(getDisplayColumnName(table, columnAtPoint));
            esconder.addActionListener(e -> hideColumn(table, columnAtPoint));
            popup.add(esconder);
        }
        TableHeaderPopupMenuInstaller.addSeparatorIfNecessary(popup);
        for (int i = 0; i < table.getColumnCount(); i++) {
            final int coluna = i;
            TableColumn c = table.getColumnModel().getColumn(i);
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(getDisplayColumnName(table, i), c.getWidth() > 0);
            item.addActionListener(e -> {
                if (item.isSelected()) {
                    showColumn(table, coluna);
                } else {
                    hideColumn(table, coluna);
                }
            });
            popup.add(item);
        }
    }

    protected String getDisplayColumnName(JTable table, int column) {
        return table.getColumnName(column);
    }

    /** Hides the column by giving it no width. */
    protected void hideColumn(JTable table, int column) {
        TableColumn c = table.getColumnModel().getColumn(column);
        larguras.put(c, c.getWidth());
        c.setMinWidth(0);
        c.setMaxWidth(0);
        c.setPreferredWidth(0);
    }

    protected void showColumn(JTable table, int column) {
        TableColumn c = table.getColumnModel().getColumn(column);
        c.setMaxWidth(Integer.MAX_VALUE);
        c.setPreferredWidth(larguras.getOrDefault(c, 75));
    }
}
