// Stand-in for JIDE Grids' com.jidesoft.grid.CheckBoxListComboBoxCellEditor (edits a cell holding several objects with a CheckBoxListComboBox).
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.CheckBoxListComboBox;

public class CheckBoxListComboBoxCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = 1L;

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return new CheckBoxListComboBox();
    }
}
