/*
 * Header mouse listener that sorts the view's data source by the clicked column and toggles
 * between ascending and descending. It keeps only the clicked column's state in
 * view.colunaOrdenada, then refreshes the table and the header.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.TipoOrdenacaoColunaTable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

class ColumnHeaderSortListener extends MouseAdapter {
	
	final AbstractPrecoProdutoEmLoteView view;
	
	ColumnHeaderSortListener(AbstractPrecoProdutoEmLoteView view) {
		this.view = view;
	}
	@Override
	public void mousePressed(MouseEvent evento) {
		super.mousePressed(evento);
	}
	@Override
	public void mouseClicked(MouseEvent evento) {
		TipoOrdenacaoColunaTable novoEstadoOrdenacao;
		if(SwingUtilities.isLeftMouseButton(evento)) {
			JTableHeader h = (JTableHeader)evento.getSource();
			// The model index comes from the click's x position on the header.
			int coluna = h.getColumnModel().getColumnIndexAtX(evento.getX());
			
			final String identificadorColuna = (String) h.getColumnModel().getColumn(coluna).getIdentifier();
			// Column 0 and columns with no identifier never sort.
			if(coluna > 0 && !Util.stringNullOrEmpty(identificadorColuna)) {
				TipoOrdenacaoColunaTable estadoAtual = (TipoOrdenacaoColunaTable) view.colunaOrdenada.get(identificadorColuna);
				// Clearing keeps the state of one column only, so clicking a different column
				// always starts ascending; for example, clicks on one column go ascending,
				// descending, then ascending again.
				view.colunaOrdenada.clear();
				
				// Sem ordenação ou descendente: passa a ascendente; ascendente: passa a descendente
				if(estadoAtual == null
				  || TipoOrdenacaoColunaTable.DESCENDENTE.equals(estadoAtual)) {
					novoEstadoOrdenacao = TipoOrdenacaoColunaTable.ASCENDENTE;
					this.view.table.getFonteDados().sort((o1, o2) -> view.getOrdemColunaGRID(identificadorColuna, o1, o2));
				} else {
					novoEstadoOrdenacao = TipoOrdenacaoColunaTable.DESCENDENTE;
					// Descending reuses the same comparator with the two rows swapped.
					this.view.table.getFonteDados().sort((o1, o2) -> view.getOrdemColunaGRID(identificadorColuna, o2, o1));
				}
				this.view.colunaOrdenada.put(identificadorColuna, novoEstadoOrdenacao);
				// Sorting the list in place does not notify the table, so the change is fired
				// explicitly.
				this.view.table.fireTableDataChanged();
				view.table.getTableHeader().repaint();
			}
		}
	}
}
