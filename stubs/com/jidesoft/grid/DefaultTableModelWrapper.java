// Stand-in for JIDE Grids' com.jidesoft.grid.DefaultTableModelWrapper (base of the sorting and filtering models: a row index over another model).
package com.jidesoft.grid;

import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper, TableModelListener {

    private static final long serialVersionUID = 1L;

    protected TableModel model;
    /** Rows of the wrapped model in the order shown; null shows them all as they are. */
    protected int[] indexes;

    public DefaultTableModelWrapper(TableModel model) {
        this.model = model;
        if (model != null) {
            model.addTableModelListener(this);
        }
    }

    @Override
    public TableModel getActualModel() {
        return model;
    }

    /** Puts another model under this one. */
    public void setActualModel(TableModel actual) {
        if (model != null) {
            model.removeTableModelListener(this);
        }
        model = actual;
        if (model != null) {
            model.addTableModelListener(this);
        }
        indexes = computeIndexes();
        fireTableStructureChanged();
    }

    /** Works out the row index again; null for all the rows in their own order. */
    protected int[] computeIndexes() {
        return null;
    }

    public void refresh() {
        indexes = computeIndexes();
        fireTableDataChanged();
    }

    @Override
    public int getActualRowAt(int row) {
        if (indexes == null) {
            return row;
        }
        return row >= 0 && row < indexes.length ? indexes[row] : -1;
    }

    @Override
    public int getVisualRowAt(int actualRow) {
        if (indexes == null) {
            return actualRow;
        }
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == actualRow) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getRowCount() {
        if (model == null) {
            return 0;
        }
        return indexes == null ? model.getRowCount() : indexes.length;
    }

    @Override
    public int getColumnCount() {
        return model == null ? 0 : model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        int actual = getActualRowAt(row);
        return actual < 0 ? null : model.getValueAt(actual, column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        int actual = getActualRowAt(row);
        return actual >= 0 && model.isCellEditable(actual, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        int actual = getActualRowAt(row);
        if (actual >= 0) {
            model.setValueAt(value, actual, column);
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            indexes = computeIndexes();
            fireTableStructureChanged();
            return;
        }
        int[] antes = indexes;
        indexes = computeIndexes();
        if (antes == null && indexes == null) {
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE && Arrays.equals(antes, indexes)) {
            fireTableChanged(new TableModelEvent(this, 0, Math.max(0, getRowCount() - 1), e.getColumn(), TableModelEvent.UPDATE));
        } else {
            fireTableDataChanged();
        }
    }
}
