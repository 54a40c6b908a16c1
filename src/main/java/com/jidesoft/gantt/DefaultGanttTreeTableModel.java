/*
 * Supplies a Gantt chart tree table model with four fixed columns, whose headers come from a
 * resource bundle for the default locale. Its root row turns cell change notices into table
 * events. An entry that is not a row itself is traced through a parent sub entry and reported with
 * its index in that parent's sub entries. Notices are dropped while the model is adjusting.
 */
package com.jidesoft.gantt;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.IExpandableTreeTableModel;
import com.jidesoft.grid.RootExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;
import java.util.Locale;

/**
 * Default implementation of TreeTableModel for GanttChart.
 */
public class DefaultGanttTreeTableModel<T extends Row> extends TreeTableModel {

    private static final long serialVersionUID = 5959975583105015658L;

    /**
     * Constructs an empty tree table model.
     */
    public DefaultGanttTreeTableModel() {
    }

    /**
     * Constructs a tree table model with the specified list of rows.
     *
     * @param rows the list of rows.
     */
    public DefaultGanttTreeTableModel(List rows) {
        super(rows);
    }

    @Override
    public int getColumnCount() {
        // Must stay in step with the four cases in getColumnName.
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return GanttResources.getResourceBundle(Locale.getDefault()).getString("GanttChart.TableColumn.name");
            case 1:
                return GanttResources.getResourceBundle(Locale.getDefault()).getString("GanttChart.TableColumn.start");
            case 2:
                return GanttResources.getResourceBundle(Locale.getDefault()).getString("GanttChart.TableColumn.end");
            case 3:
                return GanttResources.getResourceBundle(Locale.getDefault()).getString("GanttChart.TableColumn.completion");
        }
        // Any column outside 0 to 3 falls back to the superclass name.
        return super.getColumnName(column);
    }

    @Override
    protected ExpandableRow createRoot() {
        return new RootExpandableRow((IExpandableTreeTableModel) this) {
            @Override
            public void notifyCellUpdated(Object spec, int columnName) {
                int row;
                int subEntryRow = -1;
                // No event of any kind is fired while the model is adjusting.
                if (getTreeTableModel().isAdjusting()) {
                    return;
                }
                row = getTreeTableModel().getRowIndex((Row) spec);
                // a sub entry is not a row of its own; locate it through its parent entry
                if (row < 0) {
                    if (spec instanceof SubEntryGanttEntry) {
                        Expandable parent = ((SubEntryGanttEntry) spec).getParent();
                        if (parent instanceof SubEntryGanttEntry) {
                            List subEntries = ((SubEntryGanttEntry) parent).getSubEntries();
                            if (subEntries != null) {
                                row = getTreeTableModel().getRowIndex((Row) parent);
                                subEntryRow = subEntries.indexOf(spec);
                            }
                        }
                    }
                }
                // Reached with -1 when the entry is not a row and its parent is not a found
                // SubEntryGanttEntry row.
                if (row == -1) {
                    return;
                }
                // A plain cell update is fired when the entry is a row itself, or when indexOf did
                // not find it among its parent's sub entries.
                if (subEntryRow < 0) {
                    getTreeTableModel().fireTableCellUpdated(row, columnName);
                    return;
                }
                // For example, a sub entry at index 2 under a parent at row 5 gives an event for
                // row 5 with sub entry index 2.
                SubEntryTableModelEvent event = new SubEntryTableModelEvent(DefaultGanttTreeTableModel.this, row, row, columnName, 0);
                event.setSubEntryIndex(subEntryRow);
                getTreeTableModel().fireTableChanged(event);
            }
        };
    }

}
