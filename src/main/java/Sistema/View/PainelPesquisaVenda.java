/*
 * Lists sale operations in a five-column table with single-row selection, with a title label and a
 * page label around it. A caller hands a list to exibeLista, which replaces the backing list,
 * notifies the table and selects the first row. The moveParaCima and moveParaBaixo methods step
 * the linhaAtual cursor within the row range and keep the chosen row selected and visible. The
 * inner Modelo reads the outer vendas field on every call, so the table shows whatever list was
 * given last, and getOperacaoSelecionada maps the selected row back to an element of that list.
 */
package Sistema.View;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.RN.Operacao.MensagemCupomNaoFiscal;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.Tef.TefDiscadoDebug;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoDateTableCellRenderer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class PainelPesquisaVenda extends RoundedPanel {

	/**
	 * Column indexes used both by the renderer setup in the constructor and by getValueAt, so they
	 * must follow the order of the colunas header array in Modelo.
	 */
	private static final int DATA_HORA = 0;
	private static final int NUMERO_SERIE = 1;
	private static final int STATUS = 2;
	private static final int CONSUMIDOR = 3;
	private static final int VALOR_LIQUIDO = 4;

	private Scroll scroll;
	private Tabela tabela;
	private Label labelTitulo;
	private Label labelPagina;

	/**
	 * Replaced by reference in exibeLista and may become null there, which Modelo reports as zero
	 * rows.
	 */
	private List<Operacao> vendas = new ArrayList<Operacao>();

	/**
	 * Keyboard cursor row, kept apart from the table's own selection; -1 means no list or an empty
	 * one.
	 */
	private int linhaAtual = -1;

	public PainelPesquisaVenda() {
		tabela = new Tabela(new Modelo());
		tabela.setFont(FontePdv.NEGRITO_18);
		tabela.setFocusable(false);
		tabela.setOpaque(false);
		tabela.setRowHeight(30);
		tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Define renderers
		tabela.getColumnModel().getColumn(DATA_HORA).setCellRenderer(new UnicoDateTableCellRenderer(LancaPromocaoQuota.decryptString("")));
		// Liquid value goes through the price renderer, and the consumer column gets a wider
		// preferred width.
		tabela.getColumnModel().getColumn(VALOR_LIQUIDO).setCellRenderer(new PrecoCellRenderer());
		tabela.getColumnModel().getColumn(CONSUMIDOR).setPreferredWidth(200);

		scroll = new Scroll();
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setOpaque(false);
		scroll.setViewportView(tabela);

		labelTitulo = new Label();
		labelTitulo.setFont(FontePdv.NEGRITO_36);
		labelTitulo.setText(SeparaPagamentos.decodeString(""));

		labelPagina = new Label();
		labelPagina.setFont(FontePdv.NEGRITO_16);
		labelPagina.setHorizontalAlignment(SwingConstants.RIGHT);

		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		setLayout(new BorderLayout(4, 4));
		add(labelTitulo, LancaPromocaoQuota.decryptString(""));
		add(scroll, SeparaPagamentos.decodeString(""));
		add(labelPagina, LancaPromocaoQuota.decryptString(""));
	}

	public Operacao getOperacaoSelecionada() {
		int selectedRow = tabela.getSelectedRow();
		// getSelectedRow returns -1 when nothing is selected, and that case yields null; otherwise
		// the row index is used directly as the index into vendas.
		if (selectedRow > -1) {
			return vendas.get(selectedRow);
		}
		return null;
	}

	public void atualizarLabelPaginaAtual(int pagina) {
		// The page argument is zero-based, so page 0 is shown as 1.
		labelPagina.setText(SeparaPagamentos.decodeString("") + (pagina + 1));
	}

	public void exibeLista(List<Operacao> lista) {
		vendas = lista;
		((Modelo) tabela.getModel()).fireTableDataChanged();

		// Reset first so that a null or empty list leaves no cursor; then moveParaBaixo compares
		// -1 with 0 - 1 and does nothing.
		linhaAtual = -1;
		if (!Util.collectionNullOrEmpty(vendas)) {
			linhaAtual = 0;
			selecionaLinhaTable();
		}
	}

	public void moveParaCima() {
		// Stops at the first row, so repeated calls at row 0 change nothing.
		if (linhaAtual > 0) {
			linhaAtual--;
			selecionaLinhaTable();
		}
	}

	public void moveParaBaixo() {
		// Stops at the last row; with 3 rows the cursor goes 0, 1, 2 and then stays at 2.
		if (linhaAtual < tabela.getRowCount() - 1) {
			linhaAtual++;
			selecionaLinhaTable();
		}
	}

	private void selecionaLinhaTable() {
		// Selects exactly one row and scrolls the table so that this row's first cell is visible.
		tabela.setRowSelectionInterval(linhaAtual, linhaAtual);
		tabela.scrollRectToVisible(tabela.getCellRect(linhaAtual, 0, false));
	}

	private class Modelo extends AbstractTableModel {

		private String[] colunas = {
				MensagemCupomNaoFiscal.unscramble(""),
				TefDiscadoDebug.decodeXorString(""),
				"",
				"",
				MensagemCupomNaoFiscal.unscramble("") };

		public Modelo() {
		}

		@Override
		public int getRowCount() {
			// A null list is shown as an empty table.
			return null == vendas ? 0 : vendas.size();
		}

		@Override
		public int getColumnCount() {
			return colunas.length;
		}

		@Override
		public String getColumnName(int coluna) {
			return colunas[coluna];
		}

		@Override
		public Object getValueAt(int linha, int coluna) {
			Operacao operacao = vendas.get(linha);
			if (coluna == DATA_HORA) {
				return operacao.getHoraInicial();
			} else if (coluna == NUMERO_SERIE) {
				// Number and series are joined with a separator string into a single cell text.
				return operacao.getNumeroNfce() + TefDiscadoDebug.decodeXorString("") + operacao.getSerieNfce();
			} else if (coluna == STATUS) {
				return operacao.getStatusNfce().getDescricao();
			} else if (coluna == CONSUMIDOR) {
				return operacao.getConsumidorNome();
			} else if (coluna == VALOR_LIQUIDO) {
				return operacao.getValorLiquido();
			}
			// Reached only for a column index outside the five defined ones.
			return null;
		}
	}

}
