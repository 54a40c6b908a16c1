/*
 * List cell renderer that hands text conversion to the pivot table pane's convertElementToString.
 * The locale, type and converter context are passed through unchanged.
 */
package com.jidesoft.pivot;

import com.jidesoft.converter.ConverterContext;

import java.util.Locale;

class FieldBox$0$3 extends TypedCellRenderer {
	final FieldBox$0 outer;

	FieldBox$0$3(FieldBox$0 outer, Class type) {
		super(type);
		this.outer = outer;
	}

	@Override	public String convertElementToString(Locale locale, Object element, Class type, ConverterContext context) {
		return this.outer.pivotTablePane.convertElementToString(locale, element, type, context);
	}
}
