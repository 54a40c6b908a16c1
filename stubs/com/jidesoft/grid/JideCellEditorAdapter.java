// Stand-in for JIDE Grids' com.jidesoft.grid.JideCellEditorAdapter (a JideCellEditorListener that does nothing, to extend).
package com.jidesoft.grid;

import javax.swing.event.ChangeEvent;

public class JideCellEditorAdapter implements JideCellEditorListener {

    @Override
    public boolean editingStarting(ChangeEvent e) {
        return true;
    }

    @Override
    public void editingStarted(ChangeEvent e) {
    }

    @Override
    public boolean editingStopping(ChangeEvent e) {
        return true;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
    }
}
