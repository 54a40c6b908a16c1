// Stand-in for JIDE Grids' com.jidesoft.grid.TableHeaderPopupMenuCustomizer (adds items to the popup menu of a table header).
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public interface TableHeaderPopupMenuCustomizer {

    void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
