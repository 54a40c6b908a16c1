/*
 * Swing panel with a four-column product table and buttons that load the branch's new products and
 * print the table. It also has gravarProdutos, which writes the listed products to the database.
 * Loading and saving follow the same order: set the wait cursor, create a progress window, start a
 * worker that holds this view, then show the window. The worker later restores the cursor and
 * hides the window. Printing runs on the calling thread through UViewer.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.SaidaImpressaoPanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.lowagie.text.Font;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import unico.importacao.TabelaProduto;

import unnamed.XorStringDecoderA;

public class ImportacaoProdutoFranquiaView extends UnicoFormPanel {

	public static final long serialVersionUID = -4191066069501984834L;
	/**
	 * Package-visible so the workers in this package can set its data source and fire change
	 * events; it is created lazily by getTableProdutos.
	 */
	UnicoTable<TabelaProduto> tableItens;

	private UnicoButton btnCarregar;
	private UnicoButton btnImprimir;

	public ImportacaoProdutoFranquiaView() {
		initComponents();
	}

	public void initComponents() {		
		UnicoFormPanel panelTela = new UnicoFormPanel();		
		panelTela.setTitulo("");
		UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();
		tablePanel.setTitulo("");
		tablePanel.setLarguraPadraoBotao(100);
		tablePanel.setTable(getTableProdutos());
		tablePanel.addBotao(getBtnCarregar());
		tablePanel.addBotao(getBtnImprimir());
		tablePanel.setLarguraPadraoBotao(70);
		tablePanel.setPreferredSize(new Dimension(900, 550));
		panelTela.add(XorStringDecoderA.decode(""), tablePanel, true);
		this.add(XorStringDecoderA.decode(""), panelTela, true);
	}

	/**
	 * Builds the table only once and then reuses it. The width indices 0 to 3 assume exactly the
	 * four columns from getColunasTable, so adding or removing a column there requires changing
	 * these lines as well.
	 */
	public UnicoTable<TabelaProduto> getTableProdutos() {
		if (tableItens == null) {
			tableItens = new UnicoTable<TabelaProduto>(getColunasTable());
			tableItens.getColumnModel().getColumn(0).setPreferredWidth(40);
			tableItens.getColumnModel().getColumn(1).setPreferredWidth(180);
			tableItens.getColumnModel().getColumn(2).setPreferredWidth(10);
			tableItens.getColumnModel().getColumn(3).setPreferredWidth(10);
		}
		return tableItens;
	}

	/**
	 * Returns a new list on each call; the fourth column is drawn with a BigDecimalCellRenderer.
	 */
	public List<UnicoTableModelTwoColuna> getColunasTable() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2)));
		return colunas;
	}

	/**
	 * Created lazily; a click runs atribuirFonteDados on the event thread.
	 */
	public UnicoButton getBtnCarregar() {
		if (btnCarregar == null) {
			btnCarregar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			btnCarregar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					atribuirFonteDados();
				}
			});
		}
		return btnCarregar;
	}	
	
	/**
	 * A user-message exception thrown while printing is handed to UnicoTratamentoExcecao instead
	 * of escaping the listener.
	 */
	public UnicoButton getBtnImprimir() {
		if (btnImprimir == null) {
			btnImprimir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
			btnImprimir.setNomeAcao(XorStringDecoderA.decode(""));
			btnImprimir.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						imprimir();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return btnImprimir;
	}

	/**
	 * Only a dialog answer of 0 continues; any other answer returns before anything changes.
	 */
	public void gravarProdutos() throws UnicoMensagemUsuarioException {
		if (MensagemSistema
				.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("")) != 0) {
			return;
		}

		List<TabelaProduto> tabelas = getTableProdutos().getFonteDados();
		// An empty table is rejected before the wait cursor or progress window appear, so there is
		// nothing to undo.
		if (tabelas.size() <= 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""));
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(XorStringDecoderA.decode(""));
		
		ImportacaoProdutoWorker worker = new ImportacaoProdutoWorker(this, tabelas, janelaProgresso);
		// The worker starts before the window is shown, so the work is already running if
		// setVisible blocks; the worker's done() hides the window and resets the cursor.
		worker.execute();
		
		janelaProgresso.setVisible(true);
	}

	/**
	 * Same start order as gravarProdutos; CarregarProdutosNovidadeWorker replaces the table's data
	 * and closes the progress window.
	 */
	public void atribuirFonteDados() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JanelaProgresso janelaProgresso = new JanelaProgresso();
		janelaProgresso.setTitle(XorStringDecoderA.decode(""));
		
		CarregarProdutosNovidadeWorker worker = new CarregarProdutosNovidadeWorker(this, janelaProgresso);
		worker.execute();
		
		janelaProgresso.setVisible(true);	
	}

	private void imprimir() throws UnicoMensagemUsuarioException{
		SaidaImpressaoPanel saida = new SaidaImpressaoPanel(1);

		// Cancelling or closing the output dialog returns without printing and leaves the cursor
		// unchanged.
		if (JOptionPane.showConfirmDialog(Launcher.getLauncher()
				.getJanelaPrincipal(), saida, XorStringDecoderA.decode(""), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		imprimeTabela(saida);
		setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Writes a header, then one row for each table item in the order code, name, unit, price, and
	 * builds the report on the calling thread.
	 */
	private void imprimeTabela(SaidaImpressaoPanel saidaPanel) throws UnicoMensagemUsuarioException{
		UViewer viewer = new UViewer(true, XorStringDecoderA.decode(""),
				saidaPanel.getSaida(), saidaPanel.getDelimitador(),
				new int[] {});
		// Report text uses 6-point normal Helvetica.
		viewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
		viewer.inicioRelatorio();
		viewer.setZebrado(true);
		viewer.inicioTitulo();
		// There are four headings, one for each column written per row below; the first heading is
		// blank.
		viewer.escreveTitulo("", false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.escreveTitulo(XorStringDecoderA.decode(""), false);
		viewer.fimTitulo();
		for (TabelaProduto tabelaProduto : getTableProdutos().getFonteDados()) {
			viewer.inicioLinha();
			viewer.escreveColuna(tabelaProduto.getCodigo());
			viewer.escreveColuna(tabelaProduto.getNome());
			viewer.escreveColuna(tabelaProduto.getUnidadeMedida());
			viewer.escreveColuna(tabelaProduto.getPreco());
			viewer.fimLinha();
		}
		viewer.fimRelatorio();
		
		// For any output choice other than 4, the finished report is opened in JanelaRelatorio2;
		// with 4, nothing further is shown.
		if (saidaPanel.getSaida() != 4)
			JanelaRelatorio2.visualizar(viewer.getRemessa());
	}
}
