// Stand-in for JIDE Grids' com.jidesoft.grid.StringCellEditor (edits a String cell in a text field).
package com.jidesoft.grid;

public class StringCellEditor extends TextFieldCellEditor {

    private static final long serialVersionUID = 1L;

    public StringCellEditor() {
        super(String.class);
    }
}
