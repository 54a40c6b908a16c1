// Stand-in for JIDE Grids' com.jidesoft.grid.ISortableTableModel (a table model that sorts its rows by columns).
package com.jidesoft.grid;

import java.util.List;

import javax.swing.table.TableModel;

public interface ISortableTableModel extends TableModel {

    void sortColumn(int column, boolean reset, boolean ascending);

    void unsort();

    boolean isColumnSorted(int column);

    boolean isColumnAscending(int column);

    List<SortItem> getSortingColumns();

    void reset();

    /** One column of the sort order. */
    class SortItem {

        private final int column;
        public final boolean ascending;

        public SortItem(int column, boolean ascending) {
            this.column = column;
            this.ascending = ascending;
        }

        public int getColumn() {
            return column;
        }

        public boolean isAscending() {
            return ascending;
        }
    }
}
