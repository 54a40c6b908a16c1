/*
 * Check-box list chooser shown in a field box's filter popup. Its list puts "(All)" at index 0
 * and, when custom filters are allowed, "(Custom...)" at index 1, ahead of the field's values.
 * setupList then installs the renderer, search support, selection model and mouse listener, and
 * checks the rows that match the field box's current filter state.
 */
package com.jidesoft.pivot;

import com.jidesoft.combobox.CheckBoxListChooserPanel;
import com.jidesoft.filter.Filter;
import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.CheckBoxListSelectionModel;
import com.jidesoft.swing.JideSwingUtilities;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JList;
import javax.swing.ListModel;

class FieldBox$0 extends CheckBoxListChooserPanel {
	final boolean isCustomFilterAllowed;
	final PivotTablePane pivotTablePane;
	final PivotField field;
	final Object[] possibleValues;
	final FieldBox fieldBox;

	FieldBox$0(FieldBox fieldBox, Object[] values, Class type, boolean isCustomFilterAllowed, PivotTablePane pivotTablePane, PivotField field, Object[] possibleValues) {
		super(values, type);
		this.fieldBox = fieldBox;
		this.isCustomFilterAllowed = isCustomFilterAllowed;
		this.pivotTablePane = pivotTablePane;
		this.field = field;
		this.possibleValues = possibleValues;
	}

	@Override
    @SuppressWarnings("unchecked")
	protected Vector<Object> convertComboBoxModelToVector(ComboBoxModel model) {
		// These fixed positions, 0 for "(All)" and 1 for "(Custom...)", are the indexes the
		// selection logic and the mouse listener rely on.
		Vector vector = super.convertComboBoxModelToVector(model);
		vector.add(0, "(All)");
		if (this.isCustomFilterAllowed) {
			vector.add(1, "(Custom...)");
		}

		return vector;
	}

	@Override
    @SuppressWarnings("unchecked")
	protected void setupList(JList list) {
		super.setupList(list);
		list.setLocale(this.pivotTablePane.getLocale());
		// The renderer is typed by the field's type and given the field's converter context, so
		// displayed text follows the field's conversion.
		TypedCellRenderer cellRenderer = new FieldBox$0$3(this, this.fieldBox.getField().getType());
		cellRenderer.setConverterContext(this.fieldBox.getField().getConverterContext());
		list.setCellRenderer(cellRenderer);
		// Created only for its effect on the list; the reference is not kept.
		new FieldBox$0$1(this, list, cellRenderer);
		CheckBoxListSelectionModel selectionModel = this.isCustomFilterAllowed ? new CustomFilterSelectionModel() : new SimpleSelectionModel();
		((CheckBoxList) list).setCheckBoxListSelectionModel(selectionModel);
		// If a custom filter is active, only "(Custom...)" is checked. Without one, a null
		// selection checks "(All)", and otherwise each selected value is matched against the list
		// elements.
		Filter filter = !this.isCustomFilterAllowed ? null : this.fieldBox.getFilter();
		if (filter != null) {
			selectionModel.clearSelection();
			selectionModel.addSelectionInterval(1, 1);
		}

		else {
			Object[] selectedValues = this.fieldBox.getSelectedPossibleValues();
			if (selectedValues == null) {
				selectionModel.addSelectionInterval(0, 0);
			}

			else {
				// Marking the selection as adjusting lets listeners treat the batch of additions
				// as one change.
				selectionModel.setValueIsAdjusting(true);
				Object[] values = selectedValues;
				int length = values.length;

				for (int i = 0; i < length; ++i) {
					Object selectedValue = values[i];
					ListModel listModel = list.getModel();
					// Each selected value is found by a linear scan where the first equal element
					// wins, and a value absent from the list is skipped. For example, selecting
					// {"B"} with the model ["(All)", "A", "B"] checks index 2.
					for (int index = 0; index < listModel.getSize(); ++index) {
						Object element = listModel.getElementAt(index);
						boolean matches = JideSwingUtilities.equals(element, selectedValue);
						if (matches) {
							selectionModel.addSelectionInterval(index, index);
							break;
						}
					}
				}

				selectionModel.setValueIsAdjusting(false);
			}
		}

		// Inserted at position 0 so it runs before the list's existing mouse listeners and can
		// consume clicks on "(Custom...)".
		JideSwingUtilities.insertMouseListener(list, new FieldBox$0$2(this, list), 0);
	}
}
