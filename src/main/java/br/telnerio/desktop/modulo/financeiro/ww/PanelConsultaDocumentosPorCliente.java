/*
 * Swing panel that shows one client's receivable documents, filtered by status and by a date range
 * on a chosen date field, together with totals, a summary by type and the settlement entries of
 * the selected document. Components are built lazily by their getters and laid out once by
 * initComponents, which the constructor calls. A caller must set the client id with setIdCliente
 * before the filter button or carregaDadosFinanceiro does anything. Each load fetches the rows,
 * adds a day count to each one, sums value and balance, rebuilds the summary table and empties the
 * entries table. Selecting a document row loads its entries, and the optional traceability button
 * opens a window for the selected row.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ResumoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;

import com.jidesoft.grid.TableModelWrapperUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DecryptChar;

/**
 * The panel's type parameter is only AbstractPojo; the real data live in three tables typed by
 * MapResultSet, ResumoFinanceiro and FinanceiroLancamento.
 */
public class PanelConsultaDocumentosPorCliente extends UnicoFormPanel<AbstractPojo> {

	private static final long serialVersionUID = 1L;

	/**
	 * A single renderer instance is shared by every date column of the documents table and the
	 * entries table.
	 */
	private final LocalDateCellRenderer DATA_RENDERER = new LocalDateCellRenderer("");

	/**
	 * A single decimal renderer, built with 2 as its argument, is shared by the money columns of
	 * all three tables.
	 */
	private final BigDecimalCellRenderer BIGDECIMAL_RENDERER = new BigDecimalCellRenderer(2);

	/**
	 * The selected index of this combo, not its text, drives getStatusDocumentoFinanceiro and
	 * getDataFinalFiltro.
	 */
	private UnicoComboBox comboSituacaoDocumentos;

	private UnicoEnumComboBox<TipoPeriodoFiltro> comboPeriodoDocumentos;

	private UnicoDateField dataInicialFiltroDocumentos;

	private UnicoDateField dataFinalFiltroDocumentos;

	private UnicoButton btnFiltrarDocumentos;

	private UnicoNumberField editValorSaldo;

	private UnicoNumberField editValorTotalDocumentos;

	private UnicoTable<FinanceiroLancamento> tableBaixas;

	private UnicoTable<MapResultSet> tableDuplicatas;

	private UnicoTable<ResumoFinanceiro> tableResumoFinanceiro;

	private UnicoButton btnRastreabilidade;

	/**
	 * The client whose documents are loaded; while it is null, carregaDadosFinanceiro returns
	 * without touching any table.
	 */
	private Long idCliente;

	/**
	 * Holds -1 until the first load, then the status index used by the most recent
	 * carregaDadosFinanceiro call.
	 */
	private int ultimaOpcaoSelecionada = -1;

	/**
	 * Read once in initComponents to decide whether the traceability button is placed; being
	 * final, it cannot change afterwards.
	 */
	private final boolean possuiRastreabilidade;

	public PanelConsultaDocumentosPorCliente(boolean possuiRastreabilidade) {
		// Must be assigned before initComponents runs, because initComponents reads it.
		this.possuiRastreabilidade = possuiRastreabilidade;
		initComponents();
	}

	public void initComponents() {
		UnicoFormPanel<?> painelPrincipal = new UnicoFormPanel<>();
		painelPrincipal.setTitulo(DecryptChar.getDecryptString(""));
		painelPrincipal.add(DecryptChar.getDecryptString(""), getFormDuplicatas(), true);
		UnicoTableBotoesPanel tableBotoesPanel1 = new UnicoTableBotoesPanel();
		tableBotoesPanel1.setTable(getTableDuplicatas(), 22, 32);
		tableBotoesPanel1.setPreferredSize(new Dimension(920, 200));
		painelPrincipal.add(DecryptChar.getDecryptString(""), tableBotoesPanel1, false);
		UnicoTableBotoesPanel tableBotoesPanel2 = new UnicoTableBotoesPanel();
		tableBotoesPanel2.setTitulo(DecryptChar.getDecryptString(""));
		tableBotoesPanel2.setTable(getTableResumoFinanceiro());
		tableBotoesPanel2.setPreferredSize(new Dimension(280, 200));
		painelPrincipal.add(DecryptChar.getDecryptString(""), tableBotoesPanel2, true);
		UnicoPanel painelVlTotal = new UnicoPanel(new BorderLayout());
		UnicoPanel painelValores = new UnicoPanel();
		// painelVlTotalVl is the same object as painelValores, so the size and layout set next
		// apply to that panel.
		UnicoPanel painelVlTotalVl = painelValores;
		painelVlTotalVl.setPreferredSize(new Dimension(600, 30));
		painelVlTotalVl.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		UnicoForm formValores = new UnicoForm();
		formValores.addFormComponente(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""),
																	getEditValorTotalDocumentos(), 15, false, false);
		formValores.addFormComponente(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""),
																	getEditValorSaldo(), 15, false, true);
		painelVlTotalVl.add(formValores);
		painelVlTotal.add(painelVlTotalVl, DecryptChar.getDecryptString(""));
		// Without traceability the button getter is never called, so neither the button nor its
		// listener is created.
		if (possuiRastreabilidade)
			painelVlTotal.add(getBtnRastreabilidade(), DecryptChar.getDecryptString(""));
		painelPrincipal.add(DecryptChar.getDecryptString(""), painelVlTotal, true);
		add(DecryptChar.getDecryptString(""), painelPrincipal, true);

		// The entries table is added directly to this panel, after painelPrincipal, not inside it.
		UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
		tableBotoesPanel.setTitulo(DecryptChar.getDecryptString(""));
		tableBotoesPanel.setTable(getTableBaixas());
		tableBotoesPanel.setPreferredSize(new Dimension(730, 150));
		add(DecryptChar.getDecryptString(""), tableBotoesPanel, true);
	}

	private UnicoForm getFormDuplicatas() {
		UnicoForm form = new UnicoForm();
		form.addFormComponente(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""),
													 getComboSituacaoDocumentos(), 15, false, false);
		form.addFormComponente(DecryptChar.getDecryptString(""), null, getComboPeriodoDocumentos(), 17, false, false);
		form.addFormComponente(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""),
													 getDataInicialFiltroDocumentos(), 15, false, false);
		form.addFormComponente(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""),
													 getDataFinalFiltroDocumentos(), 15, false, false);
		form.addFormComponente(DecryptChar.getDecryptString(""), null, getBtnFiltrarDocumentos(), 5, false, true);
		return form;
	}

	/**
	 * The six options are built lazily; their positions 0 to 5 are what the status mapping and the
	 * end-date default test, so reordering them changes the query.
	 */
	public UnicoComboBox getComboSituacaoDocumentos() {
		if (comboSituacaoDocumentos == null) {
			comboSituacaoDocumentos = new UnicoComboBox("");
			comboSituacaoDocumentos.add(Arrays.asList(new String[] {
					DecryptChar.getDecryptString(""),
					DecryptChar.getDecryptString(""),
					DecryptChar.getDecryptString(""),
					DecryptChar.getDecryptString(""),
					DecryptChar.getDecryptString(""),
					DecryptChar.getDecryptString("") }));
		}
		return comboSituacaoDocumentos;
	}

	public UnicoEnumComboBox<TipoPeriodoFiltro> getComboPeriodoDocumentos() {
		if (comboPeriodoDocumentos == null) {
			comboPeriodoDocumentos = new UnicoEnumComboBox<>(TipoPeriodoFiltro.class, "");
			// The default VENCIMENTO is set before the removal pass, and it is one of the kept
			// constants, so the default survives.
			comboPeriodoDocumentos.setValorDefault(TipoPeriodoFiltro.VENCIMENTO);
			consisteComboPeriodoDocumento(comboPeriodoDocumentos);
		}
		return comboPeriodoDocumentos;
	}

	public UnicoDateField getDataInicialFiltroDocumentos() {
		if (dataInicialFiltroDocumentos == null)
			dataInicialFiltroDocumentos = new UnicoDateField("");
		return dataInicialFiltroDocumentos;
	}

	public UnicoDateField getDataFinalFiltroDocumentos() {
		if (dataFinalFiltroDocumentos == null)
			dataFinalFiltroDocumentos = new UnicoDateField("");
		return dataFinalFiltroDocumentos;
	}

	private UnicoButton getBtnFiltrarDocumentos() {
		if (btnFiltrarDocumentos == null) {
			btnFiltrarDocumentos = new UnicoButton(DecryptChar.getDecryptString(""), IconesFactory.Botoes.FILTRO);

			// Each click reruns the whole load with the current filter values.
			btnFiltrarDocumentos.addActionListener(evento -> carregaDadosFinanceiro());
		}
		return btnFiltrarDocumentos;
	}

	private UnicoNumberField getEditValorSaldo() {
		if (editValorSaldo == null) {
			editValorSaldo = new UnicoNumberField("", "");
			// The total and balance fields are display only; carregaDadosFinanceiro writes them
			// and the user cannot type into them.
			editValorSaldo.setEditable(false);
			editValorSaldo.setFocusable(false);
		}
		return editValorSaldo;
	}

	private UnicoNumberField getEditValorTotalDocumentos() {
		if (editValorTotalDocumentos == null) {
			editValorTotalDocumentos = new UnicoNumberField("", "");
			editValorTotalDocumentos.setEditable(false);
			editValorTotalDocumentos.setFocusable(false);
		}
		return editValorTotalDocumentos;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableDuplicata() {
		// There are eleven fixed columns: indices 5, 6 and 10 render as dates, and 8 and 9 as
		// decimals.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 35));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), "", 120));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 100));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 55));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 65, DATA_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 100, DATA_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 120));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 70, BIGDECIMAL_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 70, BIGDECIMAL_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 70, DATA_RENDERER));

		// A twelfth column is added only when the DEPENDENTES_ENTIDADE functionality is active at
		// the moment the documents table is first created.
		if (FuncionalidadeManager.getInstance()
														 .isAtiva(Funcionalidade.DEPENDENTES_ENTIDADE)) {

			colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), 80));
		}

		return colunas;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableResumo() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString("")));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString("")));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), BIGDECIMAL_RENDERER));
		return colunas;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableBaixa() {
		// The capacity of 6 matches the six columns added; column 1 is widened afterwards in
		// getTableBaixas.
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(6);
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), DATA_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString("")));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), BIGDECIMAL_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), BIGDECIMAL_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), BIGDECIMAL_RENDERER));
		colunas.add(new UnicoTableModelTwoColuna(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""), BIGDECIMAL_RENDERER));
		return colunas;
	}

	private UnicoTable<FinanceiroLancamento> getTableBaixas() {
		if (tableBaixas == null) {
			// The table is constructed as a raw UnicoTable; only the field declares its row type.
			tableBaixas = new UnicoTable(getColunasTableBaixa());
			tableBaixas.getColumnModel().getColumn(1).setPreferredWidth(250);
			tableBaixas.setSortable(true);
		}
		return tableBaixas;
	}

	private UnicoTable<MapResultSet> getTableDuplicatas() {
		if (tableDuplicatas == null) {
			tableDuplicatas = new UnicoTable(getColunasTableDuplicata());
			// 0 is Swing's single-selection mode, so carregarBaixas deals with one row at most;
			// auto-resize 0 turns automatic column resizing off so the preset widths hold.
			tableDuplicatas.setSelectionMode(0);
			tableDuplicatas.setAutoResizeMode(0);
			tableDuplicatas.setSortable(true);
			// The listener fires on every selection change, including the loss of the selection,
			// where getSelectedRow gives -1 and carregarBaixas does nothing.
			tableDuplicatas.getSelectionModel()
										 .addListSelectionListener(evento -> carregarBaixas(tableDuplicatas.getSelectedRow()));
		}
		return tableDuplicatas;
	}

	private UnicoTable<ResumoFinanceiro> getTableResumoFinanceiro() {
		if (tableResumoFinanceiro == null) {
			tableResumoFinanceiro = new UnicoTable(getColunasTableResumo());
			// Single selection; the three widths set next override the values given by the column
			// list.
			tableResumoFinanceiro.setSelectionMode(0);
			tableResumoFinanceiro.getColumnModel()
													 .getColumn(0)
													 .setPreferredWidth(60);
			tableResumoFinanceiro.getColumnModel()
													 .getColumn(1)
													 .setPreferredWidth(100);
			tableResumoFinanceiro.getColumnModel()
													 .getColumn(2)
													 .setPreferredWidth(100);
		}
		return tableResumoFinanceiro;
	}

	public void carregaDadosFinanceiro() {
		// Without a client there is nothing to query, so the tables and totals keep their current
		// contents.
		if (idCliente == null)
			return;
		ultimaOpcaoSelecionada = getComboSituacaoDocumentos().getSelectedIndex();
		StatusDocumentoFinanceiro statusDocumentoFinanceiro = getStatusDocumentoFinanceiro();
		String campoBuscaTipoPeriodoFiltro = getCampoBuscaTipoPeriodoFiltro();
		// The status is null for option 0; the period field name and both dates come from the
		// filter components, and the end date may have just been defaulted to today.
		List<MapResultSet> duplicatas = FinanceiroDadoRN.getInstance()
																										.buscarDuplicatas(TipoFinanceiro.RECEBER,
																																			statusDocumentoFinanceiro, campoBuscaTipoPeriodoFiltro,
																																			idCliente, getDataInicialFiltroDocumentos().getLocalDate(),
																																			getDataFinalFiltro(), null, null, true);
		BigDecimal totalDocumentos = BigDecimal.ZERO;
		BigDecimal saldo = BigDecimal.ZERO;
		// Taken once, so every row in this load is measured against the same day.
		LocalDate dataReferencia = DataHoraFactory.getData();
		for (Iterator<MapResultSet> iterator = duplicatas.iterator(); iterator.hasNext(); ) {
			MapResultSet duplicata = iterator.next();
			BigDecimal valor = (BigDecimal) duplicata.get(DecryptChar.getDecryptString(""));
			BigDecimal saldoDocumento = (BigDecimal) duplicata.get(DecryptChar.getDecryptString(""));
			// A document counts as settled only when its balance compares equal to zero; compareTo
			// ignores scale, so a balance of 0.00 counts as well.
			boolean saldoZerado = saldoDocumento.compareTo(BigDecimal.ZERO) == 0;
			LocalDate dataPagamento = (LocalDate) duplicata.get(DecryptChar.getDecryptString(""));
			// Documentos quitados contam os dias até o pagamento; os demais, até a data atual
			duplicata.put(DecryptChar.getDecryptString(""),
										Integer.valueOf(Util.getDiferencaEmDias((LocalDate) duplicata.get(DecryptChar.getDecryptString("")),
																														dataPagamento != null && saldoZerado ? dataPagamento : dataReferencia)));
			// Example: rows with value 100 and balance 0 plus value 50 and balance 20 give a total
			// of 150 and a balance of 20.
			totalDocumentos = totalDocumentos.add(valor);
			saldo = saldo.add(saldoDocumento);
		}
		// The summary is built from the same list, after the day counts have been added to it.
		carregaDadosFinanceiroResumo(duplicatas);

		getTableDuplicatas().getModelo()
												.setFonteDados(duplicatas);
		getTableDuplicatas().getModelo()
												.fireTableDataChanged();
		getEditValorTotalDocumentos().setValor(totalDocumentos);
		getEditValorSaldo().setValor(saldo);

		// Entries shown for a previously selected document no longer match the new rows, so the
		// entries table stays empty until a row is selected again.
		getTableBaixas().getModelo()
										.clear();
		getTableBaixas().getModelo()
										.fireTableDataChanged();
	}

	/**
	 * Maps the option index to a status: 2 is QUITADO, 3 is SUBSTITUIDO and 4 is BAIXADO, each
	 * returned at once.
	 */
	private StatusDocumentoFinanceiro getStatusDocumentoFinanceiro() {
		StatusDocumentoFinanceiro status = null;
		if (getComboSituacaoDocumentos().getSelectedIndex() == 2) {
			StatusDocumentoFinanceiro statusDocumentoFinanceiro;
			return statusDocumentoFinanceiro = StatusDocumentoFinanceiro.QUITADO;
		}
		if (getComboSituacaoDocumentos().getSelectedIndex() == 3) {
			StatusDocumentoFinanceiro statusDocumentoFinanceiro;
			return statusDocumentoFinanceiro = StatusDocumentoFinanceiro.SUBSTITUIDO;
		}
		if (getComboSituacaoDocumentos().getSelectedIndex() == 4) {
			StatusDocumentoFinanceiro statusDocumentoFinanceiro;
			return statusDocumentoFinanceiro = StatusDocumentoFinanceiro.BAIXADO;
		}
		// Options 1 and 5 both query open documents and differ only in getDataFinalFiltro; option
		// 0, or no selection, leaves the status null.
		if (getComboSituacaoDocumentos().getSelectedIndex() == 1 || getComboSituacaoDocumentos().getSelectedIndex() == 5)
			status = StatusDocumentoFinanceiro.ABERTO;
		return status;
	}

	private String getCampoBuscaTipoPeriodoFiltro() {
		TipoPeriodoFiltro selectedItem = (TipoPeriodoFiltro) getComboPeriodoDocumentos().getSelectedItem();
		if (selectedItem != null)
			return selectedItem.getCampoFiltroTabelaFinanceiro();
		// This fallback field name is used only when no period option is selected.
		return DecryptChar.getDecryptString("");
	}

	private LocalDate getDataFinalFiltro() {
		// When the end date is blank and option 5 is chosen, today's date is written into the
		// visible field, so the user sees the date the query used; for any other option the field
		// is left as it is.
		if (getDataFinalFiltroDocumentos().getValor() == null && getComboSituacaoDocumentos().getSelectedIndex() == 5)
			getDataFinalFiltroDocumentos().setValor(DataHoraFactory.getData());
		return getDataFinalFiltroDocumentos().getLocalDate();
	}

	private void carregaDadosFinanceiroResumo(List<MapResultSet> lista) {
		// Rows are grouped by document type followed by charge type; for example, two rows of the
		// same pair with values 100 and 50 and balances 0 and 20 yield one summary of 150 and 20.
		Map<String, ResumoFinanceiro> resumos = new HashMap<>();
		for (Iterator<MapResultSet> iterator = lista.iterator(); iterator.hasNext(); ) {
			Map<?, ?> linha = (Map) iterator.next();
			String tipoDocumento = (String) linha.get(DecryptChar.getDecryptString(""));
			String tipoCobranca = (String) linha.get(DecryptChar.getDecryptString(""));
			// Inserting at 0 on an empty builder is the same as appending, so the key is the two
			// texts joined with no separator.
			String chave = (new StringBuilder()).insert(0, tipoDocumento)
																					.append(tipoCobranca)
																					.toString();
			ResumoFinanceiro resumo = resumos.get(chave);
			// On the first row of a pair, the summary is created and labelled; later rows of that
			// pair only add to it.
			if (resumo == null) {
				resumo = new ResumoFinanceiro();
				resumos.put(chave, resumo);

				resumo.setTipoCobranca(tipoCobranca);
				resumo.setTipoDocumento(tipoDocumento);
			}
			BigDecimal saldo = (BigDecimal) linha.get(DecryptChar.getDecryptString(""));
			// A missing amount adds nothing instead of failing the sum.
			if (saldo == null)
				saldo = BigDecimal.ZERO;
			BigDecimal valor = (BigDecimal) linha.get(DecryptChar.getDecryptString(""));
			if (valor == null)
				valor = BigDecimal.ZERO;
			resumo.somaSaldo(saldo);
			resumo.somaValor(valor);
		}
		// A HashMap gives no fixed iteration order, so the summary rows can appear in any order.
		getTableResumoFinanceiro().getModelo()
															.setFonteDados(new ArrayList(resumos.values()));
		getTableResumoFinanceiro().getModelo()
															.fireTableDataChanged();
	}

	private void carregarBaixas(int linhaSelecionada) {
		// -1 means nothing is selected, and the entries table is then left unchanged.
		if (linhaSelecionada > -1) {
			// The table is sortable, so the view row is mapped to the model row before the id is
			// read.
			linhaSelecionada = getTableDuplicatas().getActualRowAt(linhaSelecionada);
			Long idFinanceiro = (Long) ((MapResultSet) getTableDuplicatas().getModelo()
																																		 .get(linhaSelecionada)).get(DecryptChar.getDecryptString(""));
			// Replaces the entries table contents with the entries stored for that document id.
			getTableBaixas().getModelo()
											.setFonteDados(FinanceiroLancamentoRN.getInstance()
																													 .buscarPorIdFinanceiro(idFinanceiro));
			getTableBaixas().getModelo()
											.fireTableDataChanged();
		}
	}

	/**
	 * Only stores the id; nothing loads until carregaDadosFinanceiro is called or the user presses
	 * the filter button.
	 */
	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	private UnicoButton getBtnRastreabilidade() {
		if (btnRastreabilidade == null) {
			btnRastreabilidade = new UnicoButton(DecryptChar.getDecryptString(""), DecryptChar.getDecryptString(""),
																					 IconesFactory.Botoes.PROCESSAR);

			// When no row is selected, a click does nothing.
			btnRastreabilidade.addActionListener(evento -> {
                if (getTableDuplicatas().getSelectedRow() > -1) {
                    // The same view-to-model mapping as in carregarBaixas, done here through the
                    // JIDE utility on the table model.
                    int actualRowAt = TableModelWrapperUtils.getActualRowAt(getTableDuplicatas().getModel(), getTableDuplicatas().getSelectedRow());
                    Long idFinanceiro = (Long) ((MapResultSet) getTableDuplicatas().getModelo().get(actualRowAt)).get(DecryptChar.getDecryptString(""));
                    (new JanelaRastreabilidade(FinanceiroDadoRN.getInstance().buscarListaRastreabilidade(idFinanceiro))).setVisible(true);
                }
            });
		}
		return btnRastreabilidade;
	}

	/**
	 * Reduces the enum combo to EMISSAO, PAGAMENTO and VENCIMENTO; every other constant of
	 * TipoPeriodoFiltro is removed from the combo.
	 */
	private void consisteComboPeriodoDocumento(UnicoEnumComboBox<TipoPeriodoFiltro> combo) {
		EnumSet<TipoPeriodoFiltro> filtrosPermitidos = EnumSet.of(TipoPeriodoFiltro.EMISSAO, TipoPeriodoFiltro.PAGAMENTO, TipoPeriodoFiltro.VENCIMENTO);
		for (TipoPeriodoFiltro filtro : TipoPeriodoFiltro.values()) {
			if (!filtrosPermitidos.contains(filtro))
				combo.removeItem(filtro);
		}
	}
}
