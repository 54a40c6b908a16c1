/*
 * Draws table cells as a wrapping text area. Each row's height is fitted to the cell's line count,
 * and odd rows are striped with a colour looked up in the UI defaults.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

class LineWrapCellRenderer2 extends JTextArea implements TableCellRenderer
{
	@Override
	@SuppressFBWarnings(value="", justification="Não tem possibilidade de uma linha ser negativa")
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		int noHigh = (hasFocus ? 1 : 0);
		// The height per line is the font height plus a 2-pixel margin. For example, a 12-pixel
		// font and two lines give 14 * 2 = 28.
		noHigh = this.getFontMetrics(this.getFont()).getHeight() + 2;

		// row height grows with the number of text lines in the cell
		int noLines = value.toString().split(XorStringDecoderA.decryptWithFixedKey("")).length;
		noHigh = noHigh * noLines;

		// Resizing only on a mismatch avoids a new table layout on every paint of an already
		// fitted row.
		if (noHigh != table.getRowHeight(row))
		{
			table.setRowHeight(row, noHigh);
			this.setWrapStyleWord(true);
			this.setLineWrap(true);
			this.setFont(table.getFont());
		}

		if (isSelected)
			this.setBackground(table.getSelectionBackground());
		else if (row % 2 == 1)
			this.setBackground(UIManager.getColor(XorStringDecoderA.decryptWithFixedKey("")));
		else
			this.setBackground(table.getBackground());

		// One component is reused for every cell, so its text and background are set again on each
		// call.
		this.setText(value.toString());

		return this;
	}
};
