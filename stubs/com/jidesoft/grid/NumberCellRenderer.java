// Stand-in for JIDE Grids' com.jidesoft.grid.NumberCellRenderer (shows numbers right-aligned in the locale's format).
package com.jidesoft.grid;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NumberCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final NumberFormat format;

    public NumberCellRenderer() {
        this(NumberFormat.getNumberInstance());
    }

    public NumberCellRenderer(NumberFormat format) {
        this.format = format;
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Number ? format.format(value) : value == null ? "" : value.toString());
    }
}
