/*
 * Builds and runs a Swing form for negotiating a client's open financial documents. The origin
 * documents passed to the constructor get interest, fine and discount computed for the negotiation
 * date. The user then settles their net total with an entry value, individually entered "other"
 * documents and a generated instalment plan. Editing actions write into the row objects held by
 * three UnicoTable data sources and then call atualizaTotaisNegociacao, which derives every total,
 * the amount left to split into instalments and the remaining balance from those sources. Each
 * editor keeps its row in a field that is null when nothing is being edited. Changes to origin or
 * other documents can regenerate the instalments through gerarDocumentosParcelamento once the user
 * agrees.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.financeiro.TipoNegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

/**
 * The negotiation state lives in the three tables' data sources; the total fields only mirror it
 * and are rewritten by atualizaTotaisNegociacao, so a value set directly on one of them lasts only
 * until the next recalculation. Components are created lazily by their getters, so a field can
 * still be null until its getter has run at least once.
 */
public class NegociacaoFinanceiroView
extends UnicoFormPanel<NegociacaoFinanceiro> {

	private UnicoDateField editDataNegociacao;
	private UnicoDateField editDataValidadeNegociacao;

	// ABA ENTRADA
	UnicoNumberField editValorEntrada;
	private UnicoAutoCompletionComboBox comboDestino;

	// ABA CRÉDITOS
	private FinanceiroDado documentoOrigemAtual;
	/**
	 * Points to the same object as documentoOrigemAtual, not to a copy. It works as a backup only
	 * because the row's stored net value stays untouched until confirmaDocumentoOrigem writes the
	 * edited values back.
	 */
	private FinanceiroDado documentoOrigemAtualBkp;
	private UnicoTableBotoesPanel panelDocumentosOrigem;
	private UnicoTable<FinanceiroDado> tableDocumentosOrigem;
	private UnicoButton botaoAlterarDocumentoOrigem;
	private UnicoNumberField editValorJuros;
	private UnicoNumberField editValorMulta;
	private UnicoNumberField editPercentualDescontoJuros;
	private UnicoNumberField editPercentualDescontoMulta;
	private UnicoNumberField editValorDesconto;
	private UnicoNumberField editValorLiquido;
	private UnicoButton botaoOkDocumentoOrigem;
	/**
	 * Key listener shared by the five editable fields of the origin row, so every released key
	 * recomputes the net value.
	 */
	private KeyListener listenerCalculaValorLiquido;
	private UnicoLabel labelTotalDocumentosOrigem;

	// ABA PAGAMENTO
	private LocalDate dataNegociacao = DataHoraFactory.getData();
	/**
	 * Client whose documents are negotiated; this class only uses it as an argument to
	 * gerarParcelamento.
	 */
	private Long idCliente;

	// DOCUMENTOS OUTROS
	private NegociacaoFinanceiroDestino documentoDestinoOutroAtual;
	private UnicoTableBotoesPanel panelDocumentosDestinoOutros;
	private UnicoTable<NegociacaoFinanceiroDestino> tableDocumentosDestinoOutros;
	private UnicoAutoCompletionComboBox comboTipoDocumentoDestinoOutro;
	private UnicoTextField editDocumentoDestinoOutro;
	private UnicoAutoCompletionComboBox comboBancoOutro;
	private UnicoTextField editAgenciaChequeOutro;
	private UnicoTextField editContaChequeOutro;
	private UnicoTextField editEmitenteChequeOutro;
	private UnicoTextField editCpfCnpjChequeOutro;
	private UnicoDateField editVencimentoDocumentoDestinoOutro;
	private UnicoNumberField editValorDocumentoDestinoOutro;
	private UnicoCheckBox checkCalcularValorPresente;
	private UnicoButton botaoOkDocumentoDestinoOutro;
	private UnicoButton botaoIncluirDocumentoDestinoOutro;
	private UnicoButton botaoAlterarDocumentoDestinoOutro;
	private UnicoButton botaoExcluirDocumentoDestinoOutro;
	private UnicoLabel labelTotalDocumentosOutros;

	// DOCUMENTOS PARCELAMENTO
	private UnicoNumberField editValorParaParcelamento;
	/**
	 * Instalment currently loaded in the editor. Null means there is nothing to confirm, because
	 * instalments are only created by generation and never typed in one at a time.
	 */
	private NegociacaoFinanceiroDestino documentoDestinoParcelamentoAtual;
	private UnicoTableBotoesPanel panelDocumentosDestinoParcelamento;
	private UnicoTable<NegociacaoFinanceiroDestino> tableDocumentosDestinoParcelamento;
	private UnicoAutoCompletionComboBox comboBancoParcelamento;
	private UnicoTextField editNumeroDocumentoParcelamento;
	private UnicoTextField editAgenciaChequeParcelamento;
	private UnicoTextField editContaChequeParcelamento;
	private UnicoTextField editEmitenteChequeParcelamento;
	private UnicoTextField editCpfCnpjChequeParcelamento;
	private UnicoAutoCompletionComboBox comboCondicaoPagamentoParcelamento;
	private UnicoAutoCompletionComboBox comboTipoDocumentoParcelamento;
	private UnicoButton botaoGerarDocumentosParcelamento;
	private UnicoTextField editDocumentoParcelamento;
	private UnicoDateField editVencimentoDocumentoParcelamento;
	private UnicoNumberField editValorDocumentoParcelamento;
	private UnicoButton botaoOkDocumentoParcelamento;
	private UnicoButton botaoAlterarDocumentoParcelamento;
	private UnicoButton botaoLimparTableDocumentoParcelamento;
	private UnicoLabel labelTotalDocumentosParcelamento;

	/**
	 * Cached so that atualizaTotaisNegociacao enables and disables tabs on the same inner panel
	 * that initComponents placed in the view.
	 */
	private UnicoFormPanel<?> panelAbaFormaNegociacao;
	private UnicoNumberField totalDocumentosOrigem;
	/**
	 * Holds the origin total minus entry, other documents and instalments; zero means the
	 * negotiation is fully covered.
	 */
	private UnicoNumberField saldoNegociacao;
	private UnicoNumberField totalDocumentosOutros;
	private UnicoNumberField totalDocumentosParcelamento;

	// ABA RESUMO
	private UnicoNumberField totalDocumentosOrigemResumo;
	private UnicoNumberField totalDocumentosOutrosResumo;
	private UnicoNumberField totalDocumentosParcelamentoResumo;
	private UnicoNumberField valorEntradaResumo;

	// EM EXECUÇÃO DE AÇÃO
	private int linhaParcelamentoAtual;

	private UnicoCheckBox chkRatearParcelas;

	/**
	 * Builds the components first, then charges and loads the given open documents, which also
	 * computes the first totals. A null list skips the loading.
	 */
	public NegociacaoFinanceiroView(Long idCliente, List<FinanceiroDado> creditosRecebidosAbertos) {
		super();
		this.idCliente = idCliente;
		initComponents();
		carregaDocumentosOrigem(creditosRecebidosAbertos);
	}

	/**
	 * Lays out a summary form of read-only totals above a tabbed panel with the negotiation tab
	 * and the payment-forms tab.
	 */
	private void initComponents() {

		UnicoFormPanel panelPrincipal = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

		UnicoForm formResumo = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// The summary fields are disabled, and after creation their values are set only by
		// atualizaTotaisNegociacao.
		formResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTotalDocumentosOrigemResumo(), 15, false, false);
		formResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getValorEntradaResumo(), 15, false, false);
		formResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTotalDocumentosOutrosResumo(), 15, false, false);
		formResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTotalDocumentosParcelamentoResumo(), 15, false, false);
		formResumo.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getSaldoNegociacao(), 15, false, false);

		// The negotiation tab comes first and the payment-forms tab second; the latter holds its
		// own inner tabs for entry, other documents and instalments.
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), getAbaNegociacao(), true);
		panelPrincipal.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		panelPrincipal.add(XorStringDecoderA.decryptWithFixedKey(""), getAbaFormaNegociacao(), false);

		add(XorStringDecoderA.decryptWithFixedKey(""), formResumo, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), panelPrincipal, false);

	}

	/**
	 * Builds a new panel on each call, unlike getAbaFormaNegociacao, and is called once from
	 * initComponents. A header with the negotiation and validity dates sits above the row editor,
	 * the origin table and its total footer.
	 */
	private UnicoFormPanel<?> getAbaNegociacao() {
		UnicoFormPanel painel = new UnicoFormPanel();

		UnicoForm formCabecalho = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataNegociacao(), 15, false, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataValidadeNegociacao(), 15, false, false);

		UnicoForm formNegociacao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorJuros(), 15, false, false);
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualDescontoJuros(), 10, false, false);
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorMulta(), 15, false, false);
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualDescontoMulta(), 10, false, false);
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorDesconto(), 15, false, false);
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorLiquido(), 15, false, false);
		// The OK button writes the edited interest, fine and discount back into the selected
		// origin row through confirmaDocumentoOrigem.
		formNegociacao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkDocumentoOrigem(), 10, true);

		UnicoFormPanel panelRodape = new UnicoFormPanel();
		panelRodape.setPreferredSize(new Dimension(200, 20));
		panelRodape.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelTotalDocumentosOrigem(), false);
		panelRodape.add(XorStringDecoderA.decryptWithFixedKey(""), getTotalDocumentosOrigem(), true);

		// inclusão
		painel.add(XorStringDecoderA.decryptWithFixedKey(""), formCabecalho, true);
		painel.add(XorStringDecoderA.decryptWithFixedKey(""), formNegociacao, true);
		painel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosOrigem(), true);
		painel.add(XorStringDecoderA.decryptWithFixedKey(""), panelRodape, true);

		return painel;
	}

	/**
	 * The inner tabs are added in the order entry, other documents, instalments;
	 * atualizaTotaisNegociacao toggles tabs 1 and 2 by index, so that order must be kept.
	 */
	private UnicoFormPanel<?> getAbaFormaNegociacao() {
		if (panelAbaFormaNegociacao == null) {
			panelAbaFormaNegociacao = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelAbaFormaNegociacao.add(XorStringDecoderA.decryptWithFixedKey(""), getAbaEntrada(), true);
			panelAbaFormaNegociacao.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelAbaFormaNegociacao.add(XorStringDecoderA.decryptWithFixedKey(""), getAbaDocumentosOutros(), true);
			panelAbaFormaNegociacao.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			panelAbaFormaNegociacao.add(XorStringDecoderA.decryptWithFixedKey(""), getAbaDocumentosParcelamento(), true);
		}
		return panelAbaFormaNegociacao;
	}

	/**
	 * Entry tab with the entry value and the account combo backed by ContaCorrenteRN.
	 */
	private UnicoFormPanel<?> getAbaEntrada() {
		UnicoFormPanel painel = new UnicoFormPanel();

		UnicoForm formCabecalho = new UnicoForm();
		formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorEntrada(), 15, false, false);
		formCabecalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboDestino(), 35, false, true);
		painel.add(XorStringDecoderA.decryptWithFixedKey(""), formCabecalho, true);

		return painel;
	}

	/**
	 * The form above the table serves both for adding and for changing a row; saving happens only
	 * when the OK button runs addDocumentoDestinoOutro.
	 */
	private UnicoFormPanel<?> getAbaDocumentosOutros() {
		UnicoFormPanel panelPai;

		// objetos comuns para alteração e inclusão
		UnicoForm formOutros = new UnicoForm();
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoDestinoOutro(), 20, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDocumentoDestinoOutro(), 25, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVencimentoDocumentoDestinoOutro(), 15, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorDocumentoDestinoOutro(), 15, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckCalcularValorPresente(), 30, false, true);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBancoOutro(), 20, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAgenciaChequeOutro(), 20, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContaChequeOutro(), 20, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEmitenteChequeOutro(), 30, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCpfCnpjChequeOutro(), 20, false, false);
		formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkDocumentoDestinoOutro(), 10, true);

		UnicoFormPanel panelRodape = new UnicoFormPanel();
		panelRodape.setPreferredSize(new Dimension(200, 20));
		panelRodape.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelTotalDocumentosOutros(), false);
		panelRodape.add(XorStringDecoderA.decryptWithFixedKey(""), getTotalDocumentosOutros(), true);

		UnicoFormPanel porpriedades = new UnicoFormPanel();
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), formOutros, true);
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosDestinoOutros(), true);
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), panelRodape, true);

		panelPai = porpriedades;

		return panelPai;
	}

	/**
	 * The top form holds every input gerarDocumentosParcelamento reads (amount, payment condition,
	 * document type, cheque data, first number). The second form edits one generated instalment
	 * and stays disabled until a row is chosen for change.
	 */
	private UnicoFormPanel<?> getAbaDocumentosParcelamento() {
		UnicoFormPanel panelPai;

		// objetos comuns para alteração e inclusão
		UnicoForm formParcelamento = new UnicoForm();
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorParaParcelamento(), 15, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCondicaoPagamentoParcelamento(), 40, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoParcelamento(), 30, false, true);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboBancoParcelamento(), 20, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAgenciaChequeParcelamento(), 20, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditContaChequeParcelamento(), 20, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditEmitenteChequeParcelamento(), 30, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCpfCnpjChequeParcelamento(), 20, false, true);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroDocumentoParcelamento(), 30, false, false);
		formParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoGerarDocumentosParcelamento(), 20, true);

		UnicoForm formDocumentoParcelamento = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formDocumentoParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDocumentoParcelamento(), 25, false, false);
		formDocumentoParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditVencimentoDocumentoParcelamento(),
				15, false, false);
		formDocumentoParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditValorDocumentoParcelamento(), 15,
				false, false);
		formDocumentoParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkDocumentoParcelamento(), 10, false);
		// Read by confirmaDocumentoParcelamento; when it is ticked, changing one instalment
		// redistributes the remaining amount across the later ones.
		formDocumentoParcelamento.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkRatearParcelas(), 60, false, true);

		// rodape
		UnicoFormPanel panelRodape = new UnicoFormPanel();
		panelRodape.setPreferredSize(new Dimension(200, 20));
		panelRodape.add(XorStringDecoderA.decryptWithFixedKey(""), getLabelTotalDocumentosParcelamento(), false);
		panelRodape.add(XorStringDecoderA.decryptWithFixedKey(""), getTotalDocumentosParcelamento(), true);

		UnicoFormPanel porpriedades = new UnicoFormPanel();
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), formParcelamento, true);
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), formDocumentoParcelamento, true);
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelDocumentosDestinoParcelamento(), true);
		porpriedades.add(XorStringDecoderA.decryptWithFixedKey(""), panelRodape, true);

		panelPai = porpriedades;

		return panelPai;
	}

	/**
	 * @return the editDataNegociacao
	 */
	public UnicoDateField getEditDataNegociacao() {
		// Starts at today's date. Its action listener re-charges the origin documents whenever the
		// date really changes, since interest and fine depend on it.
		if (editDataNegociacao == null) {
			editDataNegociacao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editDataNegociacao.setValor(DataHoraFactory.getData());
			editDataNegociacao.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					// totalizar novamente
					if (dataNegociacao.compareTo(editDataNegociacao.getLocalDate()) != 0) {
						// carregaDocumentosOrigem reads the date from this field, not from the
						// dataNegociacao field, so it already uses the new date even though that
						// field is only updated afterwards. It overwrites each row's interest,
						// fine, discount and net value whenever a calculation is returned, and the
						// date comparison keeps an unchanged date from discarding those edits.
						carregaDocumentosOrigem(getTableDocumentosOrigem().getFonteDados());
						dataNegociacao = editDataNegociacao.getLocalDate();
						// Validity is the negotiation date plus a per-branch day count read from
						// property 371 of the current filial. For example, with a count of 5, a
						// date of the 10th gives a validity of the 15th.
						getEditDataValidadeNegociacao().setValor(
								dataNegociacao.plusDays(PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 371)));
					}
				}
			});
		}
		return editDataNegociacao;
	}

	public UnicoDateField getEditDataValidadeNegociacao() {
		if (editDataValidadeNegociacao == null) {
			editDataValidadeNegociacao = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			// The initial validity uses today's date and the same per-branch day count, so it
			// matches the initial value of editDataNegociacao.
			editDataValidadeNegociacao.setValor(DataHoraFactory.getData().plusDays(
					PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 371)));
		}
		return editDataValidadeNegociacao;
	}

	public UnicoNumberField getEditValorParaParcelamento() {
		if (editValorParaParcelamento == null) {
			// Read-only. atualizaTotaisNegociacao sets it to origin total minus entry minus other
			// documents, and gerarDocumentosParcelamento splits that amount into instalments.
			// confirmaDocumentoOrigem and addDocumentoDestinoOutro also set it directly just
			// before they regenerate.
			editValorParaParcelamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorParaParcelamento.setEnabled(false);
		}
		return editValorParaParcelamento;
	}

	/**
	 * @return the editValorEntrada
	 */
	public UnicoNumberField getEditValorEntrada() {
		if (editValorEntrada == null) {
			editValorEntrada = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Starts at zero because confirmaDocumentoOrigem, validaDadosOutros and
			// atualizaTotaisNegociacao subtract its value straight from the totals. Focus changes
			// are handled by NegociacaoFinanceiroViewAlteracaoValorEntradaListener, which receives
			// this view.
			editValorEntrada.setValor(BigDecimal.ZERO);
			editValorEntrada.addFocusListener(new NegociacaoFinanceiroViewAlteracaoValorEntradaListener(this));
		}
		return editValorEntrada;
	}

	public UnicoNumberField getValorEntradaResumo() {
		if (valorEntradaResumo == null) {
			valorEntradaResumo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			valorEntradaResumo.setPreferredSize(new Dimension(120, 20));
			valorEntradaResumo.setEnabled(false);
			valorEntradaResumo.setValor(BigDecimal.ZERO);
		}
		return valorEntradaResumo;
	}

	/**
	 * @return the comboDestino
	 */
	public UnicoAutoCompletionComboBox getComboDestino() {
		if (comboDestino == null) {
			// Items are supplied through ContaCorrenteRN as the combo's business rule.
			comboDestino = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboDestino.setRegraNegocio(ContaCorrenteRN.getInstance());
		}
		return comboDestino;
	}

	/**
	 * @return the panelDocumentosOrigem
	 */
	public UnicoTableBotoesPanel getPanelDocumentosOrigem() {
		if (panelDocumentosOrigem == null) {
			panelDocumentosOrigem = new UnicoTableBotoesPanel();
			// The origin table gets only a change button, because origin documents come from the
			// constructor and are never added or removed here.
			panelDocumentosOrigem.setTable(getTableDocumentosOrigem(), 22, 30);
			panelDocumentosOrigem.addBotao(getBotaoAlterarDocumentoOrigem());
		}
		return panelDocumentosOrigem;
	}

	/**
	 * @return the botaoAlterarDocumentoOrigem
	 */
	public UnicoButton getBotaoAlterarDocumentoOrigem() {
		if (botaoAlterarDocumentoOrigem == null) {
			botaoAlterarDocumentoOrigem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarDocumentoOrigem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					alterarDocumentoOrigem();
				}
			});
		}
		return botaoAlterarDocumentoOrigem;
	}

	/**
	 * Makes the selected origin row the current document and loads its values into the editor; it
	 * does nothing when no row is selected. confirmaDocumentoOrigem also calls it after rejecting
	 * a change, which reloads the stored values and discards what was typed.
	 */
	private void alterarDocumentoOrigem() {
		// seleciona o registro da table
		int linhaSelecionada = getTableDocumentosOrigem().getSelectedRow();
		if (linhaSelecionada > -1) {
			// The selected index refers to the possibly sorted view, so it is mapped to the model
			// index before the data source is read.
			linhaSelecionada = getTableDocumentosOrigem().getSortedRowAt(linhaSelecionada);
			documentoOrigemAtual = getTableDocumentosOrigem().getModelo().getFonteDados().get(linhaSelecionada);
			if (documentoOrigemAtual != null) {
				// The reference is kept here so confirmaDocumentoOrigem can read the net value as
				// it was before editing; that value is unchanged until the write-back.
				documentoOrigemAtualBkp = documentoOrigemAtual;
				// The fields get the interest and fine before discount, because
				// calculaValorLiquido applies the discount percentages to them again.
				getEditValorJuros().setValor(documentoOrigemAtual.getValorTotalJuros());
				getEditValorMulta().setValor(documentoOrigemAtual.getValorTotalMulta());
				getEditPercentualDescontoJuros().setValor(documentoOrigemAtual.getPercentualDescontoJuros());
				getEditPercentualDescontoMulta().setValor(documentoOrigemAtual.getPercentualDescontoMulta());
				getEditValorDesconto().setValor(documentoOrigemAtual.getDesconto());
				getEditValorLiquido().setValor(documentoOrigemAtual.getValorLiquidoNegociado());
				UtilDesktop.setFocoNoComponente(getEditValorJuros());
			}
		}
	}

	/**
	 * @return the tableDocumentosOrigem
	 */
	public UnicoTable<FinanceiroDado> getTableDocumentosOrigem() {
		if (tableDocumentosOrigem == null) {
			tableDocumentosOrigem = new UnicoTable<FinanceiroDado>(getColunasDocumentoOrigem());
			tableDocumentosOrigem.setPreferredScrollableViewportSize(new Dimension(880, 250));
			// A double click does the same as the change button.
			tableDocumentosOrigem.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					// verifica o click
					if (evento.getClickCount() >= 2) {
						alterarDocumentoOrigem();
					}
				}
			});
		}
		return tableDocumentosOrigem;
	}

	public UnicoLabel getLabelTotalDocumentosOrigem() {
		if (labelTotalDocumentosOrigem == null) {
			labelTotalDocumentosOrigem = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			labelTotalDocumentosOrigem.setPreferredSize(new Dimension(789, 20));
			labelTotalDocumentosOrigem.setOrientation(SwingConstants.RIGHT);
		}
		return labelTotalDocumentosOrigem;
	}

	public UnicoNumberField getTotalDocumentosOrigem() {
		// Disabled. atualizaTotaisNegociacao writes it, and confirmaDocumentoOrigem and
		// validaDadosOutros read it as the current origin total.
		if (totalDocumentosOrigem == null) {
			totalDocumentosOrigem = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			totalDocumentosOrigem.setPreferredSize(new Dimension(120, 20));
			totalDocumentosOrigem.setEnabled(false);
		}
		return totalDocumentosOrigem;
	}

	public UnicoNumberField getTotalDocumentosOrigemResumo() {
		if (totalDocumentosOrigemResumo == null) {
			totalDocumentosOrigemResumo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			totalDocumentosOrigemResumo.setPreferredSize(new Dimension(120, 20));
			totalDocumentosOrigemResumo.setEnabled(false);
		}
		return totalDocumentosOrigemResumo;
	}

	public UnicoLabel getLabelTotalDocumentosOutros() {
		if (labelTotalDocumentosOutros == null) {
			labelTotalDocumentosOutros = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			labelTotalDocumentosOutros.setPreferredSize(new Dimension(825, 20));
			labelTotalDocumentosOutros.setOrientation(SwingConstants.RIGHT);
		}
		return labelTotalDocumentosOutros;
	}

	public UnicoNumberField getTotalDocumentosOutros() {
		// Besides atualizaTotaisNegociacao, addDocumentoDestinoOutro briefly subtracts and then
		// restores an edited row's present value here, so that validation sees the total without
		// that row.
		if (totalDocumentosOutros == null) {
			totalDocumentosOutros = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			totalDocumentosOutros.setPreferredSize(new Dimension(120, 20));
			totalDocumentosOutros.setEnabled(false);
		}
		return totalDocumentosOutros;
	}

	public UnicoNumberField getTotalDocumentosOutrosResumo() {
		if (totalDocumentosOutrosResumo == null) {
			totalDocumentosOutrosResumo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			totalDocumentosOutrosResumo.setPreferredSize(new Dimension(120, 20));
			totalDocumentosOutrosResumo.setEnabled(false);
		}
		return totalDocumentosOutrosResumo;
	}

	public UnicoLabel getLabelTotalDocumentosParcelamento() {
		if (labelTotalDocumentosParcelamento == null) {
			labelTotalDocumentosParcelamento = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
			labelTotalDocumentosParcelamento.setPreferredSize(new Dimension(817, 20));
			labelTotalDocumentosParcelamento.setOrientation(SwingConstants.RIGHT);
		}
		return labelTotalDocumentosParcelamento;
	}

	public UnicoNumberField getTotalDocumentosParcelamento() {
		// atualizaTotaisNegociacao gives it a highlight background whenever the instalments do not
		// add up to the amount to be split.
		if (totalDocumentosParcelamento == null) {
			totalDocumentosParcelamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			totalDocumentosParcelamento.setPreferredSize(new Dimension(120, 20));
			totalDocumentosParcelamento.setEnabled(false);
		}
		return totalDocumentosParcelamento;
	}

	public UnicoNumberField getTotalDocumentosParcelamentoResumo() {
		if (totalDocumentosParcelamentoResumo == null) {
			totalDocumentosParcelamentoResumo = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			totalDocumentosParcelamentoResumo.setPreferredSize(new Dimension(120, 20));
			totalDocumentosParcelamentoResumo.setEnabled(false);
		}
		return totalDocumentosParcelamentoResumo;
	}

	/**
	 * @return the saldoNegociacao
	 */
	public UnicoNumberField getSaldoNegociacao() {
		if (saldoNegociacao == null) {
			saldoNegociacao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			saldoNegociacao.setPreferredSize(new Dimension(120, 20));
			saldoNegociacao.setEnabled(false);
		}
		return saldoNegociacao;
	}

	/**
	 * @return the colunasDocumentoOrigem
	 */
	private List<UnicoTableModelTwoColuna> getColunasDocumentoOrigem() {

		// Twelve columns: one plain, two shown through the shared date renderer and nine through
		// the shared decimal renderer.
		LocalDateCellRenderer date = new LocalDateCellRenderer("");
		BigDecimalCellRenderer number = new BigDecimalCellRenderer();

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, date));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, date));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, number));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, number, null, XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 73, number, null, XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 67, number, null, XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, number, null, XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, number, null, XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70, number, null, XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, number, null));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, number));
		return colunas;
	}

	/**
	 * @return the editValorJuros
	 */
	public UnicoNumberField getEditValorJuros() {
		if (editValorJuros == null) {
			editValorJuros = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Each of the five editable origin fields registers the same key listener, so a change
			// in any of them refreshes the net value shown.
			editValorJuros.addKeyListener(getListenerCalculaValorLiquido());
		}
		return editValorJuros;
	}

	/**
	 * @return the listenerCalculaValorLiquido
	 */
	public KeyListener getListenerCalculaValorLiquido() {
		if (listenerCalculaValorLiquido == null) {
			// Created once and reused, so all five fields share one instance.
			listenerCalculaValorLiquido = new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					calculaValorLiquido();
				}
			};
		}
		return listenerCalculaValorLiquido;
	}

	/**
	 * Recomputes the net value of the row being edited from the typed fields without changing the
	 * row; it does nothing when no row is current. Example: a base of 1000.00, interest 50.00
	 * whose percentage discount comes to 10.00, a fine of 20.00 whose discount comes to 10.00 and
	 * a flat discount of 5.00 give 1000 + 50 + 20 - 10 - 10 - 5 = 1045.00.
	 */
	private void calculaValorLiquido() {
		if (documentoOrigemAtual == null) {
			return;
		}
		BigDecimal valorJuros = getEditValorJuros().getValor();
		BigDecimal percentualDescontoJuros = getEditPercentualDescontoJuros().getValor();
		BigDecimal valorMulta = getEditValorMulta().getValor();
		BigDecimal percentualDescontoMulta = getEditPercentualDescontoMulta().getValor();
		BigDecimal valorDesconto = getEditValorDesconto().getValor();

		// Each percentage discount is divided by Util.CEM at scale 10 and then rounded half-even
		// to cents, so the value shown matches the cent amounts stored later.
		BigDecimal valorDescontoJuros = valorJuros.multiply(percentualDescontoJuros).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
		BigDecimal valorDescontoMulta = valorMulta.multiply(percentualDescontoMulta).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);

		// The base is getValorSemNegociacao, which carregaDocumentosOrigem set to the document's
		// saldo rather than to the previous net value, so repeated edits never compound.
		BigDecimal valorLiquido = documentoOrigemAtual.getValorSemNegociacao().add(valorJuros).add(valorMulta);
		valorLiquido = valorLiquido.subtract(valorDescontoJuros).subtract(valorDescontoMulta).subtract(valorDesconto);
		getEditValorLiquido().setValor(valorLiquido);
	}

	/**
	 * @return the editValorMulta
	 */
	public UnicoNumberField getEditValorMulta() {
		if (editValorMulta == null) {
			editValorMulta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorMulta.addKeyListener(getListenerCalculaValorLiquido());
		}
		return editValorMulta;
	}

	/**
	 * @return the editPercentualDescontoJuros
	 */
	public UnicoNumberField getEditPercentualDescontoJuros() {
		if (editPercentualDescontoJuros == null) {
			editPercentualDescontoJuros = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editPercentualDescontoJuros.addKeyListener(getListenerCalculaValorLiquido());
		}
		return editPercentualDescontoJuros;
	}

	/**
	 * @return the editPercentualDescontoMulta
	 */
	public UnicoNumberField getEditPercentualDescontoMulta() {
		if (editPercentualDescontoMulta == null) {
			editPercentualDescontoMulta = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editPercentualDescontoMulta.addKeyListener(getListenerCalculaValorLiquido());
		}
		return editPercentualDescontoMulta;
	}

	/**
	 * @return the editValorDesconto
	 */
	public UnicoNumberField getEditValorDesconto() {
		if (editValorDesconto == null) {
			editValorDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorDesconto.addKeyListener(getListenerCalculaValorLiquido());
		}
		return editValorDesconto;
	}

	/**
	 * @return the editValorLiquido
	 */
	public UnicoNumberField getEditValorLiquido() {
		if (editValorLiquido == null) {
			editValorLiquido = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			editValorLiquido.setEnabled(false);
		}
		return editValorLiquido;
	}

	/**
	 * @return the botaoOkDocumentoOrigem
	 */
	public UnicoButton getBotaoOkDocumentoOrigem() {
		if (botaoOkDocumentoOrigem == null) {
			botaoOkDocumentoOrigem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkDocumentoOrigem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmaDocumentoOrigem();
				}
			});
		}
		return botaoOkDocumentoOrigem;
	}

	/**
	 * Validates the edited origin row against the other payment forms, optionally regenerates the
	 * instalments, writes the edited values into the row and recomputes the totals. It does
	 * nothing when no row is being edited.
	 */
	private void confirmaDocumentoOrigem() {
		if (documentoOrigemAtual == null) {
			return;
		}

		BigDecimal totalOutros = getTotalDocumentosOutros().getValor();
		BigDecimal totalOrigem = getTotalDocumentosOrigem().getValor();
		BigDecimal valorEntrada = getEditValorEntrada().getValor();
		// variacao is the change in the row's net value; the backup still holds the old net value
		// here. For example, a stored 1045.00 and a typed result of 995.00 give -50.00.
		BigDecimal variacao = getEditValorLiquido().getValor().subtract(documentoOrigemAtualBkp.getValorLiquidoNegociado());
		
		// Rejects a change that would leave a negative amount to settle. Example: origin 1000.00
		// plus variacao -150.00, minus entry 200.00 and other documents 700.00, gives -50.00, so
		// the warning shows and the row is reloaded. Instalments are not part of this check.
		if (totalOrigem.add(variacao).subtract(valorEntrada).subtract(totalOutros).compareTo(BigDecimal.ZERO) < 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
					new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(totalOrigem.add(variacao)).append(XorStringDecoderA.decryptWithFixedKey("")).append(valorEntrada)
					.append(XorStringDecoderA.decryptWithFixedKey("")).append(totalOutros).append(XorStringDecoderA.decryptWithFixedKey("")).append(totalOrigem.add(variacao).subtract(valorEntrada).subtract(totalOutros)).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
			// Reloading from the unchanged row restores the stored values in the editor and keeps
			// the row current, so the user can correct the values.
			alterarDocumentoOrigem();
			return;
		}

		// Only a real change in net value affects an existing plan; with no instalments, the new
		// total reaches the amount to split through atualizaTotaisNegociacao.
		if (variacao.compareTo(BigDecimal.ZERO) != 0) {
			if (!Util.listNullOrEmpty(getTableDocumentosDestinoParcelamento().getFonteDados())) {
				// Option 0 accepts regeneration; any other result reloads the row's stored values
				// and aborts without saving the edit.
				int resultado = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") });
				if (resultado != 0) {
					alterarDocumentoOrigem();
					return;
				}
				// The amount to split is set from the new totals before
				// gerarDocumentosParcelamento reads it. Generation runs before the row is written
				// back, and the later atualizaTotaisNegociacao recomputes this field from the
				// saved row.
				getEditValorParaParcelamento().setValor(totalOrigem.add(variacao).subtract(valorEntrada).subtract(totalOutros));
				try {
					gerarDocumentosParcelamento();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			}
		}

		// The write-back keeps interest and fine as totals before discount, while setJuros and
		// setMulta below receive the amounts after discount.
		documentoOrigemAtual.setValorTotalJuros(getEditValorJuros().getValor());
		documentoOrigemAtual.setValorTotalMulta(getEditValorMulta().getValor());
		documentoOrigemAtual.setPercentualDescontoJuros(getEditPercentualDescontoJuros().getValor());
		documentoOrigemAtual.setPercentualDescontoMulta(getEditPercentualDescontoMulta().getValor());
		// The discounts are recomputed from the saved percentages at an intermediate scale of 6,
		// where calculaValorLiquido uses 10, and both round half-even to cents.
		BigDecimal valorDescontoJuros = documentoOrigemAtual.getValorTotalJuros().multiply(documentoOrigemAtual.getPercentualDescontoJuros()).divide(Util.CEM, 6, RoundingMode.HALF_EVEN).setScale(2,
				RoundingMode.HALF_EVEN);
		BigDecimal valorDescontoMulta = documentoOrigemAtual.getValorTotalMulta().multiply(documentoOrigemAtual.getPercentualDescontoMulta()).divide(Util.CEM, 6, RoundingMode.HALF_EVEN).setScale(2,
				RoundingMode.HALF_EVEN);

		documentoOrigemAtual.setValorDescontoJuros(valorDescontoJuros);
		documentoOrigemAtual.setValorDescontoMulta(valorDescontoMulta);
		documentoOrigemAtual.setJuros(documentoOrigemAtual.getValorTotalJuros().subtract(valorDescontoJuros));
		documentoOrigemAtual.setMulta(documentoOrigemAtual.getValorTotalMulta().subtract(valorDescontoMulta));
		documentoOrigemAtual.setDesconto(getEditValorDesconto().getValor());
		documentoOrigemAtual.setValorLiquidoNegociado(getEditValorLiquido().getValor());
		// The table is refreshed, the editor cleared and the totals recomputed from the data
		// source, so the summary reflects the saved row.
		getTableDocumentosOrigem().fireTableDataChanged();
		limpaCamposDocumentoOrigem();
		atualizaTotaisNegociacao();
	}

	/**
	 * Clearing the current document also stops the key listener from recomputing until another row
	 * is chosen.
	 */
	private void limpaCamposDocumentoOrigem() {
		documentoOrigemAtual = null;
		getEditValorJuros().setValor(BigDecimal.ZERO);
		getEditValorMulta().setValor(BigDecimal.ZERO);
		getEditPercentualDescontoJuros().setValor(BigDecimal.ZERO);
		getEditPercentualDescontoMulta().setValor(BigDecimal.ZERO);
		getEditValorDesconto().setValor(BigDecimal.ZERO);
		getEditValorLiquido().setValor(BigDecimal.ZERO);
	}

	// DOCUMENTOS OUTROS

	/**
	 * @return the panelDocumentosDestinoOutros
	 */
	public UnicoTableBotoesPanel getPanelDocumentosDestinoOutros() {
		// The include button only clears the form into inclusion mode; rows are saved by the OK
		// button.
		if (panelDocumentosDestinoOutros == null) {
			panelDocumentosDestinoOutros = new UnicoTableBotoesPanel();
			panelDocumentosDestinoOutros.setTable(getTableDocumentosDestinoOutros(), 22, 30);
			panelDocumentosDestinoOutros.addBotao(getBotaoIncluirDocumentoDestinoOutro());
			panelDocumentosDestinoOutros.addBotao(getBotaoAlterarDocumentoDestinoOutro());
			panelDocumentosDestinoOutros.addBotao(getBotaoExcluirDocumentoDestinoOutro());
		}
		return panelDocumentosDestinoOutros;
	}

	/**
	 * @return the tableDocumentosDestinoOutros
	 */
	public UnicoTable<NegociacaoFinanceiroDestino> getTableDocumentosDestinoOutros() {
		if (tableDocumentosDestinoOutros == null) {
			// A double click loads the row for change, the same as the change button.
			tableDocumentosDestinoOutros = new UnicoTable<NegociacaoFinanceiroDestino>(getColunasDocumentosDestinoOutros());
			tableDocumentosDestinoOutros.setPreferredScrollableViewportSize(new Dimension(880, 285));
			tableDocumentosDestinoOutros.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					// verifica o click
					if (evento.getClickCount() >= 2) {
						// colocar o objeto no registro
						alterarDocumentoDestinoOutro();
					}
				}
			});
		}
		return tableDocumentosDestinoOutros;
	}

	/**
	 * @return the colunasDocumentosDestinoOutros
	 */
	private List<UnicoTableModelTwoColuna> getColunasDocumentosDestinoOutros() {

		// Five columns: two plain, one date and two decimal amounts sharing one renderer.
		BigDecimalCellRenderer number = new BigDecimalCellRenderer();

		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), number));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), number));
		return colunas;
	}

	/**
	 * @return the comboTipoDocumentoDestinoOutro
	 */
	public UnicoAutoCompletionComboBox getComboTipoDocumentoDestinoOutro() {
		if (comboTipoDocumentoDestinoOutro == null) {
			comboTipoDocumentoDestinoOutro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			// The combo's items are fetched through the listener from the negotiation document
			// types of the current session.
			comboTipoDocumentoDestinoOutro.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoNegociacao(Contexto.getInstance().getSessao());
				}
			});
			comboTipoDocumentoDestinoOutro.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					Long idTipoDocumento = comboTipoDocumentoDestinoOutro.getValorLong();
					if (idTipoDocumento != null) {
						TipoDocumentoFinanceiro tipo = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
						// Cheque and third-party cheque types enable the cheque fields, and any
						// other type that is found disables them. A null selection leaves them as
						// they were.
						habilitaDadosChequeOutro(tipo != null && (tipo.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tipo.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)));
					}
				}
			});
		}
		return comboTipoDocumentoDestinoOutro;
	}

	/**
	 * addDocumentoDestinoOutro checks whether the bank combo is enabled to decide whether to blank
	 * the cheque data, so these flags also decide what gets saved.
	 */
	private void habilitaDadosChequeOutro(boolean cheque) {
		getComboBancoOutro().setEnabled(cheque);
		getEditAgenciaChequeOutro().setEnabled(cheque);
		getEditContaChequeOutro().setEnabled(cheque);
		getEditEmitenteChequeOutro().setEnabled(cheque);
		getEditCpfCnpjChequeOutro().setEnabled(cheque);
	}

	/**
	 * Returns false after showing a message at the first rule that fails. Type, document and due
	 * date are required; the value must be above zero and fit the open balance; cheque types need
	 * a number that parses as an Integer and every cheque field filled.
	 */
	private boolean validaDadosOutros() {
		if (getComboTipoDocumentoDestinoOutro().getValorLong() == null || Util.stringNullOrEmpty(getEditDocumentoDestinoOutro().getValorString())
				|| getEditVencimentoDocumentoDestinoOutro().getValor() == null) {
			showMsgDadosInvalidos();
			return false;
		}

		// A zero or negative value is rejected and focus moves back to the value field.
		if (getEditValorDocumentoDestinoOutro().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getEditValorDocumentoDestinoOutro().requestFocus();
			return false;
		}

		// verificar se o valor digitado extrapola o saldo da negociação
		BigDecimal totalOutros = getTotalDocumentosOutros().getValor();
		BigDecimal totalOrigem = getTotalDocumentosOrigem().getValor();
		BigDecimal valorEntrada = getEditValorEntrada().getValor();
		BigDecimal valorInformado = getEditValorDocumentoDestinoOutro().getValor();

		// The balance this document may use. For example, origin 1000.00 minus others 600.00 minus
		// entry 100.00 leaves 300.00, so 300.00 passes and 300.01 fails.
		BigDecimal saldoAtual = totalOrigem.subtract(totalOutros).subtract(valorEntrada);

		if (saldoAtual.subtract(valorInformado).compareTo(BigDecimal.ZERO) < 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return false;
		}

		TipoDocumentoFinanceiro tipoDocumento = null;
		Long idTipoDocumentoFinanceiro = getComboTipoDocumentoDestinoOutro().getValorLong();
		tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumentoFinanceiro);
		// The type is looked up again from its id, and the cheque rules apply only when it
		// resolves to a cheque or third-party cheque type.
		if (tipoDocumento != null && (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO))) {
			if (!validaNumeroCheque(getEditDocumentoDestinoOutro().getValorString())) {
				return false;
			}
			if (getComboBancoOutro().getValorLong() == null || Util.stringNullOrEmpty(getEditAgenciaChequeOutro().getValorString())
					|| Util.stringNullOrEmpty(getEditContaChequeOutro().getValorString()) ||
					Util.stringNullOrEmpty(getEditEmitenteChequeOutro().getValorString()) ||
					Util.stringNullOrEmpty(getEditCpfCnpjChequeOutro().getValorString())) {
				showMsgDadosInvalidos();
				return false;
			}
		}
		return true;
	}

	private void showMsgDadosInvalidos() {
		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	}

	/**
	 * Requires a payment condition, a document type and a first document number; cheque types also
	 * need every cheque field filled. The number is not parsed here, but
	 * habilitaDadosChequeParcelamento limits it to digits for cheque types.
	 */
	private boolean validaDadosParcelamento() {
		if (getComboCondicaoPagamentoParcelamento().getValorLong() == null
				|| getComboTipoDocumentoParcelamento().getValorLong() == null
				|| Util.stringNullOrEmpty(getEditNumeroDocumentoParcelamento().getValorString())) {
			showMsgDadosInvalidos();
			return false;
		}

		TipoDocumentoFinanceiro tipoDocumento = null;
		Long idTipoDocumentoFinanceiro = getComboTipoDocumentoParcelamento().getValorLong();
		tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumentoFinanceiro);
		// A type that is not found skips the cheque checks.
		if (tipoDocumento != null && (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO))) {
			if (getComboBancoParcelamento().getValorLong() == null || Util.stringNullOrEmpty(getEditAgenciaChequeParcelamento().getValorString())
					|| Util.stringNullOrEmpty(getEditContaChequeParcelamento().getValorString()) ||
					Util.stringNullOrEmpty(getEditEmitenteChequeParcelamento().getValorString()) ||
					Util.stringNullOrEmpty(getEditCpfCnpjChequeParcelamento().getValorString())) {
				showMsgDadosInvalidos();
				return false;
			}
		}
		return true;
	}

	public UnicoTextField getEditDocumentoDestinoOutro() {
		if (editDocumentoDestinoOutro == null) {
			editDocumentoDestinoOutro = new UnicoTextField(35, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editDocumentoDestinoOutro;
	}

	/**
	 * @return the comboBancoOutro
	 */
	public UnicoAutoCompletionComboBox getComboBancoOutro() {
		if (comboBancoOutro == null) {
			comboBancoOutro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 74);
			comboBancoOutro.setRegraNegocio(BancoRN.getInstance());
		}
		return comboBancoOutro;
	}

	/**
	 * @return the editAgenciaChequeOutro
	 */
	public UnicoTextField getEditAgenciaChequeOutro() {
		if (editAgenciaChequeOutro == null) {
			editAgenciaChequeOutro = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			// The cheque fields start disabled and are enabled only when habilitaDadosChequeOutro
			// sees a cheque type.
			editAgenciaChequeOutro.setEnabled(false);
		}
		return editAgenciaChequeOutro;
	}

	/**
	 * @return the editContaChequeOutro
	 */
	public UnicoTextField getEditContaChequeOutro() {
		if (editContaChequeOutro == null) {
			editContaChequeOutro = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			editContaChequeOutro.setEnabled(false);
		}
		return editContaChequeOutro;
	}

	/**
	 * @return the editEmitenteChequeOutro
	 */
	public UnicoTextField getEditEmitenteChequeOutro() {
		if (editEmitenteChequeOutro == null) {
			editEmitenteChequeOutro = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			editEmitenteChequeOutro.setEnabled(false);
		}
		return editEmitenteChequeOutro;
	}

	/**
	 * @return the editCpfCnpjChequeOutro
	 */
	public UnicoTextField getEditCpfCnpjChequeOutro() {
		if (editCpfCnpjChequeOutro == null) {
			editCpfCnpjChequeOutro = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			editCpfCnpjChequeOutro.setEnabled(false);
		}
		return editCpfCnpjChequeOutro;
	}

	/**
	 * @return the editVencimentoDocumentoDestinoOutro
	 */
	public UnicoDateField getEditVencimentoDocumentoDestinoOutro() {
		if (editVencimentoDocumentoDestinoOutro == null) {
			editVencimentoDocumentoDestinoOutro = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editVencimentoDocumentoDestinoOutro;
	}

	/**
	 * @return the editValorDocumentoDestinoOutro
	 */
	public UnicoNumberField getEditValorDocumentoDestinoOutro() {
		if (editValorDocumentoDestinoOutro == null) {
			editValorDocumentoDestinoOutro = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editValorDocumentoDestinoOutro;
	}

	/**
	 * @return the checkCalcularValorPresente
	 */
	public UnicoCheckBox getCheckCalcularValorPresente() {
		if (checkCalcularValorPresente == null) {
			checkCalcularValorPresente = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			// Ticked by default, so documents are stored at present value unless the user unticks
			// it.
			checkCalcularValorPresente.setSelected(true);
		}
		return checkCalcularValorPresente;
	}

	/**
	 * @return the botaoOkDocumentoDestinoOutro
	 */
	public UnicoButton getBotaoOkDocumentoDestinoOutro() {
		if (botaoOkDocumentoDestinoOutro == null) {
			// Message exceptions thrown by addDocumentoDestinoOutro, including those from a
			// regeneration it starts, are shown through UnicoTratamentoExcecao.
			botaoOkDocumentoDestinoOutro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkDocumentoDestinoOutro.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						addDocumentoDestinoOutro();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}

			});
		}
		return botaoOkDocumentoDestinoOutro;
	}

	/**
	 * Validates the form and then adds a new "other" document or updates the one being changed,
	 * storing its present value. It then recomputes the totals and, if the user agreed,
	 * regenerates the instalments.
	 */
	private void addDocumentoDestinoOutro() throws UnicoMensagemUsuarioException {

		boolean alterando = false;
		// A null current document means inclusion: a new OUTROS destination is created here, but
		// it reaches the table only after validation passes.
		if (documentoDestinoOutroAtual == null) {
			documentoDestinoOutroAtual = new NegociacaoFinanceiroDestino();
			documentoDestinoOutroAtual.setTipoDestino(TipoNegociacaoFinanceiroDestino.OUTROS);
		} else {
			alterando = true;
		}

		// subtrai o antigo documento digitado
		if (alterando) {
			// When changing a row, its present value is first taken out of the total so
			// validaDadosOutros does not count it twice. Example: a 600.00 row changed to 700.00
			// with origin 1000.00 and no entry leaves a total of 0 and a balance of 1000.00, so it
			// passes; otherwise 400.00 - 700.00 would fail.
			getTotalDocumentosOutros().setValor(getTotalDocumentosOutros().getValor().subtract(documentoDestinoOutroAtual.getValorPresente()));
		}

		// validar
		if (!validaDadosOutros()) {
			// On failure a change has the subtraction undone, and a new object is dropped so the
			// next OK starts a fresh inclusion.
			if (alterando) {
				getTotalDocumentosOutros().setValor(getTotalDocumentosOutros().getValor().add(documentoDestinoOutroAtual.getValorPresente()));
			} else {
				documentoDestinoOutroAtual = null;
			}

			return;
		}

		TipoDocumentoFinanceiro tipoDocumento = null;
		Long idTipoDocumentoFinanceiro = getComboTipoDocumentoDestinoOutro().getValorLong();

		tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumentoFinanceiro);

		BigDecimal totalOutros = getTotalDocumentosOutros().getValor();
		BigDecimal totalOrigem = getTotalDocumentosOrigem().getValor();
		BigDecimal valorInformado = getEditValorDocumentoDestinoOutro().getValor();

		boolean recalcularParcelas = false;
		// With existing instalments the user chooses, and option 0 marks the plan for
		// regeneration. The value set here is replaced by atualizaTotaisNegociacao before the
		// regeneration actually runs.
		if (!Util.listNullOrEmpty(getTableDocumentosDestinoParcelamento().getFonteDados())) {
			int resultado = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") });
			if (resultado == 0) {
				getEditValorParaParcelamento().setValor(totalOrigem.subtract(getEditValorEntrada().getValor()).subtract(totalOutros));
				recalcularParcelas = true;
			}
		}

		// The stored present value is the typed value unless the checkbox is ticked; then
		// FinanceiroDadoRN computes it from the negotiation date, the due date and the typed
		// value. Totals add up present values, not face values.
		BigDecimal vlrCalculaPresente = valorInformado;
		if (getCheckCalcularValorPresente().isSelected()) {
			vlrCalculaPresente = FinanceiroDadoRN.getInstance().calculaValorPresente(Contexto.getInstance().getSessao(), getEditDataNegociacao().getLocalDate(),
					getEditVencimentoDocumentoDestinoOutro().getLocalDate(), valorInformado);
		}

		// A disabled bank combo means a non-cheque type, so the cheque fields are blanked before
		// being copied into the row.
		if (!getComboBancoOutro().isEnabled()) {
			limpaCamposChequeDocumentoDestinoOutro();
		}

		documentoDestinoOutroAtual.setIdTipoDocumento(idTipoDocumentoFinanceiro);
		documentoDestinoOutroAtual.setTipoDocumento(tipoDocumento != null ? tipoDocumento.getDescricao() : null);

		// tipo documento financeiro dados
		documentoDestinoOutroAtual.setDocumento(getEditDocumentoDestinoOutro().getValorString());
		documentoDestinoOutroAtual.setVencimento(getEditVencimentoDocumentoDestinoOutro().getLocalDate());
		documentoDestinoOutroAtual.setValor(getEditValorDocumentoDestinoOutro().getValor());
		documentoDestinoOutroAtual.setValorPresente(vlrCalculaPresente);

		// dados do cheque
		documentoDestinoOutroAtual.setIdBanco(getComboBancoOutro().getValorLong());
		documentoDestinoOutroAtual.setAgencia(getEditAgenciaChequeOutro().getValorString());
		documentoDestinoOutroAtual.setConta(getEditContaChequeOutro().getValorString());
		documentoDestinoOutroAtual.setNomeTitular(getEditEmitenteChequeOutro().getValorString());
		documentoDestinoOutroAtual.setCpfCnpjTitular(getEditCpfCnpjChequeOutro().getValorString());

		// A changed row is the very object already held by the table, so only new rows are
		// appended.
		if (!alterando) {
			// insere na tabela
			getTableDocumentosDestinoOutros().getFonteDados().add(documentoDestinoOutroAtual);
		}

		getTableDocumentosDestinoOutros().fireTableDataChanged();
		limpaCamposDocumentoDestinoOutro();
		atualizaTotaisNegociacao();

		// Regeneration runs last so it reads the amount to split from the totals just recomputed;
		// its exception goes up to the button handler.
		if (recalcularParcelas)
			gerarDocumentosParcelamento();

	}

	/**
	 * @return the botaoIncluirDocumentoDestinoOutro
	 */
	public UnicoButton getBotaoIncluirDocumentoDestinoOutro() {
		if (botaoIncluirDocumentoDestinoOutro == null) {
			botaoIncluirDocumentoDestinoOutro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirDocumentoDestinoOutro.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Dropping the current document switches the form into inclusion mode.
					limpaCamposDocumentoDestinoOutro();
				}
			});
		}
		return botaoIncluirDocumentoDestinoOutro;
	}

	/**
	 * Resets the form to inclusion mode and moves focus to the type combo; the enabled state of
	 * the cheque fields is left as it is.
	 */
	private void limpaCamposDocumentoDestinoOutro() {
		documentoDestinoOutroAtual = null;
		getComboTipoDocumentoDestinoOutro().setValor(null);
		getComboBancoOutro().setValor(null);
		getEditDocumentoDestinoOutro().setValor("");
		getEditVencimentoDocumentoDestinoOutro().setValor(null);
		getEditValorDocumentoDestinoOutro().setValor(BigDecimal.ZERO);

		getEditAgenciaChequeOutro().setValor("");
		getEditContaChequeOutro().setValor("");
		getEditEmitenteChequeOutro().setValor("");
		getEditCpfCnpjChequeOutro().setValor("");
		UtilDesktop.setFocoNoComponente(getComboTipoDocumentoDestinoOutro());
	}

	/**
	 * Blanks only the cheque data and keeps type, number, due date and value.
	 */
	private void limpaCamposChequeDocumentoDestinoOutro() {
		getComboBancoOutro().setValor(null);
		getEditAgenciaChequeOutro().setValor("");
		getEditContaChequeOutro().setValor("");
		getEditEmitenteChequeOutro().setValor("");
		getEditCpfCnpjChequeOutro().setValor("");
	}

	/**
	 * Blanks the instalment cheque data before generation when the type is not a cheque.
	 */
	private void limpaCamposChequeDocumentoDestinoParcelamento() {
		getComboBancoParcelamento().setValor(null);
		getEditAgenciaChequeParcelamento().setValor("");
		getEditContaChequeParcelamento().setValor("");
		getEditEmitenteChequeParcelamento().setValor("");
		getEditCpfCnpjChequeParcelamento().setValor("");
	}

	/**
	 * Clears the instalment editor; the row in the table is unchanged.
	 */
	private void limpaCamposDocumentoDestinoParcelamento() {
		documentoDestinoParcelamentoAtual = null;
		getEditDocumentoParcelamento().setValor(null);
		getEditVencimentoDocumentoParcelamento().setValor(null);
		getEditValorDocumentoParcelamento().setValor(BigDecimal.ZERO);
	}

	/**
	 * @return the botaoAlterarDocumentoDestinoOutro
	 */
	public UnicoButton getBotaoAlterarDocumentoDestinoOutro() {
		if (botaoAlterarDocumentoDestinoOutro == null) {
			botaoAlterarDocumentoDestinoOutro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarDocumentoDestinoOutro.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					alterarDocumentoDestinoOutro();
				}

			});
		}
		return botaoAlterarDocumentoDestinoOutro;
	}

	/**
	 * Makes the selected row current and loads it into the form, so the next OK updates it in
	 * place. The value field receives the face value, not the present value.
	 */
	private void alterarDocumentoDestinoOutro() {
		// seleciona o registro da table
		int linhaSelecionada = getTableDocumentosDestinoOutros().getSelectedRow();
		if (linhaSelecionada > -1) {
			// The view index is mapped to the model index before the data source is read.
			linhaSelecionada = getTableDocumentosDestinoOutros().getSortedRowAt(linhaSelecionada);
			documentoDestinoOutroAtual = getTableDocumentosDestinoOutros().getModelo().getFonteDados().get(linhaSelecionada);
			if (documentoDestinoOutroAtual != null) {
				getComboTipoDocumentoDestinoOutro().setValor(documentoDestinoOutroAtual.getIdTipoDocumento());
				getEditDocumentoDestinoOutro().setValor(documentoDestinoOutroAtual.getDocumento());
				getEditVencimentoDocumentoDestinoOutro().setValor(documentoDestinoOutroAtual.getVencimento());
				getComboBancoOutro().setValor(documentoDestinoOutroAtual.getIdBanco());
				getEditValorDocumentoDestinoOutro().setValor(documentoDestinoOutroAtual.getValor());

				getEditAgenciaChequeOutro().setValor(documentoDestinoOutroAtual.getAgencia());
				getEditContaChequeOutro().setValor(documentoDestinoOutroAtual.getConta());
				getEditEmitenteChequeOutro().setValor(documentoDestinoOutroAtual.getNomeTitular());
				getEditCpfCnpjChequeOutro().setValor(documentoDestinoOutroAtual.getCpfCnpjTitular());
				UtilDesktop.setFocoNoComponente(getComboTipoDocumentoDestinoOutro());
			}
		}
	}

	/**
	 * @return the botaoExcluirDocumentoDestinoOutro
	 */
	public UnicoButton getBotaoExcluirDocumentoDestinoOutro() {
		if (botaoExcluirDocumentoDestinoOutro == null) {
			botaoExcluirDocumentoDestinoOutro = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirDocumentoDestinoOutro.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					excluirDocumentoDestinoOutro();
				}
			});
		}
		return botaoExcluirDocumentoDestinoOutro;
	}

	/**
	 * Before deleting, asks whether to regenerate an existing plan; option 0 regenerates after the
	 * row is removed and the totals recomputed, so the plan covers the new amount. With no
	 * selection nothing is removed and nothing is regenerated.
	 */
	private void excluirDocumentoDestinoOutro() {
		int recriarParcelamento = 0;
		// seleciona o registro da table
		int linhaSelecionada = getTableDocumentosDestinoOutros().getSelectedRow();
		if (linhaSelecionada > -1) {
			if (!Util.listNullOrEmpty(getTableDocumentosDestinoParcelamento().getFonteDados())) {
				int resultado = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new String[] { XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") });
				if (resultado == 0) {
					recriarParcelamento = 1;
				}
			}
			// The view index is mapped to the model index right before removal, after the
			// question.
			linhaSelecionada = getTableDocumentosDestinoOutros().getSortedRowAt(linhaSelecionada);
			getTableDocumentosDestinoOutros().getModelo().getFonteDados().remove(linhaSelecionada);
			getTableDocumentosDestinoOutros().getModelo().fireTableDataChanged();
			limpaCamposDocumentoDestinoOutro();
			atualizaTotaisNegociacao();
		}

		if (recriarParcelamento == 0) {
			return;
		}

		try {
			gerarDocumentosParcelamento();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	// DOCUMENTOS PARCELAMENTO

	/**
	 * @return the panelDocumentosDestinoParcelamento
	 */
	public UnicoTableBotoesPanel getPanelDocumentosDestinoParcelamento() {
		// Instalments get only change and clear buttons, because new rows come only from
		// generation.
		if (panelDocumentosDestinoParcelamento == null) {
			panelDocumentosDestinoParcelamento = new UnicoTableBotoesPanel();
			panelDocumentosDestinoParcelamento.setTable(getTableDocumentosDestinoParcelamento(), 22, 30);
			panelDocumentosDestinoParcelamento.addBotao(getBotaoAlterarDocumentoParcelamento());
			panelDocumentosDestinoParcelamento.addBotao(getBotaoLimparTableDocumentoParcelamento());
		}
		return panelDocumentosDestinoParcelamento;
	}

	public UnicoTable<NegociacaoFinanceiroDestino> getTableDocumentosDestinoParcelamento() {
		if (tableDocumentosDestinoParcelamento == null) {
			tableDocumentosDestinoParcelamento = new UnicoTable<NegociacaoFinanceiroDestino>(getColunasDocumentosDestinoParcelamento());
			tableDocumentosDestinoParcelamento.setPreferredScrollableViewportSize(new Dimension(880, 215));
			// A double click loads the instalment into the editor, the same as the change button.
			tableDocumentosDestinoParcelamento.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					super.mouseClicked(evento);
					// verifica o click
					if (evento.getClickCount() >= 2) {
						// colocar o objeto no registro
						alterarDocumentoParcelamento();
					}
				}
			});
		}
		return tableDocumentosDestinoParcelamento;
	}

	/**
	 * Three columns: document, due date and decimal value.
	 */
	private List<UnicoTableModelTwoColuna> getColunasDocumentosDestinoParcelamento() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new LocalDateCellRenderer("")));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer()));
		return colunas;
	}

	public UnicoTextField getEditNumeroDocumentoParcelamento() {
		if (editNumeroDocumentoParcelamento == null) {
			editNumeroDocumentoParcelamento = new UnicoTextField(30, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editNumeroDocumentoParcelamento;
	}

	/**
	 * @return the comboBancoParcelamento
	 */
	public UnicoAutoCompletionComboBox getComboBancoParcelamento() {
		if (comboBancoParcelamento == null) {
			comboBancoParcelamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 74);
			comboBancoParcelamento.setRegraNegocio(BancoRN.getInstance());
		}
		return comboBancoParcelamento;
	}

	/**
	 * @return the editAgenciaChequeParcelamento
	 */
	public UnicoTextField getEditAgenciaChequeParcelamento() {
		if (editAgenciaChequeParcelamento == null) {
			editAgenciaChequeParcelamento = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			editAgenciaChequeParcelamento.setEnabled(false);
		}
		return editAgenciaChequeParcelamento;
	}

	/**
	 * @return the editContaChequeParcelamento
	 */
	public UnicoTextField getEditContaChequeParcelamento() {
		if (editContaChequeParcelamento == null) {
			editContaChequeParcelamento = new UnicoTextField(10, XorStringDecoderA.decryptWithFixedKey(""));
			editContaChequeParcelamento.setEnabled(false);
		}
		return editContaChequeParcelamento;
	}

	/**
	 * @return the editEmitenteChequeParcelamento
	 */
	public UnicoTextField getEditEmitenteChequeParcelamento() {
		if (editEmitenteChequeParcelamento == null) {
			editEmitenteChequeParcelamento = new UnicoTextField(50, XorStringDecoderA.decryptWithFixedKey(""));
			editEmitenteChequeParcelamento.setEnabled(false);
		}
		return editEmitenteChequeParcelamento;
	}

	/**
	 * @return the editCpfCnpjChequeParcelamento
	 */
	public UnicoTextField getEditCpfCnpjChequeParcelamento() {
		if (editCpfCnpjChequeParcelamento == null) {
			editCpfCnpjChequeParcelamento = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			editCpfCnpjChequeParcelamento.setEnabled(false);
		}
		return editCpfCnpjChequeParcelamento;
	}

	public UnicoAutoCompletionComboBox getComboCondicaoPagamentoParcelamento() {
		if (comboCondicaoPagamentoParcelamento == null) {
			comboCondicaoPagamentoParcelamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboCondicaoPagamentoParcelamento.setRegraNegocio(CondicaoPagamentoRN.getInstance());
		}
		return comboCondicaoPagamentoParcelamento;
	}

	/**
	 * @return the botaoGerarDocumentosParcelamento
	 */
	public UnicoButton getBotaoGerarDocumentosParcelamento() {
		if (botaoGerarDocumentosParcelamento == null) {
			// Message exceptions from generation are shown through UnicoTratamentoExcecao.
			botaoGerarDocumentosParcelamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGerarDocumentosParcelamento.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						gerarDocumentosParcelamento();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}
				}
			});
		}
		return botaoGerarDocumentosParcelamento;
	}

	/**
	 * Replaces the instalment table with a plan from
	 * NegociacaoFinanceiroDestinoRN.gerarParcelamento for the amount in editValorParaParcelamento.
	 * It first disables and clears the single-instalment editor, so any half-finished change is
	 * abandoned.
	 */
	final void gerarDocumentosParcelamento() throws UnicoMensagemUsuarioException {
		habilitarCamposAlteracaoParcela(false);
		limpaCamposDocumentoDestinoParcelamento();
		BigDecimal valorParcelamento = getEditValorParaParcelamento().getValor();
		// A null or zero amount empties the plan instead of generating one.
		if (Util.bigDecimalNullOrZero(valorParcelamento)) {
			limparTabelaDocumentosParcelamento();
			return;
		}
		// se passou valida os outros dados
		if (!validaDadosParcelamento()) {
			// When validation fails the current plan stays, but the editor has already been
			// disabled and cleared.
			return;
		}
		// descpota os dados
		Long idTipoDocumento = getComboTipoDocumentoParcelamento().getValorLong();
		String numeroDocumento = getEditNumeroDocumentoParcelamento().getValorString();
		LocalDate dataGeracao = getEditDataNegociacao().getLocalDate();
		Long idCondicaoPagamento = getComboCondicaoPagamentoParcelamento().getValorLong();

		// A disabled bank combo means a non-cheque type, so the cheque data is blanked and passed
		// on as empty.
		if (!getComboBancoParcelamento().isEnabled()) {
			limpaCamposChequeDocumentoDestinoParcelamento();
		}
		Long idBanco = getComboBancoParcelamento().getValorLong();
		String agencia = getEditAgenciaChequeParcelamento().getValorString();
		String conta = getEditContaChequeParcelamento().getValorString();
		String emitente = getEditEmitenteChequeParcelamento().getValorString();
		String cpfCnpj = getEditCpfCnpjChequeParcelamento().getValorString();

		// The negotiation date serves as the generation date, and the client id, the first
		// document number and the cheque data go along with it.
		List<NegociacaoFinanceiroDestino> parcelas = NegociacaoFinanceiroDestinoRN.getInstance().gerarParcelamento(Contexto.getInstance().getSessao(),
				numeroDocumento, idCliente, idTipoDocumento, idCondicaoPagamento, valorParcelamento, dataGeracao,
				idBanco, agencia, conta, emitente, cpfCnpj);

		// The returned list replaces the data source instead of being appended to it.
		getTableDocumentosDestinoParcelamento().setFonteDados(parcelas);
		getTableDocumentosDestinoParcelamento().fireTableDataChanged();
		atualizaTotaisNegociacao();
	}

	/**
	 * Clears the plan and recomputes the totals. The amount to split keeps its value, so unless it
	 * is zero the instalment total is highlighted as not matching.
	 */
	private void limparTabelaDocumentosParcelamento() {
		getTableDocumentosDestinoParcelamento().setFonteDados(null);
		getTableDocumentosDestinoParcelamento().fireTableDataChanged();
		atualizaTotaisNegociacao();
	}

	/**
	 * @return the comboTipoDocumentoParcelamento
	 */
	public UnicoAutoCompletionComboBox getComboTipoDocumentoParcelamento() {
		// Items are loaded the same way as for the other-documents type combo.
		if (comboTipoDocumentoParcelamento == null) {
			comboTipoDocumentoParcelamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), null);
			comboTipoDocumentoParcelamento.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoNegociacao(Contexto.getInstance().getSessao());
				}
			});
			comboTipoDocumentoParcelamento.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					Long idTipoDocumento = comboTipoDocumentoParcelamento.getValorLong();
					// The cheque fields are toggled only when the transaction mode is not 4; in
					// that mode a type change leaves them as they are.
					if (getTransacao().getModo() != 4) {
						if (idTipoDocumento != null) {
							TipoDocumentoFinanceiro tipo = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
							habilitaDadosChequeParcelamento(tipo != null && (tipo.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tipo.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)));
						}
					}
				}
			});
		}
		return comboTipoDocumentoParcelamento;
	}

	private void habilitaDadosChequeParcelamento(boolean cheque) {
		getComboBancoParcelamento().setEnabled(cheque);
		getEditAgenciaChequeParcelamento().setEnabled(cheque);
		getEditContaChequeParcelamento().setEnabled(cheque);
		getEditEmitenteChequeParcelamento().setEnabled(cheque);
		getEditCpfCnpjChequeParcelamento().setEnabled(cheque);

		// For cheque types the first document number accepts digits only.
		getEditNumeroDocumentoParcelamento().setApenasNumeros(cheque);
	}

	/**
	 * @return the editDocumentoParcelamento
	 */
	public UnicoTextField getEditDocumentoParcelamento() {
		if (editDocumentoParcelamento == null) {
			editDocumentoParcelamento = new UnicoTextField(35, XorStringDecoderA.decryptWithFixedKey(""));
			// The instalment editor fields start disabled and are enabled together by
			// habilitarCamposAlteracaoParcela.
			editDocumentoParcelamento.setEnabled(false);
		}
		return editDocumentoParcelamento;
	}

	/**
	 * @return the editVencimentoDocumentoParcelamento
	 */
	public UnicoDateField getEditVencimentoDocumentoParcelamento() {
		if (editVencimentoDocumentoParcelamento == null) {
			editVencimentoDocumentoParcelamento = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			editVencimentoDocumentoParcelamento.setEnabled(false);
		}
		return editVencimentoDocumentoParcelamento;
	}

	/**
	 * @return the editValorDocumentoParcelamento
	 */
	public UnicoNumberField getEditValorDocumentoParcelamento() {
		if (editValorDocumentoParcelamento == null) {
			editValorDocumentoParcelamento = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Not mandatory, so the form does not require a value while no instalment is loaded.
			editValorDocumentoParcelamento.setObrigatorio(false);
			editValorDocumentoParcelamento.setEnabled(false);
		}
		return editValorDocumentoParcelamento;
	}

	/**
	 * @return the botaoOkDocumentoParcelamento
	 */
	public UnicoButton getBotaoOkDocumentoParcelamento() {
		if (botaoOkDocumentoParcelamento == null) {
			botaoOkDocumentoParcelamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkDocumentoParcelamento.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmaDocumentoParcelamento();
				}
			});
			// Disabled until an instalment is loaded for change.
			botaoOkDocumentoParcelamento.setEnabled(false);
		}
		return botaoOkDocumentoParcelamento;
	}

	/**
	 * Validates and saves the edited instalment, optionally redistributing the remaining amount
	 * over the later rows, then refreshes the table and totals and disables the editor. It does
	 * nothing when no instalment is loaded.
	 */
	private void confirmaDocumentoParcelamento() {

		if (documentoDestinoParcelamentoAtual == null) {
			return;
		}

		// The document number and due date are required before any other check.
		if (Util.stringNullOrEmpty(getEditDocumentoParcelamento().getValorString()) || getEditVencimentoDocumentoParcelamento().getValor() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getEditDocumentoParcelamento().requestFocus();
			return;
		}

		// A row with a non-null, non-zero bank id is treated as a cheque, so its number must parse
		// as an Integer.
		if (!Util.longNullOuZero(documentoDestinoParcelamentoAtual.getIdBanco())) {
			if (!validaNumeroCheque(getEditDocumentoParcelamento().getValorString())) {
				return;
			}
		}

		// The value must be above zero, with or without spreading.
		if (getEditValorDocumentoParcelamento().getValor().compareTo(BigDecimal.ZERO) <= 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getEditValorDocumentoParcelamento().requestFocus();
			return;
		}

		String docNovo = getEditDocumentoParcelamento().getValorString();

		// validar o documento
		if (!documentoDestinoParcelamentoAtual.getDocumento().equals(docNovo)) {
			// When the number changed, it is rejected if any row in the plan has the same number
			// ignoring case.
			int indice = 0;
			for (indice = 0; indice < getTableDocumentosDestinoParcelamento().getFonteDados().size(); indice++) {
				NegociacaoFinanceiroDestino documento = getTableDocumentosDestinoParcelamento().getFonteDados().get(indice);
				if (documento.getDocumento().equalsIgnoreCase(docNovo)) {
					MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					getEditDocumentoParcelamento().requestFocus();
					return;
				}
			}

		}

		// atualiza a linha atual da tabela
		BigDecimal valorDocumentoAntigo = documentoDestinoParcelamentoAtual.getValor();
		// The old value is kept so it can be restored if spreading is rejected; number and due
		// date are written at once.
		documentoDestinoParcelamentoAtual.setDocumento(getEditDocumentoParcelamento().getValorString());
		documentoDestinoParcelamentoAtual.setVencimento(getEditVencimentoDocumentoParcelamento().getLocalDate());
		documentoDestinoParcelamentoAtual.setValor(getEditValorDocumentoParcelamento().getValor());

		// Without spreading only this row changes, and the plan total can drift from the amount to
		// split, which atualizaTotaisNegociacao then highlights.
		if (valorDocumentoAntigo.compareTo(documentoDestinoParcelamentoAtual.getValor()) != 0 || getChkRatearParcelas().isSelected()) {
			// Spreading runs even when the value did not change, so the later rows are rebalanced
			// anyway.
			if (getChkRatearParcelas().isSelected()) {
				BigDecimal outrasParcelas = BigDecimal.ZERO;
				int qtdParcelas = getTableDocumentosDestinoParcelamento().getFonteDados().size();
				// The rows after the edited one; when it is the last row there is nothing to
				// spread. linhaParcelamentoAtual is the row index as shown in the table and is
				// used here as a position in the data source.
				int qtdParcelasRestantes = qtdParcelas - (linhaParcelamentoAtual + 1);
				if (qtdParcelasRestantes > 0) {
					// c walks the rows: the earlier rows and then the edited value are summed into
					// outrasParcelas, and on the next step the rest is split and the loop breaks.
					for (int i = 0, c = 0; i < qtdParcelas; i++) {
						if (c < linhaParcelamentoAtual) {
							outrasParcelas = outrasParcelas.add(getTableDocumentosDestinoParcelamento().getFonteDados().get(c++).getValor());
						} else if (c == linhaParcelamentoAtual) {
							outrasParcelas = outrasParcelas.add(getEditValorDocumentoParcelamento().getValor());
							c++;
						} else {
							// resto is what the later rows must cover. For example, 1000.00 to
							// split with an edited first row of 300.00 leaves 700.00 for three
							// rows.
							BigDecimal resto = getEditValorParaParcelamento().getValor().subtract(outrasParcelas);
							// The division keeps resto's scale with half-even rounding, so 700.00
							// / 3 gives 233.33.
							BigDecimal divisao = resto.divide(new BigDecimal(qtdParcelasRestantes), RoundingMode.HALF_EVEN);
							BigDecimal vlrCada[] = new BigDecimal[qtdParcelas];
							BigDecimal restoTemp = resto;
							// Every later row but the last gets divisao rounded half-up to cents,
							// and the last takes what is left: 233.33, 233.33 and 700.00 - 466.66
							// = 233.34.
							for (int j = 0; j < qtdParcelas; j++) {
								if (j == qtdParcelas - 1) {
									vlrCada[j] = restoTemp;
								} else if (j < linhaParcelamentoAtual) {
									vlrCada[j] = getTableDocumentosDestinoParcelamento().getFonteDados().get(j).getValor();
								} else if (j == linhaParcelamentoAtual) {
									vlrCada[j] = getEditValorDocumentoParcelamento().getValor();
								} else {
									vlrCada[j] = divisao.setScale(2, RoundingMode.HALF_UP);
									restoTemp = restoTemp.subtract(divisao.setScale(2, RoundingMode.HALF_UP));
								}
							}
							// valorMinimo is built from the string returned by XorStringDecoderA.
							// The split is applied only when divisao reaches that minimum and the
							// last row's remainder is neither zero nor above resto.
							BigDecimal valorMinimo = new BigDecimal(XorStringDecoderA.decryptWithFixedKey(""));
							if ((divisao.compareTo(valorMinimo) >= 0 && restoTemp.compareTo(BigDecimal.ZERO) != 0) && restoTemp.compareTo(resto) <= 0) {
								// recalcula os valores das parcelas seguintes
								for (int j = qtdParcelas - qtdParcelasRestantes; j < qtdParcelas; j++) {
									// Only the rows after the edited one are updated; earlier rows
									// keep their stored values.
									getTableDocumentosDestinoParcelamento().getFonteDados().get(j).setValor(vlrCada[j]);
								}
							} else {
								MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
								// On rejection the row gets its old value back and the method
								// returns before refreshing or clearing, so the editor stays open
								// for another try; the new number and due date stay set on the
								// row.
								documentoDestinoParcelamentoAtual.setValor(valorDocumentoAntigo);
								return;
							}
							break;
						}
					}
				}
			}
		}

		// The table is refreshed, the editor cleared and disabled, and the totals recomputed, so
		// the instalment total is checked again against the amount to split.
		getTableDocumentosDestinoParcelamento().fireTableDataChanged();
		limpaCamposDocumentoDestinoParcelamento();
		atualizaTotaisNegociacao();

		this.habilitarCamposAlteracaoParcela(false);
	}

	/**
	 * Switches the five instalment editor controls together.
	 */
	private void habilitarCamposAlteracaoParcela(boolean habilitar) {
		getEditDocumentoParcelamento().setEnabled(habilitar);
		getEditVencimentoDocumentoParcelamento().setEnabled(habilitar);
		getEditValorDocumentoParcelamento().setEnabled(habilitar);
		getBotaoOkDocumentoParcelamento().setEnabled(habilitar);
		getChkRatearParcelas().setEnabled(habilitar);
	}

	/**
	 * @return the botaoAlterarDocumentoParcelamento
	 */
	public UnicoButton getBotaoAlterarDocumentoParcelamento() {
		if (botaoAlterarDocumentoParcelamento == null) {
			botaoAlterarDocumentoParcelamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarDocumentoParcelamento.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					alterarDocumentoParcelamento();
				}

			});
		}
		return botaoAlterarDocumentoParcelamento;
	}

	/**
	 * @return the botaoLimparTableDocumentoParcelamento
	 */
	public UnicoButton getBotaoLimparTableDocumentoParcelamento() {
		if (botaoLimparTableDocumentoParcelamento == null) {
			botaoLimparTableDocumentoParcelamento = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.LIMPAR);
			botaoLimparTableDocumentoParcelamento.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					limparTabelaDocumentosParcelamento();
				}
			});
		}
		return botaoLimparTableDocumentoParcelamento;
	}

	// EM EXECUÇÃO DE AÇÃO

	private void alterarDocumentoParcelamento() {
		// seleciona o registro da table
		int linhaAlterar = getTableDocumentosDestinoParcelamento().getSelectedRow();
		// Nothing happens when no row is selected.
		if (linhaAlterar > -1) {
			// The index is stored as shown in the table, before mapping to the model, for the
			// spreading logic in confirmaDocumentoParcelamento.
			linhaParcelamentoAtual = linhaAlterar;
			linhaAlterar = getTableDocumentosDestinoParcelamento().getSortedRowAt(linhaAlterar);
			documentoDestinoParcelamentoAtual = getTableDocumentosDestinoParcelamento().getModelo().getFonteDados().get(linhaAlterar);
			if (documentoDestinoParcelamentoAtual != null) {
				// All editor controls are enabled first; the document field is then left enabled
				// only for cheque types, and both number fields accept digits only for them.
				habilitarCamposAlteracaoParcela(true);
				TipoDocumentoFinanceiro tipoDocumento = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(documentoDestinoParcelamentoAtual.getIdTipoDocumento());
				boolean cheque = tipoDocumento != null && (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE)
						|| tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO));
				getEditDocumentoParcelamento().setEnabled(cheque);
				getEditNumeroDocumentoParcelamento().setApenasNumeros(cheque);
				getEditDocumentoParcelamento().setApenasNumeros(cheque);
				getEditDocumentoParcelamento().setValor(documentoDestinoParcelamentoAtual.getDocumento());

				getEditVencimentoDocumentoParcelamento().setValor(documentoDestinoParcelamentoAtual.getVencimento());
				getEditValorDocumentoParcelamento().setValor(documentoDestinoParcelamentoAtual.getValor());
				UtilDesktop.setFocoNoComponente(getEditVencimentoDocumentoParcelamento());
			}
		}
	}

	/**
	 * Accepts any text that Integer.valueOf parses: an optional sign and decimal digits within int
	 * range. So "0012" passes, while "12A", an empty string, null or "3000000000" fail with a
	 * message.
	 */
	private boolean validaNumeroCheque(String numeroCheque) {
		try {
			Integer.valueOf(numeroCheque);
		} catch (NumberFormatException numberFormatException) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return false;
		}

		return true;
	}

	/**
	 * Computes interest, fine and discount at the negotiation date for each document, makes the
	 * list the origin table's data source and recomputes the totals. The list objects are changed
	 * in place, and a null list does nothing.
	 */
	private void carregaDocumentosOrigem(List<FinanceiroDado> documentos) {
		if (documentos == null) {
			return;
		}

		// The three parameter maps are loaded once per call and looked up for each document.
		Map<Long, ParametroCalculoEncargo> mapaParamEncargos = FinanceiroDadoRN.getInstance().getParametrosCalculoEncargo();
		Map<Long, ParametroCalculoEncargo> mapaParamEncargosPeloIdTipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
		Map<Long, ParametroCalculoEncargo> mapaParamEncargosPelaContaQueGeraBoleto = ContaCorrenteRN.getInstance().getParametrosCalculoEncargoPorContaCorrente();

		ParametroCalculoEncargo paramCalculo;
		for (FinanceiroDado doc : documentos) {
			paramCalculo = null;
			// Precedence: first the parameters of the account in getIdContaGeraBoleto when that id
			// is non-null and non-zero, then those of the document type, then those of the
			// document's branch.
			if (!Util.longNullOuZero(doc.getIdContaGeraBoleto())) {
				paramCalculo = mapaParamEncargosPelaContaQueGeraBoleto.get(doc.getIdContaGeraBoleto());
			}

			// Each missing entry falls through to the next level; when every level misses, null is
			// passed to calcularEncargosFinanceiros.
			if (paramCalculo == null) {
				paramCalculo = mapaParamEncargosPeloIdTipoDocumentoFinanceiro.get(doc.getTipoDocumento().getId());
				if (paramCalculo == null) {
					paramCalculo = mapaParamEncargos.get(doc.getIdFilial());
				}
			}

			// The plain saldo is kept as the base for calculaValorLiquido's later recomputations.
			doc.setValorSemNegociacao(doc.getSaldo());

			// juros e descontos
			FinanceiroDadoRN financeiroRN = FinanceiroDadoRN.getInstance();
			LocalDate dataNegociacao = getEditDataNegociacao().getLocalDate();
			BigDecimal saldo = doc.getSaldo();
			// Charges count from the charge due date when one is set, otherwise from the due date.
			// vencimentoVencido is true only when a charge date exists and differs from the due
			// date.
			LocalDate dataVencimento = doc.getVencimentoCalculoEncargos() != null ? doc.getVencimentoCalculoEncargos() : doc.getVencimento();
			boolean vencimentoVencido = doc.getVencimentoCalculoEncargos() != null && doc.getVencimentoCalculoEncargos().compareTo(doc.getVencimento()) != 0;
			EncargoFinanceiro calculo = financeiroRN.calcularEncargosFinanceiros(dataNegociacao, saldo, dataVencimento, paramCalculo, vencimentoVencido);

			// Without a calculation the document keeps whatever interest, fine and net values it
			// already had.
			if (calculo != null) {
				doc.setValorTotalJuros(calculo.getValorJuros());
				doc.setJuros(calculo.getValorJuros());
				doc.setValorTotalMulta(calculo.getValorMulta());
				doc.setMulta(calculo.getValorMulta());
				doc.setDesconto(calculo.getDesconto());
				// Net value = saldo + interest + fine - discount, e.g. 800.00 + 12.00 + 16.00 - 0
				// = 828.00. Interest and fine are stored both as totals and as applied amounts
				// because no discount percentage is applied yet.
				BigDecimal valorLiquido = doc.getSaldo().add(calculo.getValorJuros()).add(calculo.getValorMulta()).subtract(calculo.getDesconto());
				doc.setValorLiquidoNegociado(valorLiquido);
			}
		}
		// The same list object becomes the data source, so later edits to its rows show up
		// directly in the table.
		getTableDocumentosOrigem().setFonteDados(documentos);
		getTableDocumentosOrigem().fireTableDataChanged();
		atualizaTotaisNegociacao();
	}

	/**
	 * Each call builds a new right-aligned label; the four label methods here cache nothing.
	 */
	public UnicoLabel getLabelNegociacao() {
		UnicoLabel label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		label.setPreferredSize(new Dimension(100, 20));
		label.setOrientation(SwingConstants.RIGHT);
		return label;
	}

	public UnicoLabel getLabelTotalOutros() {
		UnicoLabel label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		label.setPreferredSize(new Dimension(100, 20));
		label.setOrientation(SwingConstants.RIGHT);
		return label;
	}

	public UnicoLabel getLabelTotalParcelamento() {
		UnicoLabel label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		label.setPreferredSize(new Dimension(100, 20));
		label.setOrientation(SwingConstants.RIGHT);
		return label;
	}

	public UnicoLabel getLabelSaldoNegociacao() {
		UnicoLabel label = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
		label.setPreferredSize(new Dimension(100, 20));
		label.setOrientation(SwingConstants.RIGHT);
		return label;
	}

	/**
	 * Recomputes every total from the three data sources and the entry value and rewrites all
	 * total fields. It is the place where the amount to split and the balance are derived, and it
	 * toggles the payment tabs and the mismatch highlight.
	 */
	public void atualizaTotaisNegociacao() {

		// Each sum starts at zero, so an empty table contributes nothing.
		BigDecimal totalOrigem = BigDecimal.ZERO;
		BigDecimal valorEntrada = getEditValorEntrada().getValor();
		BigDecimal totalOutros = BigDecimal.ZERO;
		BigDecimal totalParcelamento = BigDecimal.ZERO;

		// calcula o total das origens
		for (FinanceiroDado origem : getTableDocumentosOrigem().getFonteDados()) {
			// Origin rows count at their negotiated net value, other documents at present value
			// and instalments at face value.
			totalOrigem = totalOrigem.add(origem.getValorLiquidoNegociado());
		}

		// calcula o total dos outros meios de pagamentos
		for (NegociacaoFinanceiroDestino outro : getTableDocumentosDestinoOutros().getFonteDados()) {
			totalOutros = totalOutros.add(outro.getValorPresente());
		}

		// calcula o total do parcelamento
		for (NegociacaoFinanceiroDestino parcela : getTableDocumentosDestinoParcelamento().getFonteDados()) {
			totalParcelamento = totalParcelamento.add(parcela.getValor());
		}

		getTotalDocumentosOrigem().setValor(totalOrigem);

		getTotalDocumentosOutros().setValor(totalOutros);

		// Amount to split = origin - entry - others, e.g. 1500.00 - 200.00 - 300.00 = 1000.00; any
		// value set directly on the field earlier is replaced here.
		this.getEditValorParaParcelamento().setValor(totalOrigem.subtract(valorEntrada).subtract(totalOutros));

		getTotalDocumentosOrigemResumo().setValor(totalOrigem);
		getTotalDocumentosOutrosResumo().setValor(totalOutros);
		getTotalDocumentosParcelamentoResumo().setValor(totalParcelamento);
		getValorEntradaResumo().setValor(valorEntrada);

		// The balance also subtracts the instalments, so 1000.00 to split with instalments summing
		// 1000.00 gives zero.
		getSaldoNegociacao().setValor(totalOrigem.subtract(valorEntrada).subtract(totalOutros).subtract(totalParcelamento));

		// verifica se o saldo já zerou
		BigDecimal saldo = getSaldoNegociacao().getValor();
		// When the balance is null or zero, tabs 1 and 2 of the payment-forms panel stay enabled
		// only if their table has rows; otherwise both are enabled so more payment can be added.
		if (Util.bigDecimalNullOrZero(saldo)) {
			getAbaFormaNegociacao().getTabbedPane().setEnabledAt(1, !getTableDocumentosDestinoOutros().getFonteDados().isEmpty());
			getAbaFormaNegociacao().getTabbedPane().setEnabledAt(2, !getTableDocumentosDestinoParcelamento().getFonteDados().isEmpty());
		} else {
			getAbaFormaNegociacao().getTabbedPane().setEnabledAt(1, true);
			getAbaFormaNegociacao().getTabbedPane().setEnabledAt(2, true);
		}

		// compara os valores para exibir em vermelho
		getTotalDocumentosParcelamento().setValor(totalParcelamento);
		// Highlights a mismatch between the instalments and the amount to split, for example after
		// an instalment was changed without spreading, or after other documents changed and
		// regeneration was declined.
		if (getEditValorParaParcelamento().getValor().compareTo(totalParcelamento) != 0) {
			getTotalDocumentosParcelamento().setBackground(new Color(0xEC7979));
		} else {
			getTotalDocumentosParcelamento().setBackground(null);
		}
	}

	/**
	 * @return the chkRatearParcelas
	 */
	public UnicoCheckBox getChkRatearParcelas() {
		// Starts disabled; habilitarCamposAlteracaoParcela enables it together with the instalment
		// editor.
		if (chkRatearParcelas == null) {
			chkRatearParcelas = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), "");
			this.chkRatearParcelas.setEnabled(false);
		}
		return chkRatearParcelas;
	}
}
