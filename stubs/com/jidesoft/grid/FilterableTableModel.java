// Stand-in for JIDE Grids' com.jidesoft.grid.FilterableTableModel (shows only the rows of another model that pass its column filters).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.swing.table.TableModel;

public class FilterableTableModel extends DefaultTableModelWrapper implements IFilterableTableModel {

    private static final long serialVersionUID = 1L;

    private final Map<Integer, List<Predicate<Object>>> filters = new LinkedHashMap<>();
    private boolean filtersApplied;

    public FilterableTableModel(TableModel model) {
        super(model);
    }

    @Override
    public void addFilter(int column, Predicate<Object> filter) {
        // Filters here are plain Predicates tested on the cell value of one column, while JIDE's
        // FilterableTableModel takes its own Filter objects for this method.
        filters.computeIfAbsent(column, c -> new ArrayList<>()).add(filter);
    }

    @Override
    public void removeAllFilters(int column) {
        filters.remove(column);
    }

    @Override
    public void clearFilters() {
        filters.clear();
    }

    @Override
    public boolean isFiltersApplied() {
        return filtersApplied;
    }

    @Override
    public void setFiltersApplied(boolean apply) {
        filtersApplied = apply;
        refresh();
    }

    @Override
    public boolean isColumnAutoFilterable(int column) {
        return true;
    }

    /** Whether the row of the wrapped model passes every filter. */
    protected boolean isRowVisible(int actualRow) {
        for (Map.Entry<Integer, List<Predicate<Object>>> e : filters.entrySet()) {
            if (e.getKey() < 0 || e.getKey() >= model.getColumnCount()) {
                continue;
            }
            Object valor = model.getValueAt(actualRow, e.getKey());
            for (Predicate<Object> f : e.getValue()) {
                if (!f.test(valor)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether any filter is set. */
    protected boolean hasFilter() {
        return !filters.isEmpty();
    }

    @Override
    protected int[] computeIndexes() {
        if (!filtersApplied || !hasFilter() || model == null) {
            return null;
        }
        List<Integer> linhas = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            if (isRowVisible(i)) {
                linhas.add(i);
            }
        }
        return linhas.stream().mapToInt(Integer::intValue).toArray();
    }
}
