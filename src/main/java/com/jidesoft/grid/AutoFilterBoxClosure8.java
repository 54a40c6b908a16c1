/*
 * Builds the single-selection list for the auto filter popup and selects the entry matching the
 * column's current filter. The setup matches AutoFilterBoxClosure7: locale, searching, and either
 * the box's renderer or an ObjectConverterCellRenderer typed by the grouper or the column, with an
 * AutoFilterBoxListSearchable in the default case. Only the first applied filter is consulted when
 * restoring the selection.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Filter;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.SearchableUtils;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class AutoFilterBoxClosure8 extends ListChooserPanel {
    final ObjectGrouper objectGrouper;
    final TableModel tableModel;
    final int columnIndex;

    final AutoFilterBox autoFilterBox;

    AutoFilterBoxClosure8(AutoFilterBox autoFilterBox, ComboBoxModel model, Class valueClass, TableModel tableModel, int columnIndex, ObjectGrouper objectGrouper) {
        super(model, valueClass);
        this.autoFilterBox = autoFilterBox;
        this.tableModel = tableModel;
        this.columnIndex = columnIndex;
        this.objectGrouper = objectGrouper;
    }

    @Override
    protected JList createList(ComboBoxModel model) {
        JList list = super.createList(model);
        list.setLocale(autoFilterBox.getLocale());
        SearchableUtils.installSearchable(list);
        ConverterContext converterContext = null;
        if (tableModel instanceof ContextSensitiveTableModel) {
            converterContext = ((ContextSensitiveTableModel) tableModel).getConverterContextAt(0, columnIndex);
        }
        ListCellRenderer listCellRenderer = autoFilterBox.getListCellRenderer();
        if (listCellRenderer != null) {
            setRenderer(listCellRenderer);
        }
        else {
            ObjectConverterCellRenderer renderer = new ObjectConverterCellRenderer(objectGrouper != null ? objectGrouper.getType() : tableModel.getColumnClass(columnIndex), objectGrouper != null ? objectGrouper.getConverterContext() : converterContext);
            setRenderer(renderer);
            new AutoFilterBoxListSearchable(this, list, renderer, list);
        }

        Filter[] appliedFilters = AutoFilterBox.access$100(autoFilterBox).getFilters(AutoFilterBox.access$000(autoFilterBox));
        boolean hasNoFilter = appliedFilters.length == 0;
        // With no applied filter, index 0 is selected.
        if (hasNoFilter) {
            list.setSelectedIndex(0);
        }
        else {
            // A SingleValueFilter selects its value and a DynamicTableFilter selects itself, both
            // scrolled into view; any other first filter changes no selection.
            boolean singleValueFilter = appliedFilters[0] instanceof SingleValueFilter;
            if (singleValueFilter) {
                SingleValueFilter filter = (SingleValueFilter) appliedFilters[0];
                // The grouper is set on the filter before its value is read.
                filter.setObjectGrouper(objectGrouper);
                list.setSelectedValue(filter.getValue(), true);
            }
            else if (appliedFilters[0] instanceof DynamicTableFilter) {
                list.setSelectedValue(appliedFilters[0], true);
            }
        }
        return list;
    }
}
