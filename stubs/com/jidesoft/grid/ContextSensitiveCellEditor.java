// Stand-in for JIDE Grids' com.jidesoft.grid.ContextSensitiveCellEditor (base of the cell editors: a value to set and get, checked by validate before editing stops).
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

import com.jidesoft.validation.ValidationResult;

public abstract class ContextSensitiveCellEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    public static final Border DEFAULT_CELL_EDITOR_BORDER = BorderFactory.createLineBorder(Color.BLACK);

    private Class<?> type;
    private Object oldValue;

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    /** Shows the value in the editor. */
    public abstract void setCellEditorValue(Object value);

    /** Checks the value typed before editing stops; any value passes here. */
    public ValidationResult validate(Object oldValue, Object newValue) {
        return new ValidationResult(true);
    }

    protected void startEditing(JTable table, Object value) {
        this.oldValue = value;
        setCellEditorValue(value);
    }

    @Override
    public boolean stopCellEditing() {
        ValidationResult r = validate(oldValue, getCellEditorValue());
        if (r != null && !r.isValid()) {
            return false;
        }
        return super.stopCellEditing();
    }
}
