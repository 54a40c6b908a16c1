/*
 * A Swing form panel for one PDV closing record (FechamentoPdv), split into three tabs: a general
 * form with identification, users, status and cash amounts, a cash-history table with entry, exit
 * and shortage or surplus totals, and a payments table with its total and count. Every component
 * is built lazily by its getter on first call, so the layout methods, the loader and the
 * calculation methods all work on the same instances. setResumoFechamento fills totals and both
 * tables from a generated summary for a closing id. Key releases in the conferred-value field then
 * recompute sobra, falta and the split of the gap between the discounted and waived amounts, and
 * the two validators keep that split adding up to the gap.
 */
package br.telnerio.desktop.modulo.pdv.ww.fechamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.FechamentoFinalizador;
import br.telnerio.commons.domain.pojo.FechamentoHistoricoDetalhe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvModel;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.KeyReleasedKeyListener;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

class FechamentoPdvView extends UnicoFormPanel<FechamentoPdv> {

	/**
	 * Creation timestamp field; it is exposed through getTxtData rather than a getter named after
	 * the field.
	 */
	private UnicoDateTimeField txtDataHora;
	private UnicoDateTimeField txtDataHoraFechamento;
	private UnicoTextField txtCodigo;
	private UnicoNumberField txtNumeroPdv;
	private UnicoPromptTextFieldUsuario txtUsuarioCaixa;
	private UnicoPromptTextFieldUsuario txtUsuarioConferencia;
	private UnicoNumberField txtSuprimentoInicial;
	private UnicoNumberField txtTotalEntrada;
	private UnicoNumberField txtTotalSaida;
	private UnicoNumberField txtValorConferido;
	private UnicoNumberField txtSobra;
	private UnicoNumberField txtFalta;
	private UnicoNumberField txtValorDescontado;
	private UnicoNumberField txtValorAbonado;

    /**
     * Closing status, shown read-only and defaulted to ABERTO when first built.
     */
    private UnicoEnumComboBox<StatusFechamentoPdv> cmbStatus;
	private UnicoTextArea txtObservacao;
	private UnicoAutoCompletionComboBox cmbFilial;

	/**
	 * Payment lines of the closing, filled from the summary's finalizadores by
	 * setResumoFechamento.
	 */
	private UnicoTable<FechamentoFinalizador> tablePagamentos;
	private UnicoNumberField txtTotalPagamentos;
	private UnicoNumberField txtQtdPagamentos;

	/**
	 * Cash movement lines of the closing, filled from the summary's history by
	 * setResumoFechamento.
	 */
	private UnicoTable<FechamentoHistoricoDetalhe> tableHistorico;
	private UnicoNumberField txtHistoricoEntrada;
	private UnicoNumberField txtHistoricoSaida;
	/**
	 * Caption next to txtHistoricoFaltaSobra; its text is chosen by setResumoFechamento depending
	 * on whether the history shows a shortage or a surplus.
	 */
	private UnicoLabel lblHistoricoFaltaSobra;
	private UnicoNumberField txtHistoricoFaltaSobra;

	/**
	 * The calls alternate add and addNovaTab: the general form goes in first, then a new tab is
	 * opened for the cash-history panel, then another for the payments panel, so reordering them
	 * changes which panel lands where.
	 */
	public FechamentoPdvView() {
		super(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

		add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormGeral(), true);
		addNovaTab(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormCaixa(), true);
		addNovaTab(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormPagamento(), true);
	}
	
	/**
	 * Builds the main form in reading order: code, optional branch, dates, cashier and checker
	 * users, PDV number and status, the opening float with entry and exit totals, the conferred
	 * amount with its derived values, and finally the notes area.
	 */
	private UnicoForm getFormGeral() {
		UnicoForm form = new UnicoForm("");

		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getTxtCodigo(), 15, true);
		// The branch combo is placed only under an enterprise license; on other licenses it never
		// appears in the form.
		if(LicencaManager.getInstance().isEnterprise()){
			form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboFilial(), 40, true);	
		}
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtData(), 20, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtDataHoraFechamento(), 20, true);

		
		// The user prompt field and its display component come from the same lazily built
		// instance, so both entries on this row and the next stay tied to one user selection.
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtUsuarioCaixa(), 15, false);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getTxtUsuarioCaixa().getTextDisplay(), 40, false, true);

		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtUsuarioConferencia(), 15, false);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), "", getTxtUsuarioConferencia().getTextDisplay(), 40, false, true);
		
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtNumeroPdv(), 10, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getCmbStatus(), 25, true);
		
		
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtSuprimentoInicial(), 20, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtTotalEntrada(), 20, false, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtTotalSaida(), 20, false, true);

		
		// Conferred amount first, then falta, sobra, discounted and waived, which
		// ajustarValoresSobraFalta derives from it.
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtValorConferido(), 20, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtFalta(), 20, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtSobra(), 20, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtValorDescontado(), 20, true);
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtValorAbonado(), 20, true);


		// The notes area is the only entry here that passes a row count (4) besides its width of
		// 60.
		form.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtObservacao(), 60, 4, true);
		
		return form;
	}
	
	/**
	 * The table is set on the panel before the right-aligned totals strip is added below it; the
	 * strip holds entry, exit and the shortage or surplus caption with its value.
	 */
	private UnicoTableBotoesPanel getFormCaixa() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		// Both tab panels share this 550 by 200 preferred size.
		panel.setPreferredSize(new Dimension(550, 200));
		panel.setTable(getTableHistorico());
		
		UnicoPanel panelCont = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
		panelCont.add(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
		panelCont.add(getTxtHistoricoEntrada());
		
		panelCont.add(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
		panelCont.add(getTxtHistoricoSaida());
		
		panelCont.add(getLblHistoricoFaltaSobra());
		panelCont.add(getTxtHistoricoFaltaSobra());
		
		panel.add(panelCont, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

		return panel;
	}
	
	/**
	 * Same layout as getFormCaixa, but for payments: the table plus a strip with the total paid
	 * and the number of payments.
	 */
	private UnicoTableBotoesPanel getFormPagamento() {
		UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
		panel.setPreferredSize(new Dimension(550, 200));
		panel.setTable(getTablePagamentos());

		UnicoPanel panelPag = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT));
		panelPag.add(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
		panelPag.add(getTxtTotalPagamentos());

		panelPag.add(new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
		panelPag.add(getTxtQtdPagamentos());

		panel.add(panelPag, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));

		return panel;
	}
	
	/**
	 * The code field is numeric-only and read-only, and is registered as the panel's sequence
	 * component, so its value comes from that mechanism rather than from typing.
	 */
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtCodigo.setApenasNumeros(true);
			txtCodigo.setEditavel(false);
			setComponenteSequenciador(txtCodigo);
		}

		return txtCodigo;
	}
	
	UnicoDateTimeField getTxtData() {
		if(txtDataHora == null){
			txtDataHora = new UnicoDateTimeField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// The default is computed once, when the field is first built, so it holds the
			// date-time of that first getter call, not of each later call.
			txtDataHora.setValorDefault(DataHoraFactory.getDataHora());
			txtDataHora.setEnabled(false);
		}
		return txtDataHora;
	}
	
	UnicoDateTimeField getTxtDataHoraFechamento() {
		if(txtDataHoraFechamento == null){
			txtDataHoraFechamento = new UnicoDateTimeField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return txtDataHoraFechamento;
	}
	
	/**
	 * The cashier user is mandatory but disabled, so it has to be filled by code rather than by
	 * the operator.
	 */
	UnicoPromptTextFieldUsuario getTxtUsuarioCaixa() {
		if (txtUsuarioCaixa == null) {
			txtUsuarioCaixa = new UnicoPromptTextFieldUsuario();
			txtUsuarioCaixa.setDica(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
            txtUsuarioCaixa.setEnabled(false);
			txtUsuarioCaixa.setObrigatorio(true);
		}
		return txtUsuarioCaixa;
	}
	
	UnicoPromptTextFieldUsuario getTxtUsuarioConferencia() {
		if (txtUsuarioConferencia == null) {
			txtUsuarioConferencia = new UnicoPromptTextFieldUsuario();
		}
		return txtUsuarioConferencia;
	}
	
	UnicoNumberField getTxtSuprimentoInicial() {
		if (txtSuprimentoInicial == null) {
			txtSuprimentoInicial = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtSuprimentoInicial.setComportamentoAtual(1);
		}
		return txtSuprimentoInicial;
	}

	/**
	 * Entry total is read-only here; setResumoFechamento fills it, and the sobra/falta calculation
	 * and both validators read it.
	 */
	UnicoNumberField getTxtTotalEntrada() {
		if (txtTotalEntrada == null) {
			txtTotalEntrada = new UnicoNumberField("", "");
			txtTotalEntrada.setEnabled(false);
		}
		return txtTotalEntrada;
	}

	UnicoNumberField getTxtTotalSaida() {
		if (txtTotalSaida == null) {
			txtTotalSaida = new UnicoNumberField("", "");
			txtTotalSaida.setEnabled(false);
		}
		return txtTotalSaida;
	}

	
	/**
	 * Sobra and falta are read-only outputs written only by ajustarValoresSobraFalta.
	 */
	UnicoNumberField getTxtSobra() {
		if (txtSobra == null) {
			txtSobra = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtSobra.setEnabled(false);
		}
		return txtSobra;
	}
	
	UnicoNumberField getTxtFalta() {
		if (txtFalta == null) {
			txtFalta = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtFalta.setEnabled(false);
		}
		return txtFalta;
	}

	UnicoNumberField getTxtValorConferido() {
		if (txtValorConferido == null) {
			txtValorConferido = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// Every key release recomputes sobra, falta and the discounted and waived amounts from
			// the current text, so the derived fields follow the value as it is typed.
			txtValorConferido.addKeyListener((KeyReleasedKeyListener) evento -> ajustarValoresSobraFalta());
			txtValorConferido.setEnabled(false);
		}
		return txtValorConferido;
	}

	public UnicoNumberField getTxtValorAbonado() {
		if (txtValorAbonado == null) {
			txtValorAbonado = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// The validator ignores the old and new values passed to the lambda and reads the
			// field's current value inside validarValorAbonado.
			txtValorAbonado.addValidador((valorAtual, valorNovo) -> validarValorAbonado());
			txtValorAbonado.setEnabled(false);
		}
		return txtValorAbonado;
	}

	/**
	 * Same pattern as the waived field: validarValorDescontado checks the field against the gap
	 * and rewrites the waived amount from it.
	 */
	public UnicoNumberField getTxtValorDescontado() {
		if (txtValorDescontado == null) {
			txtValorDescontado = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtValorDescontado.addValidador((valorAtual, valorNovo) -> validarValorDescontado());
			txtValorDescontado.setEnabled(false);
		}
		return txtValorDescontado;
	}

	UnicoNumberField getTxtNumeroPdv() {
		if (txtNumeroPdv == null) {
			txtNumeroPdv = new UnicoNumberField("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtNumeroPdv.setEnabled(false);
		}
		return txtNumeroPdv;
	}

	UnicoEnumComboBox<StatusFechamentoPdv> getCmbStatus() {
		if(cmbStatus == null){
			cmbStatus = new UnicoEnumComboBox<>(StatusFechamentoPdv.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			cmbStatus.setValorDefault(StatusFechamentoPdv.ABERTO);
			cmbStatus.setEnabled(false);
		}
		return cmbStatus;
	}

	public UnicoTextArea getTxtObservacao() {
		if(txtObservacao == null){
			txtObservacao = new UnicoTextArea(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return txtObservacao;
	}
	
	UnicoAutoCompletionComboBox getComboFilial() {
		if (cmbFilial == null) {
			cmbFilial = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
			// Branch options are loaded on demand, using the filial id of the current session.
			cmbFilial.setCarregarComboboxListener(() -> FilialRN.getInstance().getComboEmpresaFilial(null, Contexto.getInstance().getSessao().getIdFilial()));
			cmbFilial.setObrigatorio(true);
		}
		return cmbFilial;
	}

	public UnicoNumberField getTxtTotalPagamentos() {
		if(txtTotalPagamentos == null){
			txtTotalPagamentos = new UnicoNumberField("", "");
			txtTotalPagamentos.setEnabled(false);
			// Column widths for the totals strips: 13 for the amount fields here and for the
			// history entry and exit fields, 10 for the shortage or surplus field, and 7 for the
			// payment count.
			txtTotalPagamentos.setColumns(13);
		}
		return txtTotalPagamentos;
	}

	public UnicoNumberField getTxtHistoricoEntrada() {
		if(txtHistoricoEntrada == null){
			txtHistoricoEntrada = new UnicoNumberField("", "");
			txtHistoricoEntrada.setEnabled(false);
			txtHistoricoEntrada.setColumns(13);
		}
		return txtHistoricoEntrada;
	}

	public UnicoNumberField getTxtHistoricoSaida() {
		if(txtHistoricoSaida == null){
			txtHistoricoSaida= new UnicoNumberField("", "");
			txtHistoricoSaida.setEnabled(false);
			txtHistoricoSaida.setColumns(13);
		}
		return txtHistoricoSaida;
	}

	public UnicoLabel getLblHistoricoFaltaSobra() {
		if(lblHistoricoFaltaSobra == null){
			lblHistoricoFaltaSobra= new UnicoLabel("");
		}
		return lblHistoricoFaltaSobra;
	}

	public UnicoNumberField getTxtHistoricoFaltaSobra() {
		if(txtHistoricoFaltaSobra == null){
			txtHistoricoFaltaSobra= new UnicoNumberField("", "");
			txtHistoricoFaltaSobra.setEnabled(false);
			txtHistoricoFaltaSobra.setColumns(10);
		}
		return txtHistoricoFaltaSobra;
	}

	public UnicoNumberField getTxtQtdPagamentos() {
		if(txtQtdPagamentos == null){
			txtQtdPagamentos = new UnicoNumberField("", "");
			txtQtdPagamentos.setEnabled(false);
			txtQtdPagamentos.setColumns(7);
		}
		return txtQtdPagamentos;
	}

	public UnicoTable<FechamentoFinalizador> getTablePagamentos() {
		if(tablePagamentos == null){
			tablePagamentos= new UnicoTable<>(getColunasPagamento());
		}
		return tablePagamentos;
	}

	/**
	 * Three columns: a 200-wide description column and two 50-wide columns drawn by
	 * BigDecimalCellRenderer.
	 */
	private List<UnicoTableModelTwoColuna> getColunasPagamento() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 200));
		colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 50, new BigDecimalCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 50, new BigDecimalCellRenderer()));

		return colunas;
	}

	public UnicoTable<FechamentoHistoricoDetalhe> getTableHistorico() {
		if(tableHistorico == null){
			tableHistorico= new UnicoTable<>(getColunasHistorico());
		}
		return tableHistorico;
	}

	/**
	 * Same column shape as the payments table: one 200-wide column and two 50-wide BigDecimal
	 * columns.
	 */
	private List<UnicoTableModelTwoColuna> getColunasHistorico() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

		colunas.add(new UnicoTableModelTwoColuna("", IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 200));
		colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 50, new BigDecimalCellRenderer()));
		colunas.add(new UnicoTableModelTwoColuna(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 50, new BigDecimalCellRenderer()));

		return colunas;
	}

	/**
	 * Example: entry 100.00 and conferred 90.00 give 10.00, so falta is 10.00, sobra 0, discounted
	 * 10.00 and waived 0, and both become editable. Conferred 110.00 gives -10.00, so sobra is
	 * 10.00 and falta 0, and the discounted amount is again 10.00 because the absolute value is
	 * used. Equal values zero everything and lock both fields.
	 */
	void ajustarValoresSobraFalta() {
		// positive difference: shortage (falta); negative: surplus (sobra)
		BigDecimal vlFaltaSobra = getTxtTotalEntrada().getValor().subtract(getTxtValorConferido().getValor());
		if (vlFaltaSobra.compareTo(BigDecimal.ZERO) < 0) {
			getTxtSobra().setValor(vlFaltaSobra.abs());
			getTxtFalta().setValor(BigDecimal.ZERO);
		}else if (vlFaltaSobra.compareTo(BigDecimal.ZERO) > 0){
			getTxtFalta().setValor(vlFaltaSobra);
			getTxtSobra().setValor(BigDecimal.ZERO);
		}else{
			getTxtSobra().setValor(BigDecimal.ZERO);
			getTxtFalta().setValor(BigDecimal.ZERO);
		}
		
		// The discounted and waived fields can be edited only while there is a gap to share
		// between them.
		boolean isEditavel = vlFaltaSobra.compareTo(BigDecimal.ZERO) != 0;
		
		// The whole gap starts as discounted with nothing waived; the validators then keep both
		// summing to the gap.
		this.getTxtValorDescontado().setValor(vlFaltaSobra.abs());
		this.getTxtValorDescontado().setEnabled(isEditavel);
		
		this.getTxtValorAbonado().setValor(BigDecimal.ZERO);
		this.getTxtValorAbonado().setEnabled(isEditavel);
	}

	/**
	 * Rejects a discounted amount above the absolute gap and otherwise gives the remainder to the
	 * waived field. Example: a gap of 10.00 with 4.00 discounted sets waived to 6.00; 12.00 throws
	 * a user-facing message exception. With a zero gap nothing is rewritten.
	 */
	private void validarValorDescontado() throws UnicoMensagemUsuarioException {
		BigDecimal vlFaltaSobra = getTxtTotalEntrada().getValor().subtract(getTxtValorConferido().getValor()).abs();

		BigDecimal valorDescontado = getTxtValorDescontado().getValor();
		if(valorDescontado.compareTo(vlFaltaSobra) > 0){
			throw new UnicoMensagemUsuarioException(
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}else{
			if (vlFaltaSobra.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal novoValor = vlFaltaSobra.subtract(valorDescontado);
				this.getTxtValorAbonado().setValor(novoValor);
			}
		}
	}

	/**
	 * Mirror of validarValorDescontado: with a gap of 10.00, waiving 3.00 sets discounted to 7.00,
	 * and any amount above 10.00 throws.
	 */
	private void validarValorAbonado() throws UnicoMensagemUsuarioException {
		BigDecimal vlFaltaSobra = getTxtTotalEntrada().getValor().subtract(getTxtValorConferido().getValor()).abs();

		BigDecimal valorAbonado = getTxtValorAbonado().getValor();
		if(valorAbonado.compareTo(vlFaltaSobra) > 0){
			throw new UnicoMensagemUsuarioException(
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
					IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}else{
			if (vlFaltaSobra.compareTo(BigDecimal.ZERO) > 0) {
				BigDecimal novoValor = vlFaltaSobra.subtract(valorAbonado);
				this.getTxtValorDescontado().setValor(novoValor);
			}
		}
	}

	/**
	 * Builds the summary for the given closing id through GeraFechamentoPdv and copies its values
	 * into the view; this is what supplies the entry total that the sobra/falta calculation later
	 * reads.
	 */
	public void setResumoFechamento(Long idFechamento) {
		FechamentoPdvParam param = new FechamentoPdvParam();
		param.setIdFechamento(idFechamento);
		FechamentoPdvModel fechamento = new GeraFechamentoPdv(param).gerar();

		// The history's entry and exit totals go both to the general form and to the cash-history
		// tab's strip.
		getTxtTotalEntrada().setValor(fechamento.getHistorico().getTotalEntrada());
		getTxtTotalSaida().setValor(fechamento.getHistorico().getTotalSaida());
		getTableHistorico().setFonteDados(fechamento.getHistorico().getDetalhes());
		getTxtHistoricoEntrada().setValor(fechamento.getHistorico().getTotalEntrada());
		getTxtHistoricoSaida().setValor(fechamento.getHistorico().getTotalSaida());
		// A shortage takes precedence: the surplus is shown only when the shortage is not
		// positive, and when neither is positive the caption and its field are hidden.
		if(fechamento.getHistorico().getValorFalta().compareTo(BigDecimal.ZERO) > 0){
			getLblHistoricoFaltaSobra().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			getTxtHistoricoFaltaSobra().setValor(fechamento.getHistorico().getValorFalta());
		} else if(fechamento.getHistorico().getValorSobra().compareTo(BigDecimal.ZERO) > 0){
			getLblHistoricoFaltaSobra().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			getTxtHistoricoFaltaSobra().setValor(fechamento.getHistorico().getValorSobra());
		} else{
			getLblHistoricoFaltaSobra().setVisible(false);
			getTxtHistoricoFaltaSobra().setVisible(false);
		}

		// The payment table, its total and its count all come from the summary's finalizadores.
		getTablePagamentos().setFonteDados(fechamento.getFinalizadores().getLista());
		getTxtTotalPagamentos().setValor(fechamento.getFinalizadores().getValorTotal());
		getTxtQtdPagamentos().setValor(fechamento.getFinalizadores().getQtdTotal());
	}
}
