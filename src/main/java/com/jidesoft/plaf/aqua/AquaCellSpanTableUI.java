/*
 * Paints a CellSpanTable in the Aqua look so that each cell span is drawn as one block instead of
 * as separate cells. paint works out which rows and columns the clip touches, using the table's
 * originalRowAtPoint/originalColumnAtPoint, then calls paintGridLines and then paintCells on that
 * inclusive range. paintGridLines leaves out any line that would fall inside a span. paintCells
 * uses the paintedCells set, through markPainted and isPainted, so that each span is painted only
 * once per pass. A column being dragged in the header is drawn last by paintDraggedColumn, and
 * tables without spanning fall back to the inherited painting.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellSpanTable;
import com.jidesoft.grid.SpanModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A Swing GUI Aqua UI for CellSpanTable.
 */

public class AquaCellSpanTableUI extends AquaJideTableUI {

    /**
     * Holds CellKey entries for the single cells and span anchors already painted during the
     * current paintCells pass. It is cleared at the start of each pass, so it only removes repeats
     * within one repaint.
     */
    private Set paintedCells = new HashSet();

    /**
     * Creates a new AquaCellSpanTableUI.
     */
    public static ComponentUI createUI(JComponent c) {
        // Each call returns a new instance, so tables that get their UI from here do not share one
        // paintedCells set.
        return new AquaCellSpanTableUI();
    }

    /**
     * Paint the rows that intersect the Graphics objects clipBounds.
     * When the table is a CellSpanTable with cell spanning turned on,
     * the grid lines and cells are painted with the cell spans taken
     * into account. Otherwise the default painting is used.
     *
     * @see #paintCells
     */
    public void paint(Graphics g, JComponent c) {
        // Span-aware painting runs only for a CellSpanTable whose span model is a SpanModel with
        // cell spanning on. Every other case reaches super.paint at the end.
        if (table instanceof CellSpanTable) {
            CellSpanTable cellSpanTable = (CellSpanTable) table;
            TableModel spanModel = cellSpanTable.getSpanModel();
            if (spanModel instanceof SpanModel && ((SpanModel) spanModel).isCellSpanOn()) {

                Rectangle clip = g.getClipBounds();
                Rectangle bounds = table.getBounds();
                // getBounds is in the parent's coordinates, and the clip is in the table's own.
                // Zeroing x and y lets the two rectangles be compared directly.
                bounds.x = bounds.y = 0;

                if (table.getRowCount() <= 0 || table.getColumnCount() <= 0 ||
                    // this check prevents us from painting the entire table
                    // when the clip region is entirely outside of the table
                    !clip.intersects(bounds)
                        ) {
                    return;
                }

                Point upperLeft = clip.getLocation();
                // Clip width and height are exclusive, so 1 is subtracted to get the last pixel
                // inside. A clip at x=0 with width 100 gives x=99.
                Point lowerRight = new Point(clip.x + clip.width - 1,
                        clip.y + clip.height - 1);

                // A -1 result for the upper-left point is clamped to row 0.
                int rMin = cellSpanTable.originalRowAtPoint(upperLeft);
                int rMax;
                if (rMin == -1) {
                    rMin = 0;
                }
                // A -1 here, for a point below the last row, is clamped to the last row.
                rMax = cellSpanTable.originalRowAtPoint(lowerRight);
                // This should never happen (as long as our bounds intersect the clip,
                // which is why we bail above if that is the case).
                if (rMax == -1) {
                    rMax = cellSpanTable.getRowCount() - 1;
                }

                int cMin;
                int cMax;
                // In right-to-left orientation the lowest column index sits at the right. The
                // lower-right point therefore gives cMin and the upper-left point gives cMax.
                if (cellSpanTable.getComponentOrientation().isLeftToRight()) {
                    cMin = cellSpanTable.originalColumnAtPoint(upperLeft);
                    cMax = cellSpanTable.originalColumnAtPoint(lowerRight);
                }
                else {
                    cMin = cellSpanTable.originalColumnAtPoint(lowerRight);
                    cMax = cellSpanTable.originalColumnAtPoint(upperLeft);
                }
                // This should never happen.
                if (cMin == -1) {
                    cMin = 0;
                }
                // Fall back to the last column when the lower right point is outside of the columns.
                if (cMax == -1) {
                    cMax = cellSpanTable.getColumnCount() - 1;
                }

                // Grid lines are drawn before cells. The return after paintCells keeps super.paint
                // from also painting the table without spans.
                paintGridLines(g, rMin, rMax, cMin, cMax);
                paintCells(g, rMin, rMax, cMin, cMax);
                return;
            }
        }
        super.paint(g, c);
    }

    /**
     * Paint the grid lines of the cells in the given range, using the grid
     * color set with <I>setGridColor</I>. Draws the vertical lines first
     * and then the horizontal lines. Lines inside a cell span are skipped.
     *
     * @see JTable#getShowHorizontalLines
     * @see JTable#getShowVerticalLines
     * @see JTable#getGridColor
     */
    private void paintGridLines(Graphics g,
                                int rMin, int rMax, int cMin, int cMax) {

        // The union of the first and last cell rectangles, with spacing included, covers the whole
        // damaged range. Its x and y are where the line walks below start.
        CellSpanTable cellSpanTable = (CellSpanTable) table;
        Rectangle minCell = cellSpanTable.originalGetCellRect(rMin, cMin, true);
        Rectangle maxCell = cellSpanTable.originalGetCellRect(rMax, cMax, true);
        Rectangle damagedArea = minCell.union(maxCell);

        SpanModel spanModel = (SpanModel) cellSpanTable.getSpanModel();

        boolean ltr = cellSpanTable.getComponentOrientation().isLeftToRight();

        g.setColor(cellSpanTable.getGridColor());

        if (cellSpanTable.getShowVerticalLines()) {
            TableColumnModel cm = cellSpanTable.getColumnModel();
            int x;
            if (ltr) {
                x = damagedArea.x;
                for (int column = cMin; column <= cMax; column++) {
                    int w = cm.getColumn(column).getWidth();
                    x += w;
                    int y = damagedArea.y;
                    for (int row = rMin; row <= rMax; row++) {
                        CellSpan span = cellSpanTable.getCellSpanAt(spanModel, row, column);

                        boolean drawn = false;
                        if (span != null) {
                            // Inside a span, a vertical line is drawn only after the span's last
                            // column. For a span starting at column 2 with columnSpan 3, the line
                            // is drawn only at column 4, so no lines appear between its columns.
                            drawn = column == span.getColumn() + span.getColumnSpan() - 1;
                        }
                        else {
                            drawn = true;
                        }
                        int h = cellSpanTable.getRowHeight(row);
                        if (drawn) {
                            // x was already advanced past the column, so x-1 is the column's last
                            // pixel. The line runs from y to y+h-1 within the current row.
                            g.drawLine(x - 1, y, x - 1, y + h - 1);
                        }
                        // y advances by every row's height, whether or not a line was drawn, so
                        // each row's segment stays aligned.
                        y += h;
                    }
                }
            }
            else {
                // In right-to-left orientation the walk starts at the right edge of the damaged
                // area and subtracts each column's width.
                x = damagedArea.x + damagedArea.width;
                for (int column = cMin; column < cMax; column++) {
                    int w = cm.getColumn(column).getWidth();
                    x -= w;
                    int y = damagedArea.y;
                    for (int row = rMin; row <= rMax; row++) {
                        CellSpan span = cellSpanTable.getCellSpanAt(spanModel, row, column);

                        boolean drawn = false;
                        if (span != null) {
                            drawn = column == span.getColumn() + span.getColumnSpan() - 1;
                        }
                        else {
                            drawn = true;
                        }
                        int h = cellSpanTable.getRowHeight(row);
                        if (drawn) {
                            g.drawLine(x - 1, y, x - 1, y + h - 1);
                        }
                        y += h;
                    }
                }
            }
        }

        // The horizontal pass starts from the table grid color, and each row may then replace it
        // below.
        g.setColor(cellSpanTable.getGridColor());

        if (cellSpanTable.getShowHorizontalLines()) {
            int y = damagedArea.y;

            for (int row = rMin; row <= rMax; row++) {
                int x;
                if (ltr) {
                    x = damagedArea.x;
                }
                else {
                    x = damagedArea.x + damagedArea.width;
                }
                // y is advanced before drawing, so the line at y-1 is the bottom pixel row of the
                // current row.
                y += cellSpanTable.getRowHeight(row);
                // Uses the per-row grid color from getGridColor(row), and falls back to the
                // table-wide grid color when that is null.
                Color color = cellSpanTable.getGridColor(row);
                if (color == null) {
                    g.setColor(cellSpanTable.getGridColor());
                }
                else {
                    g.setColor(color);
                }
                for (int column = cMin; column <= cMax; column++) {
                    CellSpan span = cellSpanTable.getCellSpanAt(spanModel, row, column);

                    boolean drawn = false;
                    if (span != null) {
                        // Inside a span, a horizontal line is drawn only under the span's bottom
                        // row. For a span at row 5 with rowSpan 2, it is drawn only under row 6.
                        drawn = row == span.getRow() + span.getRowSpan() - 1;
                    }
                    else {
                        drawn = true;
                    }
                    int w = cellSpanTable.getColumnModel().getColumn(column).getWidth();
                    if (drawn) {
                        if (ltr) {
                            g.drawLine(x, y - 1, x + w - 1, y - 1);
                        }
                        else {
                            g.drawLine(x, y - 1, x - w - 1, y - 1);
                        }
                    }

                    // x moves by the column width even when nothing was drawn, so the next
                    // column's segment starts at its own edge.
                    if (ltr) {
                        x += w;
                    }
                    else {
                        x -= w;
                    }
                }
            }
        }
    }

    /**
     * Value key for paintedCells, equal when row and column match.
     */
    private class CellKey {
        int row;
        int column;

        public CellKey(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int hashCode() {
            // For row 2, column 3 this gives 61. Different cells can share a hash, such as (1,0)
            // and (0,29), which both give 29; equals then tells them apart.
            return 29 * row + column;
        }

        public boolean equals(Object obj) {
            if (obj instanceof CellKey) {
                CellKey key = (CellKey) obj;
                if (row == key.row && column == key.column) {
                    return true;
                }
                return false;
            }
            // obj is not a CellKey at this point, so the identity check in Object.equals returns
            // false.
            return super.equals(obj);
        }
    }

    private void markPainted(CellKey cellKey) {
        paintedCells.add(cellKey);
    }

    private boolean isPainted(CellKey cellKey) {
        return paintedCells.contains(cellKey);
    }

    /**
     * Paint all the cells in the range <i>rMin</i> to <i>rMax</i>,
     * <i>cMin</i> to <i>cMax</i> (<b>inclusive</b>).
     */
    private void paintCells(Graphics g, int rMin, int rMax, int cMin, int cMax) {
        JTableHeader header = table.getTableHeader();
        TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

        TableColumnModel cm = table.getColumnModel();
        TableColumn aColumn;
        Rectangle cellRect;

        CellSpanTable cellSpanTable = ((CellSpanTable) table);
        SpanModel spanModel = (SpanModel) ((CellSpanTable) table).getSpanModel();

        // Clearing here means cells marked in an earlier repaint do not block painting in this
        // one.
        paintedCells.clear();
        boolean ltr = table.getComponentOrientation().isLeftToRight();
        if (ltr) {
            for (int row = rMin; row <= rMax; row++) {
                for (int column = cMin; column <= cMax; column++) {
                    CellSpan cellSpan = cellSpanTable.getCellSpanAt(spanModel, row, column);

                    if (cellSpan != null) {
                        int spanStartRow = cellSpan.getRow();
                        int spanStartColumn = cellSpan.getColumn();
                        CellKey cellKey = new CellKey(spanStartRow, spanStartColumn);
                        // A span is painted once, keyed by its anchor. The first visited cell of
                        // the span that passes this check paints it, using the anchor's row and
                        // column. Later cells of the same span find the key already marked and are
                        // skipped.
                        if (isPainted(cellKey) || (spanStartRow != row && spanStartColumn != column)) { // if the cell has been painted or the cell is neither in the first row nor in the first column of the span, we'll skip, and move on.
                            continue;
                        }

                        cellRect = table.getCellRect(row, column, false);
                        aColumn = cm.getColumn(column);
                        // Cells in the column being dragged are left for paintDraggedColumn. A
                        // span skipped here is not marked, so a cell of it in another column can
                        // still paint it.
                        if (aColumn != draggedColumn) {
                            paintCell(g, cellRect, spanStartRow, spanStartColumn);
                            markPainted(cellKey);
                        }
                    }
                    else {
                        cellRect = table.getCellRect(row, column, false);
                        aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            // A cell with no span is keyed by its own row and column.
                            CellKey cellKey = new CellKey(row, column);
                            if (!isPainted(cellKey)) {
                                paintCell(g, cellRect, row, column);
                                markPainted(cellKey);
                            }
                        }
                    }
                }
            }
        }
        else {
            // The right-to-left branch walks rows and columns in the same order. Only the
            // rectangles returned by getCellRect decide where each cell lands.
            for (int row = rMin; row <= rMax; row++) {
                for (int column = cMin; column <= cMax; column++) {
                    CellSpan cellSpan = cellSpanTable.getCellSpanAt(spanModel, row, column);

                    if (cellSpan != null) {
                        int spanStartRow = cellSpan.getRow();
                        int spanStartColumn = cellSpan.getColumn();
                        CellKey cellKey = new CellKey(spanStartRow, spanStartColumn);
                        if (isPainted(cellKey) || (spanStartRow != row && spanStartColumn != column)) { // if the cell has been painted or the cell is neither in the first row nor in the first column of the span, we'll skip, and move on.
                            continue;
                        }

                        cellRect = table.getCellRect(row, column, false);
                        aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            paintCell(g, cellRect, spanStartRow, spanStartColumn);
                            markPainted(cellKey);
                        }
                    }
                    else {
                        cellRect = table.getCellRect(row, column, false);
                        aColumn = cm.getColumn(column);
                        if (aColumn != draggedColumn) {
                            CellKey cellKey = new CellKey(row, column);
                            if (!isPainted(cellKey)) {
                                paintCell(g, cellRect, row, column);
                                markPainted(cellKey);
                            }
                        }
                    }
                }
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null) {
            // The dragged column is painted after all other cells, so it appears on top of them.
            paintDraggedColumn(g, rMin, rMax, draggedColumn, header.getDraggedDistance());
        }

        // Remove any renderers that may be left in the rendererPane.
        rendererPane.removeAll();
    }

    /**
     * Repaints the dragged column, shifted by draggedDistance pixels, over the range rMin to rMax.
     * This runs after the other cells have been painted.
     */
    private void paintDraggedColumn(Graphics g, int rMin, int rMax, TableColumn tableColumn, int draggedDistance) {
        CellSpanTable cellSpanTable = ((CellSpanTable) table);
        SpanModel spanModel = (SpanModel) ((CellSpanTable) table).getSpanModel();

        // col is the view index of the dragged column. Both its old slot and its shifted copy are
        // worked out from it.
        int col = viewIndexForColumn(tableColumn);
        Rectangle startCell = cellSpanTable.originalGetCellRect(rMin, col, true);
        Rectangle endCell = cellSpanTable.originalGetCellRect(rMax, col, true);
        // This union covers the dragged column's original slot across the painted rows, with
        // intercell spacing included.
        Rectangle clipBounds = startCell.union(endCell);

        // Paint a gray well in place of the moving column.
        g.setColor(table.getParent().getBackground());
        // The original slot is filled with the parent's background, leaving an empty well where
        // the column was.
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
        // Shifting by draggedDistance moves the rectangle to the position the column has been
        // dragged to.
        clipBounds.x += draggedDistance;

        // Move to the where the cell has been dragged.
        g.setColor(cellSpanTable.getBackground());
        g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

        if (cellSpanTable.getShowVerticalLines()) {
            g.setColor(cellSpanTable.getGridColor());
            int x1 = clipBounds.x;
            int y1 = clipBounds.y;
            // The -1 makes x2 and y2 the last pixels inside the rectangle. The left line at x1-1
            // falls just outside it.
            int x2 = x1 + clipBounds.width - 1;
            int y2 = y1 + clipBounds.height - 1;
            // Left
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            // Right
            g.drawLine(x2, y1, x2, y2);
        }

        for (int row = rMin; row <= rMax; row++) {
            // Render the cell value
            CellSpan cellSpan = spanModel.getCellSpanAt(row, col);

            // This calls getCellSpanAt on the span model directly, unlike the other painting code,
            // which goes through cellSpanTable.getCellSpanAt.
            if (cellSpan != null) {
                int spanStartColumn = cellSpan.getColumn();
                // A spanned cell is painted only when its span starts in this column. Spans that
                // start in another column leave this row of the dragged column unpainted.
                if (spanStartColumn == col) {
                    Rectangle cellRect = cellSpanTable.getCellRect(row, col, false);
                    cellRect.x += draggedDistance;
                    // paintCell gets the cell's own row and column here, not the span anchor's.
                    paintCell(g, cellRect, row, col);
                }
            }
            else {
                Rectangle cellRect = cellSpanTable.getCellRect(row, col, false);
                cellRect.x += draggedDistance;
                paintCell(g, cellRect, row, col);
            }

            if (table.getShowHorizontalLines()) {
                g.setColor(cellSpanTable.getGridColor());
                // Including spacing makes y2 the bottom pixel of the row, which is where the
                // horizontal line is drawn, shifted by the same drag offset as the cell.
                Rectangle rect = cellSpanTable.getCellRect(row, col, true);
                rect.x += draggedDistance;
                int x1 = rect.x;
                int y1 = rect.y;
                int x2 = x1 + rect.width - 1;
                int y2 = y1 + rect.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }


    }
}
