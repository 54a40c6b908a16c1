/*
 * Adapts a list of rows to a Swing table, driven by a column array in which each entry holds, at
 * fixed positions, the attribute key, the header name, the column class and a width. Cells are
 * read by key from a Map row, or through BeanUtil.get with the attribute name for any other row.
 * ajustarTamanhoColunas applies the width entries to a JTable either as pixels or as a percentage
 * of the table's total column width, depending on a flag set beforehand.
 */
package Sistema.Componentes;

import br.telnerio.commons.core.util.BeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

@SuppressWarnings({"unchecked", "rawtypes"})
public class PdvTableModel<E> extends AbstractTableModel {

	// Positions inside each column entry; every entry needs at least four elements, with an
	// Integer at TAM.
	private static final int ATRIB = 0;
	private static final int NOME = 1;
	private static final int TIPO = 2;
	private static final int TAM = 3;

	private Object[][] colunas;
	private List<E> lista;
	private boolean ajusteColunaPercentual;

	public PdvTableModel(Object[][] colunas) {

		this(colunas, new ArrayList<E>());
	}

	public PdvTableModel(Object[][] colunas, List<E> lista) {

		// Cloning an Object[][] copies only the outer array, so the inner column entries stay
		// shared with the caller.
		this.colunas = (colunas != null) ? colunas.clone() : null;
		// The list is held by reference, not copied.
		this.lista = lista;
	}

	@Override
	public int getRowCount() {

		return lista.size();
	}

	@Override
	public int getColumnCount() {

		return colunas.length;
	}

	@Override
	public String getColumnName(int coluna) {

		return (String) colunas[coluna][NOME];
	}

	@Override
	public Class<?> getColumnClass(int coluna) {

		return (Class) colunas[coluna][TIPO];
	}

	@Override
	public Object getValueAt(int rowIndex, int coluna) {
		Object value;
		// Map rows are looked up by the raw key object; bean rows need the key to be a String
		// property name.
		if ((value = lista.get(rowIndex)) instanceof Map) {
			return ((Map) value).get(this.colunas[coluna][ATRIB]);
		}

		return BeanUtil.get(value, (String) this.colunas[coluna][ATRIB]);
	}

	// No table-model event is fired here, so a view shows the new rows only after something else
	// refreshes it.
	public void setLista(List<E> lista) {

		this.lista = lista;
	}

	public List<E> getLista() {

		return this.lista;
	}

	public void setAjusteColunaPercentual(boolean ajusteColunaPercentual) {

		this.ajusteColunaPercentual = ajusteColunaPercentual;
	}

	public void ajustarTamanhoColunas(JTable tabela) {

		if (this.ajusteColunaPercentual) {

			this.ajustarColunaPorPercentual(tabela);
			return;
		}

		this.ajustarColunaPorTamanho(tabela);
	}

	private void ajustarColunaPorPercentual(JTable tabela) {

		int totalColumnWidth = tabela.getColumnModel().getTotalColumnWidth();
		for (int i = 0; i < this.colunas.length; i++) {
			int tamanho;
			// Sizes of zero or less keep the column's current width. Example: total width 600 and
			// tamanho 25 give round(600 * 0.25) = 150 pixels.
			if ((tamanho = (Integer) this.colunas[i][TAM]) > 0) {
				tabela.getColumnModel().getColumn(i).setPreferredWidth(Math.round((totalColumnWidth * (tamanho / 100F))));
			}
		}
	}

	private void ajustarColunaPorTamanho(JTable tabela) {

		for (int i = 0; i < this.colunas.length; i++) {
			int tamanho;
			if ((tamanho = (Integer) this.colunas[i][TAM]) > 0) {
				// Here the entry is taken as a width in pixels.
				tabela.getColumnModel().getColumn(i).setPreferredWidth(tamanho);
			}
		}
	}

}
