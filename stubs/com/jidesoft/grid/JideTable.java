// Stand-in for JIDE Grids' com.jidesoft.grid.JideTable (a JTable that applies the cell styles of a StyleModel and tells JideCellEditorListeners about editing).
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class JideTable extends JTable {

    private static final long serialVersionUID = 1L;

    private boolean clearSelectionOnTableDataChanges = true;
    private boolean optimized;
    private boolean selectInsertedRows;
    private boolean columnAutoResizable;
    private transient MouseAdapter autoResizeListener;

    public JideTable() {
        super();
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public JideTable(TableModel model, TableColumnModel columnModel) {
        super(model, columnModel);
    }

    public void addCellEditorListener(JideCellEditorListener l) {
        listenerList.add(JideCellEditorListener.class, l);
    }

    public void removeCellEditorListener(JideCellEditorListener l) {
        listenerList.remove(JideCellEditorListener.class, l);
    }

    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        ChangeEvent ce = new ChangeEvent(this);
        for (JideCellEditorListener l : listenerList.getListeners(JideCellEditorListener.class)) {
            if (!l.editingStarting(ce)) {
                return false;
            }
        }
        boolean editando = super.editCellAt(row, column, e);
        if (editando) {
            for (JideCellEditorListener l : listenerList.getListeners(JideCellEditorListener.class)) {
                l.editingStarted(ce);
            }
        }
        return editando;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        for (JideCellEditorListener l : listenerList.getListeners(JideCellEditorListener.class)) {
            if (!l.editingStopping(e)) {
                return;
            }
        }
        super.editingStopped(e);
        for (JideCellEditorListener l : listenerList.getListeners(JideCellEditorListener.class)) {
            l.editingStopped(e);
        }
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
        super.editingCanceled(e);
        for (JideCellEditorListener l : listenerList.getListeners(JideCellEditorListener.class)) {
            l.editingCanceled(e);
        }
    }

    public boolean isClearSelectionOnTableDataChanges() {
        return clearSelectionOnTableDataChanges;
    }

    public void setClearSelectionOnTableDataChanges(boolean clear) {
        this.clearSelectionOnTableDataChanges = clear;
    }

    public boolean isSelectInsertedRows() {
        return selectInsertedRows;
    }

    /** Whether rows inserted into the model get selected. */
    public void setSelectInsertedRows(boolean selectInsertedRows) {
        this.selectInsertedRows = selectInsertedRows;
    }

    public boolean isColumnResizable() {
        return getTableHeader() != null && getTableHeader().getResizingAllowed();
    }

    public void setColumnResizable(boolean resizable) {
        if (getTableHeader() != null) {
            getTableHeader().setResizingAllowed(resizable);
        }
    }

    public boolean isColumnAutoResizable() {
        return columnAutoResizable;
    }

    /** Whether a double click on the right edge of a column header fits the column to its contents. */
    public void setColumnAutoResizable(boolean autoResizable) {
        this.columnAutoResizable = autoResizable;
        if (autoResizeListener == null) {
            autoResizeListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (columnAutoResizable && e.getClickCount() == 2 && getTableHeader() != null) {
                        Point p = new Point(e.getX() - 3, e.getY());
                        int coluna = getTableHeader().columnAtPoint(p);
                        Rectangle r = coluna < 0 ? null : getTableHeader().getHeaderRect(coluna);
                        if (r != null && e.getX() >= r.x + r.width - 3) {
                            autoResizeColumn(coluna);
                        }
                    }
                }
            };
        }
        if (getTableHeader() != null) {
            getTableHeader().removeMouseListener(autoResizeListener);
            getTableHeader().addMouseListener(autoResizeListener);
        }
    }

    /** Fits the width of the column to its title and cells. */
    public void autoResizeColumn(int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        TableCellRenderer hr = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer()
                : getTableHeader() == null ? null : getTableHeader().getDefaultRenderer();
        int largura = hr == null ? 0 : hr.getTableCellRendererComponent(this, tc.getHeaderValue(), false, false, -1, column).getPreferredSize().width;
        for (int r = 0; r < getRowCount(); r++) {
            largura = Math.max(largura, prepareRenderer(getCellRenderer(r, column), r, column).getPreferredSize().width);
        }
        tc.setPreferredWidth(largura + getIntercellSpacing().width + 4);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        if (selectInsertedRows && e != null && e.getType() == TableModelEvent.INSERT && e.getFirstRow() >= 0 && e.getLastRow() != Integer.MAX_VALUE) {
            super.tableChanged(e);
            int ultima = Math.min(e.getLastRow(), getRowCount() - 1);
            if (e.getFirstRow() <= ultima) {
                getSelectionModel().setSelectionInterval(e.getFirstRow(), ultima);
            }
            return;
        }
        if (clearSelectionOnTableDataChanges || e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            super.tableChanged(e);
            return;
        }
        int[] selecionadas = getSelectedRows();
        super.tableChanged(e);
        for (int r : selecionadas) {
            if (r < getRowCount()) {
                getSelectionModel().addSelectionInterval(r, r);
            }
        }
    }

    public boolean isOptimized() {
        return optimized;
    }

    /** Kept for the callers; painting is the same either way. */
    public void setOptimized(boolean optimized) {
        this.optimized = optimized;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        // In this stub, JideTable itself applies the cell styles of a StyleModel, while in JIDE a
        // plain JideTable leaves them alone and CellStyleTable, a subclass, is the one that
        // applies them.
        CellStyle style = getCellStyleAt(row, column);
        if (style != null) {
            if (style.getForeground() != null && !isCellSelected(row, column)) {
                c.setForeground(style.getForeground());
            }
            if (style.getBackground() != null && !isCellSelected(row, column)) {
                c.setBackground(style.getBackground());
                if (c instanceof JComponent) {
                    ((JComponent) c).setOpaque(true);
                }
            }
            if (style.getFontStyle() >= 0 && c.getFont() != null) {
                Font f = c.getFont();
                c.setFont(f.deriveFont(style.getFontStyle() & (Font.BOLD | Font.ITALIC)));
            }
            if (style.getHorizontalAlignment() >= 0 && c instanceof JLabel) {
                ((JLabel) c).setHorizontalAlignment(style.getHorizontalAlignment());
            }
        }
        return configureRendererComponent(row, column, c);
    }

    /** Hook for subclasses to adjust the renderer component of a cell after the styles; returns it as it is by default. */
    protected Component configureRendererComponent(int row, int column, Component component) {
        return component;
    }

    /** The style of the first StyleModel in the chain of models that has its styles on. */
    protected CellStyle getCellStyleAt(int row, int column) {
        TableModel m = getModel();
        int r = row;
        int c = convertColumnIndexToModel(column);
        while (m != null && r >= 0) {
            if (m instanceof StyleModel && ((StyleModel) m).isCellStyleOn()) {
                return ((StyleModel) m).getCellStyleAt(r, c);
            }
            if (!(m instanceof TableModelWrapper)) {
                break;
            }
            r = ((TableModelWrapper) m).getActualRowAt(r);
            m = ((TableModelWrapper) m).getActualModel();
        }
        return null;
    }
}
