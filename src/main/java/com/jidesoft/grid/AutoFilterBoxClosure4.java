/*
 * Reacts to a choice in the auto filter popup by turning the chosen item into a filter on the
 * AutoFilterBox. Four cases are checked in order: "(All)" applies a null filter, "(Custom...)"
 * opens a custom filter editor dialog and applies its filter if affirmed, a DynamicTableFilter is
 * initialized and applied, and any other item becomes a SingleValueFilter. Each branch ends by
 * hiding the popup and then refreshing the filter indicator, so the indicator is updated after the
 * new filter is applied.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.filter.CustomFilterEditor;
import com.jidesoft.filter.Filter;
import com.jidesoft.filter.FilterFactoryManager;
import com.jidesoft.grouper.ObjectGrouper;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.table.TableModel;

/**
 * Applies the filter chosen in the auto filter popup of an AutoFilterBox.
 */
class AutoFilterBoxClosure4 implements ItemListener {
    /**
     * Model column used to look up the value class and converter context for the custom filter
     * editor.
     */
    final int columnIndex;

    final AutoFilterBox autoFilterBox;
    final Object[] possibleValues;
    /**
     * May be null; when set, it decides how a SingleValueFilter is named.
     */
    final ObjectGrouper objectGrouper;
    final TableModel tableModel;

    AutoFilterBoxClosure4(AutoFilterBox autoFilterBox, TableModel tableModel, int columnIndex, Object[] possibleValues, ObjectGrouper objectGrouper) {
        this.autoFilterBox = autoFilterBox;
        this.tableModel = tableModel;
        this.columnIndex = columnIndex;
        this.possibleValues = possibleValues;
        this.objectGrouper = objectGrouper;
    }

    public void itemStateChanged(ItemEvent e) {
        // Only SELECTED events act; the DESELECTED event for the item being replaced is ignored,
        // so each change applies one filter.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            Object selectedItem = e.getItem();
            // Matching is by exact string equality, so a column value equal to "(All)" or
            // "(Custom...)" takes these branches instead of becoming a SingleValueFilter.
            if ("(All)".equals(selectedItem)) {
                autoFilterBox.applyFilter(null, AutoFilterBox.access$000(autoFilterBox));
                autoFilterBox.hidePopup();
                autoFilterBox.updateFilterIndicator(AutoFilterBox.access$100(autoFilterBox));
            }
            else if ("(Custom...)".equals(selectedItem)) {
                // A ContextSensitiveTableModel gives the value type from the cell class at row -1
                // and supplies a converter context; other models give the column class and a null
                // context. possibleValues are handed to the editor as well.
                CustomFilterEditor customFilterEditor = new CustomFilterEditor(FilterFactoryManager.getDefaultInstance(),
                        tableModel instanceof ContextSensitiveTableModel ? ((ContextSensitiveTableModel) tableModel).getCellClassAt(-1, columnIndex) : tableModel.getColumnClass(columnIndex),
                        tableModel instanceof ContextSensitiveTableModel ? ((ContextSensitiveTableModel) tableModel).getConverterContextAt(-1, columnIndex) : null, possibleValues);

                Filter[] availableFilters = AutoFilterBox.access$100(autoFilterBox).getFilters(AutoFilterBox.access$000(autoFilterBox));
                // Pre-fills the editor only when exactly one filter is applied; a null array, no
                // filters or several filters (for example two) all give null.
                customFilterEditor.setFilter(availableFilters == null ? null : availableFilters.length == 1 ? availableFilters[0] : null);
                customFilterEditor.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

                Container customFilterEditorPanel;
                // The top-level ancestor picks the dialog owner: a Frame or Dialog owns it, and
                // anything else, including no ancestor, gives a null Frame owner.
                customFilterEditorPanel = autoFilterBox.getTopLevelAncestor();
                CustomFilterEditorDialog customFilterEditorDialog;
                String title = MessageFormat.format(GridResource.getResourceBundle(autoFilterBox.getLocale()).getString("Filter.customFilterTitle"), AutoFilterBox.access$100(autoFilterBox).getColumnName(AutoFilterBox.access$000(autoFilterBox)));
                if (customFilterEditorPanel instanceof Frame) {
                    customFilterEditorDialog = new CustomFilterEditorDialog((Frame) customFilterEditorPanel, title, customFilterEditor);
                }
                else if (customFilterEditorPanel instanceof Dialog) {
                    customFilterEditorDialog = new CustomFilterEditorDialog((Dialog) customFilterEditorPanel, title, customFilterEditor);
                }
                else {
                    customFilterEditorDialog = new CustomFilterEditorDialog((Frame) null, title, customFilterEditor);
                }
                customFilterEditorDialog.setLocationRelativeTo(autoFilterBox);
                customFilterEditorDialog.pack();
                customFilterEditorDialog.setVisible(true);

                // Only an affirmed result applies the edited filter; otherwise the column's filter
                // is left unchanged, but the popup is still hidden and the indicator refreshed.
                if (customFilterEditorDialog.getDialogResult() == StandardDialog.RESULT_AFFIRMED) {
                    autoFilterBox.applyFilter(customFilterEditor.getFilter(), AutoFilterBox.access$000(autoFilterBox));
                }
                autoFilterBox.hidePopup();
                autoFilterBox.updateFilterIndicator(AutoFilterBox.access$100(autoFilterBox));
            }
            else if (selectedItem instanceof DynamicTableFilter) {
                DynamicTableFilter filter = (DynamicTableFilter) selectedItem;
                // initializeFilter receives the values from access$500 and access$600 plus the
                // box's possible values; a false return applies a null filter instead of the
                // dynamic filter.
                if (!filter.initializeFilter(AutoFilterBox.access$500(autoFilterBox), AutoFilterBox.access$600(autoFilterBox), autoFilterBox.getPossibleValues())) {
                    autoFilterBox.applyFilter(null, AutoFilterBox.access$000(autoFilterBox));
                }
                else {
                    autoFilterBox.applyFilter(filter, AutoFilterBox.access$000(autoFilterBox));
                }
                autoFilterBox.hidePopup();
                autoFilterBox.updateFilterIndicator(AutoFilterBox.access$100(autoFilterBox));
            }
            else {
                // Any remaining item, such as a plain column value, is wrapped in a
                // SingleValueFilter.
                SingleValueFilter filter = new SingleValueFilter(selectedItem);
                // With a grouper, the filter gets the grouper and its name is converted with the
                // grouper's type and converter context; without one, the box's own
                // convertElementToString names it.
                if (objectGrouper != null) {
                    filter.setObjectGrouper(objectGrouper);
                    filter.setName(ObjectConverterManager.toString(selectedItem, objectGrouper.getType(), objectGrouper.getConverterContext()));
                }
                else {
                    filter.setName(autoFilterBox.convertElementToString(selectedItem));
                }
                autoFilterBox.applyFilter(filter, AutoFilterBox.access$000(autoFilterBox));
                autoFilterBox.hidePopup();
                autoFilterBox.updateFilterIndicator(AutoFilterBox.access$100(autoFilterBox));
            }
        }
    }
}
