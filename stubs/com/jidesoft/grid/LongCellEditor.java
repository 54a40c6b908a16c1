// Stand-in for JIDE Grids' com.jidesoft.grid.LongCellEditor (edits a Long cell in a text field).
package com.jidesoft.grid;

public class LongCellEditor extends TextFieldCellEditor {

    private static final long serialVersionUID = 1L;

    public LongCellEditor() {
        super(Long.class);
    }
}
