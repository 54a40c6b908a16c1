// Stand-in for JIDE Grids' com.jidesoft.grid.SortableTable (a table whose rows sort by a click on a column header, through a SortableTableModel).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SortableTable extends JideTable {

    private static final long serialVersionUID = 1L;

    private boolean sortable = true;
    private transient MouseListener headerListener;

    public SortableTable() {
        super();
        installHeaderListener(getTableHeader());
    }

    public SortableTable(TableModel model) {
        super(model);
        installHeaderListener(getTableHeader());
    }

    /** The model this table shows for the given one: here it is wrapped so that it sorts. */
    protected TableModel wrapModel(TableModel model) {
        return model == null || model instanceof ISortableTableModel ? model : new SortableTableModel(model);
    }

    @Override
    public void setModel(TableModel model) {
        super.setModel(wrapModel(model));
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /** The sorting model of this table, or null. */
    public SortableTableModel getSortableTableModel() {
        return SortableTableModel.getSortableModel(getModel());
    }

    /** Sorts the rows by the column (view index), ascending, replacing the current sort. */
    public void sortColumn(int column) {
        sortColumn(column, true, true);
    }

    /** Sorts the rows by the column (view index); with reset false the column is added to the current sort. */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        SortableTableModel model = getSortableTableModel();
        if (model == null || column < 0 || column >= getColumnCount()) {
            return;
        }
        model.sortColumn(convertColumnIndexToModel(column), reset, ascending);
        if (getTableHeader() != null) {
            getTableHeader().repaint();
        }
    }

    /** The row of the innermost model shown at the given row of the table. */
    public int getActualRowAt(int row) {
        return TableModelWrapperUtils.getActualRowAt(getModel(), row);
    }

    public boolean isNestedTableHeader() {
        return getTableHeader() instanceof NestedTableHeader;
    }

    public void setNestedTableHeader(boolean nested) {
        if (nested && !isNestedTableHeader()) {
            setTableHeader(new NestedTableHeader(getColumnModel()));
        } else if (!nested && isNestedTableHeader()) {
            setTableHeader(createDefaultTableHeader());
        }
    }

    @Override
    public void setTableHeader(JTableHeader header) {
        JTableHeader antigo = getTableHeader();
        if (antigo != null && headerListener != null) {
            antigo.removeMouseListener(headerListener);
        }
        super.setTableHeader(header);
        installHeaderListener(header);
    }

    private void installHeaderListener(JTableHeader header) {
        if (header == null) {
            return;
        }
        if (headerListener == null) {
            headerListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    headerClicked(e);
                }
            };
        }
        header.removeMouseListener(headerListener);
        header.addMouseListener(headerListener);
        if (!(header.getDefaultRenderer() instanceof SortArrowRenderer)) {
            header.setDefaultRenderer(new SortArrowRenderer(header.getDefaultRenderer()));
        }
    }

    /** The header renderer of the look and feel, with the sort arrow of sorted columns. */
    private final class SortArrowRenderer implements TableCellRenderer {

        private final TableCellRenderer delegate;

        SortArrowRenderer(TableCellRenderer delegate) {
            this.delegate = delegate;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            SortableTableModel model = getSortableTableModel();
            if (c instanceof JLabel && model != null && column >= 0) {
                int coluna = convertColumnIndexToModel(column);
                ((JLabel) c).setHorizontalTextPosition(SwingConstants.LEADING);
                ((JLabel) c).setIcon(!model.isColumnSorted(coluna) ? null
                        : UIManager.getIcon(model.isColumnAscending(coluna) ? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
            }
            return c;
        }
    }

    /** A left click on a header sorts by that column (ascending, then descending); with Ctrl it adds the column to the sort. */
    protected void headerClicked(MouseEvent e) {
        if (!sortable || !SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 1) {
            return;
        }
        JTableHeader header = getTableHeader();
        if (header == null || header.getResizingColumn() != null
                || (header instanceof AutoFilterTableHeader && ((AutoFilterTableHeader) header).isOverFilterButton(e.getPoint()))) {
            return;
        }
        int coluna = columnAtPoint(e.getPoint());
        SortableTableModel model = getSortableTableModel();
        if (coluna < 0 || model == null) {
            return;
        }
        int colunaModelo = convertColumnIndexToModel(coluna);
        if (!model.isColumnSortable(colunaModelo)) {
            return;
        }
        if (isEditing()) {
            getCellEditor().stopCellEditing();
        }
        model.toggleSortOrder(colunaModelo, !e.isControlDown());
        header.repaint();
    }
}
