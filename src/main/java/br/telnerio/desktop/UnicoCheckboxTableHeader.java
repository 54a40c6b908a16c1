/*
 * A header renderer that draws a check box in a column header and uses it to check or uncheck a
 * boolean column in every row. A click on the header of model column 0 toggles the box and writes
 * its state into the column named by nomeColuna, or, when marcaLinhaGrid is set, only into the
 * rows it accepts. A table-model listener clears the box and rewrites the column on whole-table
 * changes, unless permanecerSelecaoAoAtualizar is set. One shared check box is both the painted
 * icon and the source of the state.
 */
package br.telnerio.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Permite que o usuário possa marcar da forma tradicional do windows, com um checkbox na coluna. A coluna normalmente será de valor booleano.
 * 
 */
public class UnicoCheckboxTableHeader implements TableCellRenderer {

	private UnicoCheckBox check;
	private UnicoTable table;
	/**
	 * Stays false until the first header click, and until then marcarDesmarcar does nothing, so
	 * model updates can't overwrite the column before that click.
	 */
	private boolean jaClicouUmaVezNaColuna;
	private boolean permanecerSelecaoAoAtualizar;
	private UnicoMarcaLinhaGridListener marcaLinhaGrid;
	/**
	 * Used by marcarDesmarcar; the model listener always looks up the literal "selecao" instead.
	 */
	private String nomeColuna= "selecao";

	public UnicoCheckboxTableHeader(final UnicoTable renderedTable) {
		table = renderedTable;
		getCheck().setOpaque(false);
		getCheck().setFont(renderedTable.getTableHeader().getFont());

		// Ouvinte para quando o usuário apenas clicar no cabeçalho.
		renderedTable.getTableHeader().addMouseListener(new MouseAdapter() {
			@Override
	    public void mouseClicked(MouseEvent e) {
	      UnicoTable tbl = (UnicoTable) ((JTableHeader) e.getSource()).getTable();
	      TableColumnModel colModel = tbl.getColumnModel();
	      // Maps the click's X to a view column, then to a model column. Only model column 0
	      // toggles, whatever nomeColuna is and wherever that column has been moved.
	      int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
	      int modelIndex = tbl.convertColumnIndexToModel(columnModelIndex);
	
	      if (modelIndex == 0) {
	      	jaClicouUmaVezNaColuna = true;
	      	UnicoCheckboxTableHeader.this.getCheck().setSelected(!UnicoCheckboxTableHeader.this.getCheck().isSelected());
	        ((JTableHeader) e.getSource()).repaint();
	        marcarDesmarcar();
	      }
	    }    
		});
		
		// Listener para colocar como marcado após ao clicar sobre a linha inicialmente.
		TableModelListener modelListener = new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {				
				// -1 is TableModelEvent.ALL_COLUMNS, sent on whole-table changes such as
				// fireTableDataChanged.
				if (e.getColumn() == -1) {
					boolean marcarDesmarcar = true;
					int colunaId = renderedTable.getIndexColuna("selecao");
					if (colunaId>= 0) {
						if (renderedTable.getRowCount()>0) {
							Object valor = table.getValueAt(0, colunaId);
							if (valor != null) {
								// True when the first row's value is a Boolean. An empty table, a
								// missing column or a null first value keep the default true.
								marcarDesmarcar = valor.getClass().isAssignableFrom(Boolean.class);
							}
						}
					}
					if (marcarDesmarcar) {
						if (!permanecerSelecaoAoAtualizar) {
							getCheck().setSelected(false);
							marcarDesmarcar();
							table.getTableHeader().repaint();
						}
					}
				}
			}
		};
		
		renderedTable.getModel().addTableModelListener(modelListener);
	}

	private void marcarDesmarcar() {
		if (!jaClicouUmaVezNaColuna) return;
		int colunaId = table.getIndexColuna(nomeColuna);
		if (colunaId >= 0) {
			// Every affected row gets the header box's current state.
			boolean marcarDesmarcar = getCheck().isSelected();
			for (int i = 0 ; i < table.getRowCount() ; i++) {
				if (marcaLinhaGrid != null) {
					// Rows that marcaLinhaGrid rejects keep their value.
					if (marcaLinhaGrid.isMarcaLinha(i)) table.setValueAt(marcarDesmarcar, i, colunaId);
				} else {
					table.setValueAt(marcarDesmarcar, i, colunaId); 
				}
			}
			
			// One data-changed notice after all rows are written.
			table.fireTableDataChanged();
		}
	}
	
  public void setNomeColuna(String nomeColuna) {
		this.nomeColuna = nomeColuna;
	}

	public UnicoCheckBox getCheck() {
  	// Created on first use; the constructor's calls make sure it exists before any painting.
  	if (check == null) check = new UnicoCheckBox("");
  	return check;
  }
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		// Starts from the table's default header renderer so the header keeps its look, then swaps
		// the text for the check-box icon.
		Component header = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		if (header instanceof JLabel) {
		  JLabel label = (JLabel) header;
		  // A new icon on each render wraps the same box, so it always shows the current state.
		  label.setIcon(new CheckBoxIcon(getCheck()));
		  label.setText("");
		  return label;
		} else if (header instanceof JButton) {
		  ((JButton) header).setIcon(new CheckBoxIcon(getCheck()));
		  ((JButton) header).setText("");
		}
		return header;
	}
	
	private static class CheckBoxIcon implements Icon	{
		private final JCheckBox check;
		
		public CheckBoxIcon(final JCheckBox check) {
			this.check = check;
		}
		
		@Override
		public int getIconWidth() {
			return check.getPreferredSize().width;
		}
		
		@Override
		public int getIconHeight() {
			return check.getPreferredSize().height;
		}
		
		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			// Paints the shared box at the icon's position, shifted 2 px left.
			SwingUtilities.paintComponent(g, check, (Container)c, x-2, y, getIconWidth(), getIconHeight());
		}
	}

	public void setMarcaLinhaGrid(UnicoMarcaLinhaGridListener marcaLinhaGrid) {
		this.marcaLinhaGrid = marcaLinhaGrid;
	}

	public void setPermanecerSelecaoAoAtualizar(boolean permanecerSelecaoAoAtualizar) {
		this.permanecerSelecaoAoAtualizar = permanecerSelecaoAoAtualizar;
	}

	/**
	 * Changes only the box and the header, without writing rows as a click does.
	 */
	public void setSelecao(boolean marcarDesmarcar) {
		getCheck().setSelected(marcarDesmarcar);
		table.getTableHeader().repaint();
	}
}
