// Stand-in for JIDE Grids' com.jidesoft.grid.TableModelWrapper (a table model that shows the rows of another model in its own order).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public interface TableModelWrapper extends TableModel {

    TableModel getActualModel();

    /** Row of the wrapped model shown at the given row of this one. */
    int getActualRowAt(int row);

    /** Row of this model that shows the given row of the wrapped one, or -1. */
    int getVisualRowAt(int actualRow);
}
