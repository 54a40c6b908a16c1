/*
 * Paints table header cells with the header's own look whatever the row state. Each call first
 * lets the parent set the text, then copies background, foreground and font from the table's
 * header, so later header changes show on the next repaint.
 */
package br.telnerio.desktop.modulo.tabelaprecos.painelpreco;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Renderizador do cabeçalho da tabela de preços: texto centralizado com as cores e a fonte
 * do cabeçalho da tabela; quem o usa pode sobrescrever para trocar borda e fonte.
 */
public class DefaultTableHeaderCellRenderer extends DefaultTableCellRenderer {

	public static final long serialVersionUID = 1L;

	public DefaultTableHeaderCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		// Opaque so the background copied from the header is painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// isSelected and hasFocus are forced to false so the header never takes the parent
		// renderer's selection or focus styling.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		// With no table or header, the colors and font from the previous call remain, since the
		// same renderer instance is reused.
		if (table != null) {
			JTableHeader header = table.getTableHeader();
			if (header != null) {
				setBackground(header.getBackground());
				setForeground(header.getForeground());
				setFont(header.getFont());
			}
		}
		return this;
	}
}
