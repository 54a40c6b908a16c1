// Stand-in for JIDE Grids' com.jidesoft.grid.TableModelWrapperUtils (maps rows and models through chains of wrapping table models).
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public final class TableModelWrapperUtils {

    private TableModelWrapperUtils() {
    }

    public static TableModel getActualTableModel(TableModel model) {
        while (model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    public static TableModel getActualTableModel(TableModel model, Class<?> modelClass) {
        while (model != null && !modelClass.isInstance(model) && model instanceof TableModelWrapper) {
            model = ((TableModelWrapper) model).getActualModel();
        }
        return model;
    }

    public static int getActualRowAt(TableModel model, int row) {
        while (row >= 0 && model instanceof TableModelWrapper) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }

    public static int getActualRowAt(TableModel model, int row, Class<?> modelClass) {
        while (row >= 0 && model != null && !modelClass.isInstance(model) && model instanceof TableModelWrapper) {
            row = ((TableModelWrapper) model).getActualRowAt(row);
            model = ((TableModelWrapper) model).getActualModel();
        }
        return row;
    }

    /** The row of the outer model that shows the given row of the innermost model, or -1. */
    public static int getRowAt(TableModel model, int actualRow) {
        if (model instanceof TableModelWrapper) {
            int inner = getRowAt(((TableModelWrapper) model).getActualModel(), actualRow);
            return inner < 0 ? -1 : ((TableModelWrapper) model).getVisualRowAt(inner);
        }
        return actualRow;
    }
}
