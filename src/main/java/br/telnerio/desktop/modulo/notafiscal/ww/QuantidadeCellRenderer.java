/*
 * Renders a quantity cell in a table of NotaFiscalItem rows. When the row's hour-quantity text is
 * null or empty, the usual BigDecimal rendering is used; otherwise that text is shown as is.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTable;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Component;

import javax.swing.JTable;

@SuppressFBWarnings(value = "BC_UNCONFIRMED_CAST", justification = "Mantido para n\u00e3o dar erro posteriormente")
class QuantidadeCellRenderer extends BigDecimalCellRenderer {

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		
		// The row comes from the table's data source and not from value. This requires the table
		// to be a UnicoTable whose rows are NotaFiscalItem; any other type throws
		// ClassCastException.
		NotaFiscalItem item = (NotaFiscalItem) ((UnicoTable) table).getFonteDados().get(row);
		String quantidadeHora = item.getQuantidadeHora();
		if (Util.stringNullOrEmpty(quantidadeHora))
		{
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else 	{
			// A new label is built for each call, and isSelected and hasFocus are not applied to
			// it here.
			UnicoLabel componente = new UnicoLabel();
			componente.setUtilizarSufixoLabel(false);
			componente.setText(item.getQuantidadeHora());
			return componente;
		}
	}
}
