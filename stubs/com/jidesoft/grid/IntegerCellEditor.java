// Stand-in for JIDE Grids' com.jidesoft.grid.IntegerCellEditor (edits a Integer cell in a text field).
package com.jidesoft.grid;

public class IntegerCellEditor extends TextFieldCellEditor {

    private static final long serialVersionUID = 1L;

    public IntegerCellEditor() {
        super(Integer.class);
    }
}
