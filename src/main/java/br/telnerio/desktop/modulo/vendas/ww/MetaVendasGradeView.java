/*
 * Shows and edits a 99-by-13 Swing grid of monthly sales targets. Row 0 holds month names in
 * columns 1 to 12, column 0 holds one branch or seller per row, and the inner cells hold target
 * values. Callers fill the grid from a map keyed by entity id with the montaGradeMes methods and
 * read it back with the montaLista methods. Both walk the list in order, so the nth element of the
 * list maps to row n+1. The model and the clearing helpers share the flags carregandoVariacoes and
 * isCleanTable, which turn off the clearing of a whole row or column that happens when a label
 * cell is emptied.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.EnumMeses;
import br.telnerio.commons.domain.pojo.vendas.MetaVendasItemMes;
import br.telnerio.desktop.NumberCellEditor;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.modulo.produto.ww.ValidadorDistribuicaoGrade;

import com.jidesoft.grid.StringCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import unnamed.XorStringDecoderA;

public class MetaVendasGradeView extends UnicoFormPanel {

    /**
     * Created lazily by getTable; every other method reaches it through that getter.
     */
    JTable table;
    int numeroLinhasGrid = 99;
	/**
	 * One label column plus one column per month, indexed directly by month code.
	 */
	int numeroColunasGrid = 13;
	private Long idProduto;
	private List<Filial> listFiliais;
	private List<Entidade> listVendedor;
	private UnicoLabel labelColunaLinha;
	/**
	 * Maximum length of text typed into label cells, enforced by the document built in
	 * getCellEditor.
	 */
	private int tamanhoCampoDescricao = 60;
	private List<ValidadorDistribuicaoGrade> validadoresDistribuicao;
	/**
	 * Set while labels are written so the model does not clear rows or columns in response.
	 */
	private boolean carregandoVariacoes;
	/**
	 * Set during limpaTable for the same reason.
	 */
	private boolean isCleanTable = false;
	private boolean isGradeAlterada;
	private boolean naoPermitirAlterarGrade;
	private UnicoTableBotoesPanel tablePanel;
	
	/**
	 * The grid is built at once, and carregaConfiguracaoFilial reads listFiliais, so the branch
	 * list is assigned first.
	 */
	public MetaVendasGradeView(Long idProduto, List<Filial> listaFiliais) {
		this.listFiliais = listaFiliais;
		this.idProduto = idProduto;
		initComponents();
	}

	private void initComponents() {
		UnicoFormPanel formPanelGrade = new UnicoFormPanel<>();
		UnicoForm formGrade = new UnicoForm();
		formGrade.setMargem(20, 0, 0, 10);
		UnicoForm.setSufixoLabel("");
		formGrade.setAlignmentLabel(2);

		formPanelGrade.add(XorStringDecoderA.decode(""), formGrade, true);

		add(XorStringDecoderA.decode(""), formPanelGrade, true);
		tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setPreferredSize(new Dimension(850, 400));
		tablePanel.setTable(getTable());
		tablePanel.setRodape(getLabelColunaLinha());
		add(XorStringDecoderA.decode(""), tablePanel, true);

		// Labels are filled before the initial selection is chosen, because that choice reads row
		// 0 and column 0.
		carregaConfiguracaoFilial();
		// If the first month and the first branch label exist, selection starts on data cell
		// (1,1); otherwise it starts on the first month label at (0,1).
		if (getTable().getValueAt(0, 1) != null
				&& getTable().getValueAt(1, 0) != null) {
			getTable().setRowSelectionInterval(1, 1);
			getTable().setColumnSelectionInterval(1, 1);
		} else {
			getTable().setRowSelectionInterval(0, 0);
			getTable().setColumnSelectionInterval(1, 1);
		}
		packAllForms();
	}

	/**
	 * Empties rows 1 through rowCount-2 of one column and leaves row 0 untouched; with 99 rows
	 * that is rows 1 to 97.
	 */
	private void limpaColuna(int coluna) {
		int linha = 1;
		while (linha < getTable().getRowCount() - 1) {
			getTable().setValueAt(null, linha++, coluna);
		}
	}

	/**
	 * Empties columns 1 onward of one row and keeps its label in column 0.
	 */
	private void limpaLinha(int linha) {
		int coluna = 1;
		while (coluna < getTable().getColumnCount()) {
			getTable().setValueAt(null, linha, coluna++);
		}
	}

	public void limpaTable() {
		// Suppresses the model's cascade so each cell is cleared on its own.
		isCleanTable  = true;
		int numLinhas = 0;
		int numColunas = 0;
		// conta as colunas preenchidas até o primeiro cabeçalho vazio
		for (int j = 0; j < getTable().getColumnCount()
				&& (j <= 0 || getTable().getValueAt(0, j) != null); j++) {
			numColunas++;
		}
		// conta as linhas preenchidas até a primeira descrição vazia
		for (int r = 0; r < getTable().getRowCount()
				&& (r <= 0 || getTable().getValueAt(r, 0) != null); r++) {
			numLinhas++;
		}
		// The block found above is cleared, labels included, except the corner (0,0). With 12
		// month labels and 3 branches, that is 13 columns by 4 rows.
		for (int col = 0; col < numColunas; col++) {
			for (int row = 0; row < numLinhas; row++) {
				if (col > 0 || row > 0) {
					getTable().setValueAt(null, row, col);
				}
			}
		}
		isCleanTable = false;
	}

	/**
	 * Acts only when the selection is inside the data area; the footer then shows the row label, a
	 * separator and the column label.
	 */
	private void mostraColunaLinhaSelecionada() {
		int coluna = getTable().getSelectedColumn();
		int linha = getTable().getSelectedRow();
		if (linha > 0 && coluna > 0 && isUtilizaGradePadrao()) {
			String textoColuna = (String) getTable().getValueAt(0,
					coluna);
			String textoLinha = (String) getTable().getValueAt(linha, 0);
			if (textoColuna != null && textoLinha != null) {
				getLabelColunaLinha().setText(
						(new StringBuilder()).insert(0, textoLinha)
								.append(XorStringDecoderA.decode("")).append(textoColuna).toString());
			} else {
				getLabelColunaLinha().setText("");
			}
		}
	}

	/**
	 * Bold 12-point label, created once and placed as the table footer.
	 */
	public UnicoLabel getLabelColunaLinha() {
		if (labelColunaLinha == null) {
			labelColunaLinha = new UnicoLabel();
			labelColunaLinha.setFont(new Font(labelColunaLinha.getFont()
					.getName(), 1, 12));
		}
		return labelColunaLinha;
	}

	/**
	 * Rebuilds the labels. It clears column 0, writes one branch per row from row 1 using
	 * toString, and then writes each month description into row 0 at the column equal to its code.
	 */
	public void carregaConfiguracaoFilial() {
		carregandoVariacoes = true;
		limpaColuna(0);
		if (isUtilizaGradePadrao()) {
			int controladorLinha = 1;
			if (!Util.listNullOrEmpty(listFiliais)) {
				Filial filial;
				// The cell write sits in the loop's update clause, so it runs after each next()
				// has assigned filial.
				for (Iterator iterator = listFiliais.iterator(); iterator
						.hasNext(); getTable().setValueAt(filial.toString(),
						controladorLinha++, 0)) {
					filial = (Filial) iterator.next();
				}

			}
			EnumMeses listaMeses[];
			int quantidadeMeses;
			int indice;
			for (quantidadeMeses = (listaMeses = EnumMeses.values()).length, indice = 0; indice < quantidadeMeses; indice++) {
				EnumMeses mes = listaMeses[indice];
				getTable().setValueAt(mes.getDescricao(), 0, mes.getCodigo());
			}

		}
		carregandoVariacoes = false;
	}
	
	/**
	 * Same as carregaConfiguracaoFilial, but it puts sellers from listVendedor into column 0.
	 */
	public void carregaConfiguracaoVendedor() {
		carregandoVariacoes = true;
		limpaColuna(0);
		if (isUtilizaGradePadrao()) {
			int controladorLinha = 1;
			if (!Util.listNullOrEmpty(listVendedor)) {
				Entidade entidade;
				for (Iterator iterator = listVendedor.iterator(); iterator
						.hasNext(); getTable().setValueAt(entidade.toString(),
						controladorLinha++, 0)) {
					entidade = (Entidade) iterator.next();
				}

			}
			EnumMeses listaMeses[];
			int quantidadeMeses;
			int indice;
			for (quantidadeMeses = (listaMeses = EnumMeses.values()).length, indice = 0; indice < quantidadeMeses; indice++) {
				EnumMeses mes = listaMeses[indice];
				getTable().setValueAt(mes.getDescricao(), 0, mes.getCodigo());
			}

		}
		carregandoVariacoes = false;
	}

	/**
	 * Returns true while clearing, or when the cell is neither a row label with another label
	 * below it nor a month label with another label to its right. For example, (2,0) with (3,0)
	 * filled gives false.
	 */
	private boolean isPermiteExcluir(int linha, int coluna) {
		if (isCleanTable
				|| (coluna != 0 || linha <= 0 || getTable().getValueAt(linha + 1,
						coluna) == null)
				&& (linha != 0 || coluna <= 0 || getTable().getValueAt(linha,
						coluna + 1) == null))
			return true;
		else
			return false;
	}

	private TableModel createTableModel() {
		return new DefaultTableModel(numeroLinhasGrid, numeroColunasGrid) {

			public void setValueAt(Object valor, int linha, int coluna) {
				// Empty strings are stored as null, so every emptiness check in the model only has
				// to test for null.
				if ((valor instanceof String)
						&& ((String) valor).equalsIgnoreCase(""))
					valor = null;
				super.setValueAt(valor, linha, coluna);
				// Clearing a label cell clears what depends on it: a cell in row 0 empties its
				// column, and a cell in column 0 empties its row. Loads and limpaTable skip this.
				if (carregandoVariacoes || valor != null
						|| isCleanTable)
					return;
				if (linha == 0)
					limpaColuna(coluna);
				else if (coluna == 0)
					limpaLinha(linha);
			}

			public Class<?> getColumnClass(int coluna) {
				return String.class;
			}

			// A later label is editable only after the one before it is filled, and a data cell
			// only once both of its labels exist. Because isUtilizaGradePadrao returns true, the
			// last line rejects any remaining cell in row 0 or column 0.
			public boolean isCellEditable(int linha, int coluna) {
				if (naoPermitirAlterarGrade)
					return false;
				if (linha == 0 && coluna == 0)
					return false;
				if (coluna > 1 && linha == 0
						&& getValueAt(0, coluna - 1) == null)
					return false;
				if (linha > 1 && coluna == 0
						&& getValueAt(linha - 1, 0) == null)
					return false;
				if (linha > 0 && coluna > 0
						&& (getValueAt(linha, 0) == null || isCellNullOrEmpty(getValueAt(0,
								coluna))))
					return false;
				return linha != 0 && coluna != 0 || !isUtilizaGradePadrao();
			}

		};
	}

	public JTable getTable() {
		if (table == null) {
			table = new JTable() {
				public Component prepareRenderer(TableCellRenderer renderer,
						int row, int column) {
					Component componente = super.prepareRenderer(renderer, row,
							column);
					// Label cells are drawn grey and bold.
					if (column == 0 || column > 0 && row == 0) {
						componente.setBackground(Color.LIGHT_GRAY);
						componente.setFont(new Font(componente.getFont()
								.getName(), 1, 12));
						componente.setForeground(Color.BLACK);
						return componente;
					}
					// Data cells under both a month and a row label are drawn pale yellow, and all
					// others white.
					if (getValueAt(0, column) != null
							&& getValueAt(row, 0) != null) {
						componente.setForeground(Color.BLACK);
						componente.setBackground(new Color(0xffffcc));
					} else {
						componente.setForeground(Color.BLACK);
						componente.setBackground(Color.WHITE);
					}
					return componente;
				}


				public TableCellEditor getCellEditor(int linha, int coluna) {

					// Label cells get a text editor whose document rejects an insertion that would
					// pass tamanhoCampoDescricao. The insertion is dropped rather than cut:
					// pasting 5 characters into 58 inserts nothing. Data cells get
					// NumberCellEditor.
					return coluna <= 0 || linha <= 0 ? new StringCellEditor() {

						protected JTextField createTextField() {
							JTextField tf = super.createTextField();
							tf.setDocument(new PlainDocument() {
								public void insertString(int offs, String str,
										AttributeSet a) {
									if (getLength() + str.length() > tamanhoCampoDescricao)
										return;
									try {
										super.insertString(offs, str, a);
									} catch (BadLocationException e) {
										// insertString here declares no checked exception, so the
										// failure is wrapped in UnicoException.
										throw new UnicoException(
												XorStringDecoderA.decode(""),
												e);
									}
								}
							});
							return tf;
						}

					} : new NumberCellEditor("", Boolean.valueOf(true));
				}

				public TableCellRenderer getCellRenderer(int linha, int coluna) {
					// Data cells are right-aligned, since 4 is SwingConstants.RIGHT.
					return coluna > 0 && linha > 0 ? new DefaultTableCellRenderer() {

						public Component getTableCellRendererComponent(
								JTable tabela, Object valor, boolean selecionado,
								boolean focado, int linha, int coluna) {
							super.getTableCellRendererComponent(tabela, valor,
									selecionado, focado, linha, coluna);
							setHorizontalAlignment(4);
							return this;
						}

					} : super.getCellRenderer(linha, coluna);
				}

				public void changeSelection(int rowIndex, int columnIndex,
						boolean toggle, boolean extend) {

					// Each selection change, by mouse or key, refreshes the footer label.
					super.changeSelection(rowIndex, columnIndex, toggle,
							extend);
					mostraColunaLinhaSelecionada();
				}

			};

			table.setName(XorStringDecoderA.decode(""));
			table.setSurrendersFocusOnKeystroke(true);
			// Mode 0 turns off automatic column resizing.
			table.setAutoResizeMode(0);
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(true);
			table.setModel(createTableModel());
			// With no header, row 0 serves as the month header.
			table.setTableHeader(null);
			// Enter (10) and Tab (9) are rebound in input map 1,
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, replacing the table's own entries there. The
			// action map registers MetaVendasGradeViewProximaCelulaAction, which receives this
			// view.
			table.getInputMap(1).put(
					KeyStroke.getKeyStroke(10, 0), XorStringDecoderA.decode(""));
			table.getInputMap(1).put(
					KeyStroke.getKeyStroke(9, 0), XorStringDecoderA.decode(""));
			table.getActionMap().put(XorStringDecoderA.decode(""), new MetaVendasGradeViewProximaCelulaAction(this));
			table.addFocusListener(new FocusAdapter() {
				public void focusGained(FocusEvent evento) {
					mostraColunaLinhaSelecionada();
				}
			});
		}
		return table;
	}

	public void addValidadorDistribuicao(ValidadorDistribuicaoGrade validador) {
		// The list is created on the first add, or again when it is empty, and then appended to.
		if (Util.listNullOrEmpty(validadoresDistribuicao))
			validadoresDistribuicao = new ArrayList<ValidadorDistribuicaoGrade>();
		validadoresDistribuicao.add(validador);
	}

	public void setNaoPermitirAlterarGrade(boolean naoPermitir) {
		naoPermitirAlterarGrade = naoPermitir;
	}

	private boolean isUtilizaGradePadrao() {
		return true;
	}

	public boolean isGradeAlterada() {
		return isGradeAlterada;
	}

	/**
	 * tablePanel exists only after construction, which initComponents completes.
	 */
	public void setTamanhoTable(Dimension dimension) {
		tablePanel.setPreferredSize(dimension);
	}

	/**
	 * Only null or an empty String counts as empty; any other object does not.
	 */
	private boolean isCellNullOrEmpty(Object valor) {
		if (valor == null) {
			return true;
		} else
			return ((valor instanceof String)
					&& ((String) valor).isEmpty());
	}

	public List<Filial> getListFiliais() {
		return listFiliais;
	}

	public void setListFiliais(List<Filial> listFiliais) {
		this.listFiliais = listFiliais;
	}

	public void setListVendedor(List<Entidade> listVendedor) {
		this.listVendedor = listVendedor;
	}

	/**
	 * Clears the grid, reloads the branch labels, then writes each target at the branch's row and
	 * at the column equal to its month. Every branch in listFiliais needs an entry in the map,
	 * because a missing array fails in the loop below.
	 */
	public void montaGradeMesApartirListaFilial(
			Map<Long, MetaVendasItemMes[]> gradePorFilial) {
		limpaTable();
		carregaConfiguracaoFilial();
		int l = 1;
		for (Iterator iterator = listFiliais.iterator(); iterator.hasNext();) {
			Filial filial = (Filial) iterator.next();
			MetaVendasItemMes[] metas = gradePorFilial.get(filial.getId());
			// A target for month 3 of the second branch lands at row 2, column 3.
			for (MetaVendasItemMes meta : metas)
				getTable().setValueAt(meta.getValorMeta(), l, meta.getMes()
						.intValue());

			l++;
		}

	}
	
	/**
	 * For each branch row, builds a 12-slot array indexed by month code minus 1, reading the cell
	 * at that code's column. An empty cell becomes zero and an Integer is widened. Any other value
	 * is cast to BigDecimal, so another numeric type throws ClassCastException. For example,
	 * Integer 500 in row 2, column 3 yields arr[2] with mes 3 and valorMeta 500.
	 */
	public Map<Long, MetaVendasItemMes[]> montaListaApartirGradeMesFilial() {
		Map<Long, MetaVendasItemMes[]> gradePorFilial = new HashMap<Long, MetaVendasItemMes[]>();
		int l = 1;
		if (!Util.listNullOrEmpty(listFiliais))
			for (Iterator iterator = listFiliais.iterator(); iterator.hasNext();) {
				Filial filial = (Filial) iterator.next();
				MetaVendasItemMes arr[] = new MetaVendasItemMes[12];
				EnumMeses listaMeses[];
				int quantidadeMeses;
				int indice;
				for (quantidadeMeses = (listaMeses = EnumMeses.values()).length, indice = 0; indice < quantidadeMeses; indice++) {
					EnumMeses meses = listaMeses[indice];
					arr[meses.getCodigo() - 1] = new MetaVendasItemMes();
					arr[meses.getCodigo() - 1].setMes(Long.valueOf(meses
							.getCodigo()));
					Object valor = getTable().getValueAt(l,
							meses.getCodigo());
					BigDecimal valorConvertido = BigDecimal.ZERO;
					if (valor != null)
						if (valor instanceof Integer)
							valorConvertido = BigDecimal.valueOf(((Integer) valor));
						else
							valorConvertido = (BigDecimal) valor;
					arr[meses.getCodigo() - 1].setValorMeta(valorConvertido);
				}

				// The row advances with the list, so the order of listFiliais must match the order
				// used to fill the grid.
				l++;
				gradePorFilial.put(filial.getId(), arr);
			}

		return gradePorFilial;
	}
	
	/**
	 *  Monta a grade de metas mensais a partir das metas de cada vendedor
	 */
	public void montaGradeMesApartirListaVendedor(
			Map<Long, MetaVendasItemMes[]> gradePorVendedor) {
		// Like the branch version, this needs an array for every seller in listVendedor, and its
		// row order follows that list.
		limpaTable();
		carregaConfiguracaoVendedor();
		int l = 1;
		for (Iterator iterator = listVendedor.iterator(); iterator.hasNext();) {
			Entidade vendedor = (Entidade) iterator.next();
			MetaVendasItemMes[] metas = gradePorVendedor.get(vendedor.getId());
			for (MetaVendasItemMes meta : metas)
				getTable().setValueAt(meta.getValorMeta(), l, meta.getMes().intValue());

			l++;
		}

	}

	/**
	 * Same conversion as montaListaApartirGradeMesFilial: empty cells become zero and Integers are
	 * widened. Results are keyed by seller id, and the map is empty when listVendedor is null or
	 * empty.
	 */
	public Map<Long, MetaVendasItemMes[]> montaListaApartirGradeMesaVendedor() {
		Map<Long, MetaVendasItemMes[]> gradePorVendedor = new HashMap<Long, MetaVendasItemMes[]>();
		int l = 1;
		if (!Util.listNullOrEmpty(listVendedor))
			for (Iterator iterator = listVendedor.iterator(); iterator.hasNext();) {
				Entidade vendedor = (Entidade) iterator.next();
				MetaVendasItemMes arr[] = new MetaVendasItemMes[12];
				EnumMeses listaMeses[];
				int quantidadeMeses;
				int indice;
				for (quantidadeMeses = (listaMeses = EnumMeses.values()).length, indice = 0; indice < quantidadeMeses; indice++) {
					EnumMeses meses = listaMeses[indice];
					arr[meses.getCodigo() - 1] = new MetaVendasItemMes();
					arr[meses.getCodigo() - 1].setMes(Long.valueOf(meses
							.getCodigo()));
					Object valor = getTable().getValueAt(l,
							meses.getCodigo());
					BigDecimal valorConvertido = BigDecimal.ZERO;
					if (valor != null)
						if (valor instanceof Integer)
							valorConvertido = BigDecimal.valueOf(((Integer) valor));
						else
							valorConvertido = (BigDecimal) valor;
					arr[meses.getCodigo() - 1].setValorMeta(valorConvertido);
				}

				l++;
				gradePorVendedor.put(vendedor.getId(), arr);
			}

		return gradePorVendedor;
	}
	

}
