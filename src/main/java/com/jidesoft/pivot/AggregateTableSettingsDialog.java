/*
 * Shows an AggregateTable's settings in a dialog and applies them to the table when OK is pressed.
 * The dialog supplies no banner or bottom button panel of its own; an AggregateTableSettingsPanel
 * is the whole content, and its OK and CANCEL buttons are rewired to close this dialog. On OK the
 * panel's table model, field layout, filters and sort order are pushed into the table, with one
 * reaggregation. Cancel only records the result and closes.
 */
package com.jidesoft.pivot;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.filter.AndFilter;
import com.jidesoft.filter.Filter;
import com.jidesoft.grid.IFilterableTableModel;
import com.jidesoft.grid.ISortableTableModel;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.table.TableModel;

public class AggregateTableSettingsDialog extends StandardDialog {
    /**
     * Assigned in createContentPanel and null until then; the OK action and the getter read it.
     */
    private AggregateTableSettingsPanel settingsPanel;
    /**
     * Target of every change made on OK: its model, its pivot fields and its sorting.
     */
    private AggregateTable aggregateTable;

    /**
     * Only stores the table; the UI is built later through the create methods overridden below.
     */
    public AggregateTableSettingsDialog(Frame owner, AggregateTable aggregateTable, String title) throws HeadlessException {
        super(owner, title);
        this.aggregateTable = aggregateTable;
    }

    public AggregateTableSettingsDialog(Dialog owner, AggregateTable aggregateTable, String title) throws HeadlessException {
        super(owner, title);
        this.aggregateTable = aggregateTable;
    }

    @Override
    public JComponent createBannerPanel() {
        // Returning null supplies no banner panel.
        return null;
    }

    @Override
    public JComponent createContentPanel() {
        // Anonymous subclass so that the panel's own button panel, not the dialog's, drives the
        // dialog result and applies the settings.
        settingsPanel = new AggregateTableSettingsPanel(aggregateTable) {
            @Override
            public ButtonPanel createButtonPanel() {
                ButtonPanel buttonPanel = super.createButtonPanel();
                AbstractAction okAction = new AbstractAction(UIDefaultsLookup.getString("OptionPane.okButtonText")) {
                    public void actionPerformed(ActionEvent e) {
                        // OK records 0 and Cancel records -1, set before the dialog is hidden and
                        // disposed.
                        AggregateTableSettingsDialog.this.setDialogResult(0);
                        setVisible(false);
                        AggregateTableSettingsDialog.this.dispose();

                        // The model is replaced first, so the pivot model read just after and the
                        // sortable model cast near the end both come from the panel's choice; a
                        // null model leaves the table's model unchanged.
                        TableModel tableModel = AggregateTableSettingsDialog.this.settingsPanel.getTableModel();
                        if (tableModel != null) {
                            AggregateTableSettingsDialog.this.aggregateTable.setModel(tableModel);
                        }

                        boolean needAutoAggregate = false;
                        IPivotDataModel pivotModel = AggregateTableSettingsDialog.this.aggregateTable.getAggregateTableModel().getPivotDataModel();
                        IPivotDataModel sourcePivotModel = AggregateTableSettingsDialog.this.settingsPanel.getPivotDataModel();
                        // pivotModel belongs to the table and sourcePivotModel to the panel;
                        // targetPivotModel decides which of them has its filters cleared below.
                        IPivotDataModel targetPivotModel = sourcePivotModel;

                        // copy field settings from the panel's pivot data model to the table's
                        if (!PivotField.useFastPath) {
                            if (targetPivotModel != null) {
                                needAutoAggregate = true;
                                PivotField[] fields = sourcePivotModel.getFields();
                                for (PivotField field : fields) {
                                    String fieldName = field.getName();
                                    PivotField targetField = pivotModel.getField(fieldName);
                                    if (!PivotField.useFastPath && targetField != null) {
                                        targetField.setAreaType(field.getAreaType());
                                        targetField.setAreaIndex(field.getAreaIndex());
                                        targetField.setSummaryType(field.getSummaryType());
                                        targetField.setSubtotalType(field.getSubtotalType());
                                        targetField.setCustomSubtotals(field.getCustomSubtotals());
                                    }
                                    if (PivotField.useFastPath) {
                                        break;
                                    }
                                }
                            }
                            targetPivotModel = pivotModel;
                        }

                        // clear filter
                        {
                            {
                                // Every filter on the target fields is cleared before the panel's
                                // filter items are applied, so filters from an earlier OK do not
                                // pile up.
                                PivotField[] fields = targetPivotModel.getFields();
                                for (PivotField field : fields) {
                                    field.setFilter(null);
                                    if (PivotField.useFastPath) {
                                        break;
                                    }
                                }
                            }
                        }

                        filters:
                        {
                            // The first item for a column sets that field's filter and any later
                            // item for the same column is ANDed onto it. For example, two items on
                            // one column give AndFilter(first, second).
                            IFilterableTableModel.FilterItem[] filterItems = AggregateTableSettingsDialog.this.settingsPanel.getFilterItems();
                            if (filterItems != null || PivotField.useFastPath) {
                                for (IFilterableTableModel.FilterItem filterItem : filterItems) {
                                    PivotField field = pivotModel.getField(filterItem.getColumn());
                                    if (PivotField.useFastPath) {
                                        break filters;
                                    }
                                    if (field.getFilter() == null || PivotField.useFastPath) {
                                        field.setFilter(filterItem.getFilter());
                                        if (!PivotField.useFastPath) {
                                            continue;
                                        }
                                    }

                                    AndFilter andFilter = new AndFilter(new Filter[]{field.getFilter(), filterItem.getFilter()});
                                    field.setFilter(andFilter);
                                }
                                // Any non-null filter array, even an empty one, marks the table
                                // for reaggregation.
                                needAutoAggregate = true;
                            }
                        }
                        // Aggregation runs once, after all field and filter changes, instead of
                        // once per change.
                        if (needAutoAggregate) {
                            AggregateTableSettingsDialog.this.aggregateTable.getAggregateTableModel().aggregate();
                        }

                        ISortableTableModel.SortItem[] sortItems = AggregateTableSettingsDialog.this.settingsPanel.getSortItems();
                        if (sortItems != null) {
                            // Assumes the table's model is a SortableTableModel. reset is called
                            // before the panel's sort items are copied into a List for
                            // setSortingColumns.
                            SortableTableModel tableModel1 = (SortableTableModel) AggregateTableSettingsDialog.this.aggregateTable.getModel();
                            tableModel1.reset();
                            List<ISortableTableModel.SortItem> sortItemList = new ArrayList<ISortableTableModel.SortItem>();
                            sortItemList.addAll(Arrays.asList(sortItems));
                            tableModel1.setSortingColumns(sortItemList);
                        }
                    }
                };
                AbstractAction cancelAction = new AbstractAction(UIDefaultsLookup.getString("OptionPane.cancelButtonText")) {
                    public void actionPerformed(ActionEvent e) {
                        // Cancel touches neither the table nor its models.
                        AggregateTableSettingsDialog.this.setDialogResult(-1);
                        setVisible(false);
                        AggregateTableSettingsDialog.this.dispose();
                    }
                };
                ((JButton) buttonPanel.getButtonByName("OK")).setAction(okAction);
                ((JButton) buttonPanel.getButtonByName("CANCEL")).setAction(cancelAction);
                // Registers these same actions as the dialog's default cancel and default actions,
                // so the keyboard defaults behave like the buttons.
                setDefaultCancelAction(cancelAction);
                setDefaultAction(okAction);
                return buttonPanel;
            }
        };
        // Initial focus is taken from the panel, which owns all the controls.
        setInitFocusedComponent(settingsPanel.getInitFocusedComponent());
        return settingsPanel;
    }

    @Override
    public ButtonPanel createButtonPanel() {
        // Null because the buttons come from the settings panel's own button panel.
        return null;
    }

    /**
     * Null until createContentPanel has run.
     */
    public AggregateTableSettingsPanel getAggregateTableSettingsPanel() {
        return settingsPanel;
    }
}
