/*
 * Shows one column of a table as a centred check box that is ticked when the row's SincItem
 * reports isIdentificado. The item is read from the dialog's table, not from the cell value, and
 * the row's selection colours are copied onto the box.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.desktop.UnicoTable;

import evlarix.integracao.anotaai.sincronizacao.SincItem;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Coluna da sincronização do cardápio que mostra, marcada, se o item da plataforma
 * já está ligado a um produto do PDV.
 */
class SincronizadorAnotaAIDialogItemIdentificadoRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	final SincronizadorAnotaAIDialog dialog;

	SincronizadorAnotaAIDialogItemIdentificadoRenderer(SincronizadorAnotaAIDialog dialog) {
		this.dialog = dialog;
		setHorizontalAlignment(SwingConstants.CENTER);
		// The box is disabled, so the rendered box is not shown as clickable. setOpaque makes the
		// background set for each cell actually paint.
		setEnabled(false);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		UnicoTable<SincItem> tabela = dialog.getTable();
		// The row index is mapped through getSortedRowAt before getObjeto, so a sorted table shows
		// the state of the item really displayed on that row. A null item leaves the box unticked
		// with no product name.
		SincItem item = tabela.getObjeto(tabela.getSortedRowAt(row));
		boolean identificado = item != null && item.isIdentificado();
		setSelected(identificado);
		setToolTipText(identificado ? item.getNomeProduto() : XorStringDecoderA.decryptWithFixedKey(""));
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
