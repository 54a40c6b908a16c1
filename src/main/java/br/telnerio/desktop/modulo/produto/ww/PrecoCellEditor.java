/*
 * Edits price cells as BigDecimal and sets the decimal places for each edit. The default is 10.
 * When the table has a model and the row's record implements PrecoProdutoInterface, the record's
 * own count is used.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.PrecoProdutoInterface;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.UnicoTable;

import java.awt.Component;

import javax.swing.JTable;

public class PrecoCellEditor extends BigDecimalCellEditor {

	public PrecoCellEditor(int inteiros, int decimais) {
		super(inteiros, decimais);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		int casasDecimais = 10;

		if(((UnicoTable) table).getModelo() != null) {
			Object registro = ((UnicoTable) table).getFonteDados().get(row);

			if(registro instanceof PrecoProdutoInterface) {
				casasDecimais = ((PrecoProdutoInterface) registro).getCasasDecimaisPreco();
			}
		}

		// Set on every edit because the number field is shared, so a 2-decimal row edited after a
		// 4-decimal row does not keep 4.
		getNumberField().setCasasDecimais(casasDecimais);

		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}
}
