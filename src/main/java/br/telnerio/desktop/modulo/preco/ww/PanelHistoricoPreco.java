/*
 * Shows the price-formation log history of one product in a Swing panel. It has a date-range form,
 * a history table and a detail table. Logs come from FormacaoPrecoLogRN, either all of them
 * through the public carregaHistorico() or filtered by the two date fields when the search button
 * is pressed. Selecting a history row loads that log's details into the second table. Components
 * are created lazily by their getters, so the layout and the loaders share the same instances.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoLogRN;
import br.telnerio.desktop.LocalDateTimeCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.StringDecoder;

public class PanelHistoricoPreco extends  UnicoFormPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * One renderer instance, handed to the fifth history column in getColunasTableHistorico.
	 */
	private final LocalDateTimeCellRenderer DATA_TIME_RENDERER = new LocalDateTimeCellRenderer();

	private UnicoDateField dfInicial;
	private UnicoDateField dfFinal;

	private UnicoTable<MapResultSet> tableHistorico;
	private UnicoTable<MapResultSet> tableDetalhes;
	private UnicoButton btPesquisar;
	/**
	 * When null, carregaHistorico returns at once and neither table is filled.
	 */
	private Long idProduto;

	/**
	 * Only builds the layout and runs no query, so the caller must invoke carregaHistorico to fill
	 * the history.
	 */
	public PanelHistoricoPreco(Long produtoId) {
		this.idProduto = produtoId;
		initComponents();
	}

	/**
	 * panelRaiz holds the period form and the history table, and the detail panel is added beside
	 * it. The getters called here create each field or table on first use.
	 */
	public void initComponents() {
		UnicoFormPanel panelRaiz = new UnicoFormPanel();
		panelRaiz.setTitulo(StringDecoder.decode(""));

		UnicoForm formPeriodo = new UnicoForm();
		formPeriodo.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getDfInicial(), 15, false, false);
		formPeriodo.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getDfFinal(), 15, false, false);
		formPeriodo.addFormComponente(StringDecoder.decode(""), "",  getBtPesquisar(), 15, false, true);
		panelRaiz.add(StringDecoder.decode(""), formPeriodo, true);

		UnicoTableBotoesPanel panelBotoesHistorico = new UnicoTableBotoesPanel();
		panelBotoesHistorico.setTable(getTableHistorico());
		panelBotoesHistorico.setPreferredSize(new Dimension(700, 150));
		panelRaiz.add(StringDecoder.decode(""), panelBotoesHistorico, false);

		UnicoTableBotoesPanel panelDetalhes = new UnicoTableBotoesPanel();
		panelDetalhes.setTitulo(StringDecoder.decode(""));
		panelDetalhes.setTable(getTableDetalhes());
		panelDetalhes.setPreferredSize(new Dimension(700, 300));

		this.add(StringDecoder.decode(""), panelRaiz, true);
		this.add(StringDecoder.decode(""), panelDetalhes, true);
	}

	private UnicoTable<MapResultSet> getTableHistorico() {
		if (tableHistorico == null) {
			tableHistorico = new UnicoTable<>(getColunasTableHistorico());
			tableHistorico.setFillsViewportHeight(true);
			// Single selection lets getSelectedRow identify exactly one log for the listener
			// below.
			tableHistorico.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			int colIndice = 0;
			tableHistorico.getColumnModel().getColumn(colIndice).setPreferredWidth(25);
			tableHistorico.getColumnModel().getColumn(colIndice++).setPreferredWidth(175);
			tableHistorico.getColumnModel().getColumn(colIndice++).setPreferredWidth(250);
			tableHistorico.getColumnModel().getColumn(colIndice++).setPreferredWidth(250);
			tableHistorico.getColumnModel().getColumn(colIndice++).setPreferredWidth(20);

			tableHistorico.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent eventoLista) {
					try {
						// When the selection is cleared, getSelectedRow returns -1 and
						// carregarDetalhes empties the detail table instead of querying.
						carregarDetalhes(tableHistorico.getSelectedRow());
					} catch (UnicoMensagemUsuarioException e) {
						// valueChanged cannot throw a checked exception, so the detail-load
						// failure is handled here and reported through UnicoTratamentoExcecao.
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}

			});
			// Sorting makes view row indices differ from model indices, which is why
			// carregarDetalhes converts the index before reading the model.
			tableHistorico.setSortable(true);
		}
		return tableHistorico;
	}

	private UnicoTable<MapResultSet> getTableDetalhes() {
		if (tableDetalhes == null) {
			tableDetalhes = new UnicoTable<MapResultSet>(getColunasTableDetalhes());
			tableDetalhes.getColumnModel().getColumn(1).setPreferredWidth(350);
			tableDetalhes.setSortable(true);
		}
		return tableDetalhes;
	}

	/**
	 * Loads every log of the product with no date filter.
	 */
	public void carregaHistorico() {
		carregaHistorico(false);
	}
	
	private void carregaHistorico(boolean porPerido) {
		if (idProduto == null) {
			return;
		}
		List<MapResultSet> listaLogs;
		if (!porPerido) {
			listaLogs = FormacaoPrecoLogRN.getInstance().buscarLogs(idProduto);	
		} else {
			// The date values are passed as read from the fields, with no check here that they are
			// filled or in order.
			listaLogs = FormacaoPrecoLogRN.getInstance().buscarLogs(idProduto, getDfInicial().getLocalDate(), getDfFinal().getLocalDate());
		}
		// Replaces the whole source list and fires a full data change so the table redraws all
		// rows.
		getTableHistorico().getModelo().setFonteDados(listaLogs);
		getTableHistorico().getModelo().fireTableDataChanged();
	}

	/**
	 * linha is a view index. Example: if sorting shows model row 3 at view row 0, selecting view
	 * row 0 reads the log id from model row 3.
	 */
	private void carregarDetalhes(int linha) throws UnicoMensagemUsuarioException {
		if (linha > -1) {
			// converte o índice da view (ordenada) para o índice do modelo
			linha = getTableHistorico().getActualRowAt(linha);			
			// The cast assumes the row map holds a Long log id under that key.
			Long idLog = (Long) ((MapResultSet) getTableHistorico().getModelo().get(linha)).get("");
			// The current session from Contexto is passed along with the log id to fetch the
			// detail rows.
			List<MapResultSet> tuplas = FormacaoPrecoLogRN.getInstance().getMapResultSetDetalhes(Contexto.getInstance().getSessao(), idLog); 
			getTableDetalhes().getModelo().setFonteDados(tuplas);
			getTableDetalhes().getModelo().fireTableDataChanged();
		} else {
			// A new empty list clears the details when nothing is selected.
			getTableDetalhes().getModelo().setFonteDados(new ArrayList<MapResultSet>());
			getTableDetalhes().getModelo().fireTableDataChanged();
		}
	}

	/**
	 * Created once, so the form and the period search read the same field.
	 */
	private UnicoDateField getDfInicial() {
		if (dfInicial == null) {
			dfInicial = new UnicoDateField(StringDecoder.decode(""));
		}
		return dfInicial;
	}

	private UnicoDateField getDfFinal() {
		if (dfFinal == null) {
			dfFinal = new UnicoDateField(StringDecoder.decode(""));
		}
		return dfFinal;
	}

	/**
	 * Five columns, whose order must match the width settings in getTableHistorico. Only the last
	 * one gets the date-time renderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableHistorico() {
		List<UnicoTableModelTwoColuna> meta = new ArrayList<>();
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), DATA_TIME_RENDERER));
		return meta;
	}

	/**
	 * Three columns, and index 1 is the one widened in getTableDetalhes.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableDetalhes() {
		List<UnicoTableModelTwoColuna> meta = new ArrayList<>();
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		meta.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode("")));
		return meta;
	}

	private UnicoButton getBtPesquisar() {
		if (btPesquisar == null) {
			btPesquisar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.PESQUISAR);
			btPesquisar.setNomeAcao(StringDecoder.decode(""));
			// Each click reruns the period-filtered search, replacing the history rows.
			btPesquisar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					carregaHistorico(true);
				}
			});
		}
		return btPesquisar;
	}
}
