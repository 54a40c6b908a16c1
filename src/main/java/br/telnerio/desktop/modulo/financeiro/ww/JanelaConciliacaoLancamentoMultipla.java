/*
 * Lets the user pick current-account entries that settle one or more bank-statement movements at
 * once, and only accepts the choice when the picked entries cancel the movements' net amount
 * exactly. The constructor works out that net amount from the entries already attached to each
 * movement and shows the movements in the upper table. The filter button queries the account's
 * entries for a period and movement type, then reloads the lower table through the quick-filter
 * field's display model. Ticking column 0 of that table recalculates the credit, debit and
 * remaining-balance fields. Saving is refused until the remaining balance is zero.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ConciliacaoBancariaMovimento;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.QuickTableFilterField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderA;

/**
 * Component getters create each widget lazily on first call, so the order in which the constructor
 * and criarContentPanel touch them does not matter.
 */
public class JanelaConciliacaoLancamentoMultipla extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Wraps the model of the entries table; after each reload the table shows the filter's display
	 * model, not the raw model.
	 */
	private QuickTableFilterField txtFiltro;
	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox<TipoMovimentoContabil> comboTipoMovimento;
	private UnicoButton botaoFiltrar;
	private UnicoTable<ConciliacaoBancariaMovimento> tableMovimentos;
	private UnicoTable<ContaCorrenteLancamento> tableLancamentos;

	/**
	 * Fixed at construction; every search made by filtrarLancamentos is scoped to this account and
	 * skips these entry ids.
	 */
	private final Long idContaCorrente;
	private final List<Long> idsLancamentosParaIgnorar;
	private UnicoCheckboxTableHeader chkTableHeader;

	private UnicoNumberField editTotalMovimentos;
	private UnicoNumberField editTotalLancamentoSelecionados;
	private UnicoNumberField editSaldoParaConciliar;
	private UnicoNumberField editTotalCredito;
	private UnicoNumberField editTotalDebito;

	/**
	 * The movements list must not be empty, because getTipoMovimento reads its first element
	 * before anything else.
	 */
	public JanelaConciliacaoLancamentoMultipla(Long idContaCorrente, List<ConciliacaoBancariaMovimento> movimentos,
			List<Long> idsLancamentosParaIgnorar) {
		super(XorStringDecoderA.decryptWithFixedKey(""));
		this.idContaCorrente = idContaCorrente;
		this.idsLancamentosParaIgnorar = idsLancamentosParaIgnorar;
		// valida e preenche filtro
		getComboTipoMovimento().setValor(getTipoMovimento(movimentos));

		// For each movement, the values of its attached entries are summed twice, split by
		// comparing each entry's type against two decoded codes; entries matching neither code add
		// to neither total.
		BigDecimal totalSaida = BigDecimal.ZERO;
		BigDecimal totalEntrada = BigDecimal.ZERO;
		for (ConciliacaoBancariaMovimento movimento : movimentos) {
			totalEntrada = totalEntrada.add(movimento.getLancamentosConciliacao().stream()
					.filter(lancamento -> lancamento.getTipo().equals(XorStringDecoderA.decryptWithFixedKey(""))).map(ContaCorrenteLancamento::getValor)
					.reduce(BigDecimal.ZERO, BigDecimal::add));

			totalSaida = totalSaida.add(movimento.getLancamentosConciliacao().stream()
					.filter(lancamento -> lancamento.getTipo().equals(XorStringDecoderA.decryptWithFixedKey("")))
					.map(ContaCorrenteLancamento::getValor).reduce(BigDecimal.ZERO, BigDecimal::add));
		}

		// Example: attached entries summing 300 on the saida side and 120 on the entrada side give
		// a net of 180.
		BigDecimal saldo = totalSaida.subtract(totalEntrada);

		// The same net value seeds both the fixed movement total and the remaining balance,
		// because nothing is selected yet.
		getEditTotalMovimentos().setValor(saldo);
		getEditTotalLancamentoSelecionados().setValor(BigDecimal.ZERO);
		getEditSaldoParaConciliar().setValor(saldo);

		// The movements table is display-only; this dialog never reloads it after this point.
		getTableMovimentos().setFonteDados(movimentos);
		getTableMovimentos().fireTableDataChanged();

		// The window's own close control is ignored, so the dialog has to be left through its
		// other controls.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

	}

	/**
	 * Returns the shared movement type when every movement has the same one, otherwise null, which
	 * leaves the type combo empty so searches are not limited by type. Example: types A, A, B
	 * gives null. A movement whose type is null throws when compared.
	 */
	private TipoMovimentoContabil getTipoMovimento(List<ConciliacaoBancariaMovimento> movimentos) {
		TipoMovimentoContabil result = movimentos.get(0).getTipoMovimento();
		boolean valido = movimentos.stream()
				.allMatch(m -> m.getTipoMovimento().equals(movimentos.get(0).getTipoMovimento()));
		if (!valido) {
			result = null;
		}
		return result;
	}

	/**
	 * Stacks three sections: the movements table, the filter bar above the entries table, and the
	 * read-only totals form.
	 */
	@Override
	protected JPanel criarContentPanel() {
		UnicoTableBotoesPanel painelTableMovimentos = new UnicoTableBotoesPanel();
		painelTableMovimentos.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		painelTableMovimentos.setTable(getTableMovimentos(), 22, 30);

		UnicoPanel painelFiltro = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
		painelFiltro.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		painelFiltro.add(getTxtFiltro());
		painelFiltro.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		painelFiltro.add(getEditPeriodo());
		painelFiltro.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
		painelFiltro.add(getComboTipoMovimento());
		painelFiltro.add(getBotaoFiltrar());

		UnicoTableBotoesPanel painelTableLancamentos;
		(painelTableLancamentos = new UnicoTableBotoesPanel()).setTable(getTableLancamentos(), 22, 30);
		UnicoFormPanel painelTableLancamentosForm = new UnicoFormPanel();
		painelTableLancamentosForm.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
		painelTableLancamentosForm.add(XorStringDecoderA.decryptWithFixedKey(""), painelFiltro, true);
		painelTableLancamentosForm.add(XorStringDecoderA.decryptWithFixedKey(""), painelTableLancamentos, true);

		UnicoForm formTotalizadores = new UnicoForm();
		formTotalizadores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditTotalMovimentos(), 20, false, true);
		formTotalizadores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditTotalCredito(), 20, false, true);
		formTotalizadores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditTotalDebito(), 20, false, true);
		formTotalizadores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditSaldoParaConciliar(), 20, false, true);

		UnicoFormPanel painelRegistroForm = new UnicoFormPanel();
		painelRegistroForm.add(XorStringDecoderA.decryptWithFixedKey(""), painelTableMovimentos, true);
		painelRegistroForm.add(XorStringDecoderA.decryptWithFixedKey(""), painelTableLancamentosForm, true);
		painelRegistroForm.add(XorStringDecoderA.decryptWithFixedKey(""), formTotalizadores, true);
		return painelRegistroForm;
	}

	/**
	 * The filter is bound to the entries model here and bound again after each reload in
	 * filtrarLancamentos.
	 */
	private QuickTableFilterField getTxtFiltro() {
		if (txtFiltro == null) {
			txtFiltro = new QuickTableFilterField();
			txtFiltro.setWildcardEnabled(true);
			txtFiltro.setObjectConverterManagerEnabled(true);
			txtFiltro.setTableModel(getTableLancamentos().getModel());
		}
		return txtFiltro;
	}

	private UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
		}
		return editPeriodo;
	}

	private UnicoEnumComboBox<TipoMovimentoContabil> getComboTipoMovimento() {
		if (comboTipoMovimento == null) {
			// The combo also accepts an empty choice, which filtrarLancamentos turns into a null
			// type id.
			comboTipoMovimento = new UnicoEnumComboBox<>(TipoMovimentoContabil.class, true, XorStringDecoderA.decryptWithFixedKey(""));
			comboTipoMovimento.setPreferredSize(new Dimension(100, 20));
		}
		return comboTipoMovimento;
	}

	private UnicoButton getBotaoFiltrar() {
		if (botaoFiltrar == null) {
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					IconesFactory.Botoes.FILTRO);
			// The search runs in the click handler, so the query in filtrarLancamentos runs on the
			// event thread.
			botaoFiltrar.addActionListener(e -> filtrarLancamentos());
		}
		return botaoFiltrar;
	}

	private UnicoTable<ConciliacaoBancariaMovimento> getTableMovimentos() {
		if (tableMovimentos == null) {
			tableMovimentos = new UnicoTable<>(getColunasTableMovimentos());
			tableMovimentos.setPreferredScrollableViewportSize(new Dimension(800, 100));
		}
		return tableMovimentos;
	}

	/**
	 * The field is assigned before the header and column setup below call this getter again, so
	 * those nested calls return the new table instead of recursing.
	 */
	private UnicoTable<ContaCorrenteLancamento> getTableLancamentos() {
		if (tableLancamentos == null) {
			tableLancamentos = new UnicoTable<ContaCorrenteLancamento>(getColunasTableLancamentos()) {
				@Override
				public void setValueAt(Object o, int row, int column) {
					super.setValueAt(o, row, column);
					// Column 0 holds the selection checkbox; any edit there recomputes the totals
					// right away, and edits to other columns leave the totals unchanged.
					if (column == 0) {
						atualizaTotais();
					}
				}
			};
			tableLancamentos.setSortable(true);
			tableLancamentos.setFillsViewportHeight(true);

			// Header and identifier are set here and then set again inside
			// configuraTamanhoColunasTable, which runs next and after every reload.
			tableLancamentos.getColumnModel().getColumn(0).setHeaderRenderer(getChkTableHeader());
			tableLancamentos.getColumnModel().getColumn(0).setIdentifier("");
			// Auto-resize is off so the fixed column widths below hold and the table scrolls
			// sideways instead of squeezing columns.
			tableLancamentos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tableLancamentos.setPreferredScrollableViewportSize(new Dimension(800, 300));

			configuraTamanhoColunasTable();
		}
		return tableLancamentos;
	}

	private List<UnicoTableModelTwoColuna> getColunasTableMovimentos() {
		BigDecimalCellRenderer renderValor = new BigDecimalCellRenderer(2);
		DateCellRenderer renderData = new DateCellRenderer();
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, null, null, String.class));
		colunas.add(
				new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, renderData, null, Date.class));
		colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 400, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
		colunas.add(
				new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderValor, null, BigDecimal.class));

		return colunas;
	}

	/**
	 * Column order matters: index 0 must stay the Boolean checkbox column, because setValueAt and
	 * the width setup both address it by index.
	 */
	private List<UnicoTableModelTwoColuna> getColunasTableLancamentos() {
		BigDecimalCellRenderer renderValor = new BigDecimalCellRenderer(2);
		LocalDateCellRenderer renderData = new LocalDateCellRenderer("");
		BooleanCheckBoxCellRenderer renderBool = new BooleanCheckBoxCellRenderer();
		BooleanCheckBoxCellEditor editorBool = new BooleanCheckBoxCellEditor();
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 30, renderBool, editorBool, Boolean.class));
		colunas.add(
				new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, renderData, null, Date.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, String.class));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 400, null, null, String.class));
		colunas.add(
				new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, renderValor, null, BigDecimal.class));

		return colunas;
	}

	/**
	 * Re-run after every setModel, because replacing the model rebuilds the column model and drops
	 * widths and renderers. Setting min and max to the same value pins each width.
	 */
	private void configuraTamanhoColunasTable() {
		UnicoCheckboxTableHeader headerCheck = new UnicoCheckboxTableHeader(getTableMovimentos());
		headerCheck.setPermanecerSelecaoAoAtualizar(true);
		getTableLancamentos().getColumnModel().getColumn(0).setHeaderRenderer(headerCheck);
		getTableLancamentos().getColumnModel().getColumn(0).setIdentifier("");
		getTableLancamentos().getColumnModel().getColumn(0).setMinWidth(30);
		getTableLancamentos().getColumnModel().getColumn(0).setMaxWidth(30);
		getTableLancamentos().getColumnModel().getColumn(1).setMinWidth(125);
		getTableLancamentos().getColumnModel().getColumn(1).setMaxWidth(125);
		getTableLancamentos().getColumnModel().getColumn(2).setMinWidth(35);
		getTableLancamentos().getColumnModel().getColumn(2).setMaxWidth(35);
		getTableLancamentos().getColumnModel().getColumn(3).setMinWidth(510);
		getTableLancamentos().getColumnModel().getColumn(3).setMaxWidth(510);
		getTableLancamentos().getColumnModel().getColumn(4).setMinWidth(100);
		getTableLancamentos().getColumnModel().getColumn(4).setMaxWidth(100);
	}

	/**
	 * Built once and kept in the field with its selection preserved across table updates.
	 */
	private UnicoCheckboxTableHeader getChkTableHeader() {
		if (chkTableHeader == null) {
			chkTableHeader = new UnicoCheckboxTableHeader(getTableLancamentos());
			chkTableHeader.setPermanecerSelecaoAoAtualizar(true);
		}
		return chkTableHeader;
	}

	private UnicoNumberField getEditTotalMovimentos() {
		if (editTotalMovimentos == null) {
			editTotalMovimentos = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editTotalMovimentos.setEnabled(false);
		}
		return editTotalMovimentos;
	}

	private UnicoNumberField getEditTotalCredito() {
		if (editTotalCredito == null) {
			editTotalCredito = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editTotalCredito.setEnabled(false);
		}
		return editTotalCredito;
	}

	private UnicoNumberField getEditTotalDebito() {
		if (editTotalDebito == null) {
			editTotalDebito = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editTotalDebito.setEnabled(false);
		}
		return editTotalDebito;
	}

	/**
	 * Read-only, like the other totals fields; only atualizaTotais changes it after construction.
	 */
	private UnicoNumberField getEditTotalLancamentoSelecionados() {
		if (editTotalLancamentoSelecionados == null) {
			editTotalLancamentoSelecionados = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			getEditTotalLancamentoSelecionados().setEnabled(false);
		}
		return editTotalLancamentoSelecionados;
	}

	private UnicoNumberField getEditSaldoParaConciliar() {
		if (editSaldoParaConciliar == null) {
			editSaldoParaConciliar = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editSaldoParaConciliar.setEnabled(false);
		}
		return editSaldoParaConciliar;
	}

	/**
	 * Loads the entries for the chosen account, period and type, then swaps them into the table on
	 * the event queue.
	 */
	private void filtrarLancamentos() {
		// Typed filter text is cleared first, and the code pauses half a second so the filter
		// component settles before the table is reloaded.
		if (!Util.stringNullOrEmpty(getTxtFiltro().getText())) {
			getTxtFiltro().setText("");
			// caso esteja utilizando um filtro espera o componente de filtro do
			// usuario deforma que ele nao conflite com o atual
			Util.espera(500);
		}

		// Dates come from the period component as given; any null start or end date is passed on
		// to the query unchanged.
		LocalDate dataInicial = getEditPeriodo().getDataInicial();
		LocalDate dataFinal = getEditPeriodo().getDataFinal();
		TipoMovimentoContabil tipoMovimento = getComboTipoMovimento().getValor();

		// Both true flags and the ignore list are passed straight to the query; the result depends
		// on ContaCorrenteLancamentoRN.
		List<ContaCorrenteLancamento> dados = ContaCorrenteLancamentoRN.getInstance()
				.buscarListPorIdContaCorrentePeriodo(idContaCorrente, dataInicial, dataFinal,
						(tipoMovimento != null) ? tipoMovimento.getId() : null, true, true,
						idsLancamentosParaIgnorar);

		// Replaces the data, rebinds the filter to the refreshed raw model, shows the filter's
		// display model, and then restores column layout lost by setModel.
		SwingUtilities.invokeLater(() -> {
			getTableLancamentos().setFonteDados(dados);
			getTableLancamentos().fireTableDataChanged();

			getTxtFiltro().setTableModel(getTableLancamentos().getModel());
			getTableLancamentos().setModel(getTxtFiltro().getDisplayTableModel());
			configuraTamanhoColunasTable();
		});
	}

	/**
	 * Reads the raw data source rather than the visible rows, so entries hidden by the quick
	 * filter still count if they are ticked.
	 */
	public List<ContaCorrenteLancamento> getLancamentosSelecionados() {
		return getTableLancamentos().getFonteDados().stream().filter(ContaCorrenteLancamento::isSelecionado)
				.collect(Collectors.toList());
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// compareTo ignores scale, so 0.00 counts as zero; any other remainder blocks saving, and
		// the message includes the total of the selected entries.
		if (getEditSaldoParaConciliar().getValor().compareTo(BigDecimal.ZERO) != 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder()
					.insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(Util
							.formataNumero(getEditTotalLancamentoSelecionados().getValor(), XorStringDecoderA.decryptWithFixedKey("")))
					.append(XorStringDecoderA.decryptWithFixedKey("")).toString());
		}

		// Only reached when the balance is exactly zero.
		super.gravarObjeto();
	}

	/**
	 * Each of the two sums keeps only selected entries whose type equals one decoded code, and
	 * entries matching neither code are left out of both.
	 */
	private void atualizaTotais() {
		getEditTotalDebito().setValor(getLancamentosSelecionados().stream()
				.filter(lancamento -> lancamento.getTipo().equals(XorStringDecoderA.decryptWithFixedKey(""))).map(ContaCorrenteLancamento::getValor)
				.reduce(BigDecimal.ZERO, BigDecimal::add));
		getEditTotalCredito().setValor(getLancamentosSelecionados().stream()
				.filter(lancamento -> lancamento.getTipo().equals(XorStringDecoderA.decryptWithFixedKey(""))).map(ContaCorrenteLancamento::getValor)
				.reduce(BigDecimal.ZERO, BigDecimal::add));

		// Remaining balance is the movement total minus (credit minus debit). Example: movement
		// total 180, credit 250, debit 70 gives 180 minus 180 equals 0, so saving is allowed.
		BigDecimal saldo = getEditTotalMovimentos().getValor()
				.subtract(getEditTotalCredito().getValor().subtract(getEditTotalDebito().getValor()));

		getEditSaldoParaConciliar().setValor(saldo);
		// Selected total adds debit and credit as absolute amounts, so it differs from the net
		// used for the balance: 70 plus 250 gives 320.
		getEditTotalLancamentoSelecionados().setValor(getEditTotalDebito().getValor().add(getEditTotalCredito().getValor()));
	}
}
