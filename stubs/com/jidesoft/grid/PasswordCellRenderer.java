// Stand-in for JIDE Grids' com.jidesoft.grid.PasswordCellRenderer (shows a cell's text masked).
package com.jidesoft.grid;

import javax.swing.table.DefaultTableCellRenderer;

public class PasswordCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        int n = value == null ? 0 : value.toString().length();
        setText("*".repeat(n));
    }
}
