// Stand-in for JIDE Grids' com.jidesoft.grid.TreeTableModel (a table model over a tree of rows: shows the rows of the expanded branches).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeTableModel<T extends Row> extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private final List<T> originalRows = new ArrayList<>();
    private final List<T> rows = new ArrayList<>();

    protected TreeTableModel() {
    }

    protected TreeTableModel(List<? extends T> rows) {
        setOriginalRows(rows);
    }

    public void setOriginalRows(List<? extends T> roots) {
        originalRows.clear();
        if (roots != null) {
            for (T r : roots) {
                if (r instanceof ExpandableRow) {
                    ((ExpandableRow) r).setParent(null);
                }
                originalRows.add(r);
            }
        }
        refresh();
    }

    public void addRows(List<? extends T> roots) {
        if (roots != null) {
            originalRows.addAll(roots);
        }
        refresh();
    }

    public void addRow(T row) {
        originalRows.add(row);
        refresh();
    }

    /** Inserts the row after the row shown at rowIndex, as its sibling; expandir opens the new row. */
    @SuppressWarnings("unchecked")
    public void addRow(int rowIndex, T row, boolean expandir) {
        T atual = getRowAt(rowIndex);
        ExpandableRow pai = atual instanceof ExpandableRow ? ((ExpandableRow) atual).getParent() : null;
        if (pai != null) {
            List<Object> irmaos = (List<Object>) pai.getChildren();
            int i = irmaos.indexOf(atual);
            if (row instanceof ExpandableRow) {
                ((ExpandableRow) row).setParent(pai);
            }
            irmaos.add(i < 0 ? irmaos.size() : i + 1, row);
        } else {
            int i = originalRows.indexOf(atual);
            originalRows.add(i < 0 ? originalRows.size() : i + 1, row);
        }
        if (expandir && row instanceof ExpandableRow) {
            ((ExpandableRow) row).setExpanded(true);
        }
        refresh();
    }

    public void removeRow(T row) {
        if (!originalRows.remove(row) && row instanceof ExpandableRow && ((ExpandableRow) row).getParent() != null) {
            ((ExpandableRow) row).getParent().removeChild(row);
        }
        refresh();
    }

    /** Moves the row one place up among its siblings. */
    public void moveUpRow(Row row) {
        mover(row, -1);
    }

    /** Moves the row one place down among its siblings. */
    public void moveDownRow(Row row) {
        mover(row, 1);
    }

    @SuppressWarnings("unchecked")
    private void mover(Row row, int passo) {
        ExpandableRow pai = row instanceof ExpandableRow ? ((ExpandableRow) row).getParent() : null;
        List<Object> irmaos = pai != null ? (List<Object>) pai.getChildren() : (List<Object>) (List<?>) originalRows;
        int i = irmaos.indexOf(row);
        int j = i + passo;
        if (i >= 0 && j >= 0 && j < irmaos.size()) {
            Collections.swap(irmaos, i, j);
            refresh();
        }
    }

    public void clear() {
        originalRows.clear();
        refresh();
    }

    /** The rows shown now, the children of expanded rows after their parent (the list itself: callers sort it and add to it). */
    public List<T> getRows() {
        return rows;
    }

    public T getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? rows.get(rowIndex) : null;
    }

    public int getRowIndex(Row row) {
        return rows.indexOf(row);
    }

    public void expandAll() {
        for (T r : originalRows) {
            setExpandedDeep(r, true);
        }
        refresh();
    }

    public void collapseAll() {
        for (T r : originalRows) {
            setExpandedDeep(r, false);
        }
        refresh();
    }

    public void expandRow(ExpandableRow row, boolean expanded) {
        row.setExpanded(expanded);
        refresh();
    }

    private static void setExpandedDeep(Object row, boolean expanded) {
        if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren()) {
            ((ExpandableRow) row).setExpanded(expanded);
            for (Object c : ((ExpandableRow) row).getChildren()) {
                setExpandedDeep(c, expanded);
            }
        }
    }

    /** Works out the rows shown again and tells the listeners. */
    public void refresh() {
        rows.clear();
        for (T r : originalRows) {
            addVisible(r);
        }
        fireTableDataChanged();
    }

    @SuppressWarnings("unchecked")
    private void addVisible(T row) {
        rows.add(row);
        if (row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded()) {
            for (Object c : ((ExpandableRow) row).getChildren()) {
                addVisible((T) c);
            }
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        T row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        T row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        T row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }
}
