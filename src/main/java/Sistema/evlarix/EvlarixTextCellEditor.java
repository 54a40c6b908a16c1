/*
 * A text-field cell editor that gives keyboard focus to the supplied component whenever editing
 * stops or is cancelled, so focus does not stay on the edited cell.
 */
package Sistema.evlarix;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class EvlarixTextCellEditor extends DefaultCellEditor {

    public EvlarixTextCellEditor(Component componetToFocus) {
        super(new JTextField());
        addCellEditorListener(new CellEditorListener() {
            @Override
            public void editingStopped(ChangeEvent e) {
                componetToFocus.requestFocus();
            }

            @Override
            public void editingCanceled(ChangeEvent e) {
                componetToFocus.requestFocus();
            }
        });
    }
}
