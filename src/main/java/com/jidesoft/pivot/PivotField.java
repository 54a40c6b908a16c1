/*
 * Holds the settings of one pivot table field: its area and position, summary and subtotal types,
 * sort and filter state, and display text and icon. A constructor binds the field to a TableModel
 * column or a PivotDataSource field, copying its name and type and, for a
 * ContextSensitiveTableModel, its converter and editor contexts. Most setters compare the old and
 * new value, store the new one and report the change through a PropertyChangeSupport that is only
 * created when the first listener is added. Row and column subtotal getters fall back to the
 * shared subtotal settings until a row or column subtotal setter switches on separate settings.
 * The static useFastPath flag changes many branches for every instance at once.
 */
package com.jidesoft.pivot;

import com.jidesoft.comparator.ComparatorContext;
import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.Filter;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.TypeUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.table.TableModel;

/**
 * PivotField represents a field of a pivot table. It is backed by a column of a table model or by a field of a
 * pivot data source and holds the area, summary, subtotal, sorting and filtering settings of that field.
 */
public class PivotField implements Comparable<PivotField>, PivotConstants, Serializable {

    /**
     * Set by bindTableModel, and by bindDataSource only when the data source wraps a
     * ContextSensitiveTableModel; otherwise bindDataSource leaves it unchanged, so a field built
     * from a data source may keep it null.
     */
    private TableModel tableModel;

    /**
     * Name of the field. It is taken from the column name and is used as the title when no title is set.
     */
    private String name;

    /**
     * Null means no title of its own, so getTitle returns the name instead.
     */
    private String title;

    /**
     * Null means getDescription falls back to getTitle, which in turn falls back to the name.
     */
    private String description;

    /**
     * Area where the field is being used. The default value is -1 (unassigned).
     */
    private int areaType = -1;

    /**
     * Index within that area.
     */
    private int areaIndex = -1;

    /**
     * Icon used for the field.
     */
    private Icon icon;

    /**
     * Model index in the table model or data source.
     */
    private int modelIndex;

    /**
     * Custom summary object for this field.
     */
    private Summary customSummary;

    /**
     * Summary type of this field within the data area.
     */
    private int summaryType = 0;

    /**
     * Kept apart from summaryType and fires its own property event when it changes.
     */
    private int grandTotalSummaryType = 0;

    /**
     * Selects whether the row and column subtotal getters read their own fields or the shared
     * subtotalType and customSubtotals.
     */
    private boolean separateSubtotalSettings = false;

    /**
     * Subtotal type of this field.
     */
    private int subtotalType = 0;

    /**
     * Stored as the caller's array reference; the setter does not copy it.
     */
    private int[] customSubtotals;

    /**
     * Read by getSubtotalTypeForRow only while separateSubtotalSettings is true.
     */
    private int subtotalTypeForRow;

    /**
     * Read by getSubtotalTypeForColumn only while separateSubtotalSettings is true.
     */
    private int subtotalTypeForColumn;

    /**
     * Returned by getCustomSubtotalsForRow only while separateSubtotalSettings is true.
     */
    private int[] customSubtotalsForRow;

    /**
     * Returned by getCustomSubtotalsForColumn only while separateSubtotalSettings is true.
     */
    private int[] customSubtotalsForColumn;

    /**
     * Indicates the sorting order. Ascending is the default.
     */
    public final static int SORT_ORDER_ASCENDING = 1;
    /**
     * isAscending reports false for this value and for SORT_ORDER_UNSORTED alike.
     */
    public final static int SORT_ORDER_DESCENDING = -1;
    /**
     * Indicates this column is not sorted.
     */
    public final static int SORT_ORDER_UNSORTED = 0;

    /**
     * Starts ascending; only the exact value SORT_ORDER_ASCENDING makes isAscending return true.
     */
    private int sortOrder = SORT_ORDER_ASCENDING;
    /**
     * The class of value for this field.
     */
    private Class<?> type;

    /**
     * Filled from the table model by the bind methods, or set directly; its setter fires no event.
     */
    private ConverterContext converterContext;

    /**
     * Filled from the table model by the bind methods, or set directly; its setter fires no event.
     */
    private EditorContext editorContext;

    /**
     * Only ever set through setComparatorContext; neither bind method touches it.
     */
    private ComparatorContext comparatorContext;

    /**
     * Stays null until a listener is added, and each fire method sends nothing while it is null.
     */
    private PropertyChangeSupport propertyChangeSupport;

    /**
     * Event names passed to listeners; PROPERTY_SUBTOTAL_TYPE is also used for the row and column
     * subtotal types, and PROPERTY_CUSTOM_SUBTOTALS for all three custom subtotal arrays.
     */
    public static final String PROPERTY_NAME = "name";
    public static final String PROPERTY_TITLE = "title";
    public static final String PROPERTY_DESCRIPTION = "description";
    public static final String PROPERTY_ICON = "icon";
    public static final String PROPERTY_TYPE = "type";
    public static final String PROPERTY_SUMMARY_TYPE = "summaryType";
    public static final String PROPERTY_GRAND_TOTAL_SUMMARY_TYPE = "grandTotalSummaryType";
    public static final String PROPERTY_SUBTOTAL_TYPE = "subtotalType";
    public static final String PROPERTY_CUSTOM_SUBTOTALS = "customSubtotals";
    public static final String PROPERTY_AREA_TYPE = "areaType";
    public static final String PROPERTY_AREA_INDEX = "areaIndex";
    public static final String PROPERTY_ASCENDING = "ascending";
    public static final String PROPERTY_SORT_ORDER = "sortOrder";
    public static final String PROPERTY_SORT_BY = "sortBy";
    public static final String PROPERTY_FILTERABLE = "filterable";
    public static final String PROPERTY_SORTABLE = "sortable";
    public static final String PROPERTY_EXPANDABLE = "expandable";
    public static final String PROPERTY_VISIBLE = "visible";
    public static final String PROPERTY_CUSTOMIZABLE = "customizable";
    public static final String PROPERTY_SELECTED_POSSIBLE_VALUES = "selectedPossibleValues";
    public static final String PROPERTY_FILTER = "filter";

    /**
     * Its setter stores the value without firing an event.
     */
    private int preferredWidth = 0;
    /**
     * Compared by reference in its setter, so a new array with equal contents still counts as a
     * change.
     */
    private Object[] selectedPossibleValues;

    /**
     * Compared by reference in setFilter before an event is fired.
     */
    private Filter filter;
    /**
     * These flags change without firing any property event.
     */
    private boolean nullValueAllowed = false;
    private boolean customFilterAllowed = true;
    private boolean customizable = true;
    private boolean filterable = true;
    private boolean sortable = true;
    private boolean expandable = true;
    private boolean visible = true;

    /**
     * The data, filter, row and column flags are checked by setAreaType before a move;
     * allowedAsUnassignedField is read only by isAllowedAsField.
     */
    private boolean allowedAsDataField = true;
    private boolean allowedAsFilterField = true;
    private boolean allowedAsRowField = true;
    private boolean allowedAsColumnField = true;
    private boolean allowedAsUnassignedField = true;

    /**
     * -1 means no data field is used for sorting; setSortByColumnKeys(null) restores it.
     */
    private int sortByDataFieldModelIndex = -1;
    private Values sortByColumnKeys;
    private boolean sortByAscending;
    /**
     * Starts at 0 and is reset to -1 whenever the sort-by column keys are cleared.
     */
    private int sortBySummaryType;

    /**
     * Its setter stores the value without firing an event.
     */
    private int statisticsCalculationType = 0;

    /**
     * Static, so setting it changes the branches taken by every PivotField; it is false unless
     * changed.
     */
    public static boolean useFastPath = false;

    /**
     * Name, type and contexts come from the given column through bindTableModel.
     */
    public PivotField(TableModel tableModel, int modelIndex) {
        bindTableModel(tableModel, modelIndex);
    }

    /**
     * Name, type and contexts come from the given data source field through bindDataSource.
     */
    public PivotField(PivotDataSource dataSource, int modelIndex) {
        bindDataSource(dataSource, modelIndex);
    }

    /**
     * Binds the field to a column: stores model and index, then reads the column name. If the name
     * matches the previous one, it returns at once, so type and contexts are kept from the earlier
     * binding. Otherwise it reads the column class and, for a ContextSensitiveTableModel, asks for
     * the converter and editor contexts of row 0. For any other model both contexts are cleared.
     * For example, rebinding to a new model whose column has the same name keeps the old type even
     * if the new column class differs.
     */
    void bindTableModel(TableModel tableModel, int modelIndex) {
        boolean bl = useFastPath;
        this.tableModel = tableModel;
        this.modelIndex = modelIndex;
        String oldName = name;
        this.name = this.tableModel.getColumnName(modelIndex);
        // Holds whether the name is unchanged; when the name changed, it is reused to hold whether
        // the model is context sensitive.
        boolean bl2 = JideSwingUtilities.equals(oldName, name);
        if (!bl) {
            // nothing else is refreshed while the column name stays the same
            if (bl2) {
                return;
            }
            // The type is refreshed only when the column name has changed.
            this.type = this.tableModel.getColumnClass(modelIndex);
            bl2 = this.tableModel instanceof ContextSensitiveTableModel;
        }
        if (bl2) {
            try {
                // Row 0 is used as the sample cell for the column's contexts; a failure here
                // leaves converterContext as it was and the editor lookup still runs.
                this.converterContext = ((ContextSensitiveTableModel) this.tableModel).getConverterContextAt(0, modelIndex);
            } catch (Exception e) {
                // ignore
            }
            try {
                this.editorContext = ((ContextSensitiveTableModel) this.tableModel).getEditorContextAt(0, modelIndex);
                // Both lookups done, so the clearing below is skipped.
                return;
            } catch (Exception e) {
                if (!bl) {
                    // A failing editor lookup also ends the method, keeping whatever converter
                    // context was found.
                    return;
                }
            }
        }
        // Reached when the model is not context sensitive, so neither context applies to the
        // field.
        this.converterContext = null;
        this.editorContext = null;
    }

    /**
     * Binds the field to a data source field: the name and type are always read from the data
     * source. Contexts are read only when the source is a TableModelPivotDataSource whose table
     * model is context sensitive, and that model also becomes this field's tableModel. For every
     * other source both contexts are cleared and tableModel is left unchanged.
     */
    void bindDataSource(PivotDataSource dataSource, int modelIndex) {
        boolean bl = useFastPath;
        this.modelIndex = modelIndex;
        this.name = dataSource.getFieldName(modelIndex);
        this.type = dataSource.getFieldType(modelIndex);
        if (!bl) {
            // Both conditions must hold before the cast to ContextSensitiveTableModel below.
            if (dataSource instanceof TableModelPivotDataSource && ((TableModelPivotDataSource) dataSource).getTableModel() instanceof ContextSensitiveTableModel) {
                this.tableModel = ((TableModelPivotDataSource) dataSource).getTableModel();
                try {
                    // Row -1 is passed, where bindTableModel asks for row 0; a failure leaves
                    // converterContext unchanged.
                    this.converterContext = ((ContextSensitiveTableModel) this.tableModel).getConverterContextAt(-1, modelIndex);
                } catch (Exception e) {
                    // ignore
                }
                try {
                    this.editorContext = ((ContextSensitiveTableModel) this.tableModel).getEditorContextAt(-1, modelIndex);
                    // Both lookups done, so the clearing below is skipped.
                    return;
                } catch (Exception e) {
                    if (!bl) {
                        return;
                    }
                }
            }
            // Clears contexts left over from an earlier binding when this source supplies none.
            this.converterContext = null;
        }
        this.editorContext = null;
    }

    public String getName() {
        return name;
    }

    /**
     * Fires a name event and, when no title is set, a title event too, because getTitle is derived
     * from the name; both events carry the old and new name.
     */
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;
        firePropertyChange(PROPERTY_NAME, oldName, name);
        if (useFastPath || this.title == null) {
            firePropertyChange(PROPERTY_TITLE, oldName, name);
        }
    }

    public String getTitle() {
        // With useFastPath false, a null title falls back to the name.
        return !useFastPath && this.title == null ? getName() : this.title;
    }

    public void setTitle(String title) {
        String oldTitle = this.title;
        this.title = title;
        firePropertyChange(PROPERTY_TITLE, oldTitle, title);
    }

    public String getDescription() {
        // Falls back along description, then title, then name: a field named "Sales" with neither
        // title nor description reports "Sales" here.
        return !useFastPath && this.description == null ? getTitle() : this.description;
    }

    public void setDescription(String description) {
        String oldDescription = this.description;
        this.description = description;
        firePropertyChange(PROPERTY_DESCRIPTION, oldDescription, description);
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        Icon oldIcon = this.icon;
        this.icon = icon;
        firePropertyChange(PROPERTY_ICON, oldIcon, icon);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    public int getAreaType() {
        return areaType;
    }

    /**
     * The answer depends on the type set by the bind methods or setType; a null type is passed
     * through to TypeUtils as it is.
     */
    public boolean isNumericType() {
        return TypeUtils.isNumericType(getType());
    }

    /**
     * Moves the field to another area. Setting the current area again does nothing and fires no
     * event. A move into area 0, 1, 2 or 3 whose allowed flag is off throws
     * IllegalArgumentException before any state changes. Area -1 is not checked here.
     */
    public void setAreaType(int areaType) {
        boolean bl = useFastPath;
        int oldType = this.areaType;
        if (!bl) {
            if (oldType == areaType) {
                return;
            }
            // 3 = data area
            if (!isAllowedAsDataField() && areaType == 3) {
                throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as data field");
            }
            // 2 = filter area
            if (!isAllowedAsFilterField() && areaType == 2) {
                throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a filter field");
            }
            // 0 = row area
            if (!isAllowedAsRowField() && areaType == 0) {
                throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a row field");
            }
            // 1 = column area
            if (!isAllowedAsColumnField() && areaType == 1) {
                throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a column field");
            }
        } else if (oldType == 0 && areaType == 1) {
            throw new IllegalArgumentException("PivotField \"" + getName() + "\" is not allowed as a column field");
        }
        // The area is stored before listeners run, so they see the new value through getAreaType.
        this.areaType = areaType;
        firePropertyChange(PROPERTY_AREA_TYPE, oldType, areaType);
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    /**
     * Setting the current index again returns early without an event.
     */
    public void setAreaIndex(int areaIndex) {
        int oldIndex = this.areaIndex;
        if (!useFastPath) {
            if (oldIndex == areaIndex) {
                return;
            }
            this.areaIndex = areaIndex;
        }
        firePropertyChange(PROPERTY_AREA_INDEX, oldIndex, areaIndex);
    }

    /**
     * Orders fields by area index alone, so fields in different areas with the same index compare
     * as equal. For example, a field with index 0 compared with one at index 2 returns -1, and the
     * reverse returns 1.
     */
    @Override
    public int compareTo(PivotField o) {
        boolean bl = useFastPath;
        int otherAreaIndex = o.getAreaIndex();
        int thisAreaIndex = getAreaIndex();
        if (!bl) {
            if (otherAreaIndex > thisAreaIndex) {
                return -1;
            }
            otherAreaIndex = o.getAreaIndex();
            thisAreaIndex = this.getAreaIndex();
        }
        if (otherAreaIndex < thisAreaIndex) {
            return 1;
        }
        return 0;
    }

    public Summary getCustomSummary() {
        return customSummary;
    }

    /**
     * Stores the summary without firing an event.
     */
    public void setCustomSummary(Summary customSummary) {
        this.customSummary = customSummary;
    }

    public int getSummaryType() {
        return summaryType;
    }

    /**
     * An unchanged value returns early; otherwise it is stored before the event is fired.
     */
    public void setSummaryType(int summaryType) {
        int oldSummaryType = this.summaryType;
        if (!useFastPath) {
            if (oldSummaryType == summaryType) {
                return;
            }
            this.summaryType = summaryType;
        }
        firePropertyChange(PROPERTY_SUMMARY_TYPE, oldSummaryType, summaryType);
    }

    public int getGrandTotalSummaryType() {
        return grandTotalSummaryType;
    }

    /**
     * Same pattern as setSummaryType, under its own property name.
     */
    public void setGrandTotalSummaryType(int grandTotalSummaryType) {
        int oldGrandTotalSummaryType = this.grandTotalSummaryType;
        if (!useFastPath) {
            if (oldGrandTotalSummaryType == grandTotalSummaryType) {
                return;
            }
            this.grandTotalSummaryType = grandTotalSummaryType;
        }
        firePropertyChange(PROPERTY_GRAND_TOTAL_SUMMARY_TYPE, oldGrandTotalSummaryType, grandTotalSummaryType);
    }

    public int getSubtotalType() {
        return subtotalType;
    }

    /**
     * Sets the shared subtotal type and always switches separate settings off, even when the value
     * is unchanged. Afterwards both row and column getters report this shared type again.
     */
    public void setSubtotalType(int subtotalType) {
        int oldSubtotalType = this.subtotalType;
        if (!useFastPath) {
            if (oldSubtotalType == subtotalType) {
                setSeparateSubtotalSettings(false);
                return;
            }
            this.subtotalType = subtotalType;
            // The event is fired before separate settings are switched off, so listeners may still
            // see the row or column values.
            firePropertyChange(PROPERTY_SUBTOTAL_TYPE, oldSubtotalType, subtotalType);
            setSeparateSubtotalSettings(false);
        }
    }

    public int[] getCustomSubtotals() {
        return customSubtotals;
    }

    public void setCustomSubtotals(int[] customSubtotals) {
        int[] oldCustomSubtotals = this.customSubtotals;
        this.customSubtotals = customSubtotals;
        firePropertyChange(PROPERTY_CUSTOM_SUBTOTALS, oldCustomSubtotals, customSubtotals);
    }

    /**
     * Returns the row's own type only when separate settings are on. For example, with
     * subtotalType 2, a call to setSubtotalTypeForRow(5) makes this return 5, and
     * getSubtotalTypeForColumn then returns subtotalTypeForColumn (0 unless set) instead of 2.
     */
    public int getSubtotalTypeForRow() {
        int separate = isSeparateSubtotalSettings() ? 1 : 0;
        if (!useFastPath) {
            return separate != 0 ? subtotalTypeForRow : getSubtotalType();
        }
        return separate;
    }

    /**
     * Stores the row type and switches separate settings on, even when the value is unchanged; the
     * event uses the shared subtotal type property name.
     */
    public void setSubtotalTypeForRow(int subtotalTypeForRow) {
        int oldSubtotalTypeForRow = this.subtotalTypeForRow;
        if (!useFastPath) {
            if (oldSubtotalTypeForRow == subtotalTypeForRow) {
                setSeparateSubtotalSettings(true);
                return;
            }
            this.subtotalTypeForRow = subtotalTypeForRow;
            firePropertyChange(PROPERTY_SUBTOTAL_TYPE, oldSubtotalTypeForRow, subtotalTypeForRow);
            setSeparateSubtotalSettings(true);
        }
    }

    /**
     * Stores the flag without firing an event; the subtotal setters call it to switch between
     * shared and separate settings.
     */
    public void setSeparateSubtotalSettings(boolean separateSubtotalRowSettings) {
        this.separateSubtotalSettings = separateSubtotalRowSettings;
    }

    public boolean isSeparateSubtotalSettings() {
        return this.separateSubtotalSettings;
    }

    /**
     * Returns the shared customSubtotals unless separate settings are on.
     */
    public int[] getCustomSubtotalsForRow() {
        return !useFastPath && isSeparateSubtotalSettings() ? customSubtotalsForRow : getCustomSubtotals();
    }

    /**
     * Does not switch separate settings on, so the stored array is returned only after a row or
     * column subtotal type setter has done so.
     */
    public void setCustomSubtotalsForRow(int[] customSubtotalsForRow) {
        int[] oldCustomSubtotalsForRow = this.customSubtotalsForRow;
        this.customSubtotalsForRow = customSubtotalsForRow;
        firePropertyChange(PROPERTY_CUSTOM_SUBTOTALS, oldCustomSubtotalsForRow, customSubtotalsForRow);
    }

    /**
     * Same fallback as getSubtotalTypeForRow, using subtotalTypeForColumn when separate settings
     * are on.
     */
    public int getSubtotalTypeForColumn() {
        int separate = isSeparateSubtotalSettings() ? 1 : 0;
        if (!useFastPath) {
            return separate != 0 ? subtotalTypeForColumn : getSubtotalType();
        }
        return separate;
    }

    /**
     * Mirrors setSubtotalTypeForRow for the column type, including the shared event name and
     * switching separate settings on.
     */
    public void setSubtotalTypeForColumn(int subtotalTypeForColumn) {
        int oldSubtotalTypeForColumn = this.subtotalTypeForColumn;
        if (!useFastPath) {
            if (oldSubtotalTypeForColumn == subtotalTypeForColumn) {
                setSeparateSubtotalSettings(true);
                return;
            }
            this.subtotalTypeForColumn = subtotalTypeForColumn;
            firePropertyChange(PROPERTY_SUBTOTAL_TYPE, oldSubtotalTypeForColumn, subtotalTypeForColumn);
            setSeparateSubtotalSettings(true);
        }
    }

    /**
     * Returns the shared customSubtotals unless separate settings are on.
     */
    public int[] getCustomSubtotalsForColumn() {
        return !useFastPath && isSeparateSubtotalSettings() ? customSubtotalsForColumn : getCustomSubtotals();
    }

    /**
     * Like the row variant, it leaves the separate settings flag as it is.
     */
    public void setCustomSubtotalsForColumn(int[] customSubtotalsForColumn) {
        int[] oldCustomSubtotalsForColumn = this.customSubtotalsForColumn;
        this.customSubtotalsForColumn = customSubtotalsForColumn;
        firePropertyChange(PROPERTY_CUSTOM_SUBTOTALS, oldCustomSubtotalsForColumn, customSubtotalsForColumn);
    }

    /**
     * Summary types 1 and 2 keep the field's own type, 6 yields Long, and every other summary type
     * returns null.
     */
    public Class<?> getSummaryClass(int summaryType) {
        switch (summaryType) {
            case 1:
            case 2:
                return getType();
            case 6:
                return Long.class;
            default:
                return null;
        }
    }

    /**
     * Checks if the field is sorted in ascending order.
     *
     * @return true if sorted in ascending order.
     */
    public boolean isAscending() {
        // Reduces the order to 1 only for SORT_ORDER_ASCENDING, so -1 and 0 both read as not
        // ascending.
        int sortOrder = this.sortOrder;
        sortOrder = useFastPath ? sortOrder : sortOrder == SORT_ORDER_ASCENDING ? 1 : 0;
        return (sortOrder & 1) != 0;
    }

    /**
     * Toggles the sorting order between ascending and descending.
     */
    public void toggleAscending() {
        // Starting from SORT_ORDER_UNSORTED, isAscending is false, so a toggle sets the order to
        // ascending.
        boolean ascending = this.isAscending();
        ascending = useFastPath ? ascending : !ascending;
        this.setAscending(ascending);
    }

    /**
     * Acts only when the ascending state changes. It sets the order to ascending or descending,
     * never unsorted, and fires sortOrder then ascending events. It then clears the sort-by keys,
     * which also resets the sort-by data field index and summary type to -1. For example, with
     * order 0, setAscending(false) finds 0 equal to 0 and leaves the field unsorted.
     */
    public void setAscending(boolean ascending) {
        int currentAscendingInt = this.isAscending() ? 1 : 0;
        int newAscendingInt = ascending ? 1 : 0;
        if (currentAscendingInt != newAscendingInt) {
            this.setSortOrder(useFastPath ? newAscendingInt : newAscendingInt != 0 ? SORT_ORDER_ASCENDING : SORT_ORDER_DESCENDING);
            firePropertyChange(PROPERTY_ASCENDING, currentAscendingInt != 0, ascending);
            this.setSortByColumnKeys(null);
        }
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * An unchanged value returns early; otherwise the stored value is what the event reports.
     */
    public void setSortOrder(int sortOrder) {
        int oldSortOrder = this.sortOrder;
        if (!useFastPath) {
            if (oldSortOrder == sortOrder) {
                return;
            }
            this.sortOrder = sortOrder;
        }
        firePropertyChange(PROPERTY_SORT_ORDER, oldSortOrder, this.sortOrder);
    }

    public Class<?> getType() {
        return type;
    }

    /**
     * Types are compared by reference; an unchanged type fires no event.
     */
    public void setType(Class<?> type) {
        Class<?> oldType = this.type;
        if (!useFastPath) {
            if (oldType == type) {
                return;
            }
            this.type = type;
        }
        firePropertyChange(PROPERTY_TYPE, oldType, type);
    }

    public ConverterContext getConverterContext() {
        return converterContext;
    }

    /**
     * Stores the context without firing an event.
     */
    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    /**
     * Stores the context without firing an event.
     */
    public void setEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
    }

    public ComparatorContext getComparatorContext() {
        return comparatorContext;
    }

    /**
     * Stores the context without firing an event.
     */
    public void setComparatorContext(ComparatorContext comparatorContext) {
        this.comparatorContext = comparatorContext;
    }

    /**
     * A null listener is ignored; the support object is created on the first add, which is what
     * makes later fire calls deliver events.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        if (!useFastPath) {
            if (changeSupport == null) {
                this.propertyChangeSupport = new PropertyChangeSupport(this);
            }
            changeSupport = this.propertyChangeSupport;
        }
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * A null listener is ignored, and nothing happens while no listener has ever been added.
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            PropertyChangeSupport changeSupport = this.propertyChangeSupport;
            if (useFastPath || changeSupport != null) {
                changeSupport = this.propertyChangeSupport;
                changeSupport.removePropertyChangeListener(listener);
            }
            return;
        }
    }

    /**
     * Returns an empty array rather than null when no listener has been added.
     */
    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        return useFastPath || changeSupport != null ? changeSupport.getPropertyChangeListeners() : new PropertyChangeListener[0];
    }

    /**
     * Add <code>PropertyChangeListener</code> for a specific property.
     *
     * @param propertyName The name of the property to listen to.
     * @param listener     The <code>PropertyChangeListener</code> to be added.
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        if (!useFastPath) {
            if (changeSupport == null) {
                this.propertyChangeSupport = new PropertyChangeSupport(this);
            }
            changeSupport = this.propertyChangeSupport;
        }
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes <code>PropertyChangeListener</code> for a specific property.
     *
     * @param propertyName The name of the property to listen to.
     * @param listener     the <code>PropertyChangeListener</code> to be removed.
     */
    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        if (listener != null) {
            PropertyChangeSupport changeSupport = this.propertyChangeSupport;
            if (useFastPath || changeSupport != null) {
                changeSupport = this.propertyChangeSupport;
                changeSupport.removePropertyChangeListener(propertyName, listener);
            }
            return;
        }
    }

    /**
     * Returns an empty array rather than null when no listener has been added.
     */
    public synchronized PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        return useFastPath || changeSupport != null ? changeSupport.getPropertyChangeListeners(propertyName) : new PropertyChangeListener[0];
    }

    /**
     * Delivers the event only when a support object exists. PropertyChangeSupport itself fires
     * nothing when old and new are equal and non-null, so setters that skip the equality check
     * still send no event for equal values.
     */
    protected synchronized void firePropertyChange(String property, Object oldValue, Object newValue) {
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        if (useFastPath || changeSupport != null) {
            changeSupport = this.propertyChangeSupport;
            changeSupport.firePropertyChange(property, oldValue, newValue);
        }
    }

    /**
     * Boolean form used by the flag setters, again sending nothing while no listener was added.
     */
    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        if (useFastPath || changeSupport != null) {
            changeSupport = this.propertyChangeSupport;
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Int form used by the area, summary, subtotal and sort order setters.
     */
    protected void firePropertyChange(String propertyName, int oldValue, int newValue) {
        PropertyChangeSupport changeSupport = this.propertyChangeSupport;
        if (useFastPath || changeSupport != null) {
            changeSupport = this.propertyChangeSupport;
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    /**
     * Stores the width without firing an event.
     */
    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    /**
     * Sets the selected possible values.
     *
     * @param selectedPossibleValues the selected possible values.
     */
    public void setSelectedPossibleValues(Object[] selectedPossibleValues) {
        Object[] oldSelectedPossibleValues = this.selectedPossibleValues;
        if (!useFastPath) {
            if (selectedPossibleValues == oldSelectedPossibleValues) {
                return;
            }
            this.selectedPossibleValues = selectedPossibleValues;
        }
        firePropertyChange(PROPERTY_SELECTED_POSSIBLE_VALUES, oldSelectedPossibleValues, selectedPossibleValues);
    }

    public Object[] getSelectedPossibleValues() {
        return selectedPossibleValues;
    }

    public boolean isNullValueAllowed() {
        return nullValueAllowed;
    }

    /**
     * These flags change without firing any property event.
     */
    public void setNullValueAllowed(boolean nullValueAllowed) {
        this.nullValueAllowed = nullValueAllowed;
    }

    public boolean isCustomFilterAllowed() {
        return customFilterAllowed;
    }

    public void setCustomFilterAllowed(boolean customFilterAllowed) {
        this.customFilterAllowed = customFilterAllowed;
    }

    public boolean isCustomizable() {
        return customizable;
    }

    /**
     * An unchanged value returns early; otherwise it is stored before the event is fired.
     */
    public void setCustomizable(boolean customizable) {
        boolean oldValue = this.customizable;
        if (!useFastPath) {
            if (oldValue == customizable) {
                return;
            }
            this.customizable = customizable;
        }
        firePropertyChange(PROPERTY_CUSTOMIZABLE, oldValue, customizable);
    }

    public boolean isFilterable() {
        return filterable;
    }

    /**
     * Same pattern as setCustomizable under the filterable property.
     */
    public void setFilterable(boolean filterable) {
        boolean oldValue = this.filterable;
        if (!useFastPath) {
            if (oldValue == filterable) {
                return;
            }
            this.filterable = filterable;
        }
        firePropertyChange(PROPERTY_FILTERABLE, oldValue, filterable);
    }

    public boolean isExpandable() {
        return expandable;
    }

    /**
     * Same pattern as setCustomizable under the expandable property.
     */
    public void setExpandable(boolean expandable) {
        boolean oldValue = this.expandable;
        if (!useFastPath) {
            if (oldValue == expandable) {
                return;
            }
            this.expandable = expandable;
        }
        firePropertyChange(PROPERTY_EXPANDABLE, oldValue, expandable);
    }

    public boolean isSortable() {
        return sortable;
    }

    /**
     * Same pattern as setCustomizable under the sortable property.
     */
    public void setSortable(boolean sortable) {
        boolean oldValue = this.sortable;
        if (!useFastPath) {
            if (oldValue == sortable) {
                return;
            }
            this.sortable = sortable;
        }
        firePropertyChange(PROPERTY_SORTABLE, oldValue, sortable);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Same pattern as setCustomizable under the visible property.
     */
    public void setVisible(boolean visible) {
        boolean oldValue = this.visible;
        if (!useFastPath) {
            if (oldValue == visible) {
                return;
            }
            this.visible = visible;
        }
        firePropertyChange(PROPERTY_VISIBLE, oldValue, visible);
    }

    public int getStatisticsCalculationType() {
        return statisticsCalculationType;
    }

    /**
     * Stores the value without firing an event.
     */
    public void setStatisticsCalculationType(int statisticsCalculationType) {
        this.statisticsCalculationType = statisticsCalculationType;
    }

    public boolean isAllowedAsDataField() {
        return allowedAsDataField;
    }

    /**
     * Only the flag changes; a field already in the data area stays there, since the check happens
     * only in setAreaType.
     */
    public void setAllowedAsDataField(boolean allowedAsDataField) {
        this.allowedAsDataField = allowedAsDataField;
    }

    public boolean isAllowedAsFilterField() {
        return allowedAsFilterField;
    }

    public void setAllowedAsFilterField(boolean allowedAsFilterField) {
        this.allowedAsFilterField = allowedAsFilterField;
    }

    public boolean isAllowedAsRowField() {
        return allowedAsRowField;
    }

    public void setAllowedAsRowField(boolean allowedAsRowField) {
        this.allowedAsRowField = allowedAsRowField;
    }

    public boolean isAllowedAsColumnField() {
        return allowedAsColumnField;
    }

    public void setAllowedAsColumnField(boolean allowedAsColumnField) {
        this.allowedAsColumnField = allowedAsColumnField;
    }

    public boolean isAllowedAsUnassignedField() {
        return allowedAsUnassignedField;
    }

    public void setAllowedAsUnassignedField(boolean allowedAsUnassignedField) {
        this.allowedAsUnassignedField = allowedAsUnassignedField;
    }

    /**
     * Checks if this field can be used in the given field area.
     *
     * @param fieldArea the field area: -1 unassigned, 0 row, 1 column, 2 filter, 3 data
     * @return true is the field can be used in that area, otherwise false
     */
    public boolean isAllowedAsField(int fieldArea) {
        if (!useFastPath) {
            switch (fieldArea) {
                case -1:
                    return isAllowedAsUnassignedField();
                case 0:
                    return isAllowedAsRowField();
                case 1:
                    return isAllowedAsColumnField();
                case 2:
                    return isAllowedAsFilterField();
                case 3:
                    return isAllowedAsDataField();
                default:
                    return true;
            }
        }
        return (fieldArea & 1) != 0;
    }

    /**
     * Gets the Values key that this field is sorting by.
     *
     * @return the Values keys that this field is sorting
     */
    public Values getSortByColumnKeys() {
        return sortByColumnKeys;
    }

    /**
     * Sets the Values keys that this field is sorted by. Setting null also resets the data field model index and the
     * summary type used for sorting to -1.
     *
     * @param sortByColumnKeys the Values keys
     */
    public void setSortByColumnKeys(Values sortByColumnKeys) {
        // Stores the keys and fires a sortBy event. A null value also resets the sort-by data
        // field index and summary type to -1, and the event then reports "" as the old value. A
        // non-null value is reported with null as the old value, so listeners never get the
        // previous keys.
        boolean bl = useFastPath;
        this.sortByColumnKeys = sortByColumnKeys;
        if (!bl && this.sortByColumnKeys == null) {
            this.sortByDataFieldModelIndex = -1;
            this.sortBySummaryType = -1;
        }
        if (this.sortByColumnKeys == null) {
            firePropertyChange(PROPERTY_SORT_BY, "", this.sortByColumnKeys);
            if (!bl) {
                return;
            }
        }
        firePropertyChange(PROPERTY_SORT_BY, null, this.sortByColumnKeys);
    }

    /**
     * Gets the model index of the data field that this field is sorting by.
     *
     * @return the model index of the data field that this field is sorting by.
     */
    public int getSortByDataFieldModelIndex() {
        return sortByDataFieldModelIndex;
    }

    /**
     * Sets the model index of the data field that this field is sorting by.
     *
     * @param sortByDataFieldModelIndex the model index of the data field that this field is sorting by.
     */
    public void setSortByDataFieldModelIndex(int sortByDataFieldModelIndex) {
        // Stores the index without firing an event; it is reset to -1 whenever the sort-by keys
        // are cleared.
        this.sortByDataFieldModelIndex = sortByDataFieldModelIndex;
    }

    /**
     * Gets the sort order used when sorting by {@link #setSortByColumnKeys(Values)}. True for ascending order.
     *
     * @return true for ascending order.
     */
    public boolean isSortByAscending() {
        return sortByAscending;
    }

    /**
     * Sets the sort order used when sorting by {@link #setSortByColumnKeys(Values)}. True for ascending order.
     *
     * @param ascending true for ascending order.
     */
    public void setSortByAscending(boolean ascending) {
        // Stores the flag without firing an event.
        sortByAscending = ascending;
    }

    /**
     * Gets the type of the summary that sorting by Values is based on.
     *
     * @return the summary type used for sorting.
     */
    public int getSortBySummaryType() {
        return sortBySummaryType;
    }

    /**
     * Sets the type of the summary that sorting by Values is based on.
     *
     * @param sortBySummaryType the summary type used for sorting.
     */
    public void setSortBySummaryType(int sortBySummaryType) {
        // Stores the type without firing an event; it is reset to -1 whenever the sort-by keys are
        // cleared.
        this.sortBySummaryType = sortBySummaryType;
    }

    /**
     * Gets the filter of this field.
     *
     * @return the filter
     */
    public Filter getFilter() {
        return filter;
    }

    /**
     * Sets the filter.
     *
     * @param filter the filter.
     */
    public void setFilter(Filter filter) {
        // Filters are compared by reference; the same instance set again fires no event.
        Filter oldValue = this.filter;
        if (useFastPath || oldValue != filter) {
            this.filter = filter;
            firePropertyChange(PROPERTY_FILTER, oldValue, this.filter);
        }
    }
}
