/*
 * Builds the check-box list for the auto filter popup and sets its check marks from the filters
 * already on the column. createList sets the list's locale, installs searching, chooses a
 * renderer, either the box's own or an ObjectConverterCellRenderer typed by the grouper or the
 * column, and then restores the checks: index 0 when no filter is applied, otherwise the values of
 * each MultipleValuesFilter.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Filter;
import com.jidesoft.grouper.ObjectGrouper;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.SearchableUtils;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableModel;

class AutoFilterBoxClosure7 extends CheckBoxListChooserPanel {
    final ObjectGrouper objectGrouper;
    final TableModel tableModel;
    final int columnIndex;

    final AutoFilterBox autoFilterBox;

    AutoFilterBoxClosure7(AutoFilterBox autoFilterBox, ComboBoxModel model, Class valueClass, TableModel tableModel, int columnIndex, ObjectGrouper objectGrouper) {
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
            // Context comes from row 0 of the column and is used only when there is no grouper.
            converterContext = ((ContextSensitiveTableModel) tableModel).getConverterContextAt(0, columnIndex);
        }
        ListCellRenderer listCellRenderer = autoFilterBox.getListCellRenderer();
        // A renderer set on the box wins; only the default path creates an
        // AutoFilterBoxCheckBoxListSearchable, which searches by the renderer's text.
        if (listCellRenderer != null) {
            setRenderer(listCellRenderer);
        }
        else {
            ObjectConverterCellRenderer renderer = new ObjectConverterCellRenderer(objectGrouper != null ? objectGrouper.getType() : tableModel.getColumnClass(columnIndex), objectGrouper != null ? objectGrouper.getConverterContext() : converterContext);
            setRenderer(renderer);
            new AutoFilterBoxCheckBoxListSearchable(this, list, renderer, list);
        }

        Filter[] appliedFilters = AutoFilterBox.access$100(autoFilterBox).getFilters(AutoFilterBox.access$000(autoFilterBox));
        // A fresh selection model is set and cleared so that no earlier check marks remain before
        // the applied filters are restored.
        if (list instanceof CheckBoxList) {
            ((CheckBoxList) list).setCheckBoxListSelectionModel(new CheckBoxListDefaultSelectionModel());
            ((CheckBoxList) list).clearCheckBoxListSelection();
            if (appliedFilters.length == 0) {
                ((CheckBoxList) list).addCheckBoxListSelectedIndex(0);
            }
            else {
                for (Filter filter : appliedFilters) {
                    // Only MultipleValuesFilter entries restore check marks, each after the
                    // grouper is set on it; other filter kinds add none.
                    if (filter instanceof MultipleValuesFilter) {
                        ((MultipleValuesFilter) filter).setObjectGrouper(objectGrouper);
                        ((CheckBoxList) list).addCheckBoxListSelectedValues(((MultipleValuesFilter) filter).getValues());
                    }
                }
            }
        }
        return list;
    }
}
