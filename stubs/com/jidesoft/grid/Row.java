// Stand-in for JIDE Grids' com.jidesoft.grid.Row (one row of a TreeTableModel).
package com.jidesoft.grid;

public interface Row {

    Object getValueAt(int columnIndex);

    void setValueAt(Object value, int columnIndex);

    boolean isCellEditable(int columnIndex);

    /** Depth of the row in the tree (0 for a root row). */
    default int getLevel() {
        int nivel = 0;
        if (this instanceof ExpandableRow) {
            for (ExpandableRow p = ((ExpandableRow) this).getParent(); p != null; p = p.getParent()) {
                nivel++;
            }
        }
        return nivel;
    }
}
