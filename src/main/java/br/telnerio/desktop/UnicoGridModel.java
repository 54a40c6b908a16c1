/*
 * Adapts a GridControler's column list and fetched rows to a Swing table model. Rows are fetched
 * lazily on the first row count and cached in dados; with pagination on, reading the last row
 * appends the next page. With the checkbox option a Boolean column 0 is prepended, so column
 * lookups shift the table index down by one, while each row array keeps the checkbox at slot 0 and
 * SQL column i at slot i + 1. getLinhasMarcadas, getIdsSelecionados and selecionarTodos read or
 * write that slot and need dados loaded first.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.XorStringDecoderA;

/**
 * Model da tabela do Swing (JTable)
 * 
 * A partir de um <code>GridControler</code> define a quantidade de linhas e
 * colunas e os dados que serão exibidos
 * 
 */
public class UnicoGridModel extends AbstractTableModel {
	public static final long serialVersionUID = -8036351521984874690L;

	private GridControler<?> gridControler;
	private List<Object[]> dados;

	/**
	 * A null controller makes the count and value methods report an empty table until
	 * setGridControler supplies one.
	 */
	public UnicoGridModel(GridControler gridControler) {
		this.gridControler = gridControler;
	}

	@Override
	public int getColumnCount() {
		if (gridControler != null) {
			// Example: three SQL columns with the checkbox on give 4 table columns.
			return gridControler.getColunas().size() + (gridControler.isUsarCheckbox() ? 1 : 0);
		}
		return 0;
	}

	@Override
	public int getRowCount() {
		if (gridControler != null) {
			// The first call here triggers the fetch through getDados, so the row count is what
			// loads the data.
			return getDados().size();
		}
		return 0;
	}

	@Override
	public Object getValueAt(int linha, int coluna) {
		if (gridControler == null) {
			return null;
		}

		// Reading the last row while more pages exist pulls the next page into the cache and fires
		// a refresh, so scrolling to the end keeps loading; a null or empty page leaves the rows
		// unchanged.
		if (gridControler.isPaginado() && linha == getRowCount() - 1 && gridControler.isPossuiProximaPagina()) {
			final List<Object[]> proximaPagina = gridControler.getProximaPagina();
			if (!Util.listNullOrEmpty(proximaPagina)) {
				dados.addAll(proximaPagina);
				fireTableDataChanged();
			}
		}

		// dados is still null here if the row count was never requested, and then null is
		// returned.
		if (!Util.listNullOrEmpty(dados)) {
			return getValor(coluna, gridControler.getColunas(), dados.get(linha));
		}
		return null;
	}

	private Object getValor(int collumnIndex, List<ColunaSQL> colunas, Object[] linha) {
		ColunaSQL colunaSQL;
		Object valor;
		boolean colunaVirtual = false;
		int index = collumnIndex;

		// index is the position in the SQL column list while collumnIndex stays the position in
		// the row array; with the checkbox on, table column 3 maps to SQL column 2 but row slot 3.
		if (gridControler.isUsarCheckbox() && index > 0) {
			index--;
		}

		if (collumnIndex < colunas.size()) {
			colunaSQL = colunas.get(index);
			colunaVirtual = colunaSQL.isVirtual();

			// ColunaSQLBuscarValorListener é um callback que permite realizar lógicas específicas da aplicação
			// para popular/modificar os dados de uma coluna
			if (colunaSQL.getColunaSQLBuscarValorListener() != null) {
				// A non-null value from the listener is written back into the row array, so later
				// reads and getLinhasMarcadas see it.
				valor = colunaSQL.getColunaSQLBuscarValorListener().getValor(colunas, linha,
						gridControler.isUsarCheckbox());
				if (valor != null) {
					linha[collumnIndex] = valor;
				}
			}
		}

		// Realiza o tratamento para não chamar um método String em objeto nulo
		valor = linha[collumnIndex];
		// For virtual columns an empty string becomes null, so a blank is returned the same as a
		// missing value.
		if (colunaVirtual && valor != null) {
			valor = (valor.toString().isEmpty()) ? null : valor;
		}
		return valor;
	}

	@Override
	public String getColumnName(int coluna) {
		return getDescricaoColuna(coluna);
	}

	@Override
	public Class<?> getColumnClass(int coluna) {
		return getClasseColuna(coluna);
	}

	private String getDescricaoColuna(int coluna) {
		ColunaSQL coluna1;
		// Column 0 with the checkbox gets a fixed header; other indexes are shifted back by one
		// before reading the SQL column.
		if (gridControler.isUsarCheckbox()) {
			if (coluna == 0) {
				return XorStringDecoderA.decode("");
			}
			coluna--;
		}
		coluna1 = gridControler.getColunas().get(coluna);
		if (coluna1 != null) {
			return coluna1.getDescricao();
		}
		return null;
	}

	private String getNomeColuna(int coluna) {
		ColunaSQL coluna1;
		if (gridControler.isUsarCheckbox()) {
			if (coluna == 0) {
				// Same key that getLinhasMarcadas uses for the checkbox value.
				return "selecao";
			}
			coluna--;
		}
		coluna1 = gridControler.getColunas().get(coluna);
		if (coluna1 != null) {
			return Util.getAliasColunaSQL(coluna1);
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private Class<?> getClasseColuna(int coluna) {
		ColunaSQL coluna1;
		if (gridControler.isUsarCheckbox()) {
			if (coluna == 0) {
				// Reporting Boolean lets JTable draw this column with its default checkbox
				// renderer; other columns take the class declared by their ColunaSQL.
				return Boolean.class;
			}
			coluna--;
		}
		coluna1 = gridControler.getColunas().get(coluna);
		if (coluna1 != null) {
			return coluna1.getClasseValor();
		}
		return null;
	}

	/**
	 * The controller is queried only when nothing is cached; the two atualizar methods replace the
	 * cache.
	 */
	private List<Object[]> getDados() {
		if (dados == null) {
			dados = buscarDados();
		}
		return dados;
	}

	private List<Object[]> buscarDados() {
		return gridControler.getDados2();
	}

	public void atualizarDados() {
		dados = buscarDados();
		fireTableDataChanged();
	}

	/**
	 * Unlike atualizarDados, fires a structure change so the table also rebuilds its columns, as
	 * needed when the column set itself changed.
	 */
	public void atualizarDadosEstrutura() {
		dados = buscarDados();
		fireTableStructureChanged();
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Writes straight into the cached row array, so the table column index is used as the row
		// slot, with slot 0 holding the checkbox when enabled.
		dados.get(rowIndex)[columnIndex] = value;
	}

	/**
	 * Retorna as linhas marcadas na tabela.
	 */
	public List<LinkedHashMap<String, Object>> getLinhasMarcadas() {
		final List<LinkedHashMap<String, Object>> linhasMarcadas = new ArrayList<LinkedHashMap<String, Object>>();
		LinkedHashMap<String, Object> valores;

		if (gridControler.isUsarCheckbox()) {
			// Each marked row becomes a map keyed by column alias in column order, with "selecao"
			// first; without the checkbox the list is empty.
			for (Object[] linha : dados) {
				final Boolean selected = (Boolean) linha[0];
				if (Boolean.TRUE.equals(selected)) {
					valores = new LinkedHashMap<String, Object>();
					valores.put("selecao", Boolean.TRUE);
					for (int i = 0; i < gridControler.getColunas().size(); i++) {
						final String aliasColuna = gridControler.getColunas().get(i).getAlias();
						valores.put(aliasColuna, linha[i + 1]);
					}
					linhasMarcadas.add(valores);
				}
			}
		}
		return linhasMarcadas;
	}

	/**
	 * Retorna os ids dos registros selecionados na tabela.
	 * 
	 * @param alias
	 *            Nome do campo que representa o id.
	 */
	public List<Long> getIdsSelecionados(String alias) {
		final List<Long> ids = new ArrayList<Long>();

		if (gridControler.isUsarCheckbox()) {
			// indexOf gives the SQL column position, and adding one skips the checkbox slot.
			int indice = gridControler.getColunas().indexOf(gridControler.getColunaSQL(alias));
			indice += (gridControler.isUsarCheckbox()) ? 1 : 0;

			for (Object[] linha : dados) {
				final Boolean selected = (Boolean) linha[0];
				if (Boolean.TRUE.equals(selected)) {
					ids.add((Long) linha[indice]);
				}
			}
		}
		return ids;
	}

	/**
	 * Marca todas as linhas na tabela.
	 */
	public void selecionarTodos() {
		// No change event is fired here, so the view repaints only when something else triggers
		// it.
		if (gridControler.isUsarCheckbox()) {
			dados.forEach(linha -> {
				linha[0] = true;
			});
		}
	}

	/**
	 * The cached rows are kept; call atualizarDados or atualizarDadosEstrutura afterwards to fetch
	 * from the new controller.
	 */
	public void setGridControler(GridControler gridControler) {
		this.gridControler = gridControler;
	}
}
