/*
 * Shows a list of BlocoOpcional components, each drawn as itself, and makes the buttons inside
 * those components respond to clicks. Selection is multiple and toggles: a click adds a row to the
 * selection or removes it, and other rows are not cleared. On a mouse press, the block under the
 * pointer is sized to its cell and the child at that point is found. If that child is a JButton it
 * is clicked, and the block is stored back in the model so the list redraws it.
 */
package Sistema.evlarix;

import Sistema.Componentes.EvlarixList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

public class EvlarixOpcionalList extends EvlarixList {

    private OpcionalListModel model;

    public EvlarixOpcionalList() {
        model = new OpcionalListModel();
        setModel(model);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setCellRenderer(new CellRenderer());
        setVisibleRowCount(0);
        setDragEnabled(false);

        // Selecting an already selected item toggles it off instead of replacing the selection
        setSelectionModel(new DefaultListSelectionModel() {
            // Clicking rows 2 and then 5 leaves both selected, and clicking 5 again leaves only 2,
            // with no modifier key needed.
            @Override
            public void setSelectionInterval(int start, int end) {
                if (super.isSelectedIndex(start)) {
                    super.removeSelectionInterval(start, end);
                } else {
                    super.addSelectionInterval(start, end);
                }
            }
        });

        addMouseListener(new MouseAdapter(){
            @Override
            public void mousePressed(MouseEvent e) {
                Point pressedPoint = e.getPoint();
                int index = locationToIndex(pressedPoint);
                // locationToIndex gives -1 only when no cell can be mapped to the point.
                if (index == -1) {
                    return;
                }

                BlocoOpcional blocoOpcional = model.getElementAt(index);
                // A renderer component is not laid out inside the list, so giving it the cell's
                // bounds lets findComponentAt resolve its children. For example, a press at (30,
                // 85) over a cell starting at y=80 is looked up at (30, 5).
                Rectangle cellRect = getCellBounds(index, index);
                blocoOpcional.setBounds(cellRect);
                Component component = blocoOpcional.findComponentAt(new Point(pressedPoint.x - cellRect.x, pressedPoint.y - cellRect.y));
                if (component != null && component instanceof JButton) {
                    ((JButton) component).doClick();
                }
                // Storing the same element again makes the model report a change, so the list
                // repaints the cell with any state the button changed.
                model.set(index, blocoOpcional);
            }
        });
    }

    @Override
    public OpcionalListModel getModel() {
        return model;
    }

    /**
     * Adds nothing to DefaultListModel; it gives getModel a type fixed to BlocoOpcional.
     */
    static class OpcionalListModel extends DefaultListModel<BlocoOpcional> {

    }

    /**
     * Returns the element itself as the cell, so every element must be a BlocoOpcional component
     * or the cast fails.
     */
    private static class CellRenderer implements ListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            BlocoOpcional blocoOpcional = (BlocoOpcional) value;
            return blocoOpcional;
        }
    }

}
