/*
 * Swing table driven by a UnicoTableModelTwo whose column descriptors supply identifier, width,
 * renderer and editor. The constructor sets single selection, locks column reordering and copies
 * names and widths into the column model. The renderer and editor getters consult the descriptor
 * of the model column on every call. Data changes go through setFonteDados, which replaces the
 * model's list and fires a full data change.
 */
package br.telnerio.desktop;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Tabela Swing simples sobre um {@link UnicoTableModelTwo}: cada coluna traz a largura, o renderizador e o editor.
 */
public class UnicoTableTwo<E> extends JTable implements UnicoComponent {

	public static final long serialVersionUID = 3350781234095541417L;

	private UnicoTableModelTwo<E> modelo;
	private JPanel panelWithScroll;

	public UnicoTableTwo(List<UnicoTableModelTwoColuna> colunas) {
		// Builds the model from the descriptor list and continues in the model constructor.
		this(new UnicoTableModelTwo<E>(colunas));
	}

	public UnicoTableTwo(UnicoTableModelTwo<E> modelo) {
		super(modelo);
		this.modelo = modelo;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		configurarColunas();
	}

	private void configurarColunas() {
		UnicoTableModelTwoColuna[] colunas = modelo.getColunas();
		// Stops at the shorter of the descriptor array and the column model, so surplus
		// descriptors or columns are left alone.
		for (int i = 0; colunas != null && i < colunas.length && i < getColumnModel().getColumnCount(); i++) {
			getColumnModel().getColumn(i).setIdentifier(colunas[i].getNome());
			// A width of 0 means none was given, and the column keeps the default width.
			if (colunas[i].getTamanho() > 0) {
				getColumnModel().getColumn(i).setPreferredWidth(colunas[i].getTamanho());
			}
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(int linha, int coluna) {
		// Converted to the model index, so a descriptor stays bound to its own column even when
		// the view order differs from the model.
		int colunaModelo = convertColumnIndexToModel(coluna);
		if (modelo != null && colunaModelo >= 0 && modelo.getColunas()[colunaModelo].getRenderer() != null) {
			return modelo.getColunas()[colunaModelo].getRenderer();
		}
		return super.getCellRenderer(linha, coluna);
	}

	@Override
	public TableCellEditor getCellEditor(int linha, int coluna) {
		int colunaModelo = convertColumnIndexToModel(coluna);
		if (modelo != null && colunaModelo >= 0 && modelo.getColunas()[colunaModelo].getEditor() != null) {
			return modelo.getColunas()[colunaModelo].getEditor();
		}
		return super.getCellEditor(linha, coluna);
	}

	public UnicoTableModelTwo<E> getModelo() {
		return modelo;
	}

	public List<E> getFonteDados() {
		return modelo.getFonteDados();
	}

	public void setFonteDados(List<E> fonteDados) {
		modelo.setFonteDados(fonteDados);
		modelo.fireTableDataChanged();
	}

	/**
	 * linha is a view row; it is converted to the model row before reading, so a sorted view still
	 * returns the element shown.
	 */
	public E get(int linha) {
		return modelo.get(convertRowIndexToModel(linha));
	}

	public void fireTableDataChanged() {
		modelo.fireTableDataChanged();
	}

	public void setHeaderFont(Font fonte) {
		getTableHeader().setFont(fonte);
	}

	/**
	 * Painel com a tabela dentro de um scroll, pronto para ser posto na tela.
	 */
	public JPanel getPanelWithScroll() {
		// Built on the first call and reused afterwards, so the table sits in only one scroll
		// pane.
		if (panelWithScroll == null) {
			panelWithScroll = new JPanel(new BorderLayout());
			panelWithScroll.add(new JScrollPane(this), BorderLayout.CENTER);
		}
		return panelWithScroll;
	}
}
