// Stand-in for JIDE Grids' com.jidesoft.grid.AutoFilterTableHeader (a table header with a drop-down on each column to filter the rows by value).
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class AutoFilterTableHeader extends NestedTableHeader {

    private static final long serialVersionUID = 1L;

    private static final int BOTAO = 14;

    private boolean autoFilterEnabled;
    private boolean showFilterIcon = true;
    private boolean showSortArrow = true;
    private IFilterableTableModel filterableModel;
    private final Map<Integer, Set<Object>> selecionados = new HashMap<>();

    public AutoFilterTableHeader(JTable table) {
        super(table.getColumnModel());
        setTable(table);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e) && isOverFilterButton(e.getPoint())) {
                    showFilter(columnAtPoint(e.getPoint()));
                }
            }
        });
    }

    public boolean isAutoFilterEnabled() {
        return autoFilterEnabled;
    }

    public void setAutoFilterEnabled(boolean enabled) {
        this.autoFilterEnabled = enabled;
        if (enabled) {
            installFilterableModel();
        }
        repaint();
    }

    public boolean isShowFilterIcon() { return showFilterIcon; }
    /**
     * Here the flag only decides whether the drop-down triangle of a filtered column is painted
     * blue; JIDE's header shows a filter icon on filtered columns instead.
     */
    public void setShowFilterIcon(boolean showFilterIcon) { this.showFilterIcon = showFilterIcon; }
    public boolean isShowSortArrow() { return showSortArrow; }
    /**
     * The flag is only stored: this stub never paints a sort arrow, whereas JIDE's header draws
     * one on sorted columns when the flag is set.
     */
    public void setShowSortArrow(boolean showSortArrow) { this.showSortArrow = showSortArrow; }

    /** The model that filters the rows of the table; made by createFilterableTableModel. */
    public IFilterableTableModel getFilterableTableModel() {
        return filterableModel;
    }

    /** Takes every auto filter off. */
    public void clearFilters() {
        selecionados.clear();
        if (filterableModel != null) {
            filterableModel.clearFilters();
            filterableModel.refresh();
        }
        repaint();
    }

    protected IFilterableTableModel createFilterableTableModel(TableModel model) {
        return new FilterableTableModel(model);
    }

    /** Lets subclasses set up each filter drop-down before it shows. */
    protected void customizeAutoFilterBox(AutoFilterBox box) {
    }

    /** The editor of the header cell: the filter drop-down of the column, or null for none. */
    public TableCellEditor getCellEditor(int columnIndex) {
        JTable t = getTable();
        if (!autoFilterEnabled || filterableModel == null || t == null || columnIndex < 0) {
            return null;
        }
        int coluna = t.convertColumnIndexToModel(columnIndex);
        if (!filterableModel.isColumnAutoFilterable(coluna)) {
            return null;
        }
        AutoFilterBox box = new AutoFilterBox(filterableModel, coluna, selecionados.get(coluna));
        customizeAutoFilterBox(box);
        box.addPropertyChangeListener("filter", e -> {
            @SuppressWarnings("unchecked")
            Set<Object> valores = (Set<Object>) e.getNewValue();
            if (valores == null) {
                selecionados.remove(coluna);
            } else {
                selecionados.put(coluna, valores);
            }
            repaint();
        });
        return new FilterEditor(box);
    }

    private void installFilterableModel() {
        JTable t = getTable();
        if (t == null || (filterableModel != null && chainContains(t.getModel(), filterableModel))) {
            return;
        }
        TableModel m = t.getModel();
        for (TableModel x = m; x != null; x = x instanceof TableModelWrapper ? ((TableModelWrapper) x).getActualModel() : null) {
            if (x instanceof FilterableTreeTableModel) {
                filterableModel = (IFilterableTableModel) x;
                return;
            }
        }
        if (m instanceof ISortableTableModel && m instanceof DefaultTableModelWrapper) {
            DefaultTableModelWrapper ordenador = (DefaultTableModelWrapper) m;
            filterableModel = createFilterableTableModel(ordenador.getActualModel());
            filterableModel.setFiltersApplied(true);
            ordenador.setActualModel(filterableModel);
        } else {
            filterableModel = createFilterableTableModel(m);
            filterableModel.setFiltersApplied(true);
            t.setModel(filterableModel);
        }
    }

    private static boolean chainContains(TableModel m, TableModel procurado) {
        for (TableModel x = m; x != null; x = x instanceof TableModelWrapper ? ((TableModelWrapper) x).getActualModel() : null) {
            if (x == procurado) {
                return true;
            }
        }
        return false;
    }

    /** Whether the point is on the drop-down button at the right of a filterable column. */
    public boolean isOverFilterButton(Point p) {
        int coluna = columnAtPoint(p);
        if (!autoFilterEnabled || filterableModel == null || coluna < 0 || getTable() == null
                || !filterableModel.isColumnAutoFilterable(getTable().convertColumnIndexToModel(coluna))) {
            return false;
        }
        Rectangle r = getHeaderRect(coluna);
        return p.x >= r.x + r.width - BOTAO && p.y >= r.y;
    }

    private void showFilter(int coluna) {
        TableCellEditor editor = getCellEditor(coluna);
        if (editor == null) {
            return;
        }
        Component c = editor.getTableCellEditorComponent(getTable(), null, false, -1, coluna);
        JPopupMenu popup = new JPopupMenu();
        popup.add(c);
        if (c instanceof AutoFilterBox) {
            ((AutoFilterBox) c).setOnClose(() -> popup.setVisible(false));
        }
        Rectangle r = getHeaderRect(coluna);
        popup.show(this, r.x, r.y + r.height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (!autoFilterEnabled || filterableModel == null || getTable() == null) {
            return;
        }
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            int coluna = getTable().convertColumnIndexToModel(i);
            if (!filterableModel.isColumnAutoFilterable(coluna)) {
                continue;
            }
            Rectangle r = getHeaderRect(i);
            int x = r.x + r.width - BOTAO + 3;
            int y = r.y + r.height / 2 - 2;
            g.setColor(showFilterIcon && selecionados.containsKey(coluna) ? Color.BLUE : getForeground());
            g.fillPolygon(new int[] {x, x + 8, x + 4}, new int[] {y, y, y + 5}, 3);
        }
    }

    /** Gives the filter drop-down as the editor component of a header cell. */
    private static final class FilterEditor extends AbstractCellEditor implements TableCellEditor {

        private static final long serialVersionUID = 1L;
        private final AutoFilterBox box;

        FilterEditor(AutoFilterBox box) {
            this.box = box;
        }

        @Override
        public Object getCellEditorValue() {
            return box.getSelectedValues();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return box;
        }
    }
}
