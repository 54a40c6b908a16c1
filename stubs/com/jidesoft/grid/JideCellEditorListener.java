// Stand-in for JIDE Grids' com.jidesoft.grid.JideCellEditorListener (told when editing of a table cell starts and ends).
package com.jidesoft.grid;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public interface JideCellEditorListener extends CellEditorListener {

    boolean editingStarting(ChangeEvent e);

    void editingStarted(ChangeEvent e);

    boolean editingStopping(ChangeEvent e);
}
