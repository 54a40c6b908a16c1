/*
 * Turns mouse events on a document group's tabs into either in-place tab reordering or a document
 * drag run by the pane's shared TabDragState. The pane and its drag state are fetched from the
 * component's parent on the first press, enter or exit, so one of those must run before drag and
 * release use them. A left press starts the drag on the tab under the pointer and, if reordering
 * is allowed, snapshots every tab's bounds. Release hands the drag to the state as a drop, and
 * popup triggers open the tab's context menu instead.
 */
package com.jidesoft.document;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A <code>MouseListener</code> and <code>MouseMotionListener</code>
 * responsible for dragging a DocumentComponent out of a TdiGroup as
 * well as moving tabs within a TdiGroup.
 */
class TabDragListener extends MouseInputAdapter implements SwingConstants {
    private JComponent component;
    private DocumentPane pane;
    private TabDragState tabState;
    private Rectangle[] tabBounds;
    private boolean dragging = false;

    public TabDragListener(JComponent component) {
        this.component = component;
    }

    public void dispose() {
        component = null;
        pane = null;
        tabBounds = null;
        tabState = null;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (pane == null) {
            // The listened component's parent must be a DocumentPane, or this cast throws; the
            // result is cached in the pane and tabState fields.
            pane = (DocumentPane) component.getParent();
            tabState = pane.getTabDragState();
        }
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
            return;
        }
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        if (pane == null) {
            return;
        }

        TdiGroup group = (TdiGroup) TabDropLocator.findDocumentGroup((Component) e.getSource(), pane);
        tabState.startDrag(pane, group, group.getUI().tabForCoordinate(group, e.getX(), e.getY()));
        if (pane.isReorderAllowed()) {
            // Bounds are captured once per press, so later reorder hit tests use the layout from
            // press time. With tabs spanning x 0–79 and 80–159, a drag to x=100 picks index 1.
            tabBounds = new Rectangle[group.getTabCount()];
            for (int i = 0; i < tabBounds.length; i++) {
                tabBounds[i] = group.getUI().getTabBounds(group, i);
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Component clickedComponent;
        if (pane.isReorderAllowed()) {
            JideTabbedPaneUI ui = (JideTabbedPaneUI) (((JideTabbedPane) e.getSource()).getUI());
            Component tabPanel = ui.getTabPanel();
            Point mousePoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), tabPanel);
            if (tabPanel.contains(mousePoint)) {
                // A pointer inside the tab strip means reordering, so any document drag in
                // progress is cancelled on each such event.
                tabState.cancelDrag();

                TdiGroup group = (TdiGroup) TabDropLocator.findDocumentGroup((Component) e.getSource(), pane);
                if (group == null) {
                    return;
                }
                // Reordering only runs when the event comes straight from the group itself, not
                // from one of its descendants.
                if ((Component) e.getSource() != group) {
                    return;
                }

                if (group.getTabCount() <= 1) {
                    return;
                }
                int newTabIndex = -1;
                for (int i = 0; i < tabBounds.length; i++) {
                    if (tabBounds[i].contains(e.getPoint())) {
                        newTabIndex = i;
                        break;
                    }
                }
                if (newTabIndex == -1) {
                    return;
                }
                // Only the selected tab moves. Event 6004 fires first and allowMoving is checked
                // after it; 6005 fires only once the move has happened.
                if (newTabIndex != group.getSelectedIndex()) {
                    DocumentComponent tdc = pane.getDocument(pane.getNameOf(group.getSelectedDocument()));
                    tdc.fireDocumentComponentEvent(6004);
                    if (tdc.allowMoving()) {
                        group.moveSelectedTabTo(newTabIndex);
                        // Moving a tab shifts the indexes of the tabs between its old and new
                        // positions, so every tab's title is refreshed.
                        for (int i = 0; i < group.getTabCount(); i++) {
                            group.updateTitle(pane.getDocument(pane.getNameOf(group.getComponentAt(i))));
                        }
                        tdc.fireDocumentComponentEvent(6005);
                    }
                }
                return;
            }
            else {
                clickedComponent = (Component) e.getSource();
            }
        }
        else {
            clickedComponent = (Component) e.getSource();
        }

        // The point is converted to pane coordinates before it is passed to dragTo.
        Point p = SwingUtilities.convertPoint(clickedComponent, e.getX(), e.getY(), pane);

        if (pane == null) {
            return;
        }

        tabState.dragTo(pane, p.x, p.y);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
            return;
        }
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        if (dragging) {
            dragging = false;
            return;
        }

        if (pane == null) {
            return;
        }

        // Unlike dragTo, drop receives the point relative to the event source, not the pane.
        tabState.drop((Component) e.getSource(), e.getPoint());
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (pane == null) {
            pane = (DocumentPane) component.getParent();
            tabState = pane.getTabDragState();
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (pane == null) {
            pane = (DocumentPane) component.getParent();
            tabState = pane.getTabDragState();
        }
        if (pane == null) {
            return;
        }
        // Resets the pane's cursor to the default when the pointer leaves the component.
        pane.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopupMenu(e);
        }
    }

    private void showPopupMenu(MouseEvent e) {
        Component source = (Component) e.getSource();
        TdiGroup group = (TdiGroup) TabDropLocator.findDocumentGroup(source, pane);
        if (group == null) {
            return;
        }
        // A negative index means no tab is under the point; the upper bound check keeps
        // getComponentAt within the tab count.
        int index = group.getTabAtLocation(e.getX(), e.getY());
        if (index < 0) {
            return;
        }
        if (index < group.getTabCount()) {
            Component component = group.getComponentAt(index);
            tabState.showContextMenu(source, e.getPoint(), group, component, true);
        }
    }
}
