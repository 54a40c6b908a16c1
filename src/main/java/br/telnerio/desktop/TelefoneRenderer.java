/*
 * Table cell renderer that shows String cell values as formatted phone numbers and blanks every
 * other value, including null.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class TelefoneRenderer extends DefaultTableCellRenderer {

	public TelefoneRenderer() {
		super();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The superclass call applies the selection colours and focus border first, so setValue
		// afterwards changes only the displayed text.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof String) {
			setValue(formatarTelefone((String) value));
		} else {
			setValue(null);
		}
		return this;
	}

	private Object formatarTelefone(String valor) {
		String numero = "";
		int qtd;
		// An empty value returns an empty string before any formatting; null cannot reach here
		// because the caller checks instanceof String first.
		if (valor.isEmpty()) {
			return numero;
		}

		// Non-digit characters are removed first, so qtd counts digits only: "(11) 9876-5432"
		// becomes "1198765432" and qtd is 10, taking the first branch.
		valor = Util.apenasNumeros(valor);
		qtd = valor.length();

		if (qtd <= 11) {
			numero = Util.formatarString(valor, XorStringDecoderA.decryptWithFixedKey(""));
		} else {
			numero = Util.formatarString(valor, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return numero;
	}

}
