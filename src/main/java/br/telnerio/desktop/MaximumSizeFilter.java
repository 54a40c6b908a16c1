/*
 * Limits a Swing text document to a number of lines and characters per line by letting each edit
 * through and then trimming what overflows.
 */
package br.telnerio.desktop;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;

/**
 * Filter para manter uma quantidade de linhas ou colunas (tamanho) em um
 * documento.
 */
public class MaximumSizeFilter extends DocumentFilter
{

	private final int maxRows;
	private final int maxCols;

	public MaximumSizeFilter(int rows, int cols)
	{
		maxRows = rows;
		maxCols = cols;
	}

	@Override
	public void insertString(DocumentFilter.FilterBypass fb, int offs, String str, AttributeSet a)
			throws BadLocationException
	{
		// Inserts become replacements of zero characters, so both paths share the trimming below.
		replace(fb, offs, 0, str, a);
	}

	@Override
	public void replace(DocumentFilter.FilterBypass fb, int offs, int length, String str, AttributeSet a)
			throws BadLocationException
	{
		Document doc = fb.getDocument();

		fb.replace(offs, length, str, a);

		Element root = doc.getDefaultRootElement();

		for (int i = 0; i < root.getElementCount(); i++)
		{
			Element line = root.getElement(i);
			int start = line.getStartOffset();
			int end = line.getEndOffset();
			// Minus one drops the newline: a line spanning offsets 0 to 11 holds 10 characters,
			// and with maxCols 8 the last 2 are removed from offset 8.
			int linelength = end - start - 1;

			if (linelength > maxCols)
			{
				int extracolumn = start + maxCols;
				int extracolums = linelength - maxCols;
				fb.remove(extracolumn, extracolums);
			}
		}

		if (root.getElementCount() > maxRows)
		{
			Element excessLine = root.getElement(maxRows);
			int start = excessLine.getStartOffset();
			int end = root.getEndOffset();
			// Starting one before the first excess line also removes the newline ending the last
			// kept line.
			fb.remove(start - 1, end - start);
		}
	}
}
