/*
 * Table model for a JIDE tree table whose column count is fixed at construction. Column names and
 * preferred widths are normalised to exactly that count: missing names become empty strings,
 * missing widths become -1, and extra entries are dropped. UnicoManualTreeTablePanel reads a width
 * of -1 as "keep the default width". The model reports no cell styles.
 */
package br.telnerio.desktop.tree;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;

@SuppressWarnings("serial")
public class UnicoManualTreeTableModel extends TreeTableModel implements StyleModel {

	private int quantidadeColunas = 0;
	String[] nomesColunas;
	private int[] tamanhosColunas;
	
	/**
	 * Both arrays must be non-null, because their length is read while they are normalised.
	 */
	public UnicoManualTreeTableModel(List<Row> lista, String[] nomesColunas, int[] tamanhosColunas, int quantidadeColunas) {
		tratarNomesColunas(nomesColunas, quantidadeColunas);
		tratarTamanhosColunas(tamanhosColunas, quantidadeColunas);
		this.quantidadeColunas = quantidadeColunas;
		super.addRows(lista);		
	}

	private void tratarNomesColunas(String[] nomesColunas, int quantidadeColunas) {
		String[] newNomesColunas = new String[quantidadeColunas];
		int count = 0;
		// Example: names {"Id","Nome"} with a count of 3 give {"Id","Nome",""}; with a count of 1
		// they give {"Id"}.
		for (int x = 0; x < quantidadeColunas; x+= 1) {
			if (x < nomesColunas.length) {
				newNomesColunas[count] = nomesColunas[count];
			} else {
				newNomesColunas[count] = "";
			}
			count++;
		}
		this.nomesColunas = newNomesColunas;
	}

	private void tratarTamanhosColunas(int[] tamanhosColunas, int quantidadeColunas) {
		int[] newTamanhosColunas = new int[quantidadeColunas];
		int count = 0;
		// Pads with -1 instead of empty strings; for example, widths {120} with a count of 3 give
		// {120,-1,-1}.
		for (int x = 0; x < quantidadeColunas; x+= 1) {
			if (x < tamanhosColunas.length) {
				newTamanhosColunas[count] = tamanhosColunas[count];
			} else {
				newTamanhosColunas[count] = -1;
			}
			count++;
		}
		this.tamanhosColunas = newTamanhosColunas;
	}

	@Override
	public int getColumnCount() {
		return quantidadeColunas;
	}

	@Override
	public String getColumnName(int column) {
		return nomesColunas[column];
	}
	
	public int[] getTamanhosColunas() {
		if (tamanhosColunas != null) {
			// Returns a copy, so callers cannot change the stored widths.
			return tamanhosColunas.clone();
		} else {
			return null;
		}
	}

	@Override
	public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
		// No per-cell styling, and isCellStyleOn reports false to match.
		return null;		
	}

	@Override
	public boolean isCellStyleOn() {
		return false;
	}
	
}
