/*
 * Adds type-ahead search to the filter list. It turns each element into text through the pivot
 * table pane, using the renderer's type and converter context, so the searched text matches what
 * the list displays.
 */
package com.jidesoft.pivot;

import com.jidesoft.swing.ListSearchable;

import javax.swing.JList;

class FieldBox$0$1 extends ListSearchable {
	final TypedCellRenderer cellRenderer;
	final FieldBox$0 outer;

	FieldBox$0$1(FieldBox$0 outer, JList list, TypedCellRenderer cellRenderer) {
		super(list);
		this.outer = outer;

		this.cellRenderer = cellRenderer;
	}

	@Override
	protected String convertElementToString(Object element) {
		return this.outer.pivotTablePane.convertElementToString(this.outer.pivotTablePane.getLocale(), element, this.cellRenderer.getType(), this.cellRenderer.getConverterContext());
	}
}
