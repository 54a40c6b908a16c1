/*
 * Right-aligned table renderer that prints a Double through String.format with a pattern from
 * XorStringDecoderA, and shows empty text for null.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.UnicoTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class DoubleCellRenderer extends DefaultTableCellRenderer implements UnicoTableCellRenderer {

	public DoubleCellRenderer() {
		super();
		this.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {
		if (valor == null) {
			this.setValue("");
			return this;
		}
		// Any value other than a Double throws ClassCastException.
		Double d = (Double) valor;
		setValue(String.format(XorStringDecoderA.decryptWithFixedKey(""), d));
		return this;
	}

}
