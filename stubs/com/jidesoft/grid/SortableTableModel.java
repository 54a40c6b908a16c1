// Stand-in for JIDE Grids' com.jidesoft.grid.SortableTableModel (shows the rows of another model sorted by one or more columns).
package com.jidesoft.grid;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.TableModel;

public class SortableTableModel extends DefaultTableModelWrapper implements ISortableTableModel {

    private static final long serialVersionUID = 1L;

    private final List<SortItem> sortItems = new ArrayList<>();

    public SortableTableModel(TableModel model) {
        super(model);
    }

    /** The first sortable model in the chain of wrapping models, or null. */
    public static SortableTableModel getSortableModel(TableModel model) {
        while (model != null) {
            if (model instanceof SortableTableModel) {
                return (SortableTableModel) model;
            }
            model = model instanceof TableModelWrapper ? ((TableModelWrapper) model).getActualModel() : null;
        }
        return null;
    }

    @Override
    public void sortColumn(int column, boolean reset, boolean ascending) {
        if (reset) {
            sortItems.clear();
        } else {
            sortItems.removeIf(s -> s.getColumn() == column);
        }
        sortItems.add(new SortItem(column, ascending));
        refresh();
    }

    public void sortColumn(int column) {
        sortColumn(column, true, true);
    }

    /** Sorts by the column, ascending first and then descending, as a header click does. */
    public void toggleSortOrder(int column, boolean reset) {
        boolean ascending = !(isColumnSorted(column) && isColumnAscending(column));
        sortColumn(column, reset, ascending);
    }

    @Override
    public void unsort() {
        sortItems.clear();
        refresh();
    }

    @Override
    public void reset() {
        unsort();
    }

    @Override
    public boolean isColumnSorted(int column) {
        return sortItems.stream().anyMatch(s -> s.getColumn() == column);
    }

    @Override
    public boolean isColumnAscending(int column) {
        return sortItems.stream().filter(s -> s.getColumn() == column).findFirst().map(SortItem::isAscending).orElse(true);
    }

    @Override
    public List<SortItem> getSortingColumns() {
        return Collections.unmodifiableList(sortItems);
    }

    /** Whether the column may be sorted. */
    public boolean isColumnSortable(int column) {
        // Every column counts as sortable in this stub, whatever the argument; JIDE's
        // SortableTableModel keeps a setting for each column, changed through setColumnSortable,
        // and a header click only sorts a column that setting allows.
        return true;
    }

    @Override
    protected int[] computeIndexes() {
        if (sortItems.isEmpty() || model == null) {
            return null;
        }
        List<Integer> linhas = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            linhas.add(i);
        }
        linhas.sort(rowComparator());
        return linhas.stream().mapToInt(Integer::intValue).toArray();
    }

    /** Compares two rows of the wrapped model by the sort columns. */
    protected Comparator<Integer> rowComparator() {
        return (a, b) -> {
            for (SortItem item : sortItems) {
                if (item.getColumn() >= model.getColumnCount()) {
                    continue;
                }
                int r = compareValues(model.getValueAt(a, item.getColumn()), model.getValueAt(b, item.getColumn()));
                if (r != 0) {
                    return item.isAscending() ? r : -r;
                }
            }
            return Integer.compare(a, b);
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static int compareValues(Object o1, Object o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return -1;
        }
        if (o2 == null) {
            return 1;
        }
        if (o1 instanceof String && o2 instanceof String) {
            return Collator.getInstance().compare(o1, o2);
        }
        if (o1 instanceof Comparable && o1.getClass().isInstance(o2)) {
            return ((Comparable) o1).compareTo(o2);
        }
        return Collator.getInstance().compare(o1.toString(), o2.toString());
    }
}
