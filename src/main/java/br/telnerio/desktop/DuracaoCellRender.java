/*
 * Shows Long cell values as duration text from StringUtil.embelezarTempo; any other value keeps
 * the text set by the default renderer.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.StringUtil;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DuracaoCellRender extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {
		// The super call returns this renderer itself, so the setValue below changes the text of
		// the returned component.
		Component componente = super.getTableCellRendererComponent(tabela, valor, selecionado, temFoco, linha, coluna);
		if (valor instanceof Long) {
			setValue(StringUtil.embelezarTempo((Long) valor));
		}
		return componente;
	}

}
