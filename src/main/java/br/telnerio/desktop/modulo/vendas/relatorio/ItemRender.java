/*
 * Draws combo box list entries with the standard look, except entries whose text begins with a
 * fixed prefix. Those get a gray background and a bold version of the list's font at the same
 * size, and black text when selected.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.util.UnicoPaletaCor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import unnamed.XorStringDecoderA;

class ItemRender extends BasicComboBoxRenderer {

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Calling super first sets the default text, colors and font, so the changes below
		// override them only for matching entries and others keep the default look.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);

		// Checking for null avoids calling toString on an empty entry.
		if ((value != null) && value.toString().startsWith(XorStringDecoderA.decryptWithFixedKey(""))) {
			setBackground(UnicoPaletaCor.GRAY.getCor());
			setFont(new Font(list.getFont().getFontName(), Font.BOLD, list
					.getFont().getSize()));
			if (isSelected) {
				setForeground(Color.BLACK);
			}

		}

		return this;
	}

}
