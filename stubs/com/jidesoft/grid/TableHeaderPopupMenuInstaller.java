// Stand-in for JIDE Grids' com.jidesoft.grid.TableHeaderPopupMenuInstaller (opens a popup menu on a right click on the table header, filled by its customizers).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableHeaderPopupMenuInstaller {

    private final JTable table;
    private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();
    private final MouseAdapter listener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            mostrar(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            mostrar(e);
        }
    };
    private JTableHeader header;

    public TableHeaderPopupMenuInstaller(JTable table) {
        this.table = table;
        installListener();
        table.addPropertyChangeListener("tableHeader", e -> installListener());
    }

    private void installListener() {
        if (header != null) {
            header.removeMouseListener(listener);
        }
        header = table.getTableHeader();
        if (header != null) {
            header.addMouseListener(listener);
        }
    }

    public void addTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.add(customizer);
    }

    public void removeTableHeaderPopupMenuCustomizer(TableHeaderPopupMenuCustomizer customizer) {
        customizers.remove(customizer);
    }

    public void uninstallListeners() {
        if (header != null) {
            header.removeMouseListener(listener);
        }
    }

    private void mostrar(MouseEvent e) {
        if (!e.isPopupTrigger() || customizers.isEmpty()) {
            return;
        }
        int coluna = header.columnAtPoint(e.getPoint());
        JPopupMenu popup = new JPopupMenu();
        for (TableHeaderPopupMenuCustomizer c : customizers) {
            c.customizePopupMenu(header, popup, coluna);
        }
        if (popup.getComponentCount() > 0) {
            popup.show(header, e.getX(), e.getY());
        }
    }

    /** Adds a separator unless the menu is empty or already ends with one. */
    public static void addSeparatorIfNecessary(JPopupMenu popup) {
        int n = popup.getComponentCount();
        if (n == 0) {
            return;
        }
        Component ultimo = popup.getComponent(n - 1);
        if (!(ultimo instanceof JSeparator)) {
            popup.addSeparator();
        }
    }
}
