/*
 * Cell editor that sets the number field's decimal places for the edited row before the base
 * editor builds its component; subclasses give the count for each table and row.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.desktop.BigDecimalCellEditor;

import java.awt.Component;

import javax.swing.JTable;

public abstract class BigDecimalDecimaisCellEditor extends BigDecimalCellEditor {

	public BigDecimalDecimaisCellEditor(int inteiros, int decimais) {
		super(inteiros, decimais);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		getNumberField().setCasasDecimais(getCasasDecimais(table, row));
		
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public abstract int getCasasDecimais(JTable table, int row);
}
