package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ExpandableTableCellRenderer extends DefaultTableCellRenderer {
    protected ExpandablePanel _cellRenderer;
    protected TableCellRenderer _actualCellRenderer;

    /**
	 * Performs the layout and returns the cell renderer for the JTable.
	 *
	 * @param table      the JTable.
	 * @param value      the value to assign to the cell at
	 *                   <code>[row, column]</code>
	 * @param isSelected true if cell is selected.
	 * @param hasFocus   true if cell is focused.
	 * @param row        the row of the cell to render.
	 * @param column     the column of the cell to render.
	 * @return the cell renderer component.
	 */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
      // Tables that are not ExpandableProvider get the wrapped renderer directly, with no panel
      // around it.
      ExpandableProvider provider;
      if (table instanceof ExpandableProvider) {
        provider = (ExpandableProvider) table;
      } else
        return getActualCellRenderer().getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
        // The panel is created once from the first table seen and then shared by every cell this
        // renderer paints.
        if (_cellRenderer == null) {
            // The cast assumes any ExpandableProvider table is also a CategorizedTable; a table
            // that only implements ExpandableProvider fails here with ClassCastException.
            _cellRenderer = createExpandablePanel((CategorizedTable) table);
        }
        _cellRenderer.applyComponentOrientation(table.getComponentOrientation());
        Expandable rowClip = provider.getExpandableAt(row, table
                .convertColumnIndexToModel(column));

        _cellRenderer.setSelected(isSelected);
        _cellRenderer.setHasFocus(hasFocus);
        TableCellRenderer renderer = getActualCellRenderer();
        // Without a wrapped renderer the panel is returned before setNode and setActualRenderer
        // run, so it shows whatever the last painted cell left in it.
        if (renderer == null)
          return _cellRenderer;
        // Focus is passed as false because the panel shows focus itself via setHasFocus.
        Component component = renderer.getTableCellRendererComponent(table,
                    prepareValue(value),
                    isSelected,
                    false,
                    row,
                    column);
        // When no Expandable is found, the panel keeps the node set by the previously painted
        // cell.
        if (rowClip != null)
            _cellRenderer.setNode(rowClip);
        customizeCellRenderer(table, rowClip, component, row, column);
        // Clearing the wrapped component's background lets the panel's selection and focus colors
        // show through.
        component.setBackground(null);
        _cellRenderer.setActualRenderer(component);
        return _cellRenderer;
    }

    protected Object prepareValue(Object value) {
        // A null cell value is shown as the localized "Filter.null" text rather than passed on as
        // null.
        return value == null ? GridResource.getResourceBundle(getLocale()).getString("Filter.null") : value;
    }

    protected ExpandablePanel createExpandablePanel(CategorizedTable categorizedTable) {
        return new ExpandablePanel(categorizedTable, categorizedTable.getExpandedIcon(), categorizedTable.getCollapsedIcon(),
                categorizedTable.getDisabledBackground(),
                categorizedTable.getDisabledForeground());
    }

    //   The table cell renderer passed in as the rendered gets a chance to
    //   change default properties.

    protected void customizeCellRenderer(JTable table,
                                         Expandable expandable,
                                         Component rendererWrapper,
                                         int row,
                                         int column) {
    }

    /**
	 * @return the actual cell renderer wrapped in ExpandablePanel
	 */
    public TableCellRenderer getActualCellRenderer() {
        return _actualCellRenderer;
    }

    /**
	 * Sets the actual cell renderer to be wrapped in ExpandablePanel
	 *
	 * @param renderer the renderer to wrap
	 */
    public void setActualCellRenderer(TableCellRenderer renderer) {
        _actualCellRenderer = renderer;
    }


}
