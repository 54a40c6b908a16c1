/*
 * Right-aligned label renderer that shows Integer cell values as text and follows the table's
 * selection colors.
 */
package br.telnerio.desktop;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class IntegerCellRenderer extends JLabel implements TableCellRenderer {

	public IntegerCellRenderer() {
		super();
		setHorizontalAlignment(RIGHT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// Null is shown as 0, so an empty cell displays "0".
		if (value == null) {
			value = 0;
		}

		if (value instanceof Integer) {
			setText(value.toString());
		} else {
			// Non-Integer values such as Long fall here and show a fixed decoded text instead of
			// their own value.
			setText(XorStringDecoderA.decode(""));
		}

		return this;
	}
}
