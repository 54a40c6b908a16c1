// Stand-in for JIDE Grids' com.jidesoft.grid.IFilterableTableModel (a table model that hides the rows its filters refuse).
package com.jidesoft.grid;

import java.util.function.Predicate;

import javax.swing.table.TableModel;

public interface IFilterableTableModel extends TableModel {

    void addFilter(int column, Predicate<Object> filter);

    void removeAllFilters(int column);

    void clearFilters();

    boolean isFiltersApplied();

    void setFiltersApplied(boolean apply);

    void refresh();

    boolean isColumnAutoFilterable(int column);
}
