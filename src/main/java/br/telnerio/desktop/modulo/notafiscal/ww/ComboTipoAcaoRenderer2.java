/*
 * Typed JComboBox renderer for the action cell, listing all TipoAcaoImportacaoImpostosXmlNfe
 * constants in declaration order. The selection is set once from the constructor argument, and
 * every cell rendered by the instance returns that same combo, whatever its value.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoImpostosXmlNfe;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class ComboTipoAcaoRenderer2 extends DefaultTableCellRenderer {

	private JComboBox<TipoAcaoImportacaoImpostosXmlNfe> combo;

	public ComboTipoAcaoRenderer2(TipoAcaoImportacaoImpostosXmlNfe acao) {
		if (combo == null) {
			combo = new JComboBox<>();
			for (TipoAcaoImportacaoImpostosXmlNfe _acao : TipoAcaoImportacaoImpostosXmlNfe.values()) {
				combo.addItem(_acao);
			}
		}
		// Passing null leaves the combo with no selected action.
		combo.setSelectedItem(acao);
	}

	@Override
	public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return combo;
	}

}
