/*
 * Paints one tree cell of a table: indentation by node level, an expand or collapse icon, optional
 * connector lines, a focus border, and either a wrapped renderer component or the node's text.
 * When the table is a TreeTable, paint first copies the table's tree settings into fields. It then
 * paints the content and background, then focus, and finally the tree lines so they sit on top.
 * When the table's model is not the tree table model, sibling checks compare view row positions. A
 * node must be set with setExpandableCell or setNode before painting or sizing, because paint and
 * getPreferredSize read _node directly.
 */
package com.jidesoft.grid;

import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.JCellRendererPane;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableModel;

/**
 * Expandable panel is the cell renderer/editor for CategorizedTable.
 * <p/>
 * It is used in each cell of the table. Although it is a panel by itself, it doesn't
 * accept any components and able to paint quickly.
 * <p/>
 * Each TreeExpandablePanel has an ExpandableCell object inside.
 */
public class TreeExpandablePanel extends JCellRendererPane implements RendererWrapper {
    public static final int TEXT_ICON_GAP = 0;
    /**
     * Width of the handle column that precedes a node's content when root handles are shown;
     * getPreferredSize also uses it as the per-level step, and the node's own connector uses it as
     * its horizontal reach.
     */
    public static final int LEFT_MARGIN = 16;

    public static final int CELL_HEIGHT = 16;

    /**
     * setExpandableCell points this and _node at the same object; setNode changes only _node,
     * leaving this field as it was.
     */
    protected ExpandableCell _expandableCell;
    protected Node _node;
    /**
     * When non-null, this component is painted in the area after the indentation; when null,
     * paintCell draws the node's text itself.
     */
    protected Component _actualRenderer;
    protected JTable _table;
    protected Icon _expandedIcon;
    protected Icon _collapsedIcon;
    protected Color _disabledForeground;
    protected Color _disabledBackground;
    /**
     * This and the next three flags, plus _lineColor, are refreshed from the table on every paint
     * when it is a TreeTable; otherwise they keep their previous values, false by default.
     */
    protected boolean _paintLines;
    protected boolean _showRootHandles;
    protected boolean _respectRendererPreferredSize;
    protected boolean _paintLeafNodeLines;
    protected boolean _lineTypeDashed;
    protected Color _lineColor;
    protected int _indent;
    protected boolean _isSelected;
    protected boolean _hasFocus;

    private int columnWidth;

    /**
     * Bit flags that paintTreeLines ORs or adds into a determinant to tell paintConnector which
     * segments to draw: 1 up, 2 down, 4 horizontal.
     */
    private final int upLineFlag = 1;
    private final int downLineFlag = 2;
    private final int horizontalLineFlag = 4;

    /**
     * Both strokes use the same pattern of zero-length dashes with square caps, which draws a
     * one-pixel dot every two pixels; they differ only in dash phase (1 versus 0). paintConnector
     * uses this one for vertical segments and the other for horizontal ones.
     */
    private static final BasicStroke dashedStrokeOffset =
            new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
                    1.0f, new float[]{0.0f, 2.0f, 0.0f, 2.0f}, 1.0f);
    private static final BasicStroke dashedStroke =
            new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
                    1.0f, new float[]{0.0f, 2.0f, 0.0f, 2.0f}, 0.0f);

    public TreeExpandablePanel(JTable table) {
        _table = table;

        initComponents();
    }

    /**
     * Unlike the one-argument constructor, this stores icons and disabled colors; the painting
     * code shown still reads icons and the disabled foreground from the table.
     */
    public TreeExpandablePanel(JTable table, Icon expandedIcon, Icon collapsedIcon, Color disabledBackground, Color disabledForeground) {
        _table = table;
        _expandedIcon = expandedIcon;
        _collapsedIcon = collapsedIcon;
        _disabledBackground = disabledBackground;
        _disabledForeground = disabledForeground;

        initComponents();
    }

    /**
     * Needs a non-null table, since it copies the table's component orientation.
     */
    protected void initComponents() {
        _lineTypeDashed = UIDefaultsLookup.getBoolean("Tree.lineTypeDashed");
        applyComponentOrientation(_table.getComponentOrientation());
    }

    /**
     * Gets the actual renderer/editor.
     *
     * @return the actual renderer/editor.
     */
    public Component getActualRenderer() {
        return _actualRenderer;
    }

    public void setActualRenderer(Component actualRenderer) {
        _actualRenderer = actualRenderer;
    }

    public void setExpandableCell(ExpandableCell expandableCell) {
        _expandableCell = expandableCell;
        _node = expandableCell;
    }

    public void setNode(Node node) {
        _node = node;
    }

    /**
     * With a renderer the content is painted first and the background fills only the strips around
     * it, so the fill never covers the renderer. Without one, the background is painted first and
     * the text drawn over it.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        TreeTableModel treeTableModel = null;
        TableModel tableModel = null;
        boolean ltr = _table.getComponentOrientation().isLeftToRight();
        boolean isTreeTable = _table instanceof TreeTable;
        // Default indent for tables that are not TreeTables; the two models then stay null, so the
        // sibling checks see equal models and fall back to the tree's own sibling links.
        int indent = 16;
        if (isTreeTable) {
            _lineColor = ((TreeTable) _table).getTreeLineColor();
            _paintLines = ((TreeTable) _table).isShowTreeLines();
            _paintLeafNodeLines = ((TreeTable) _table).isShowLeafNodeTreeLines();
            _showRootHandles = ((TreeTable) _table).getShowsRootHandles();
            _respectRendererPreferredSize = ((TreeTable) _table).isRespectRenderPreferredHeight();
            indent = ((TreeTable) _table).getIndent();
            tableModel = _table.getModel();
            treeTableModel = (TreeTableModel) ((TreeTable) _table).getTreeTableModel();
        }
        // Example: level 2 with indent 16 gives 32 pixels.
        int xOffset = _node.getLevel() * indent;
        // The TreeTable's getHorizontalLegPosition result is used as the leg's y position; -1
        // means none was given, and the cell's middle is used instead, e.g. height 21 gives 10.
        int verticalLegPosition = -1;
        if (_table instanceof TreeTable) {
            verticalLegPosition = ((TreeTable) _table).getHorizontalLegPosition(getHeight());
        }
        int horizontalLegPosition = verticalLegPosition;
        if (horizontalLegPosition == -1) {
            horizontalLegPosition = getHeight() / 2;
        }
        Rectangle rowState = null;
        if (_actualRenderer != null) {
            rowState = paintCell(g, indent, ltr, xOffset, horizontalLegPosition);

            Graphics2D g2d = (Graphics2D) g.create();
            Rectangle area = new Rectangle(0, 0, getWidth(), getHeight());
            // Four clips cover the strips above, below, left and right of the renderer's
            // rectangle. Example: a 200x20 panel with rowState (32,2,168,16) fills y 0 to 2, y 18
            // to 20, x 0 to 32, and a right strip of width 200-168-32 = 0.
            g2d.setClip(area.x, area.y,
                    area.width,
                    rowState.y - area.y);
            paintBackground(g2d);
            g2d.setClip(area.x, rowState.y + rowState.height,
                    area.width,
                    area.height - rowState.y - rowState.height);
            paintBackground(g2d);
            g2d.setClip(area.x, rowState.y,
                    rowState.x - area.x,
                    rowState.height);
            paintBackground(g2d);
            g2d.setClip(rowState.x + rowState.width, rowState.y,
                    area.width - rowState.width - rowState.x,
                    rowState.height);
            paintBackground(g2d);
            g2d.dispose();
        }
        else {
            paintBackground(g);
            rowState = paintCell(g, indent, ltr, xOffset, horizontalLegPosition);
        }

        // Focus comes after content, and tree lines come last so they are drawn over both.
        paintFocus(g);

        paintTreeLines(g, treeTableModel, tableModel, indent, ltr, xOffset, horizontalLegPosition, rowState);
    }

    /**
     * Paints the handle icon first and records its size, so the node's own connector can stop at
     * the icon's edges instead of crossing it.
     */
    private void paintTreeLines(Graphics g, TreeTableModel treeTableModel, TableModel tableModel, int indent, boolean ltr, int xOffset, int horizontalLegPosition, Rectangle rowState) {
        int iconWidthSum = 0;
        int iconHeightSum = 0;
        if (isExpandIconVisible(_table) && (_node instanceof Expandable) && ((Expandable) _node).hasChildren() &&
                (_showRootHandles || _node.getLevel() > 0)) {
            Icon icon;
            // An expanded node whose child count is zero gets no icon even though hasChildren is
            // true.
            if (((Expandable) _node).isExpanded() && ((Expandable) _node).getChildrenCount() > 0) {
                icon = ((CategorizedTable) _table).getExpandedIcon();
            }
            else if (((Expandable) _node).isExpanded()) {
                icon = null;
            }
            else {
                icon = ((CategorizedTable) _table).getCollapsedIcon();
            }
            if (icon != null) {
                Rectangle iconRect = new Rectangle();
                if (_showRootHandles) {
                    // With root handles, the icon is centered in the handle column that starts at
                    // xOffset: xOffset 32 and icon width 9 give 32+(16-9)/2 = 35. Without them it
                    // sits left of xOffset: 32-(9+16)/2 = 20.
                    iconRect.x = xOffset + (LEFT_MARGIN - icon.getIconWidth()) / 2;
                }
                else {
                    iconRect.x = xOffset - (icon.getIconWidth() + LEFT_MARGIN) / 2;
                }
                // Right to left mirrors the handle-column position from the right edge: width 200,
                // xOffset 32, icon 9 give 200-32-9-3 = 156.
                iconRect.x = ltr ? iconRect.x : getWidth() - xOffset - icon.getIconWidth() - (LEFT_MARGIN - icon.getIconWidth()) / 2;
                // Unary minus binds before %, so an even height gives -1 and an odd one 0. Height
                // 20, leg 10 and icon 9 place the icon at y 10-4-1 = 5. paintConnector applies the
                // same shift to the horizontal leg.
                int offset = -(getHeight() + 1) % 2; // makes sure height plus offset is odd.
                iconRect.y = horizontalLegPosition - icon.getIconHeight() / 2 + offset;
                iconRect.width = icon.getIconWidth();
                iconRect.height = icon.getIconHeight();

                icon.paintIcon(this, g, iconRect.x, iconRect.y);
                iconWidthSum += iconRect.width;
                iconHeightSum += iconRect.height;
            }
        }

        // The icon above is drawn even when tree lines are off.
        if (!_paintLines) {
            return;
        }

        // without root handles, a top level node has no connector
        if (!_showRootHandles && _node.getLevel() <= 0) {
            return;
        }

        // the vertical lines of the ancestors that have a visible next sibling
        Expandable parent = _node.getParent();
        // Walks the ancestors from the nearest upward, with i as the ancestor's column. An
        // ancestor whose parent is null draws nothing. Otherwise a full-height vertical line is
        // drawn when that ancestor has a later visible sibling. With root handles and indent 16,
        // column 1 sits at x = 16+7 = 23.
        for (int i = _node.getLevel() - 1; i >= 0; i--) {
            Node parentParent = parent.getParent();
            if (parentParent != null) {
                boolean paintLineFromParent = hasVisibleNextSibling((Row) parent, treeTableModel, tableModel);

                if (paintLineFromParent) {
                    int x = _showRootHandles ? i * indent + (LEFT_MARGIN / 2 - 1) : i * indent - LEFT_MARGIN / 2 - 1;
                    paintConnector(g, new Point(ltr ? x : getWidth() - x, horizontalLegPosition + (rowState != null ? rowState.height / 2 : 0)),
                            upLineFlag + downLineFlag, getWidth(), getHeight(), indent, ltr, 0, 0);
                }
                parent = parent.getParent();
            }
        }

        int determinant = 0;

        // the line from the expanded node down to its children
        if (_node instanceof Expandable && ((Expandable) _node).hasChildren() && ((Expandable) _node).isExpanded()) {
            // The line into the children is drawn in the column for level+1 and runs down only,
            // from below the leg to the cell's bottom.
            int x = _node.getLevel() + 1;
            boolean paintUpFromX = _showRootHandles;
            x = paintUpFromX ? x * indent + (LEFT_MARGIN / 2 - 1) : x * indent - LEFT_MARGIN / 2 - 1;
            paintConnector(g, new Point(ltr ? x : getWidth() - x, horizontalLegPosition + (rowState != null ? rowState.height / 2 : 0)),
                    downLineFlag, getWidth(), getHeight(), indent, ltr, 0, 0);
        }

        // the line from node to right.
        boolean paintRightFromX = _node instanceof Expandable || _paintLeafNodeLines;
        if (paintRightFromX) {
            determinant |= horizontalLineFlag;

            // the line from node to top and down.
            if (_node.getParent() != null) {
                // The up segment is drawn when a visible earlier sibling exists or when the parent
                // is not a RootExpandableRow, so the line continues from the parent's row. Only a
                // first visible child of a RootExpandableRow starts without one.
                boolean paintUpFromX = hasVisiblePreviousSibling((Row) _node, treeTableModel, tableModel);
                if (paintUpFromX) {
                    determinant |= upLineFlag;
                }
                else {
                    paintUpFromX = _node.getParent() instanceof RootExpandableRow;
                    if (!paintUpFromX) {
                        determinant |= upLineFlag;
                    }
                }
                paintUpFromX = hasVisibleNextSibling((Row) _node, treeTableModel, tableModel);
                if (paintUpFromX) {
                    determinant |= downLineFlag;
                }
            }
        }

        // Passing LEFT_MARGIN as the indent makes the horizontal leg reach 8 pixels from the
        // node's column, starting at the icon's edge when an icon was drawn.
        int x = _showRootHandles ? xOffset + (LEFT_MARGIN / 2 - 1) : xOffset - LEFT_MARGIN / 2 - 1;
        paintConnector(g, new Point(ltr ? x : getWidth() - x, horizontalLegPosition), determinant, getWidth(), getHeight(), LEFT_MARGIN, ltr, iconWidthSum, iconHeightSum);
    }

    /**
     * Returns the rectangle the renderer was painted in, or null when the text was drawn directly;
     * paint uses the rectangle to clip the background and to place vertical lines.
     */
    private Rectangle paintCell(Graphics g, int indent, boolean ltr, int xOffset, int horizontalLegPosition) {
        // paint the text and indent.

        int cxNode = _showRootHandles ? xOffset + LEFT_MARGIN : xOffset;
        // Width left for content after the indentation; in right to left the content rectangle
        // starts at x 0 with this same width.
        int cxExpandableRow = getWidth() - cxNode;
        if (_actualRenderer != null) {
            _actualRenderer.applyComponentOrientation(_table.getComponentOrientation());

            Rectangle rowState;
            int y = 0;
            rowState = ltr ?
                    new Rectangle(cxNode, y, cxExpandableRow, getHeight()) :
                    new Rectangle(0, y, cxExpandableRow, getHeight());
            // Shrinks the renderer to its preferred height and centers it on the leg without going
            // above 0: cell 30, preferred 16 and leg 15 give y 7 and height 16.
            if (_respectRendererPreferredSize) {
                int height = Math.min(_actualRenderer.getPreferredSize().height, rowState.height);
                rowState.y = Math.max(0, horizontalLegPosition - height / 2);
                rowState.height = height;
            }
            paintComponent(g, _actualRenderer, _table, rowState.x, rowState.y, rowState.width, rowState.height, true);
            return rowState;
        }

        // if the panel doesn't contain any component inside,
        // the text of the cell is painted directly.

        g.setFont(_table.getFont());
        // Selected cells use the selection foreground, editable cells the table foreground, and
        // cells with no ExpandableCell or non-editable ones the table's disabled foreground.
        if (isSelected()) {
            g.setColor(_table.getSelectionForeground());
        }
        else if (_expandableCell == null) {
            g.setColor(((CategorizedTable) _table).getDisabledForeground());
        }
        else if (_expandableCell.isEditable()) {
            g.setColor(_table.getForeground());
        }
        else {
            g.setColor(((CategorizedTable) _table).getDisabledForeground());
        }


        FontMetrics fm = g.getFontMetrics();
        // Centers the line vertically and adds one pixel: height 20, font height 15 and ascent 12
        // give baseline 2+12+1 = 15.
        int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent() + 1;

        String text = _expandableCell != null ? _expandableCell.toString() : String.valueOf(_node);
        int stringWidth = SwingUtilities.computeStringWidth(fm, text);
        // Starts from the ellipsis width and adds characters until the total exceeds the available
        // width; the characters before the one that overflowed are kept and "..." is appended.
        if (stringWidth > cxExpandableRow) {
            String ellipsis = "...";
            stringWidth = SwingUtilities.computeStringWidth(fm, ellipsis);

            int i = 0;
            while (i < text.length()) {
                stringWidth += fm.charWidth(text.charAt(i));

                if (stringWidth > cxExpandableRow) {
                    break;
                }
                i++;
            }
            text = text.substring(0, i) + ellipsis;
            stringWidth = SwingUtilities.computeStringWidth(fm, text);
        }

        // Left to right starts after xOffset plus indent; right to left ends the same distance
        // from the right edge.
        JideSwingUtilities.drawString(_table, g, text, ltr ? xOffset + indent + TEXT_ICON_GAP : getWidth() - xOffset - indent - TEXT_ICON_GAP - stringWidth, y);
        return null;
    }

    // Checks to see if a node has a next sibling node that is visible, by default checking with the model's next sibling node,
    // if there's a difference, check with rows order.
    private boolean hasVisibleNextSibling(Row node, TreeTableModel model, TableModel tableModel) {
        //noinspection RedundantIfStatement
        if (tableModel == model) {
            // Also covers plain tables, where both models are null.
            if (node.getNextSibling() != null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            // Maps each sibling's model row to a view row of the table's model; a negative result
            // counts as not visible. Example: node at view row 5 with siblings at -1 and 8 returns
            // true because of row 8.
            ExpandableRow parent = (ExpandableRow) node.getParent();
            int childrenCount = parent.getChildrenCount();
            int row = TableModelWrapperUtils.getRowAt(tableModel, model, model.getRowIndex(node));

            for (int i = childrenCount - 1; i >= 0; i--) {
                Row child = (Row) parent.getChildAt(i);
                if (child != node) {
                    int childRow = TableModelWrapperUtils.getRowAt(tableModel, model, model.getRowIndex(child));
                    if (childRow >= 0 && childRow > row) {
                        return true; // it will be true as long as one visible sibling is after the node
                    }
                }
            }
            return false;
        }
    }

    // Checks to see if a node has a previous sibling node that is visible, by default checking with the model's previous sibling node,
    // if there's a difference, check with rows order.
    private boolean hasVisiblePreviousSibling(Row node, TreeTableModel model, TableModel tableModel) {
        //noinspection RedundantIfStatement
        if (tableModel == model) {
            if (node.getPreviousSibling() != null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            // Mirror of hasVisibleNextSibling: true once any other visible sibling maps to a
            // smaller view row than the node.
            ExpandableRow parent = (ExpandableRow) node.getParent();
            int childrenCount = parent.getChildrenCount();
            int row = TableModelWrapperUtils.getRowAt(tableModel, model, model.getRowIndex(node));

            for (int i = 0; i < childrenCount; i++) {
                Row child = (Row) parent.getChildAt(i);
                if (child != node) {
                    int childRow = TableModelWrapperUtils.getRowAt(tableModel, model, model.getRowIndex(child));
                    if (childRow >= 0 && childRow < row) {
                        return true; // it will be true as long as one visible sibling is before the node
                    }
                }
            }
            return false;
        }
    }

    /**
     * The background is swapped to the selection color only while the focus border paints, then
     * restored. The border comes from the look and feel's "Table.focusCellHighlightBorder" and
     * spans the whole panel.
     */
    protected void paintFocus(Graphics g) {
        Color backgroundColor = super.getBackground();
        if (isSelected()) {
            super.setBackground(_table.getSelectionBackground());
        }
        else {
            super.setBackground(backgroundColor);
        }

        if (isHasFocus()) {
            Border focusBorder = UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder");
            if (focusBorder != null) {
                focusBorder.paintBorder(this, g, 0, 0, this.getWidth(), this.getHeight());
            }
        }

        super.setBackground(backgroundColor);
    }

    /**
     * Always fills the full bounds, so the caller's clip decides what is covered. An opaque
     * renderer whose background is not a UIResource lends its own color to the indentation area;
     * otherwise the panel's background is used.
     */
    protected void paintBackground(Graphics g) {
        if (_actualRenderer == null) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        else {
            if (!_actualRenderer.isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            else {
                if (_actualRenderer.getBackground() instanceof UIResource) {
                    g.setColor(getBackground());
                }
                else {
                    g.setColor(_actualRenderer.getBackground());
                }
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        }
    }

    public boolean isSelected() {
        return _isSelected;
    }

    public void setSelected(boolean isSelected) {
        _isSelected = isSelected;
    }

    public boolean isHasFocus() {
        return _hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        _hasFocus = hasFocus;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * Gets the column width.
     *
     * @return the column width.
     */
    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Sets the column width.
     *
     * @param columnWidth the column width.
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public Dimension getPreferredSize() {
        // The indentation is counted with LEFT_MARGIN per level, not the table's indent: level 2
        // gives 32+16+0+1 = 49.
        int offset = _node.getLevel() * LEFT_MARGIN + LEFT_MARGIN + TEXT_ICON_GAP + 1;

        if (_actualRenderer != null) {
            Dimension preferredSize = _actualRenderer.getPreferredSize();
            // Sizes the renderer to the column width minus the indentation and asks again, so a
            // renderer whose preferred height depends on its width reports the height for that
            // width.
            _actualRenderer.setSize(getColumnWidth() - offset, preferredSize.height);
            Dimension preferredSizeFixed = _actualRenderer.getPreferredSize();
            preferredSizeFixed.width += offset;
            return preferredSizeFixed;
        }

        FontMetrics fm = getFontMetrics(_table.getFont());
        int stringWidth = SwingUtilities.computeStringWidth(fm, _expandableCell != null ? _expandableCell.toString() : String.valueOf(_node));
        // Text size is string width plus indentation, and font height plus 2.
        return new Dimension(stringWidth + offset, fm.getHeight() + 2);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Re-reads the dashed-line setting after a look and feel change, as initComponents does.
        _lineTypeDashed = UIDefaultsLookup.getBoolean("Tree.lineTypeDashed");
    }

    /**
     * The anchor point is offset. Up runs from the icon's top half to y 0, down from the icon's
     * bottom half to height, and the horizontal leg from the icon's edge to indent/2 past the
     * anchor; in right to left it runs leftward one pixel further. Color is always restored, and
     * stroke only when it was changed.
     */
    void paintConnector(Graphics g, Point offset, int determinant, int width, int height, int indent, boolean ltr, int iconWidth, int iconHeight) {
        Color oldColor = g.getColor();
        g.setColor(_lineColor);

        Stroke oldStroke = ((Graphics2D) g).getStroke();
        if (_lineTypeDashed) {
            ((Graphics2D) g).setStroke(dashedStrokeOffset);
        }

        if ((determinant & upLineFlag) != 0) {
            g.drawLine(offset.x, offset.y - iconHeight / 2, offset.x, 0);
        }

        if ((determinant & downLineFlag) != 0) {
            g.drawLine(offset.x, offset.y + iconHeight / 2, offset.x, height);
        }

        if (_lineTypeDashed) {
            ((Graphics2D) g).setStroke(dashedStroke);
        }

        int offset1 = -(height + 1) % 2; // makes sure height plus offset is odd.
        if ((determinant & horizontalLineFlag) != 0) {
            if (ltr) {
                // Example: anchor x 39, icon 9 and indent 16 draw from x 43 to 47.
                g.drawLine(offset.x + iconWidth / 2, offset.y + offset1, offset.x + indent / 2, offset.y + offset1);
            }
            else {
                g.drawLine(offset.x - iconWidth / 2 - 1, offset.y + offset1, offset.x - indent / 2 - 1, offset.y + offset1);
            }
        }
        if (_lineTypeDashed) {
            ((Graphics2D) g).setStroke(oldStroke);
        }

        g.setColor(oldColor);
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // Forwards the font so the renderer paints with the same font; the guard covers the case
        // with no renderer set.
        if (_actualRenderer == null) {
            return;
        }
        _actualRenderer.setFont(font);
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (!(_actualRenderer instanceof JComponent)) {
            // Gives an empty tooltip when the renderer is absent or not a JComponent.
            return "";
        }
        return ((JComponent) _actualRenderer).getToolTipText(event);
    }

    /**
     * True for any table other than a CategorizedTable; a CategorizedTable decides for itself.
     */
    public boolean isExpandIconVisible(JTable table) {
        return !(table instanceof CategorizedTable) || ((CategorizedTable) table).isExpandIconVisible();
    }
}
