/*
 * Builds a Swing form panel for choosing a quantity and period type, loading sales contracts,
 * ticking the ones to act on and seeing count and value totals. The layout depends on the contract
 * list passed to the constructor. With a non-empty list, the filter form is left out, the load
 * button sits beside the period fields, the quantity is set to 1 and loading starts at once. With
 * a null or empty list, the filter form is shown and holds the load button. Every widget is
 * created lazily by its getter and reused afterwards. The table's overridden change methods call
 * atualizaTotais, which keeps the totals fields in step with the table's data.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.StatusContrato;
import br.telnerio.commons.modulo.contrato.regranegocio.TipoContratoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ContratoVendaProrrogacaoView extends UnicoFormPanel {

	public static final long serialVersionUID = 1;
	private UnicoComboBox comboTipoPeriodo;
	private UnicoNumberField editQuantidade;
	private UnicoPromptTextFieldEntidade editCliente;
	private UnicoAutoCompletionComboBox comboTipoContrato;
	private UnicoEnumComboBox<StatusContrato> comboStatus;
	private UnicoDateField editPeriodoEmissaoInicial;
	private UnicoDateField editPeriodoEmissaoFinal;
	private UnicoDateField editPeriodoVencimentoInicial;
	private UnicoDateField editPeriodoVencimentoFinal;
	private UnicoButton botaoCarregar;
	private UnicoTable<ContratoVenda> tableContratos;
	private UnicoButton botaoMarcarTodos;
	private UnicoButton botaoDesmarcarTodos;
	private UnicoNumberField editTotalContratos;
	private UnicoNumberField editTotalContratosSelecionados;
	private UnicoTextField editQuantidadeContratosSelecionados;
	/**
	 * Set by the constructor before initComponents runs, because initComponents reads it to choose
	 * between the two layouts.
	 */
	List<ContratoVenda> listaContratos;
	
	/**
	 * The assignment must come before initComponents, or the layout checks would always see null
	 * and show the filter form.
	 */
	public ContratoVendaProrrogacaoView(List<ContratoVenda> contratos){
		this.listaContratos = contratos;
		initComponents();
		if( !Util.listNullOrEmpty(contratos) ){
			// The quantity is set before the click so the field already holds 1 when the load
			// action runs; doClick notifies the button's action listeners at once, in this same
			// call.
			getEditQuantidade().setValor(1);
			getBotaoCarregar().doClick();
		}
	}
	
	/**
	 * Lays out three blocks: period fields, optional filters, and the contract table with totals.
	 * The load button goes into exactly one block, because the conditions on the two
	 * listaContratos checks are opposite.
	 */
	public void initComponents(){
				
		UnicoForm formTipoPeriodo = new UnicoForm(XorStringDecoderA.decode(""));
		formTipoPeriodo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditQuantidade(), 10, false, false);
		formTipoPeriodo.addFormComponente(XorStringDecoderA.decode(""), null, getComboTipoPeriodo(), 10, false, false);
		// Preset-contract mode only; the filter form, which would otherwise hold this button, is
		// not added in this mode.
		if( !Util.listNullOrEmpty(this.listaContratos) ){
			formTipoPeriodo.addFormComponente(XorStringDecoderA.decode(""), getBotaoCarregar(), 15, true);
		}
		
		UnicoForm formFiltros = new UnicoForm(XorStringDecoderA.decode(""));
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoEmissaoInicial(),15, false, false);
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoEmissaoFinal(), 15, false, false);
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoVencimentoInicial(), 15, false, false);
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodoVencimentoFinal(), 15, false, true);
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), "", getEditCliente(), 20, false, false);
		// The second component shows the cliente field's own display text, so the chosen entity
		// appears beside the input.
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), null, getEditCliente().getTextDisplay(), 50, false, false);
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoContrato(), 30, false, false);
		formFiltros.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboStatus(), 30, false, false);
		if( Util.listNullOrEmpty(this.listaContratos) ){
			formFiltros.addFormComponente(XorStringDecoderA.decode(""), getBotaoCarregar(), 15, true);
		}
		
		UnicoLabel labelDireita1 = new UnicoLabel(XorStringDecoderA.decode(""));
		labelDireita1.setOrientation(4);
		
		UnicoLabel labelDireita2 = new UnicoLabel(XorStringDecoderA.decode(""));		
		labelDireita2.setOrientation(4);
		
		// Two rows of totals: the all-contracts total, then the selected count and selected value.
		// Each total field is read-only and is filled only by atualizaTotais.
		final UnicoForm formTotais = new UnicoForm();
		formTotais.addFormComponente(XorStringDecoderA.decode(""), null, labelDireita1, 899, false, false);
		formTotais.addFormComponente(XorStringDecoderA.decode(""), null, getEditTotalContratos(), 20, false, true);
		formTotais.addFormComponente(XorStringDecoderA.decode(""), null, labelDireita2, 686, false, false);
		formTotais.addFormComponente(XorStringDecoderA.decode(""), null, getEditQuantidadeContratosSelecionados(), 20, false, false);
		formTotais.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTotalContratosSelecionados(), 20, false, true);
		
		// Select-all and deselect-all are attached to the same panel as the table, each with a
		// 120-wide default button size.
		UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
		panelTable.setLarguraPadraoBotao(120);
		panelTable.setTable(getTableContratos());
		panelTable.addBotao(getBotaoMarcarTodos());
		panelTable.addBotao(getBotaoDesmarcarTodos());
		
		UnicoFormPanel formPanelTotais = new UnicoFormPanel<>();
		formPanelTotais.setTitulo(XorStringDecoderA.decode(""));
		formPanelTotais.add(XorStringDecoderA.decode(""), panelTable, true);
		formPanelTotais.add(XorStringDecoderA.decode(""), formTotais, true);
		
		super.add(XorStringDecoderA.decode(""), formTipoPeriodo, true);
		// Filters appear only when no contracts were passed in; otherwise the preset list replaces
		// a search.
		if( Util.listNullOrEmpty(this.listaContratos) ){
			super.add(XorStringDecoderA.decode(""), formFiltros, true);
		}
		super.add(XorStringDecoderA.decode(""), formPanelTotais, true);
		
	}

	/**
	 * Every getter below follows one pattern: create on first call, then return the cached
	 * instance. initComponents and the constructor rely on this so that both act on the same
	 * widget.
	 */
	public UnicoPromptTextFieldEntidade getEditCliente() {
		if( editCliente == null ){
			editCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
		}
		
		return editCliente;
	}

	public UnicoEnumComboBox<StatusContrato> getComboStatus() {
		if( comboStatus == null ){
			comboStatus = new UnicoEnumComboBox<StatusContrato>(StatusContrato.class, XorStringDecoderA.decode(""));
			// A null entry at index 0 gives the combo an empty first choice, so the status can be
			// left unset.
			comboStatus.insertItemAt(null, 0);
		}
		return comboStatus;
	}

	public UnicoDateField getEditPeriodoEmissaoInicial() {
		if( editPeriodoEmissaoInicial == null ){
			editPeriodoEmissaoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editPeriodoEmissaoInicial;
	}

	public UnicoDateField getEditPeriodoEmissaoFinal() {
		if( editPeriodoEmissaoFinal == null ){
			editPeriodoEmissaoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editPeriodoEmissaoFinal;
	}

	public UnicoDateField getEditPeriodoVencimentoInicial() {
		if( editPeriodoVencimentoInicial == null ){
			editPeriodoVencimentoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editPeriodoVencimentoInicial;
	}

	public UnicoDateField getEditPeriodoVencimentoFinal() {
		if( editPeriodoVencimentoFinal == null ){
			editPeriodoVencimentoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return editPeriodoVencimentoFinal;
	}

	public UnicoAutoCompletionComboBox getComboTipoContrato() {
		if( comboTipoContrato == null ){
			comboTipoContrato = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			// The combo gets its items through TipoContratoRN's shared instance, set as its regra
			// de negócio.
			comboTipoContrato.setRegraNegocio(TipoContratoRN.getInstance());
		}
		return comboTipoContrato;
	}

	public UnicoButton getBotaoCarregar() {
		if (botaoCarregar == null) {
			botaoCarregar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR );
			// The listener receives this view; because creation is guarded, it is registered only
			// once even though the getter is called from several places.
			botaoCarregar.addActionListener(new ContratoVendaProrrogacaoViewCarregarContratosListener(this));
		}
		return botaoCarregar;
	}

	public UnicoTable<ContratoVenda> getTableContratos() {
		if (tableContratos == null) {
			// An anonymous subclass hooks the table's change points so the totals are recomputed
			// whenever rows change.
			tableContratos = new UnicoTable<ContratoVenda>(getColunas()) {
				@Override
				public void fireTableDataChanged() {
					super.fireTableDataChanged();
					// Called after super so the recount reads the data as it stands after the
					// change.
					atualizaTotais();
				}

				@Override
				public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
					// Edits to other columns leave the selection flags unchanged, so only column 0
					// triggers a recount.
					super.setValueAt(aValue, rowIndex, columnIndex);
					// column 0 holds the selection checkbox
					if (columnIndex == 0) {
						atualizaTotais();
					}
				}
			};
			tableContratos.setPreferredScrollableViewportSize(new Dimension(1024, 400));
		}
		return tableContratos;
	}
	
	/**
	 * Builds eight columns in order; only the first has both a checkbox renderer and an editor,
	 * which makes it the editable selection column that setValueAt checks by index 0. The two date
	 * columns share one renderer instance.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		BooleanCheckBoxCellRenderer renderCheckBox = new BooleanCheckBoxCellRenderer();
		BooleanCheckBoxCellEditor edit = new BooleanCheckBoxCellEditor();
		BigDecimalCellRenderer bigRender = new BigDecimalCellRenderer(2);
		LocalDateCellRenderer dataRenderer = new LocalDateCellRenderer("");

		List<UnicoTableModelTwoColuna> listaColunas = new ArrayList<UnicoTableModelTwoColuna>();

		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 25, renderCheckBox, edit));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),	XorStringDecoderA.decode(""), 150));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 70));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 279));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 90, dataRenderer));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 102, dataRenderer));
		listaColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, bigRender));
		return listaColunas;
	}

	public UnicoButton getBotaoMarcarTodos() {
		if (botaoMarcarTodos == null) {
			botaoMarcarTodos = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),IconesFactory.Botoes.SELECIONAR);
			botaoMarcarTodos.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					marcarDesmarcarTodos(true);
				}
			});
		}
		return botaoMarcarTodos;
	}

	public UnicoButton getBotaoDesmarcarTodos() {
		if (botaoDesmarcarTodos == null) {
			botaoDesmarcarTodos = new UnicoButton(XorStringDecoderA.decode(""),XorStringDecoderA.decode(""),IconesFactory.Botoes.LIMPAR);
			botaoDesmarcarTodos.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent evento) {
					marcarDesmarcarTodos(false);
				}
			});
		}
		return botaoDesmarcarTodos;
	}
	
	/**
	 * Does nothing when the table has no data source. Otherwise it sets each row's flag and fires
	 * a single data change, so the override recounts totals once rather than once per row.
	 */
	private void marcarDesmarcarTodos(boolean marcar) {
		if (getTableContratos().getFonteDados() != null) {
			for (ContratoVenda contrato : getTableContratos().getFonteDados()) {
				contrato.setSelecionado(marcar);
			}
			// Without this call the checkboxes would not repaint and the totals would not be
			// recomputed.
			getTableContratos().fireTableDataChanged();
		}
	}

	public UnicoNumberField getEditTotalContratos() {
		if (editTotalContratos == null) {
			editTotalContratos = new UnicoNumberField("", XorStringDecoderA.decode(""));
			// Disabled because its value comes only from atualizaTotais.
			editTotalContratos.setEnabled(false);
		}
		return editTotalContratos;
	}

	public UnicoNumberField getEditTotalContratosSelecionados() {
		if (editTotalContratosSelecionados == null) {
			editTotalContratosSelecionados = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTotalContratosSelecionados.setEnabled(false);
		}
		return editTotalContratosSelecionados;
	}
	
	public UnicoTextField getEditQuantidadeContratosSelecionados() {
		if (editQuantidadeContratosSelecionados == null) {
			editQuantidadeContratosSelecionados = new UnicoTextField(100, XorStringDecoderA.decode(""));
			editQuantidadeContratosSelecionados.setEnabled(false);
		}
		return editQuantidadeContratosSelecionados;
	}
	
	/**
	 * Sums getValorTotal over all rows and over the selected rows, and counts the selected rows.
	 * For example, three contracts of 10, 20 and 30 with the first and third ticked give a count
	 * of 2, a selected total of 40 and an overall total of 60.
	 */
	private void atualizaTotais() {
		int qntContratos = 0;
		BigDecimal totalContratos = BigDecimal.ZERO;
		BigDecimal totalSelecionados = BigDecimal.ZERO;
		List<ContratoVenda> contratos = getTableContratos().getFonteDados();
		for (ContratoVenda contrato : contratos) {
			if (contrato.isSelecionado()) {
				totalSelecionados = totalSelecionados.add(contrato.getValorTotal());
				qntContratos += 1;
			}
			totalContratos = totalContratos.add(contrato.getValorTotal());
		}
		// Because the left operand is an int followed by a String, the whole expression becomes
		// text: the selected count, a separator, then the number of rows.
		getEditQuantidadeContratosSelecionados().setValor(qntContratos + XorStringDecoderA.decode("") + contratos.size());
		getEditTotalContratosSelecionados().setValor(totalSelecionados);
		getEditTotalContratos().setValor(totalContratos);
	}

	/**
	 * The combo gets two fixed entries on first creation only, so repeated getter calls do not add
	 * them again.
	 */
	public UnicoComboBox getComboTipoPeriodo() {
		if( comboTipoPeriodo == null ){
			comboTipoPeriodo = new UnicoComboBox(XorStringDecoderA.decode(""));
			comboTipoPeriodo.addItem(XorStringDecoderA.decode(""));
			comboTipoPeriodo.addItem(XorStringDecoderA.decode(""));
		}
		return comboTipoPeriodo;
	}

	/**
	 * In preset-contract mode the constructor sets this field to 1 before triggering the load.
	 */
	public UnicoNumberField getEditQuantidade() {
		if( editQuantidade == null ){
			editQuantidade = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return editQuantidade;
	}
}
