// Stand-in for JIDE Grids' com.jidesoft.grid.TreeTable (a table over a TreeTableModel: the first column shows the tree, a click on the handle expands a row).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class TreeTable extends SortableTable {

    private static final long serialVersionUID = 1L;

    private static final int RECUO = 16;

    private boolean selectRowWhenToggling = true;
    private boolean showTreeLines = true;
    private boolean showLeafNodeTreeLines = true;
    private boolean doubleClickEnabled = true;
    /** The model column that shows the tree. */
    private static final int TREE_COLUMN = 0;

    public TreeTable() {
        super();
        installToggleListener();
    }

    public TreeTable(TableModel model) {
        super(model);
        installToggleListener();
    }

    /** A tree table shows its model as it is given (sorting comes from a SortableTreeTableModel). */
    @Override
    protected TableModel wrapModel(TableModel model) {
        return model;
    }

    private void installToggleListener() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                int linha = rowAtPoint(e.getPoint());
                int coluna = columnAtPoint(e.getPoint());
                if (linha < 0 || coluna < 0 || convertColumnIndexToModel(coluna) != TREE_COLUMN) {
                    return;
                }
                Row row = getRowAt(linha);
                if (!(row instanceof ExpandableRow) || !((ExpandableRow) row).hasChildren()) {
                    return;
                }
                int x = e.getX() - getCellRect(linha, coluna, false).x;
                int inicio = ((ExpandableRow) row).getLevel() * RECUO;
                boolean noIcone = x >= inicio && x < inicio + RECUO;
                if (noIcone || (doubleClickEnabled && e.getClickCount() == 2)) {
                    toggle(linha);
                }
            }
        });
    }

    private void toggle(int linha) {
        TreeTableModel<?> tm = getTreeTableModel();
        Row row = getRowAt(linha);
        if (tm == null || !(row instanceof ExpandableRow)) {
            return;
        }
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        tm.expandRow((ExpandableRow) row, !((ExpandableRow) row).isExpanded());
        if (selectRowWhenToggling) {
            int nova = TableModelWrapperUtils.getRowAt(getModel(), tm.getRowIndex(row));
            if (nova >= 0 && nova < getRowCount()) {
                setRowSelectionInterval(nova, nova);
            }
        }
    }

    /** The TreeTableModel under the model of this table, or null. */
    public TreeTableModel<?> getTreeTableModel() {
        TableModel m = TableModelWrapperUtils.getActualTableModel(getModel(), TreeTableModel.class);
        return m instanceof TreeTableModel ? (TreeTableModel<?>) m : null;
    }

    /** The tree row shown at the given row of the table. */
    public Row getRowAt(int row) {
        TreeTableModel<?> tm = getTreeTableModel();
        if (tm == null || row < 0) {
            return null;
        }
        return tm.getRowAt(TableModelWrapperUtils.getActualRowAt(getModel(), row, TreeTableModel.class));
    }

    /** Selects the table row that shows the tree row, opening its parents. */
    public void setSelectedRow(Row row) {
        TreeTableModel<?> tm = getTreeTableModel();
        if (tm == null || row == null) {
            return;
        }
        for (ExpandableRow p = row instanceof ExpandableRow ? ((ExpandableRow) row).getParent() : null; p != null; p = p.getParent()) {
            if (!p.isExpanded()) {
                tm.expandRow(p, true);
            }
        }
        int linha = TableModelWrapperUtils.getRowAt(getModel(), tm.getRowIndex(row));
        if (linha >= 0 && linha < getRowCount()) {
            setRowSelectionInterval(linha, linha);
            scrollRectToVisible(getCellRect(linha, 0, true));
        }
    }

    public void expandAll() {
        TreeTableModel<?> tm = getTreeTableModel();
        if (tm != null) {
            tm.expandAll();
        }
    }

    public void collapseAll() {
        TreeTableModel<?> tm = getTreeTableModel();
        if (tm != null) {
            tm.collapseAll();
        }
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        if (c instanceof JLabel && convertColumnIndexToModel(column) == TREE_COLUMN) {
            Row r = getRowAt(row);
            if (r instanceof ExpandableRow) {
                ExpandableRow er = (ExpandableRow) r;
                JLabel label = (JLabel) c;
                Icon icone = er.hasChildren() ? UIManager.getIcon(er.isExpanded() ? "Tree.expandedIcon" : "Tree.collapsedIcon") : null;
                int recuo = er.getLevel() * RECUO + (icone == null ? RECUO : Math.max(0, (RECUO - icone.getIconWidth()) / 2));
                label.setBorder(BorderFactory.createEmptyBorder(0, recuo, 0, 0));
                label.setIcon(icone);
                label.setIconTextGap(icone == null ? 0 : RECUO - icone.getIconWidth() + 2);
            }
        }
        return c;
    }

    public boolean isSelectRowWhenToggling() { return selectRowWhenToggling; }
    public void setSelectRowWhenToggling(boolean selectRowWhenToggling) { this.selectRowWhenToggling = selectRowWhenToggling; }
    /** Tree lines are not drawn by this stand-in; the flag is kept. */
    public boolean isShowTreeLines() { return showTreeLines; }
    public void setShowTreeLines(boolean showTreeLines) { this.showTreeLines = showTreeLines; }
    public boolean isShowLeafNodeTreeLines() { return showLeafNodeTreeLines; }
    public void setShowLeafNodeTreeLines(boolean show) { this.showLeafNodeTreeLines = show; }
    public boolean isDoubleClickEnabled() { return doubleClickEnabled; }
    public void setDoubleClickEnabled(boolean doubleClickEnabled) { this.doubleClickEnabled = doubleClickEnabled; }
}
