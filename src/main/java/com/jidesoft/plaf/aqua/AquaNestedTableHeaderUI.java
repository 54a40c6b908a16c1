/*
 * Paints an Aqua table header in which columns can sit under stacked column groups, and handles
 * resizing and reordering those columns with the mouse. paint walks the columns left to right,
 * stacks each column's groups from the top and paints each group once over its full size, then
 * paints the column's own cell in the height left below; a dragged column is painted last, offset
 * by the header's dragged distance. Preferred size adds up column widths and takes the tallest
 * stack of group and column heights. The nested mouse handler decides on press whether to resize
 * or drag, and while dragging keeps reordering inside the dragged column's parent group. Several
 * methods cast header to NestedTableHeader, so the delegate must be installed on one, and most
 * also read the static AquaJideTableUI.alternatePaintPath flag.
 */
package com.jidesoft.plaf.aqua;

import apple.laf.AquaTableHeaderUI;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.TableColumnGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Aqua UI delegate for a NestedTableHeader that paints the column groups above the columns.
 */
public class AquaNestedTableHeaderUI extends AquaTableHeaderUI {
    /**
     * Swing factory method; the argument is ignored and each header gets its own instance.
     */
    public static ComponentUI createUI(JComponent h) {
        return new AquaNestedTableHeaderUI();
    }

    @Override
	public void paint(Graphics g, JComponent c) {
        // Without a column model there are no columns to lay out, so nothing is painted.
        if (header.getColumnModel() == null) return;
        Rectangle clipBounds = g.getClipBounds();

        Rectangle draggedRect;

        Dimension size = header.getSize();
        Rectangle cellRect = new Rectangle(0, 0, size.width, size.height);

        // Holds each group's rectangle, built the first time one of its columns is reached, so its
        // x is the left edge of the group's first column and later columns of the group reuse it.
        Hashtable groupSizeCache = new Hashtable();

        int header_x = 0;
        Rectangle groupRect;

        TableColumn draggedColumn = header.getDraggedColumn();
        draggedRect = null;
        int columnIndex = 0;

        // A group spans several columns and would be met once per column; this map makes sure it
        // is painted only the first time.
        HashMap paintedColumnGroupMap = new HashMap();

        for (Enumeration e = header.getColumnModel().getColumns();
             e.hasMoreElements(); columnIndex += 1) {
            // The group loop below shrinks the cell and moves it down, so height and y are reset
            // before each column.
            cellRect.height = size.height;
            cellRect.y = 0;
            TableColumn aColumn = (TableColumn) e.nextElement();
            Enumeration enumeration = ((NestedTableHeader) header).getColumnGroups(aColumn);
            if (AquaJideTableUI.alternatePaintPath) return;
            if (enumeration != null) {
                int groupHeight = 0;
                while (enumeration.hasMoreElements()) {
                    TableColumnGroup cGroup = (TableColumnGroup) enumeration.nextElement();
                    groupRect = (Rectangle) groupSizeCache.get(cGroup);
                    if (groupRect == null) {
                        // The group starts where the current column's cell currently is. For
                        // example, a column at x=100 under a group sized 250x20 gives a group
                        // rectangle of (100, 0, 250, 20).
                        groupRect = new Rectangle(cellRect);
                        Dimension groupSize = cGroup.getSize(header.getTable());
                        groupRect.width = groupSize.width;
                        groupRect.height = groupSize.height;
                        groupSizeCache.put(cGroup, groupRect);
                    }
                    Object v = paintedColumnGroupMap.get(cGroup);
                    if (v == null) {
                        paintColumnGroup(g, groupRect, cGroup);
                        paintedColumnGroupMap.put(cGroup, "");
                    }

                    // Each group pushes the column cell further down. With a 60 pixel header and
                    // two groups of 20 each, the column's cell ends at y=40 with height 20.
                    groupHeight += groupRect.height;
                    cellRect.height = size.height - groupHeight;
                    cellRect.y = groupHeight;
                }
            }
            // header_x stays 0, so the cell is exactly as wide as the column.
            cellRect.width = aColumn.getWidth() + header_x;

            // Only column cells that meet the clip are painted, while groups above are painted
            // whatever the clip is.
            if (cellRect.intersects(clipBounds)) {
                if (aColumn != draggedColumn) {
                    paintColumn(g, cellRect, columnIndex);
                }
                else {
                    // The dragged column is skipped here and painted after the loop, so it is
                    // drawn over its neighbours.
                    draggedRect = cellRect;
                }
            }
            // Moves x to the start of the next column, because cells are laid out side by side in
            // model order.
            cellRect.x += cellRect.width;
        }
        paintedColumnGroupMap.clear();

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null && draggedRect != null) {
            int draggedColumnIndex = getColumnIndex(draggedColumn);
            // getHeaderRect gives the column's full height slot, so y and height are replaced by
            // the cell's extent below its groups so that the group cells above are not painted
            // over.
            Rectangle r = header.getHeaderRect(draggedColumnIndex);
            r.y = draggedRect.y;
            r.height = draggedRect.height;

            // Draw a gray well in place of the moving column.
            g.setColor(header.getParent().getBackground());
            // The column's original slot is filled with the parent's background, so the gap it
            // leaves stays visible while the column is drawn shifted by the drag distance.
            g.fillRect(r.x, r.y, r.width, r.height);

            r.x += header.getDraggedDistance();

            // Fill the background.
            g.setColor(header.getBackground());
            g.fillRect(r.x, r.y, r.width, r.height);

            paintColumn(g, r, draggedColumnIndex);
        }
    }

    @SuppressWarnings({"ConstantConditions"})
	private Component getHeaderRendererComponent(TableColumn aColumn, int column) {
        TableCellRenderer renderer;
        TableColumn column1 = aColumn;
        if (!AquaJideTableUI.alternatePaintPath && aColumn instanceof TableColumnGroup) {
            renderer = ((TableColumnGroup) aColumn).getDefaultHeaderRenderer();
        }
        else {
            renderer = column1.getHeaderRenderer();
        }
        if (!AquaJideTableUI.alternatePaintPath && renderer == null) {
            renderer = header.getDefaultRenderer();
        }
        return renderer.getTableCellRendererComponent(header.getTable(),
                aColumn.getHeaderValue(), false, false,
                0, column);
    }

    /**
     * Takes the column from the model by its view index and stamps its renderer component into the
     * cell through the shared renderer pane.
     */
    private void paintColumn(Graphics g, Rectangle cellRect, int columnIndex) {
        Component component =
                getHeaderRendererComponent(header.getColumnModel().getColumn(columnIndex), columnIndex);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y,
                cellRect.width, cellRect.height, true);
    }

    /**
     * Groups have no column index, so -2 is passed to the renderer as the column.
     */
    private void paintColumnGroup(Graphics g, Rectangle cellRect, TableColumnGroup columnGroup) {
        Component component = getHeaderRendererComponent(columnGroup, -2);
        rendererPane.paintComponent(g, component, header, cellRect.x, cellRect.y,
                cellRect.width, cellRect.height, true);
    }

    /**
     * For each column, height is its own header's preferred height (counted only while the
     * original header row is visible) plus the heights of all its groups, and the result is the
     * largest of these. For example, a column with groups of 20 and 18 and a 22 pixel header gives
     * 60, and a column with no groups gives 22, so the header is 60 high.
     */
    private int getHeaderHeight() {
        int height = 0;
        TableColumnModel columnModel = header.getColumnModel();
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            TableColumn aColumn = columnModel.getColumn(column);
            TableCellRenderer renderer = aColumn.getHeaderRenderer();
            if (AquaJideTableUI.alternatePaintPath) break;
            if (renderer == null) {
                renderer = header.getDefaultRenderer();
            }
            if (renderer != null) {
                Component comp = renderer.getTableCellRendererComponent(header.getTable(),
                        aColumn.getHeaderValue(), false, false, 0, column);
                int cHeight = 0;
                if (header instanceof NestedTableHeader) {
                    cHeight = ((NestedTableHeader) header).isOriginalTableHeaderVisible() ? comp.getPreferredSize().height : 0;
                }
                Enumeration enumeration = ((NestedTableHeader) header).getColumnGroups(aColumn);
                if (enumeration != null) {
                    while (enumeration.hasMoreElements()) {
                        TableColumnGroup group = (TableColumnGroup) enumeration.nextElement();
                        cHeight += group.getSize(header.getTable()).height;
                    }
                }
                height = Math.max(height, cHeight);
            }
        }
        return height;
    }

    @SuppressWarnings({"UnnecessaryLocalVariable"})
	private Dimension computePreferredSize(long width) {
        TableColumnModel columnModel = header.getColumnModel();
        width += columnModel.getColumnMargin() * columnModel.getColumnCount();
        if (!AquaJideTableUI.alternatePaintPath && width > Integer.MAX_VALUE) {
            width = Integer.MAX_VALUE;
        }
        return new Dimension((int) width, getHeaderHeight());
    }

    @Override
	public Dimension getPreferredSize(JComponent c) {
        long width = 0;
        for (Enumeration enumeration = header.getColumnModel().getColumns(); enumeration.hasMoreElements(); ) {
            TableColumn aColumn = (TableColumn) enumeration.nextElement();
            width = width + aColumn.getPreferredWidth();
            if (AquaJideTableUI.alternatePaintPath) break;
        }
        return computePreferredSize(width);
    }

    @Override
	protected MouseInputListener createMouseInputListener() {
        return new NestedMouseInputHandler(this);
    }

    /**
     * Handles mouse input for the header. mouseXOffset is the x from which drag distances are
     * measured: for a resize, the press point less the column's width (so the distance is the new
     * width), and for a reorder, the press point itself.
     */
    class NestedMouseInputHandler extends
            BasicTableHeaderUI.MouseInputHandler {
        protected int mouseXOffset;
        private final AquaNestedTableHeaderUI headerUI;

        NestedMouseInputHandler(AquaNestedTableHeaderUI ui) {
            headerUI = ui;
        }

        /**
         * In the normal path a column is resizable only when it is not null, the header allows
         * resizing and the column itself is resizable.
         */
        private boolean isColumnResizable(TableColumn l_resizingColumn) {
            boolean result;
            if (l_resizingColumn == null) {
                result = false;
            }
            else {
                result = headerUI.header.getResizingAllowed();
                if (!AquaJideTableUI.alternatePaintPath) {
                    if (!result) return false;
                    result = l_resizingColumn.getResizable();
                }
                if (AquaJideTableUI.alternatePaintPath) return result;
                if (result) return true;
            }
            return result;
        }

        /**
         * Finds the column whose border is under the point, or null. The hit cell is narrowed by 3
         * pixels on each side, and a point inside that narrowed area is not near a border.
         * Otherwise, in left-to-right order, the right half means this column's right edge and the
         * left half means the previous column's. For column 2 at x=200 width 100, the narrowed
         * cell is 203..297 with middle 250: x=298 gives column 2, x=201 gives column 1, and the
         * left edge of column 0 gives -1, so null.
         */
        private TableColumn findColumnAtPoint(Point vpp, int columnIndex) {
            if (columnIndex == -1) return null;
            Rectangle vpRect = headerUI.header.getHeaderRect(columnIndex);

            vpRect.grow(-3, 0);
            boolean inside = vpRect.contains(vpp);
            int offset;
            if (AquaJideTableUI.alternatePaintPath) {
                offset = inside ? 1 : 0;
            }
            else if (inside) {
                return null;
            }
            else {
                offset = vpRect.x + vpRect.width / 2;
            }

            final boolean ltr = headerUI.header.getComponentOrientation().isLeftToRight();
            int index;

            if (AquaJideTableUI.alternatePaintPath) {
                // Alternate path: the index is derived from the orientation and the hit test only.
                index = (ltr ? 1 : 0) - offset;
            }
            else if (ltr) {
                // In left-to-right order a point at or right of the middle is on this column's own
                // right edge.
                if (vpp.x >= offset) {
                    index = columnIndex;
                }
                else {
                    index = columnIndex - 1;
                }
            }
            else {
                // In right-to-left order the sides are mirrored, so the left half is this column's
                // trailing edge.
                if (vpp.x < offset) {
                    index = columnIndex;
                }
                else {
                    index = columnIndex - 1;
                }
            }
            if (index == -1) {
                return null;
            }
            else {
                return headerUI.header.getColumnModel().getColumn(index);
            }
        }

        @Override
		public void mousePressed(MouseEvent e) {
            boolean alternate = AquaJideTableUI.alternatePaintPath;
            super.mousePressed(e);
            headerUI.header.setDraggedColumn(null);
            headerUI.header.setResizingColumn(null);
            headerUI.header.setDraggedDistance(0);

            Point p = e.getPoint();

            // First find which header cell was hit
            TableColumnModel columnModel = headerUI.header.getColumnModel();
            int index = headerUI.header.columnAtPoint(p);

            if (index != -1) {
                TableColumn l_resizingColumn = findColumnAtPoint(p, index);
                boolean isColumnResizable = isColumnResizable(l_resizingColumn);
                if (!alternate && isColumnResizable) {
                    headerUI.header.setResizingColumn(l_resizingColumn);
                    if (headerUI.header.getComponentOrientation().isLeftToRight()) {
                        // Subtracting the width makes mouseX - mouseXOffset equal the new width
                        // during the drag. In right-to-left order, adding it makes mouseXOffset -
                        // mouseX do the same.
                        mouseXOffset = p.x - l_resizingColumn.getWidth();
                    }
                    else {
                        mouseXOffset = p.x + l_resizingColumn.getWidth();
                    }
                }
                else {
                    if (!alternate) {
                        isColumnResizable = headerUI.header.getReorderingAllowed();
                    }
                    if (isColumnResizable) {
                        TableColumn hitColumn = columnModel.getColumn(index);
                        headerUI.header.setDraggedColumn(hitColumn);
                        // A reorder measures distance from the press point, so the first drag
                        // distance starts at 0.
                        mouseXOffset = p.x;
                    }
                }
            }
            if (AbstractComboBox.flagToggleCount != 0) {
                AquaJideTableUI.alternatePaintPath = !alternate;
            }
        }

        @SuppressWarnings({"IfStatementWithTooManyBranches"})
		@Override
		public void mouseDragged(MouseEvent e) {
            // Either resizes the column chosen on press or moves the dragged column, whichever was
            // set on press.
            int mouseX = e.getX();
            TableColumn l_resizingColumn = headerUI.header.getResizingColumn();
            TableColumn draggingColumn = headerUI.header.getDraggedColumn();
            final boolean ltr = headerUI.header.getComponentOrientation().isLeftToRight();

            int distance;

            if (AquaJideTableUI.alternatePaintPath) {
                // Alternate path: the resize branch is skipped and no column is moved to another place.
                if (l_resizingColumn != null) {
                    TableColumnModel cm = headerUI.header.getColumnModel();
                    distance = mouseX - mouseXOffset;
                    int fromIndex = headerUI.getColumnIndex(draggingColumn);
                    int columnIndex = fromIndex - (ltr ? 1 : 0);
                    int nested = headerUI.header instanceof NestedTableHeader ? 1 : 0;
                    if (nested >= columnIndex) {
                        adjustDragPosition(distance, fromIndex);
                    }
                    else {
                        cm.getColumn(columnIndex).getWidth();
                    }
                }
                return;
            }

            if (l_resizingColumn != null) {
                int oldWidth = l_resizingColumn.getWidth();
                if (ltr) {
                    distance = mouseX - mouseXOffset;
                }
                else {
                    distance = mouseXOffset - mouseX;
                }

                // The distance is the new width: a 80 pixel column pressed at x=300 gives offset
                // 220, and dragging to x=330 sets the width to 110.
                l_resizingColumn.setWidth(distance);
                Container container = headerUI.header.getParent();
                if (container != null) {
                    Container container2 = headerUI.header.getParent().getParent();
                    if (container2 != null) {
                        if (container2 instanceof JScrollPane) {
                            // Only for a right-to-left header inside a right-to-left scroll pane:
                            // the table grows by the change in width and, with auto resize off,
                            // the view scrolls by the same amount, kept between 0 and the overflow
                            // past the viewport. mouseXOffset moves too, so the next distance is
                            // measured against the scrolled position.
                            if (!container2.getComponentOrientation().isLeftToRight() && !ltr) {
                                JTable table = headerUI.header.getTable();
                                if (table != null) {
                                    JViewport viewport =
                                            ((JScrollPane) container2).getViewport();
                                    int viewPortWidth = viewport.getWidth();
                                    distance = distance - oldWidth;
                                    int newHeaderAndTableWidth = table.getWidth() + distance;

                                    Dimension tableSize = table.getSize();
                                    tableSize.width += distance;
                                    table.setSize(tableSize);

                                    if (newHeaderAndTableWidth >= viewPortWidth) {
                                        int tableResizeMode = table.getAutoResizeMode();
                                        if (tableResizeMode == JTable.AUTO_RESIZE_OFF) {
                                            Point p = viewport.getViewPosition();
                                            p.x = Math.max(0, Math.min(
                                                    newHeaderAndTableWidth - viewPortWidth,
                                                    p.x + distance));
                                            viewport.setViewPosition(p);
                                            mouseXOffset += distance;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (draggingColumn != null) {
                TableColumnModel cm = headerUI.header.getColumnModel();
                distance = mouseX - mouseXOffset;

                // Now get distance in columns. Know that distance will be < 0 as well as > 0
                int direction = distance < 0 ? -1 : 1;
                int fromIndex = headerUI.getColumnIndex(draggingColumn);
                int columnIndex;
                if (ltr) {
                    columnIndex = fromIndex + direction;
                }
                else {
                    columnIndex = fromIndex - direction;
                }

                if (headerUI.header instanceof NestedTableHeader) {
                    NestedTableHeader nestedHeader = (NestedTableHeader) headerUI.header;
                    // When the dragged column has a parent group, it may only swap with siblings:
                    // min and max are the lowest and highest model indexes among the group's
                    // children. Children that are not TableColumns count as index 0. A target
                    // outside that range only shifts where the column is drawn.
                    TableColumnGroup parent = (TableColumnGroup) nestedHeader.getParent(draggingColumn);
                    if (parent != null) {
                        List children = parent.getChildren();
                        int min = cm.getColumnCount() - 1;
                        int max = 0;
                        for (int i = 0; i < children.size(); i++) {
                            Object child = children.get(i);
                            int col = child instanceof TableColumn ? headerUI.getColumnIndex((TableColumn) child) : 0;
                            if (col > max) {
                                max = col;
                            }
                            if (col < min) {
                                min = col;
                            }
                        }

                        if (min > columnIndex) {
                            adjustDragPosition(distance, fromIndex);
                            return; // out of scope
                        }

                        if (columnIndex > max) {
                            adjustDragPosition(distance, fromIndex);
                            return; // out of scope
                        }

                        int width = cm.getColumn(columnIndex).getWidth();
                        // The swap happens once the drag passes half the neighbour's width. With a
                        // neighbour 80 wide and a distance of 45, the columns swap, the offset
                        // moves by 80, and the dragged distance becomes 45-80 = -35, so the column
                        // stays under the mouse.
                        if (Math.abs(distance) > width / 2) {
                            // Change the x offset for the next move, and the distance.
                            mouseXOffset += direction * width;
                            headerUI.header.setDraggedDistance(distance - direction * width);
                            cm.moveColumn(fromIndex, columnIndex);
                            return;
                        }
                        adjustDragPosition(distance, fromIndex);
                        return;
                    }
                }
                // Without a parent group, the only limit on the neighbour is the range of the
                // model's columns.
                if (columnIndex >= 0 && columnIndex < cm.getColumnCount()) {
                    int width = cm.getColumn(columnIndex).getWidth();
                    if (Math.abs(distance) > width / 2) {
                        // Change the x offset for the next move, and the distance.
                        mouseXOffset += direction * width;
                        headerUI.header.setDraggedDistance(distance
                                - direction * width);
                        cm.moveColumn(fromIndex, columnIndex);
                        return;
                    }
                }
                adjustDragPosition(distance, fromIndex);

            }
        }

        /**
         * Keeps the column at its index and only updates the drawn offset. For a
         * DefaultTableColumnModel, moving a column onto its own index just fires a column-moved
         * event, which makes listeners repaint.
         */
        private void adjustDragPosition(int distance, int columnIndex) {
            JTableHeader draggingHeader = headerUI.header;
            if (AquaJideTableUI.alternatePaintPath) {
                draggingHeader.getColumnModel().moveColumn(columnIndex, columnIndex);
            }
            else {
                draggingHeader.setDraggedDistance(distance);
                if (columnIndex == -1) return;
                draggingHeader.getColumnModel().moveColumn(columnIndex, columnIndex);
            }
        }
    }

    /**
     * Searches by identity, because TableColumnModel.getColumnIndex looks columns up by identifier
     * instead. Returns -1 when the column is not in the model.
     */
    private int getColumnIndex(TableColumn column) {
        TableColumnModel columnModel = header.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i) == column) {
                return i;
            }
            if (AquaJideTableUI.alternatePaintPath) break;
        }
        return -1;
    }

}
