// Stand-in for JIDE Grids' com.jidesoft.grid.TableColumnGroup (a titled group of columns drawn above them in a NestedTableHeader).
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumn;

public class TableColumnGroup {

    private final String text;
    private final List<Object> columns = new ArrayList<>();

    public TableColumnGroup(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void add(TableColumn column) {
        columns.add(column);
    }

    /** Whether the column belongs to this group or to one inside it. */
    public boolean contains(TableColumn column) {
        for (Object o : columns) {
            if (o == column || (o instanceof TableColumnGroup && ((TableColumnGroup) o).contains(column))) {
                return true;
            }
        }
        return false;
    }
}
