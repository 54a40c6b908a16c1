// Stand-in for JIDE Grids' com.jidesoft.grid.DateCellEditor (edits a Date cell with a DateComboBox).
package com.jidesoft.grid;

import java.util.Calendar;
import java.util.Date;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.DateComboBox;

public class DateCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = 1L;

    public DateCellEditor() {
        setType(Date.class);
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        return new DateComboBox();
    }

    @Override
    public void setCellEditorValue(Object value) {
        ((DateComboBox) getComboBox()).setDate(value instanceof Calendar ? ((Calendar) value).getTime() : value instanceof Date ? (Date) value : null);
    }

    @Override
    public Object getCellEditorValue() {
        return ((DateComboBox) getComboBox()).getDate();
    }
}
