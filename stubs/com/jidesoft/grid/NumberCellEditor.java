// Stand-in for JIDE Grids' com.jidesoft.grid.NumberCellEditor (edits a number cell in a text field).
package com.jidesoft.grid;

public class NumberCellEditor extends TextFieldCellEditor {

    private static final long serialVersionUID = 1L;

    public NumberCellEditor() {
        super(Number.class);
    }

    public NumberCellEditor(Class<?> type) {
        super(type);
    }
}
