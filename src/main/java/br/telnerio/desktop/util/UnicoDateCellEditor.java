/*
 * Lets a date-cell editor work with LocalDate values instead of Date: incoming LocalDate values
 * are converted to Date for the editor, and the edited Date is converted back when read.
 * Validation accepts every value.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.util.DataHoraFactory;

import com.jidesoft.grid.DateCellEditor;
import com.jidesoft.validation.ValidationResult;

import java.time.LocalDate;
import java.util.Date;

public class UnicoDateCellEditor extends DateCellEditor {

	public static final long serialVersionUID = -8852278822998517791L;

	@Override
	public Object getCellEditorValue() {
		// The parent editor holds a Date, so its value is cast and converted before the table sees
		// it.
		return DataHoraFactory.date2LocalDate((Date) super.getCellEditorValue());
	}

	@Override
	public ValidationResult validate(final Object oldValue, final Object newValue) {
		// Every edit is reported as valid, whatever the old or new value.
		return new ValidationResult(true);
	}

	@Override
	public void setCellEditorValue(final Object o) {
		// Only LocalDate values are converted; anything else, null included, goes to the parent
		// unchanged.
		if (o instanceof LocalDate) {
			super.setCellEditorValue(DataHoraFactory.localDate2Date((LocalDate) o));
		} else {
			super.setCellEditorValue(o);
		}
	}

}
