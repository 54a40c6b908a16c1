package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;

import javax.swing.SwingConstants;

class TabDropLocator {
    /**
     * Checks whether the <code>Component</code> should display a document drop
     * area.
     *
     * @param component component on which the point is specified
     * @param x         the <i>x</i> coordinate of the point where the mouse cursor is
     * @param y         the <i>y</i> coordinate of the point where the mouse cursor is
     * @return the side of the edge. Possible values are {@link SwingConstants#CENTER}, {@link SwingConstants#NORTH}, {@link SwingConstants#SOUTH}, {@link SwingConstants#WEST}, {@link SwingConstants#EAST}
     */
    static int getDropSide(Component component, int x, int y) {
        // Returned when the point lies in none of the edge strips, including points outside the
        // component.
        int rval = SwingConstants.CENTER;

        // Width, in pixels, of the edge region along each side of the component
        int edgeWidth = Math.min(20, component.getWidth() / 3);

        // Height in pixels of the edge region along each side of the component
        int edgeHeight = Math.min(20, component.getHeight() / 3);

        // Left-most coordinate of the North, South, and West regions
        int leftNSW = 0;

        // Top-most coordinate of the East, West, and South regions
        int topEWS = 0;

        // Right-most coordinate of the North, South, and East regions
        int rightNSE = component.getWidth();

        // Lower-most coordinate of the East, West, and Center regions
        int bottomEWC = component.getHeight();

        // Only the tab strip's height is subtracted, so a tab strip placed on the left or right
        // leaves every region unchanged.
        if (component instanceof JideTabbedPane) {
            switch (((JideTabbedPane) component).getTabPlacement()) {
                case SwingConstants.BOTTOM:
                    // Tabs at the bottom shrink the East, West, and Center regions
                    bottomEWC -= ((JideTabbedPane) component).getTabHeight();
                    break;
                case SwingConstants.TOP:
                    // Tabs at the top push down the East, West, and South regions
                    topEWS += ((JideTabbedPane) component).getTabHeight();
                    break;
            }
        }

        // West
        if (x >= leftNSW && x < edgeWidth && y >= topEWS && y < bottomEWC) {
            return SwingConstants.WEST;
        }

        // East
        if (x >= rightNSE - edgeWidth && x < rightNSE && y >= topEWS && y <= bottomEWC) {
            return SwingConstants.EAST;
        }

        // North
        if (y >= topEWS && y < topEWS + edgeHeight && x >= leftNSW && x < rightNSE) {
            return SwingConstants.NORTH;
        }

        // South
        if (y >= bottomEWC - edgeHeight && y < bottomEWC && x >= leftNSW && x <= rightNSE) {
            return SwingConstants.SOUTH;
        }

        // Center
        return rval;
    }

    /**
     * Retrieves the lowest <code>DocumentGroup</code> associated with the
     * specified <code>Component</code> within the <code>DocumentPane</code>.
     * This method assumes the specified <code>Component</code> is a <code>DocumentGroup</code>
     * or is the descendant of a <code>DocumentGroup</code>.
     *
     * @param source such a component or one of its descendants
     * @param pane   the <code>DocumentPane</code> the group must be a direct child of
     * @return the lowest group containing <code>source</code>, or
     *         <code>null</code> if there is none
     */
    static Component findDocumentGroup(Component source, DocumentPane pane) {
        Component s = source;

        if (s == null) {
            return null;
        }

        // Walks up the parent chain until a group whose parent is the pane is reached; a group
        // nested deeper is skipped, and reaching the root without a match gives null.
        while (!isGroupInPane(s, pane)) {
            s = s.getParent();
            if (s == null) {
                return null;
            }
        }

        return s;
    }

    /**
     * Checks whether the <code>Component</code> is a document group directly
     * contained in the <code>DocumentPane</code>.
     *
     * @param source     the component to check
     * @param detachable the <code>DocumentPane</code>
     * @return <code>true</code> if the <code>Component</code> is a document group whose
     *         parent is the <code>DocumentPane</code>; <code>false</code> otherwise
     */
    private static boolean isGroupInPane(Component source, DocumentPane detachable) {
        // Both conditions are needed, so a group held by some other container does not match.
        return source instanceof IDocumentGroup && source.getParent() == detachable;
    }

}
