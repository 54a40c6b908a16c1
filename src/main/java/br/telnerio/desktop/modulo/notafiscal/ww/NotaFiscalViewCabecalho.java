/*
 * Builds and drives the header panel of an invoice screen. The left form holds the customer or
 * supplier, address, tax ids, the CFOP (natureza de operação) or fiscal-operation choice, payment
 * condition, seller and price list. The right form holds the own-emission flag, series or model,
 * number, series text and the two dates. Each component is created lazily by its getter. Its
 * listeners send changes into the owning view's product, service, financial, transport and
 * delivery panels, mostly through executaAcoesDaTrocaDeEntidade,
 * executaAcoesDaTrocaDeNaturezaOperacao, buscaDadosFiscais and
 * recalculaItensPorPautaCondicaoPagamento. A few fields carry state between those calls: a
 * fiscal-operation error, a cached minimum-price answer, the overdue-document flag and the
 * entity's account plan.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametroNFSE;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.NaturezaOperacaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoContribuinteNotaFiscal;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.vendas.TipoLiberacaoUsuarioVendas;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.PaisRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.SerieRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.AcaoEscolhidaClienteComAtraso;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateTimeField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.IIiIIiiiiiiII;

/**
 * Essa classe irá conter tudo que está relacionado ao cabeçalho de NotaFiscalView.
 */
public class NotaFiscalViewCabecalho extends UnicoFormPanel {

    /**
     * Owning invoice view; almost every getter and listener reads flags and sibling panels through
     * it, so it must be set before any component is built.
     */
    private final NotaFiscalView2 notaFiscalView;
	/**
	 * Both forms are created lazily; the right one can later be emptied and refilled by
	 * reconstroiFormDireita when the date fields must swap order.
	 */
	private UnicoForm formDireita, formEsquerda;
	private UnicoLabel labelEntidade;
	private UnicoEntidadeComponente txtCliente;
	private UnicoButton botaoAtualizarCliente;
	private UnicoMaskField txtCEP;
	private UnicoEnumComboBox<TipoTelefone> comboTipoFone;
	private UnicoMaskField txtFone;
	private UnicoTextField txtEndereco;
	private UnicoTextField txtNumeroEndereco;
	private UnicoTextField txtComplemento;
	private UnicoTextField txtBairro;
	private UnicoAutoCompletionComboBox comboEstado;
	private UnicoAutoCompletionComboBox comboPais;
	private UnicoAutoCompletionComboBox comboCidade;
	private UnicoLabel lbCNPJCPF;
	private UnicoMaskField txtCNPJ;
	private UnicoEnumComboBox<TipoContribuinteNotaFiscal> comboTipoContribuinte;
	private UnicoTextField txtIE;
	private UnicoValidadorListener validadorIE;
	private UnicoTableComboBox comboNaturezaOperacao;
	private UnicoTextField txtCFOP;
    /**
     * Package-visible and shown in place of comboNaturezaOperacao when the view uses fiscal
     * operations; both combos are added to the form and only their visibility decides which one
     * the user sees.
     */
    UnicoAutoCompletionComboBox comboOperacaoFiscal;
	private UnicoAutoCompletionComboBox comboCondPagto;
	private UnicoEntidadeComponente comboVendedor;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoCheckBox chkEmissao;
	private UnicoAutoCompletionComboBox comboSerie;
	private UnicoTextField txtNumeroNota;
	private UnicoTextField txtSerie;
	private UnicoLabel lbDataHoraSaida;
	private UnicoDateTimeField txtSaida;
	private UnicoLabel lbDataEmissao;
	private UnicoDateTimeField txtEmissao;
	/**
	 * Holds the message of the last failure in atualizarTributacoesOperacaoFiscal, or null after a
	 * run that did not fail; the comboOperacaoFiscal validator throws with this text, so saving
	 * stays blocked until a later run clears it.
	 */
	private String operacaoFiscalValida;
	/**
	 * Answer to the below-minimum-price question, or -1 when not yet asked; it is kept for the
	 * rest of one recalculation pass so each further item below its minimum reuses the answer, and
	 * is set back to -1 when recalculaItensPorPautaCondicaoPagamento finishes.
	 */
	private int opcaoAplicaValorMenorPrecoMinimo = -1;
	/**
	 * Passed to EntidadeRN.permiteVender by the payment-condition validator; the overdue-customer
	 * flow in executaAcoesDaTrocaDeEntidade turns it off only after a PERMITIR choice or a
	 * confirmed supervisor release.
	 */
	private boolean validarDocumentosEmAtraso = true;
	/**
	 * Account plan copied from the entity for incoming notes that use cost-centre apportionment;
	 * when non-zero it wins over the plan of a newly chosen natureza de operação.
	 */
	private Long idPlanoContasEntidade;

    public NotaFiscalViewCabecalho(NotaFiscalView2 notaFiscalView) {
        super(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 1);
        // Assigned before initComponents because the form getters immediately ask the view whether
        // the note is outgoing, a transfer or uses fiscal operations.
        this.notaFiscalView = notaFiscalView;
        initComponents();
    }

	private void initComponents() {
		// Left form first, then right form; both getters build their forms on this first call.
		add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormEsquerda(), true);
		add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getFormDireita(), false);
	}

	/**
	 * Builds the left form once; later calls return the same instance, so the layout choices below
	 * are fixed for the life of the panel.
	 */
	public UnicoForm getFormEsquerda() {
		if (formEsquerda == null) {
			formEsquerda = new UnicoForm();
			// The addFormComponente calls that follow set the on-screen order, and the numeric
			// argument each one passes is the field's width.
			formEsquerda.setMargem(5, 0, 0, 5);

			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getLabelEntidade(), false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getComboCliente(), 70, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getBotaoAtualizarCliente(), 4, false, false);

			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtCEP(), 12, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getComboTipoFone(), 12, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtFone(), 20, true);

			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtEndereco(), 46, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtNumeroEndereco(), 10, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtComplemento(), 25, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtBairro(), 18, true);

			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboEstado(), 10, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboPais(), 12, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboCidade(), 27, false);

			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), (String) null, getLbCNPJCPF(), 36, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtCNPJ(), 18, false);

			UnicoLabel label = new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			label.setToolTipText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), label, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getComboTipoContribuinte(), 10, false, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtIE(), 13, true);

			// Both the fiscal-operation combo and the natureza combo with its CFOP text are always
			// added; only one set is made visible here, and
			// atualizarCamposEmissaoPropriaOperacaoFiscal can swap them later without rebuilding
			// the form.
			if (getNotaFiscalView().utilizaOperacaoFiscal()) {
			    getComboNaturezaOperacao().setVisible(false);
                getTxtCFOP().setVisible(false);
            } else {
			    getComboOperacaoFiscal().setVisible(false);
            }
            formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboOperacaoFiscal(), 69, true, false);
            formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboNaturezaOperacao(), 69, false);
			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtCFOP(), 10, false, false);

			formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboCondPagto(), 35, true);
			// Seller and price list are placed on the form only for outgoing notes, yet other
			// methods still call their getters for incoming notes, so those components can exist
			// without being shown.
			if (getNotaFiscalView().isNotaSaida()) {
				formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtVendedor(), 60, false);
				formEsquerda.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getComboPautaPreco(), 31, true);
			}
		}
		return formEsquerda;
	}

	/**
	 * Lazily creates the right form and lays it out with the emission date first.
	 */
	private UnicoForm getFormDireita() {
		if (formDireita == null) {
			formDireita = new UnicoForm();
			configurarFormDireita(false);
		}
		return formDireita;
	}

	/**
	 * Lays out the right form; with trocarBotoesDatas true the exit date comes before the emission
	 * date, otherwise emission comes first. For outgoing notes the checkbox and series combo get
	 * different label and flag arguments, and the series combo gets width 25 instead of 20.
	 */
	private void configurarFormDireita(boolean trocarBotoesDatas) {
		formDireita.setMargem(5, 0, 0, 5);
		formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getNotaFiscalView().isNotaSaida() ? "" : null, getChkEmissao(), 11, false, getNotaFiscalView().isNotaSaida());
		formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getNotaFiscalView().isNotaSaida() ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : null, getComboSerie(), getNotaFiscalView().isNotaSaida() ? 25 : 20, false, true);
		formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtNumeroNota(), 13, false);
		formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getTxtSerie(), 6, false, true);
		// Swapped order used by validaCamposTipoEmissao for incoming own-emission notes; the early
		// return skips the default order below.
		if (trocarBotoesDatas) {
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getLbDataHoraSaida(), false);
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtSaida(), 25, false, true);
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getLbDataEmissao(), false);
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtEmissao(), 25, false, true);
			return;
		}
			// Default order: emission date, then exit date, with different last flags for the two
			// date fields.
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getLbDataEmissao(), false);
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtEmissao(), 25, false, true);
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getLbDataHoraSaida(), false);
			formDireita.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null, getTxtSaida(), 25, false, false);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Formulário de Esquerda //
	///////////////////////////////////////////////////////////////////////////////////////////////

	public UnicoLabel getLabelEntidade() {
		// Label text is set later by getComboCliente according to the kind of entity the combo
		// accepts.
		if (labelEntidade == null) {
			labelEntidade = new UnicoLabel("");
		}
		return labelEntidade;
	}

	/**
	 * Builds the entity picker once and picks its kind: any entity, restricted to branches, for
	 * transfers; customers for outgoing notes; suppliers otherwise. Three separate hooks (prompt
	 * selection, table combo selection, focus loss) all lead into executaAcoesDaTrocaDeEntidade,
	 * so a change is caught however the user picks the entity.
	 */
	public UnicoEntidadeComponente getComboCliente() {
		if (txtCliente == null) {
			if (getNotaFiscalView().isTransferencia()) {
				// The transfer variant refreshes the transfer stock-location combo on every
				// setValor, including values set by code, not only on user selection.
				txtCliente = new UnicoEntidadeComponente(TipoEntidade.TODOS) {
					@Override
					public void setValor(Long idEntidade) {
						super.setValor(idEntidade);
						if (getNotaFiscalView().habilitaCampoLocalEstoqueNotaTransferencia()) {
							getNotaFiscalView()
									.getPanelInformacoesComplementares()
									.getComboLocalEstoqueTransferencia().atualizaDados();
						}
					}
				};
				txtCliente.configurarComponenteParaEscolherFilial();
				getLabelEntidade().setText(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			} else {
				if (getNotaFiscalView().isNotaSaida()) {
					txtCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE, true);
					getLabelEntidade().setText("");
				} else {
					txtCliente = new UnicoEntidadeComponente(TipoEntidade.FORNECEDOR, true);
					getLabelEntidade().setText("");
				}
			}
			// The combo is required for saving.
			txtCliente.setObrigatorio(true);
            // Prompt selection hands over entity objects; the cascade runs only for a non-null
            // pick that differs from the previous one, and passes the save button's current state
            // so it can be restored afterwards.
            txtCliente.getPromptTextFieldEntidade().setAcaoSelecaoPromptListener((entidadeAnterior, entidadeAtual) -> {
                if (entidadeAtual != null && !entidadeAtual.equals(entidadeAnterior)) {
					Long idEntidadeAnterior = entidadeAnterior != null ? ((Entidade) entidadeAnterior).getId() : null;
					executaAcoesDaTrocaDeEntidade(idEntidadeAnterior, getTransacao().getBtnGravar().isEnabled());
				}
			});
			// Table-combo selection hands over ids rather than objects, hence the Long cast and no
			// getId call.
			txtCliente.getEntidadeTableComboBox().setAcaoSelecaoPromptListener((idEntidadeAnterior, idEntidadeAtual) -> {
                if (idEntidadeAtual != null && !idEntidadeAtual.equals(idEntidadeAnterior)) {
					executaAcoesDaTrocaDeEntidade((Long) idEntidadeAnterior, getTransacao().getBtnGravar().isEnabled());
				}
			});
			txtCliente.addFocusListener(new FocusAdapter() {
				// Starts at 0L and is overwritten with the picker's value on every focus gain, so
				// the focus-loss comparison is always against the value held when focus arrived.
				private Long idClienteAnterior = 0L;
				private Boolean isBotaoGravarHabilitado;

				@Override
				public void focusGained(FocusEvent evt) {
					idClienteAnterior = txtCliente.getValor();
					if (getTransacao() != null) {
						// Captured only when a transaction exists; otherwise the field keeps its
						// previous value, which is null until the first capture.
						isBotaoGravarHabilitado = getTransacao().getBtnGravar().isEnabled();
					}
					// Disables saving while the entity is being edited; atualizarDadosEntidade
					// later calls verificaSeHabilitaBotaoGravar with the captured state.
					getNotaFiscalView().verificaSeHabilitaBotaoGravar(false);
					if (!getComboCliente().isValorRetornadoDePrompt()) {
						idClienteAnterior = txtCliente.getValor();
					}
				}

				@Override
				public void focusLost(FocusEvent evt) {

					// Counts as a change unless the stored id equals the current one: stored 5 and
					// current 5 gives false, stored 5 and current 7 gives true, and a null stored
					// id gives true even when the picker is still empty.
					boolean ehDiferenteDeClienteAnterior = !(idClienteAnterior != null && idClienteAnterior.equals(txtCliente.getValor()));
					if (ehDiferenteDeClienteAnterior) {
						executaAcoesDaTrocaDeEntidade(this.idClienteAnterior, isBotaoGravarHabilitado);
					}
				}
			});
		}
		return txtCliente;
	}

	public UnicoButton getBotaoAtualizarCliente() {
		if (botaoAtualizarCliente == null) {
			botaoAtualizarCliente = new UnicoButton("", IconesFactory.Botoes.REFRESH);
			// Reloads the current entity's data into the header without the discount, tax and
			// overdue checks that executaAcoesDaTrocaDeEntidade adds.
			botaoAtualizarCliente.addActionListener((e) -> {
                boolean btnGravarEnable = getTransacao().getBtnGravar().isEnabled();
				// Atualiza os dados do cliente
				atualizarDadosEntidade(btnGravarEnable);
			});
			// Not focusable, so keyboard traversal skips from the picker straight to the CEP
			// field.
			botaoAtualizarCliente.setFocusable(false);
		}
		return botaoAtualizarCliente;
	}

    @SuppressWarnings("ConstantConditions")
    private void executaAcoesDaTrocaDeEntidade(Long idEntidadeAnterior, boolean btnGravarEnable) {
        boolean ehDiferenteIdEntidadeAnterior;
        boolean chamouListener;
        atualizarDadosEntidade(btnGravarEnable);

        // Both calls run before the messages below; each returns whether any item discount tied to
        // the previous entity was removed.
        boolean isDescontoProdutoAlterado = getNotaFiscalView().getPanelProduto().zerarDescontoEntidadeItens();
        boolean isDescontoServicoAlterado = getNotaFiscalView().getPanelServico().zerarDescontoEntidadeItens();

        // Todos os descontos do cliente serão zerados, porém os itens importados irão manter o desconto original da nota de origem
        boolean isDescontoProdutoZerado = getNotaFiscalView().getOrigemNotaImportada() == 0 && getNotaFiscalView().isNotaSaida() && getNotaFiscalView().getPanelProduto().zerarDescontoItens();
        boolean isDescontoServicoZerado = getNotaFiscalView().getOrigemNotaImportada() == 0 && getNotaFiscalView().isNotaSaida() && getNotaFiscalView().getPanelServico().zerarDescontoItens();
        boolean isDescontoProdutoOuServicoZerado = isDescontoProdutoZerado || isDescontoServicoZerado;
        boolean isDescontoEntidadeAlterado = isDescontoProdutoAlterado || isDescontoServicoAlterado;

        if(isDescontoEntidadeAlterado || isDescontoProdutoOuServicoZerado) {

            // The first text is shown only when entity discounts changed and no item discount was
            // zeroed; any zeroed item discount selects the second text.
            String mensagem = isDescontoEntidadeAlterado && !isDescontoProdutoOuServicoZerado
                    ? IIiIIiiiiiiII.iiiiIiiiIIiiI("")
                    : IIiIIiiiiiiII.iiiiIiiiIIiiI("");

			MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), mensagem );
        }

        // True only for the first entity on a transaction whose main origin is non-zero: no
        // previous id, a current id present, and origin different from 0.
        ehDiferenteIdEntidadeAnterior = idEntidadeAnterior == null && txtCliente != null && txtCliente.getValor() != null && getNotaFiscalView().getTransacao().getOrigemPrincipal() != 0;
        chamouListener = (ehDiferenteIdEntidadeAnterior || isDescontoEntidadeAlterado || isDescontoProdutoOuServicoZerado);

        // Taxes are recalculated only for outgoing notes, only when something changed, and not
        // while the view is being filled from a stored note.
        if (chamouListener && !getNotaFiscalView().isPopulandoView() && getNotaFiscalView().isNotaSaida()) {
            try {
                getNotaFiscalView().getPanelProduto().calcularImpostosItens();
                getNotaFiscalView().getPanelServico().calcularImpostosItens();
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        }
		if (getNotaFiscalView().isNotaEntrada()) {
			// Incoming notes filter the product search by the chosen supplier; a null id is passed
			// through as is.
			getNotaFiscalView().getPanelProduto().getTxtProduto().setIdFornecedor(txtCliente.getValor());
		}
		// Returns at once when the view does not use fiscal operations, after clearing any
		// previous fiscal-operation error.
		atualizarTributacoesOperacaoFiscal();
		// atualiza os locais de estoque de notas de transferência quando a entidade for alterada
		if (getNotaFiscalView().habilitaCampoLocalEstoqueNotaTransferencia()) {
			getNotaFiscalView().getPanelInformacoesComplementares().getComboLocalEstoqueTransferencia().atualizaDados();
		}

		getNotaFiscalView().getPanelProduto().atualizarStatusComponentesItens();

		List<FinanceiroDado> listaDocumento;
		// Advance warning: needs a non-zero entity, the ADIANTAMENTO feature and a non-empty list.
		// The list is assigned inside the condition. Outgoing notes look up PAGAR documents and
		// incoming notes RECEBER documents of the current branch.
		if (!Util.longNullOuZero(txtCliente.getValor()) && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ADIANTAMENTO) && !Util.listNullOrEmpty(
				listaDocumento = FinanceiroDadoRN.getInstance().buscaListaDocumento(Contexto.getInstance().getSessao().getIdFilial(), txtCliente.getValor(), null,
						getNotaFiscalView().isNotaSaida() ? TipoFinanceiro.PAGAR : TipoFinanceiro.RECEBER, true, null, null))) {

			// Adds the open balances; for balances 100.00 and 50.50 the sum is 150.50, which is
			// then formatted with a two-decimal price mask.
			BigDecimal importanciaDocumentosComSaldo = listaDocumento.stream().map(FinanceiroDado::getSaldo).reduce(BigDecimal.ZERO, BigDecimal::add);

			String strDocumento = getNotaFiscalView().isNotaSaida() ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			String strEntidade = getNotaFiscalView().isNotaSaida() ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			String mensagem;

			mensagem = IIiIIiiiiiiII.iiiiIiiiIIiiI("") + strDocumento + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + strEntidade
					+ IIiIIiiiiiiII.iiiiIiiiIIiiI("") + Util.formataNumero(importanciaDocumentosComSaldo, Util.getMascaraPreco(2));

			MensagemSistema.showMensagemInformacao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), mensagem);
		}

		// Overdue-customer check for outgoing notes with a chosen customer. Earlier
		// CLIENTE_COM_ATRASO releases are cleared first, so a supervisor release given for the
		// previous customer does not carry over.
		if (getNotaFiscalView().isNotaSaida() && !Util.longNullOuZero(txtCliente.getValor())) {
			getNotaFiscalView().getVerificaMensagemCliente().setCliente(txtCliente.getEntidade());
			try {
				getNotaFiscalView().getControleLiberacaoPorUsuarioSupervisor()
						.limpaMap(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
				getNotaFiscalView().getVerificacaoClienteComAtraso().setIdCliente(txtCliente.getValor());
				AcaoEscolhidaClienteComAtraso acaoEscolhida = getNotaFiscalView().getVerificacaoClienteComAtraso().getAcaoEscolhida();
				// CANCELAR puts back the previous entity id, which may be null, returns focus to
				// the picker and keeps overdue validation on.
				if (AcaoEscolhidaClienteComAtraso.CANCELAR.equals(acaoEscolhida)) {
					txtCliente.setValor(idEntidadeAnterior);
					txtCliente.grabFocus();
					validarDocumentosEmAtraso = true;
				} else if (AcaoEscolhidaClienteComAtraso.LIBERAR_COM_SUPERVISOR.equals(acaoEscolhida)) {
					try {
						// With supervisor release, validation is turned off only when
						// verificaUsuarioSupervisor confirms. If no releasing user was recorded,
						// the previous entity is restored as in CANCELAR.
						validarDocumentosEmAtraso = !getNotaFiscalView().getControleLiberacaoPorUsuarioSupervisor()
								.verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO);
						if (getNotaFiscalView().getControleLiberacaoPorUsuarioSupervisor()
								.getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.CLIENTE_COM_ATRASO) == null) {
							txtCliente.setValor(idEntidadeAnterior);
							txtCliente.grabFocus();
							validarDocumentosEmAtraso = true;
						}
					} catch (UnicoMensagemUsuarioException ex) {
						txtCliente.setValor(idEntidadeAnterior);
						txtCliente.grabFocus();
						validarDocumentosEmAtraso = true;
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				} else {
					// Any other choice, including null, keeps validation on unless it is exactly
					// PERMITIR.
					validarDocumentosEmAtraso = !AcaoEscolhidaClienteComAtraso.PERMITIR.equals(acaoEscolhida);
				}
			} catch (UnicoMensagemUsuarioException ex) {
				UnicoTratamentoExcecao.tratarErro(ex);
			}
		}
	}

	/**
	 * Copies the chosen entity's cached data into the header and related panels, then moves focus
	 * to the first empty field that needs filling. Callers pass the save-button state to restore,
	 * since entity editing may have disabled it.
	 */
	public void atualizarDadosEntidade(boolean isBotaoGravarHabilitado) {

		getNotaFiscalView().verificaSeHabilitaBotaoGravar(isBotaoGravarHabilitado);

		// The credit limit is checked again for the new entity before any field is filled.
		getNotaFiscalView().getPanelTotal().verificaLimiteDeCredito();

		// Transport data is cleared unless the view is being populated or the imported origin is
		// -27.
		if (!getNotaFiscalView().isPopulandoView() && getNotaFiscalView().getOrigemNotaImportada() != -27) {
			getNotaFiscalView().getPanelTransportadora().limpaDadosTransportadora();
		}

		Long idEntidade = getComboCliente().getValor();
		boolean obrigatorioIE = false;
		// With no entity selected the address and tax fields are left untouched and only the focus
		// step at the end runs.
		if (idEntidade != null) {
			Entidade entidade = CacheSistema.getInstance().getEntidade(idEntidade);
			if (entidade != null) {

				getNotaFiscalView().getPanelTransportadora().atualizarTipoFretePreferencial(entidade.getTipoFrete(), getNotaFiscalView().getParametrosNotaFiscal());
				getNotaFiscalView().getPanelEntrega().getComboEnderecoAdicional().setEntidade(entidade, true);
				getNotaFiscalView().getPanelEntrega().limparEnderecoEntrega();

				if (getNotaFiscalView().isUtilizaPlanoContasCentroCusto() && getNotaFiscalView().isNotaEntrada()) {
					idPlanoContasEntidade = entidade.getIdPlanoContas();
					if (!Util.longNullOuZero(idPlanoContasEntidade)) {
						getNotaFiscalView().getPanelRateioCentroCusto().setPlanoContas(idPlanoContasEntidade);
					}
				}

				// The entity's state code drives the CNPJ/CPF mask here and the preferred CFOP
				// lookup further down; null when the state id is not found.
				Estado estado = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
				configurarLabelCampoCNPJCabecalho(estado != null ? estado.getCodigo() : null, entidade.getTipoPessoa());

				// Set after configurarLabelCampoCNPJCabecalho because that method clears the field
				// when the mask changes. The overridden setValor on this field also reloads the
				// CFOP grids.
				getTxtCNPJ().setValor(entidade.getCnpjCpf());

				// Prefers the landline and falls back to the mobile number, choosing the phone
				// type first. The type combo's listener swaps the phone mask, so the type must be
				// set before the number. If both are empty, the type stays as it was and the field
				// gets the empty result.
				String telefone = Util.apenasNumeros(entidade.getTelefone());
				if (!Util.stringNullOrEmpty(telefone)) {
					getComboTipoFone().setSelectedItem(TipoTelefone.TELEFONE);
				} else {
					telefone = Util.apenasNumeros(entidade.getCelular());
					if (!Util.stringNullOrEmpty(telefone)) {
						getComboTipoFone().setSelectedItem(TipoTelefone.CELULAR);
					}
				}
				getTxtFone().setValor(telefone);

				// Setting the state runs carregaComboCidadeCliente through the override, which
				// reloads the city list and sets the country from the state. That is why the city
				// is set only after the state, and why the country from the entity, when present,
				// overwrites the derived one.
				getComboEstado().setValor(entidade.getEndereco().getIdEstado());
				if (Util.longNullOuZero(entidade.getEndereco().getIdPais())) {
					if (estado != null) {
						getComboPais().setValor(estado.getIdPais());
					}
				} else {
					getComboPais().setValor(entidade.getEndereco().getIdPais());
				}
				getComboCidade().setValor(entidade.getEndereco().getIdCidade());

				getTxtEndereco().setValor(entidade.getEndereco().getEndereco());
				getTxtNumeroEndereco().setValor(entidade.getEndereco().getNumero());
				getTxtComplemento().setValor(entidade.getEndereco().getComplemento());
				getTxtBairro().setValor(entidade.getEndereco().getBairro());
				getTxtCEP().setValor(entidade.getEndereco().getCep());

				// Service-invoice fields apply only to outgoing notes whose series combo holds a
				// Long series id; third-party models are ModeloNotaFiscal objects and are skipped.
				if (notaFiscalView.isNotaSaida() && getComboSerie().getValor() != null && getComboSerie().getValor() instanceof Long) {
					getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposNfse((Long) comboSerie.getValor(), getComboCliente().getEntidade());
				}

				// The contribuinte type decides whether the IE field is enabled and whether it is
				// required; with no type, both stay false.
				TipoContribuinteNotaFiscal tipoContribuinteNotaFiscal = TipoContribuinteNotaFiscal.getTipoContribuinteNotaFiscal(entidade.getTipoContribuinte());
				getComboTipoContribuinte().setValor(tipoContribuinteNotaFiscal);
				boolean enableIE = false;

				if (tipoContribuinteNotaFiscal != null) {
					enableIE = tipoContribuinteNotaFiscal.getTipoContribuinte().isPossuiIE(entidade.getTipoPessoa());
					obrigatorioIE = tipoContribuinteNotaFiscal.getTipoContribuinte().isIeObrigatoria();
				}
				// IE is re-enabled only while the CNPJ field is enabled, so fields locked by
				// habilitarCamposEntidade(false) stay locked.
				if (getTxtCNPJ().isEnabled()) {
					getTxtIE().setEnabled(enableIE);
				}
				getTxtIE().setObrigatorio(obrigatorioIE);
				getTxtIE().marcarValido();
				// When IE is not applicable the field is emptied instead of showing the entity's
				// inscription.
				getTxtIE().setValor(enableIE ? entidade.getInscricaoEstadual() : ""); // Se enableIE = false não deve trazer IE do cliente.


				// The price list is replaced only when the entity has one, it differs from the
				// current one, and the transaction's main origin is not 1. The item-level combo
				// follows when per-item price lists are enabled.
				if (entidade.getPautaPreco() != null && getComboPautaPreco().getValor().compareTo(entidade.getPautaPreco()) != 0 && getNotaFiscalView().getTransacao().getOrigemPrincipal() != 1) {
					getComboPautaPreco().setValor(entidade.getPautaPreco());
					if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
						getNotaFiscalView().getPanelProduto().getComboPautaPrecoItem().setValor(getComboPautaPreco().getValor());
					}
				}
				// The seller is copied when the entity has a representative or property 1051 is
				// off, the transaction mode is 0 or 1, and property 425 is off or the user is an
				// administrator. With 1051 off, an entity without a representative clears the
				// seller.
				if (((!Util.longNullOuZero(entidade.getIdRepresentante()) || !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 1051)))
						&& (getTransacao().getModo() == 0 || getTransacao().getModo() == 1)
						&& (!PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
						|| Contexto.getInstance().getUsuario().isAdministrador())) {
					getTxtVendedor().setValor(entidade.getIdRepresentante());
				}
				// A zero or missing condition leaves the current payment condition in place.
				if (!Util.longNullOuZero(entidade.getIdCondicaoPagamento())) {
					getComboCondPagto().setValor(entidade.getIdCondicaoPagamento());
				}
				// Runs after the seller may have changed so the lock rules see the new value.
				desabilitarComboSeUtilizarVendedorPreferencial();

				// Preencher CFOP padrão
				if (!getNotaFiscalView().utilizaOperacaoFiscal()) {
					Estado estadoFilial = EstadoRN.getInstance().buscarPorId(Contexto.getInstance().getFilial().getIdEstado());
					Long idCFOP = NaturezaOperacaoRN.getInstance().buscarCFOPPreferencialVenda(estado != null ? estado.getCodigo() : "", estadoFilial != null ? estadoFilial.getCodigo() : "", getNotaFiscalView().isNotaSaida(), entidade.getTipoContribuinte(), Contexto.getInstance().getFilial());
					if (!Util.longNullOuZero(idCFOP)) {
						getComboNaturezaOperacao().setValor(idCFOP);
					}
				}
			}

			// Runs whenever an id is present, even if the cache returned no entity.
			getNotaFiscalView().getPanelEntrega().verificarSeHabilitaTabEntrega();
		}

		// Focus goes to the first empty field in this order: CEP, phone, street, district, city,
		// state, CNPJ, then IE only when required. If none is empty, focus goes to the view's
		// fiscal component. Number and complement are not checked.
		if (getTxtCEP().isEnabled()) {
			if (getTxtCEP().getValor() == null) {
				getTxtCEP().requestFocus();
			} else if (getTxtFone().getValor() == null) {
				getTxtFone().requestFocus();
			} else if (getTxtEndereco().getValor() == null) {
				getTxtEndereco().requestFocus();
			} else if (getTxtBairro().getValor() == null) {
				getTxtBairro().requestFocus();
			} else if (getComboCidade().getValor() == null) {
				getComboCidade().requestFocus();
			} else if (getComboEstado().getValor() == null) {
				getComboEstado().requestFocus();
			} else if (getTxtCNPJ().getValor() == null) {
				getTxtCNPJ().requestFocus();
			} else if (getTxtIE().getValor() == null && obrigatorioIE) {
				getTxtIE().requestFocus();
			} else
				UtilDesktop.setFocoNoComponente(getNotaFiscalView().getComponenteFiscal());
		}
	}

	/**
	 * CEP field whose focus loss looks the code up and fills only the address parts that are still
	 * empty.
	 */
	public UnicoMaskField getTxtCEP() {
        if (txtCEP == null) {
			txtCEP = new UnicoMaskField(TipoMascara.CEP.getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtCEP.addFocusListener(new FocusAdapter() {
				String valorOriginal = "";

				@Override
				public void focusGained(FocusEvent e) {
					// Remembered so that leaving the field without changing the code skips the
					// lookup.
					valorOriginal = getTxtCEP().getValorString();
				}

				@Override
				public void focusLost(final FocusEvent e) {
					try {
						String cep = getTxtCEP().getValorString();
						if (cep == null || cep.equalsIgnoreCase("")) {
							return;
						}
						if (cep.equals(valorOriginal)) {
							return;
						}
						// An unknown code returns null and nothing is filled.
						Cep obj = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), cep);
						if (obj == null) {
							return;
						}
						// Filling only blank parts keeps what the user typed. Setting the state
						// first makes its override reload the city list before the city is set.
						if (getComboEstado().getValor() == null) {
							getComboEstado().setValor(obj.getIdEstado());
						}
						if (getComboCidade().getValor() == null) {
							getComboCidade().setValor(obj.getIdCidade());
						}
						if (getTxtEndereco().getValor() == null) {
							getTxtEndereco().setValor(obj.getEndereco());
						}
						if (getTxtBairro().getValor() == null) {
							getTxtBairro().setValor(obj.getBairro());
						}
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return txtCEP;
	}

	/**
	 * Runs after a state change, from the state combo's setValor override or its focus loss. It
	 * reloads cities and CFOP grids, sets the country from the cached state, enables country
	 * editing only when the state text equals one fixed value, and recomputes whether CNPJ/CPF is
	 * required.
	 */
	private void carregaComboCidadeCliente() {
		if (getComboEstado().getValor() != null) {

			Object idEstado = getComboEstado().getValor();
			getComboCidade().atualizaDados();
			carregaComboCfopPorEstado();

			// Assumes the state combo holds a Long id that is present in the cache.
			getComboPais().setValor(CacheSistema.getInstance().getEstado((Long) idEstado).getIdPais());

			String estado = getComboEstado().getTextoSelecionado();
			getComboPais().setEnabled(estado.equalsIgnoreCase(IIiIIiiiiiiII.iiiiIiiiIIiiI("")));
			atualizarObrigatoriedadeCnpjCpf();
		}
	}

    /**
     * CNPJ/CPF is required unless the state text equals the same fixed value that unlocks the
     * country. It is also not required for a service invoice to a natural person when the branch's
     * NFS-e provider allows it or national NFS-e is used, nor for MEI.
     */
    private void atualizarObrigatoriedadeCnpjCpf() {
        boolean comboCnpjObrigatorio = !getComboEstado().getTextoSelecionado().equalsIgnoreCase(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        if (comboCnpjObrigatorio) {
            if (getNotaFiscalView().isNFSe() && getNotaFiscalView().isEntidadePessoaFisica()) {
                ParametroNFSE parametroNFSE = Contexto.getInstance().getFilial().getParametroNFSE();
                if (parametroNFSE != null && (parametroNFSE.getProvedorUnicoNfse() != null && parametroNFSE.getProvedorUnicoNfse().isPermiteNFSeSemConsumidorFinal() || parametroNFSE.isNFSeNacional())) {
                    comboCnpjObrigatorio = false;
                }
            } else if (getNotaFiscalView().isMei()) {
                comboCnpjObrigatorio = false;
            }
        }
        getTxtCNPJ().setObrigatorio(comboCnpjObrigatorio);
    }

    /**
     * Reloads the CFOP grids of the header, product and service combos for the chosen state. The
     * header grid is filtered by the imported-note origin and the item grids by origin 0. The
     * header's selection is put back afterwards.
     */
    private void carregaComboCfopPorEstado() {
        if (getComboEstado().getValor() != null) {
            String estado = getComboEstado().getTextoSelecionado();
            Object idComboCFOP = getComboNaturezaOperacao().getValor();
            getComboNaturezaOperacao().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA, null, estado, getNotaFiscalView().getOrigemNotaImportada()));
            getNotaFiscalView().getPanelProduto().getComboNaturezaOperacaoProduto().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA, null, estado, 0));
            getNotaFiscalView().getPanelServico().getComboNaturezaOperacaoServico().setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA, null, estado, 0));

            // Re-setting the value also runs the natureza combo's override and therefore
            // buscaDadosFiscais, so every reload refreshes the fiscal side effects. If the id is
            // no longer accepted, the CFOP text is cleared.
            getComboNaturezaOperacao().setValor(idComboCFOP);
            if (getComboNaturezaOperacao().getValor() != null) {
                getTxtCFOP().setValor(CacheSistema.getInstance().getNaturezaOperacao((Long) idComboCFOP).getCodigo());
            } else {
                getTxtCFOP().setValor(null);
            }
        }
    }

	/**
	 * Phone type selector; picking a type changes the phone field's mask and hint, with a separate
	 * hint for mobile numbers.
	 */
	public UnicoEnumComboBox<TipoTelefone> getComboTipoFone() {
		if (comboTipoFone == null) {
			comboTipoFone = new UnicoEnumComboBox<>(TipoTelefone.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			comboTipoFone.addItemListener((ItemEvent e) -> {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Assumes a non-null type whenever an item is selected.
                    getTxtFone().setMascara(comboTipoFone.getValor().getMascara());
                    getTxtFone().setDica(TipoTelefone.CELULAR.equals(comboTipoFone.getValor()) ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            });
			// Default and initial value are set after the listener is attached, so a selection
			// event from them reaches the listener.
			comboTipoFone.setValorDefault(TipoTelefone.TELEFONE);
			comboTipoFone.setValor(TipoTelefone.TELEFONE);
		}
		return comboTipoFone;
	}

	public UnicoMaskField getTxtFone() {
        if (txtFone == null) {
            txtFone = new UnicoMaskField(TipoMascara.TELEFONE_COM_COMPLEMENTO.getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtFone;
    }

	public UnicoTextField getTxtEndereco() {
        if (txtEndereco == null) {
            txtEndereco = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtEndereco;
    }

	public UnicoTextField getTxtNumeroEndereco() {
        if (txtNumeroEndereco == null) {
            txtNumeroEndereco = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtNumeroEndereco;
    }

	public UnicoTextField getTxtComplemento() {
        if (txtComplemento == null) {
            txtComplemento = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtComplemento;
    }

	public UnicoTextField getTxtBairro() {
        if (txtBairro == null) {
            txtBairro = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return txtBairro;
    }

	public UnicoAutoCompletionComboBox getComboEstado() {
		if (comboEstado == null) {
			// Every setValor, including calls from code, reloads the cities and CFOP grids through
			// carregaComboCidadeCliente.
			comboEstado = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 16) {
                @Override
                public void setValor(Object objeto) {
                    super.setValor(objeto);
                    carregaComboCidadeCliente();
                }
            };
			comboEstado.setObrigatorio(true);
			comboEstado.setRegraNegocio(EstadoRN.getInstance());
			comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusListener() {

				private Object valorAntigo = null;

				@Override
				public void focusGained(FocusEvent e) {
					valorAntigo = comboEstado.getValor();
				}

				@Override
				public void focusLost(FocusEvent e) {
					Object valor = getComboEstado().getValor();
					// A change means a new non-null value different from the old one, or a first
					// value after null; clearing the combo does not count.
					boolean valoresDiferentes = (valor != null && valorAntigo != null && !valor.equals(valorAntigo)) || (valor != null && valorAntigo == null);
					if (valoresDiferentes) {
						carregaComboCidadeCliente();
						atualizarTributacoesOperacaoFiscal();
						if (getComboPais().isEnabled()) {
							UtilDesktop.setFocoNoComponente(getComboPais());
						}
					}
					// The CNPJ label and mask are reconfigured on every focus loss, but the field
					// is cleared only when the mask actually changes.
					Entidade entidade = getComboCliente().getEntidade();
					String estado = getComboEstado().getTextoSelecionado();
					configurarLabelCampoCNPJCabecalho(estado, entidade != null ? entidade.getTipoPessoa() : null);
				}
			});
		}
		return comboEstado;
	}

    /**
     * Reapplies fiscal-operation tax rules to products and services and updates the totals. The
     * error state is reset first, so a previous failure no longer blocks saving even when fiscal
     * operations are off.
     */
    public void atualizarTributacoesOperacaoFiscal() {
        try {
            operacaoFiscalValida = null;
            getComboOperacaoFiscal().marcarValido();
            if (!getNotaFiscalView().utilizaOperacaoFiscal()) {
                return;
            }
            // The false argument is passed to both clear calls before the tax rules are reapplied.
            getNotaFiscalView().getPanelProduto().limpaCamposProduto(false);
            getNotaFiscalView().getPanelServico().limpaCamposServico(false);
            getNotaFiscalView().getPanelProduto().atualizarTributacoesOperacaoFiscal();
            getNotaFiscalView().getPanelServico().atualizarTributacoesOperacaoFiscal();
            getNotaFiscalView().getPanelSubTotal().totalizaValores();
        } catch (UnicoMensagemUsuarioException ex) {
            // On failure the message is stored for the validator, the combo is marked invalid and
            // the error is shown; no exception leaves this method.
            operacaoFiscalValida = ex.getMessage();
            getComboOperacaoFiscal().marcarInvalido(ex.getMessage());
            UnicoTratamentoExcecao.tratarErro(ex);
        }
    }

	public UnicoAutoCompletionComboBox getComboPais() {
		if (comboPais == null) {
			comboPais = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
			comboPais.setObrigatorio(true);
			comboPais.setRegraNegocio(PaisRN.getInstance());
			// Disabled at creation; only carregaComboCidadeCliente enables it, and only for the
			// one fixed state text.
			comboPais.setEnabled(false);
		}
		return comboPais;
	}

	public UnicoAutoCompletionComboBox getComboCidade() {
		if (comboCidade == null) {
			comboCidade = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 15);
			comboCidade.setObrigatorio(true);
			// Cities are loaded for the selected state id; with no state the loader returns null.
			comboCidade.setCarregarComboboxListener(() -> {
                Long idEstado = getComboEstado().getValorLong();
                if (!Util.longNullOuZero(idEstado)) {
                    return CidadeRN.getInstance().getComboPorEstado(idEstado);
                }
                return null;
            });
		}
		return comboCidade;
	}

	public UnicoLabel getLbCNPJCPF() {
        if (lbCNPJCPF == null) {
            lbCNPJCPF = new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
        }
        return lbCNPJCPF;
    }

	public UnicoMaskField getTxtCNPJ() {
		if (txtCNPJ == null) {
			// Every value set by code also reloads the CFOP grids; atualizarDadosEntidade relies
			// on this when it fills the document.
			txtCNPJ = new UnicoMaskField(TipoMascara.CNPJ.getId(), IIiIIiiiiiiII.iiiiIiiiIIiiI("")) {
                @Override
                public void setValor(Object objeto) {
                    super.setValor(objeto);
                    carregaComboCfopPorEstado();
                }
            };
			txtCNPJ.setObrigatorio(true);
			txtCNPJ.addFocusListener(new FocusAdapter() {
				String valor = "";

				@Override
				public void focusGained(FocusEvent focusEvent) {
					valor = txtCNPJ.getValorString();
				}

				@Override
				public void focusLost(FocusEvent focusEvent) {
					// Typing a different non-null value reloads the CFOP grids on focus loss.
					if (txtCNPJ.getValorString() != null && !txtCNPJ.getValorString().equals(valor)) {
						carregaComboCfopPorEstado();
					}
				}
			});
		}
		return txtCNPJ;
	}

	public UnicoTextField getTxtIE() {
		if (txtIE == null) {
			txtIE = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// The IE validator checks the value against the selected state's rules.
			txtIE.addValidador(getValidadorIE());

			txtIE.addFocusListener(new FocusAdapter() {
				String ultimaInscricaoEstadual = "";

				@Override
				public void focusGained(FocusEvent focusEvent) {
					// A null value is stored as "", so when the field reads back as null on focus
					// loss the comparison reports a change and the tax rules run again.
					ultimaInscricaoEstadual = txtIE.getValorString() != null ? txtIE.getValorString() : "";
				}

				@Override
				public void focusLost(FocusEvent focusEvent) {

					if (!ultimaInscricaoEstadual.equals(txtIE.getValorString())) {
						atualizarTributacoesOperacaoFiscal();
						getNotaFiscalView().getPanelProduto().atualizarStatusComponentesItens();
					}
				}
			});
		}
		return txtIE;
	}

	public UnicoEnumComboBox<TipoContribuinteNotaFiscal> getComboTipoContribuinte() {
		if (comboTipoContribuinte == null) {
			comboTipoContribuinte = new UnicoEnumComboBox<>(TipoContribuinteNotaFiscal.class, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// Read-only for the user; only atualizarDadosEntidade sets it from the entity's
			// contribuinte type.
			comboTipoContribuinte.setEnabled(false);
			comboTipoContribuinte.setObrigatorio(true);
		}
		return comboTipoContribuinte;
	}

	public UnicoValidadorListener getValidadorIE() {
		if (validadorIE == null) {
			// Empty values pass. A non-empty IE needs a selected state, and then must pass
			// Util.validaIE for that state's text.
			validadorIE = (source, valor) -> {
                String sValor = (String) valor;
                if (sValor != null && !sValor.equalsIgnoreCase("")) {
                    String estado = getComboEstado().getTextoSelecionado();
                    if (estado == null || estado.equalsIgnoreCase("")) {
                        throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    }
                    if (!Util.validaIE(sValor, estado, false)) {
                        throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                    }
                }
            };
		}
		return validadorIE;
	}

	/**
	 * Natureza (CFOP) combo. Its setValor override reads the previous id before storing the new
	 * one, so buscaDadosFiscais can compare old and new parameters. Errors from that call are
	 * shown rather than thrown.
	 */
	public UnicoTableComboBox getComboNaturezaOperacao() {
		if (comboNaturezaOperacao == null) {
			comboNaturezaOperacao = new UnicoTableComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 18) {
                @Override
                public void setValor(Object objeto) {
                    Long cfopAntigo = getValorLong();
                    super.setValor(objeto);
                    try {
                        buscaDadosFiscais(cfopAntigo);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            };
			comboNaturezaOperacao.setObrigatorio(true);
			comboNaturezaOperacao.addValidador(getValidadorNaturezaOperacao());
			// Initial grid has no state filter; carregaComboCfopPorEstado replaces it once a state
			// is known.
			comboNaturezaOperacao.setGridControler(NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(),
					getNotaFiscalView().isNotaEntrada() ? TipoMovimento.ENTRADA : TipoMovimento.SAIDA, null, null));
			// With property 264 on and natureza mode, the search column is 3 and columns 1 to 3
			// are searched; otherwise column 2, searching columns 1 and 2.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264) && !getNotaFiscalView().utilizaOperacaoFiscal()) {
				comboNaturezaOperacao.setColunaPesquisa(3);
				comboNaturezaOperacao.setSearchColumnIndices(1, 2, 3);
			} else {
			    comboNaturezaOperacao.setColunaPesquisa(2);
                comboNaturezaOperacao.setSearchColumnIndices(1, 2);
            }
			// Prompt selection and focus loss both lead to executaAcoesDaTrocaDeNaturezaOperacao,
			// each only for a non-null id different from the previous one.
			comboNaturezaOperacao.setAcaoSelecaoPromptListener((idNatOperacaoAnterior, idNatOperacaoAtual) -> {
                if (idNatOperacaoAtual != null && !idNatOperacaoAtual.equals(idNatOperacaoAnterior)) {
                    executaAcoesDaTrocaDeNaturezaOperacao(CacheSistema.getInstance().getNaturezaOperacao((Long) idNatOperacaoAtual), CacheSistema.getInstance().getNaturezaOperacao((Long) idNatOperacaoAnterior));
                }
            });
			comboNaturezaOperacao.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// Starts at 0L and is refreshed on every focus gain, so the focus-loss comparison
				// uses the value held when focus arrived.
				private Long valorAnterior = 0L;

				@Override
				public void focusGained(FocusEvent focusEvent) {
					valorAnterior = getComboNaturezaOperacao().getValorLong();
				}

				@Override
				public void focusLost(FocusEvent focusEvent) {
					Long atual = comboNaturezaOperacao.getValorLong();
					if (atual != null && !atual.equals(valorAnterior)) {
						executaAcoesDaTrocaDeNaturezaOperacao(CacheSistema.getInstance().getNaturezaOperacao(atual), CacheSistema.getInstance().getNaturezaOperacao(valorAnterior));
					}
				}
			});
		}
		return comboNaturezaOperacao;
	}

	/**
	 * Applies a new natureza. It updates the cost-centre plan, clears item input fields, and
	 * refuses changes that conflict with existing items by resetting the combo to the old id. It
	 * then refreshes fiscal data, offers to move items to the new CFOP and recalculate taxes, and
	 * moves focus on.
	 */
	private void executaAcoesDaTrocaDeNaturezaOperacao(NaturezaOperacao novaNaturezaOperacao, NaturezaOperacao antigaNaturezaOperacao) {
		// Null happens when the id is not found in the cache; nothing changes.
		if (novaNaturezaOperacao == null) {
			return;
		}
		//Quando muda a natureza de operacao, tambem deve atualizar o plano de contas do centro de custos
		if (getNotaFiscalView().isUtilizaPlanoContasCentroCusto()) {
			// The entity's account plan, when set, wins over the plan of the natureza.
			if (Util.longNullOuZero(idPlanoContasEntidade)) {
				getNotaFiscalView().getPanelRateioCentroCusto().setPlanoContas(novaNaturezaOperacao.getIdplanocontas());
			} else {
				getNotaFiscalView().getPanelRateioCentroCusto().setPlanoContas(idPlanoContasEntidade);
			}
		}

		getNotaFiscalView().getPanelProduto().limpaCamposProduto(false);
		getNotaFiscalView().getPanelServico().limpaCamposServico(false);
		// For outgoing notes with product rows, the natureza's manual item-tax flag must match the
		// view's current mode. A mismatch either way shows a warning and restores the previous
		// natureza, or empties the combo if there was none.
		boolean nfSaidaComDigitacaoOuCalculoNovo = getNotaFiscalView().isNotaSaida() && getNotaFiscalView().getPanelProduto().getTableProduto().getRowCount() > 0;
		if (nfSaidaComDigitacaoOuCalculoNovo) {
			if (novaNaturezaOperacao.isDigitarImpostosItemNotaSaida() && !getNotaFiscalView().isDigitarImpostoItemManualmente()) {
				MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				getComboNaturezaOperacao().setValor(antigaNaturezaOperacao != null ? antigaNaturezaOperacao.getId() : null);
				return;
			} else if (!novaNaturezaOperacao.isDigitarImpostosItemNotaSaida() && getNotaFiscalView().isDigitarImpostoItemManualmente()) {
				MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				getComboNaturezaOperacao().setValor(antigaNaturezaOperacao != null ? antigaNaturezaOperacao.getId() : null);
				return;
			}
		}
		// With product rows and a previous natureza, moving into or out of
		// TRANSFERENCIA_CREDITO_ICMS is refused. For example, old normal and new transfer-credit
		// gives true versus false, so the old id is restored. Two normal naturezas compare equal
		// and continue.
		int rowCount = getNotaFiscalView().getPanelProduto().getTableProduto().getRowCount();
		if (rowCount > 0 && antigaNaturezaOperacao != null) {
			boolean isNaturezaTransfereCredICMS = novaNaturezaOperacao.getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS);
			boolean mudouEhNaturezaTransfereCredICMS = isNaturezaTransfereCredICMS != antigaNaturezaOperacao.getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfeCFOP.TRANSFERENCIA_CREDITO_ICMS);
			if (mudouEhNaturezaTransfereCredICMS) {
				String mensagem = isNaturezaTransfereCredICMS ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI("");
				MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + mensagem);
				getComboNaturezaOperacao().setValor(antigaNaturezaOperacao.getId());
				return;
			}
			// The same rule applies to CREDITO_ICMS after the transfer-credit check has passed.
			boolean isNaturezaCredICMS = novaNaturezaOperacao.getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfeCFOP.CREDITO_ICMS);
			boolean mudouEhNaturezaCredICMS = isNaturezaCredICMS != antigaNaturezaOperacao.getFinalidadeEmissaoNfe().equals(FinalidadeEmissaoNfeCFOP.CREDITO_ICMS);
			if (mudouEhNaturezaCredICMS) {
				String mensagem = isNaturezaCredICMS ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI("");
				MensagemSistema.showMensagemAtencao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + mensagem);
				getComboNaturezaOperacao().setValor(antigaNaturezaOperacao.getId());
				return;
			}
		}
		try {
			// Fiscal data for the new natureza is compared against the previous one to decide on
			// product-panel remount and freight update.
			buscaDadosFiscais(antigaNaturezaOperacao != null ? antigaNaturezaOperacao.getId() : null);
		} catch (UnicoMensagemUsuarioException ex) {
			UnicoTratamentoExcecao.tratarErro(ex);
		}
		getNotaFiscalView().getPanelTotal().verificaLimiteDeCredito();
		// With items present, outgoing notes and own-emission incoming notes get a yes/no
		// question, where answer 0 changes item CFOPs and recalculates. Other incoming notes get
		// three options: 0 changes CFOP only, 1 changes CFOP and recalculates, and any other
		// answer does neither.
		if (getNotaFiscalView().getNotaFiscalItens().size() > 0) {
			boolean pergunta = false;
			if (getNotaFiscalView().isNotaSaida() || (getNotaFiscalView().isNotaEntrada() && getNotaFiscalView().isEmissaoPropria())) {
				pergunta = true;
			}
			boolean modificarCfopDosItens = false;
			boolean recalcularImposto = false;
			if (pergunta) {
				int opcao = MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				modificarCfopDosItens = opcao == 0;
				recalcularImposto = opcao == 0;
			} else {
				int opcao = MensagemSistema.showMensagemEscolha(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
						0, new String[]{
								IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
								IIiIIiiiiiiII.iiiiIiiiIIiiI(""),
								IIiIIiiiiiiII.iiiiIiiiIIiiI("")
						});
				modificarCfopDosItens = opcao == 0 || opcao == 1;
				recalcularImposto = opcao == 1;
			}
			if (modificarCfopDosItens) {
				String cfopNatOperacao = novaNaturezaOperacao.getCodigo();
				// Every item in the view, products and services alike, gets the new CFOP id and
				// code.
				for (NotaFiscalItem notaItem : getNotaFiscalView().getNotaFiscalItens()) {
					notaItem.setIdCfop(novaNaturezaOperacao.getId());
					notaItem.setCfop(cfopNatOperacao);
				}
			}
			if (recalcularImposto) {
				try {
					getNotaFiscalView().getPanelProduto().calcularImpostosItens();
					getNotaFiscalView().getPanelServico().calcularImpostosItens();
				} catch (UnicoMensagemUsuarioException ex) {
					UnicoTratamentoExcecao.tratarErro(ex);
				}
			}
			// Stores the component after the natureza combo as the transaction's last focused one,
			// since dialogs were shown.
			getTransacao().setUltimoComponenteComFoco(UtilDesktop.getProximoComponente(comboNaturezaOperacao));
		}
		// Focus goes to the payment condition if enabled, else the seller for outgoing notes, else
		// the emission checkbox.
		if (getComboCondPagto().isEnabled()) {
			getComboCondPagto().requestFocus();
		} else if (getNotaFiscalView().isNotaSaida()) {
			getTxtVendedor().requestFocus();
		} else {
			getChkEmissao().requestFocus();
		}
	}

	/**
	 * Builds a new validator on each call. It checks only incoming notes of the transport-service
	 * model: the chosen natureza's code must be one of the NaturezaOperacaoConhecimentoTransporte
	 * codes, and the error lists those codes.
	 */
	private UnicoValidadorListener getValidadorNaturezaOperacao() {
		return (source, valor) -> {
            if (getNotaFiscalView().isNotaEntrada() && getComboSerie().getValor() != null && getComboSerie().getValor()
                    .equals(ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE)) {
                Long idNaturezaOperacao = getComboNaturezaOperacao().getValorLong();
                if (!Util.longNullOuZero(idNaturezaOperacao)) {
                    List<String> codigosValidos = new ArrayList<>();
                    for (NaturezaOperacaoConhecimentoTransporte natureza : EnumUtils.criarLista(NaturezaOperacaoConhecimentoTransporte.class)) {
                        codigosValidos.add(natureza.getCodigo());
                    }

                    if (!NaturezaOperacaoRN.getInstance().codigoExistsIn(codigosValidos, idNaturezaOperacao)) {
                        throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") +
                                ModeloNotaFiscal.NOTA_FISCAL_SERVICO_TRANSPORTE.getDescricao() + IIiIIiiiiiiII.iiiiIiiiIIiiI("") + codigosValidos);
                    }
                }
            }
        };
	}

	public UnicoTextField getTxtCFOP() {
		if (txtCFOP == null) {
			// Read-only; its length comes from the CFOP domain, and carregaComboCfopPorEstado and
			// buscaDadosFiscais fill it.
			txtCFOP = new UnicoTextField(Dominio.CODIGOCFOP.getTamanho(), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtCFOP.setEnabled(false);
		}
		return txtCFOP;
	}

	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			// Same setValor pattern as the natureza combo: the previous id is read first and
			// passed to buscaDadosFiscais.
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 226) {
                @Override
                public void setValor(Object objeto) {
                    Long cfopAntigo = getValorLong();
                    super.setValor(objeto);
                    try {
                        buscaDadosFiscais(cfopAntigo);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            };

			// When the imported-note origin maps to a FinalidadeEmissaoNfeCFOP, only operations
			// with that purpose are offered; otherwise the full list is used.
			comboOperacaoFiscal.setCarregarComboboxListener(() -> {
                FinalidadeEmissaoNfeCFOP finalidadeEmissaoNfeCFOP = FinalidadeEmissaoNfeCFOP.buscarPorOrigem(getNotaFiscalView().getOrigemNotaImportada());

                if (finalidadeEmissaoNfeCFOP != null) {
                    return OperacaoFiscalRN.getInstance().getComboPorFinalidade(finalidadeEmissaoNfeCFOP);
                } else {
                    return OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao());
                }
            });

			comboOperacaoFiscal.setObrigatorio(true);
			comboOperacaoFiscal.getEditor().getEditorComponent().addFocusListener(new NotaFiscalViewCabecalhoOperacaoFiscalFocusListener(this));
			// Blocks saving while operacaoFiscalValida holds the error from the last tax-rule
			// update.
			comboOperacaoFiscal.addValidador((componente, valor) -> {
                if (operacaoFiscalValida != null) {
                    throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), operacaoFiscalValida);
                }
            });
		}
		return comboOperacaoFiscal;
	}

	public UnicoAutoCompletionComboBox getComboCondPagto() {
		if (comboCondPagto == null) {
			comboCondPagto = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 12);
			comboCondPagto.setCarregarComboboxListener(() -> {
                // Outgoing notes list sale conditions and incoming notes list purchase conditions.
                EscopoCondicaoPagamento escopo = getNotaFiscalView().isNotaSaida() ? EscopoCondicaoPagamento.VENDA : EscopoCondicaoPagamento.COMPRA;
                return CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), escopo);
            });
			comboCondPagto.addValidador((componente, valor) -> {
                // For outgoing notes with a non-cash condition, the customer is checked by
                // EntidadeRN.permiteVender, which receives the current overdue-validation flag.
                if (getNotaFiscalView().isNotaSaida() && !CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(getComboCondPagto().getValorLong())) {
                    EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), getComboCliente().getEntidade(), true, validarDocumentosEmAtraso);
                }
            });

			comboCondPagto.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				// ultimoIdSelecionado is the last condition confirmed by a recalculation, with 0
				// meaning none. The Aux field is the value held when focus arrived.
				private Long ultimoIdSelecionado = 0L, ultimoIdSelecionadoAux = 0L;

				@Override
				public void focusGained(FocusEvent focusEvent) {
					// An empty combo at focus gain forgets the last confirmed condition.
					if (getComboCondPagto().getValor() == null) {
						ultimoIdSelecionado = 0L;
					}
					ultimoIdSelecionadoAux = (Long) getComboCondPagto().getValor();
				}

				@Override
				public void focusLost(FocusEvent focusEvent) {
					try {
						Long idCondPagto = (Long) getComboCondPagto().getValor();
						// With no items there is nothing to reprice, so no comparison is made.
						if (getNotaFiscalView().getNotaFiscalItens().size() <= 0) {
                            return;
                        }

						// The previous condition is the last confirmed one if any, else the value
						// at focus gain.
						Long antigo = !ultimoIdSelecionado.equals(Long.valueOf(0)) ? ultimoIdSelecionado : ultimoIdSelecionadoAux;

						// The comparison object is created only for its effects; the two overrides
						// below supply what happens when it chooses to recalculate or to keep the
						// old condition.
						new CondicaoPagamentoComparacao(idCondPagto, antigo, getNotaFiscalView().isNotaSaida(), getNotaFiscalView().getOrigemNotaImportada()) {

							@Override
							public void recalcularItens(boolean naoPerguntarNovamente, Usuario usuarioComPermissao) throws UnicoMensagemUsuarioException {

								// Muda o preço do item baseado no valor da condição de pagamento
								recalculaItensPorPautaCondicaoPagamento(naoPerguntarNovamente, false);
								ultimoIdSelecionado = idCondPagto;
								// Faz calculo do financeiro
								getNotaFiscalView().getPanelFinanceiro().atualizarFinanceiro(getNotaFiscalView().getPanelFinanceiro().getTxtValorAVista());
							}

							@Override
							public void naoRecalcular() {
								// Restores the last confirmed condition, or if none, the one held
								// when focus arrived.
								if (!ultimoIdSelecionado.equals(0L)) {
                                    getComboCondPagto().setValor(ultimoIdSelecionado);
                                } else {
                                    getComboCondPagto().setValor(ultimoIdSelecionadoAux);
                                }
							}
						};
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return comboCondPagto;
	}

	public UnicoEntidadeComponente getTxtVendedor() {
		if (comboVendedor == null) {
			// Seller picker limited to representatives; it becomes required when property 628 is
			// on.
			comboVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 628)) {
				comboVendedor.setObrigatorio(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			}
		}
		return comboVendedor;
	}

	public UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null) {
			comboPautaPreco = new UnicoComboBoxPautaPreco();
			// With the price-list registry feature, changes are detected on focus loss, comparing
			// with null mapped to 0L. Without it, each selection event on an outgoing note
			// triggers the recalculation, except while a note is being imported.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				comboPautaPreco.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
					Long pautaAnterior = null;

					@Override
					public void focusGained(FocusEvent e) {
						super.focusGained(e);
						pautaAnterior = comboPautaPreco.getValor();
						if (pautaAnterior == null) {
                            pautaAnterior = 0L;
                        }
					}

					@Override
					public void focusLost(FocusEvent e) {
						super.focusLost(e);
						Long novaPauta = comboPautaPreco.getValor();
						if (novaPauta == null) {
                            novaPauta = 0L;
                        }
						if (!novaPauta.equals(pautaAnterior)) {
							executaListenerTrocaPauta(novaPauta);
						}
					}
				});
			} else {
				comboPautaPreco.addItemListener((ItemEvent evt) -> {
                    if (evt.getStateChange() == ItemEvent.SELECTED && !getNotaFiscalView().isImportandoNotaFiscal()) {
                        if (getNotaFiscalView().isNotaSaida()) {
                            executaListenerTrocaPauta(getComboPautaPreco().getValor());
                        }
                    }
                });
			}
		}
		return comboPautaPreco;
	}

	/**
	 * Repricing after a price-list change runs only for own emission. The item-level combo follows
	 * first when enabled, then all items are recalculated with both flags true, which takes the
	 * full repricing path.
	 */
	private void executaListenerTrocaPauta(Long idPauta) {
		if (getChkEmissao().isSelected()) {
			if (getNotaFiscalView().isHabilitadoPautaPrecoItem()) {
				getNotaFiscalView().getPanelProduto().getComboPautaPrecoItem().setValor(idPauta);
			}
			try {
				recalculaItensPorPautaCondicaoPagamento(true, true);
			} catch (UnicoMensagemUsuarioException ex) {
				UnicoTratamentoExcecao.tratarErro(ex);
			}
		}
	}

	public UnicoCheckBox getChkEmissao() {
		if (chkEmissao == null) {
			chkEmissao = new UnicoCheckBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// Checked by default only for outgoing notes.
			chkEmissao.setSelected(getNotaFiscalView().isNotaSaida());
			chkEmissao.addActionListener((ActionEvent e) -> {
                if (getChkEmissao().isSelected()) {
                    setTipoEmissaoNotaFiscal(TipoEmissaoNotaFiscal.PROPRIA);
                } else {
                    setTipoEmissaoNotaFiscal(TipoEmissaoNotaFiscal.TERCEIROS);
                }
                if (getNotaFiscalView().isNotaEntrada()) {
                    getNotaFiscalView().getPanelInformacoesComplementares().habilitaChaveAcesso();
                }
				// Saving stays enabled only if it was enabled and the note has items.
				getNotaFiscalView().verificaSeHabilitaBotaoGravar((getNotaFiscalView().getTransacao().getBtnGravar().isEnabled() && !Util.listNullOrEmpty(getNotaFiscalView().getNotaFiscalItens())));
			});
		}
		return chkEmissao;
	}

	/**
	 * Switches between own and third-party emission. Own emission loads series, draws the next
	 * number and locks number and series text. Third-party emission unlocks them when the
	 * transaction is editable, makes the series text required and offers the incoming models. Both
	 * paths then refresh item states, date layout, fiscal-operation visibility and import fields.
	 */
	public void setTipoEmissaoNotaFiscal(TipoEmissaoNotaFiscal tipo) {
		getNotaFiscalView().setTipoEmissao(tipo);

		// Keeps the checkbox in step when the method is called from code rather than by a click.
		getChkEmissao().setSelected((tipo.equals(TipoEmissaoNotaFiscal.PROPRIA) ? true : false));
		if (getChkEmissao().isSelected()) {
			((UnicoTextField) getTxtNumeroNota()).setValor(null);
			populaComboBoxSerie();
			carregaNumeroNotaFiscal();
			getTxtNumeroNota().setEnabled(false);

			getTxtSerie().setObrigatorio(false);
			getTxtSerie().setEnabled(false);
		} else {
			if (getTransacao().isTranscaoEditavel()) {
				getTxtNumeroNota().setEnabled(true);
				getTxtSerie().setObrigatorio(true);
				getTxtSerie().setEnabled(true);
			}
			((UnicoTextField) getTxtNumeroNota()).setValor(null);
			// Own series (Long ids) are removed before incoming models are added, so the combo
			// never mixes the two kinds.
			getComboSerie().removeAllItems();
			populaComboModeloNotaEntrada();

			getTxtSerie().setText(null);
		}

		getNotaFiscalView().getPanelServico().atualizarStatusComponentesItens();
		getNotaFiscalView().getPanelProduto().atualizarStatusComponentesItens();

		validaCamposTipoEmissao(tipo);
		atualizarCamposEmissaoPropriaOperacaoFiscal();

		boolean isImportacao = false;
		ParametrosNotaFiscalInterface parametro = getNotaFiscalView().getParametrosNotaFiscal();
		if (parametro != null) {
			isImportacao = parametro.isImportacao();
		}
		getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposImportacao(isImportacao);
	}

	/**
	 * The local flag takes the view's utilizaOperacaoFiscal value. Work happens only when the
	 * combo's visibility disagrees with it. Then both combos and the product natureza are cleared,
	 * the visible one becomes required, and the forms are repacked.
	 */
	private void atualizarCamposEmissaoPropriaOperacaoFiscal() {
		boolean isEmissaoPropria = getNotaFiscalView().utilizaOperacaoFiscal();
		if (isEmissaoPropria != getComboOperacaoFiscal().isVisible()) {
			getComboOperacaoFiscal().setValor(null);
			getComboOperacaoFiscal().setVisible(isEmissaoPropria);
			getComboOperacaoFiscal().setObrigatorio(isEmissaoPropria);
			getComboOperacaoFiscal().marcarValido();

			getTxtCFOP().setVisible(!isEmissaoPropria);
			getComboNaturezaOperacao().setValor(null);
			getComboNaturezaOperacao().setVisible(!isEmissaoPropria);
			getComboNaturezaOperacao().setObrigatorio(!isEmissaoPropria);
			getComboNaturezaOperacao().marcarValido();
			getNotaFiscalView().getPanelProduto().getComboNaturezaOperacaoProduto().setValor(null);

			repackAllForms();
		}
	}

	/**
	 * Only with the accounting-period feature. For incoming notes in an editable transaction, own
	 * emission puts the exit date first and disables both dates, while third-party emission
	 * restores the order and enables them. Outgoing notes only get the emission date disabled.
	 */
	private void validaCamposTipoEmissao(TipoEmissaoNotaFiscal tipo) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL)) {
			if (getNotaFiscalView().isNotaEntrada()) {
				if (tipo == TipoEmissaoNotaFiscal.PROPRIA && getTransacao().isTranscaoEditavel()) {
					reconstroiFormDireita(true);

					habilitarTxtEmissao(false);
					habilitarTxtSaida(false);
				} else if (getTransacao().isTranscaoEditavel()) {
					reconstroiFormDireita(false);

					habilitarTxtEmissao(true);
					habilitarTxtSaida(true);
				}
			} else {
				habilitarTxtEmissao(false);
			}
		}
	}

	/**
	 * Removes the components and clears the item map so the emptied form matches the layout
	 * configurarFormDireita adds again.
	 */
	private void reconstroiFormDireita(boolean b) {
		getFormDireita().removeAll();
		getFormDireita().getMapItens().clear();
		configurarFormDireita(b);
		getFormDireita().pack();
	}

	/**
	 * Adds incoming models as ModeloNotaFiscal objects instead of Long ids; other methods use
	 * instanceof on the combo value to tell the two kinds apart. The combo is flagged as already
	 * loaded and NF-e is preselected.
	 */
	public void populaComboModeloNotaEntrada() {
		for (ModeloNotaFiscal modeloNota : ModeloNotaFiscal.getModelosEntrada()) {
			getComboSerie().adicionaItem(modeloNota, modeloNota.toString(), false);
		}
		getComboSerie().setPopuladoPorSelect(true);
		getComboSerie().setComboCarregado(true);
		getComboSerie().setSelectedItem(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
	}

	/**
	 * Fills number and series text for an own series found in the local cache, and only in
	 * transaction modes 0 or 1. A third-party model value or an unknown series leaves the fields
	 * untouched.
	 */
	public void carregaNumeroNotaFiscal() {
		Serie serie = null;
		if (getComboSerie().getValor() instanceof Long) {
			serie = getNotaFiscalView().getCacheLocal().getSerie((Long) getComboSerie().getValor());
		}
		if (serie == null) {
			return;
		}

		if (getTransacao().getModo() == 0 || getTransacao().getModo() == 1) {
			// In mode 1, choosing the note's stored series and model again restores its old number
			// instead of drawing a new one.
			if (getTransacao().getModo() == 1 && serie.getCodigo().equalsIgnoreCase(getNotaFiscalView().getSerieAntiga()) && serie.getModelo().equalsIgnoreCase(getNotaFiscalView().getModeloAntigo())) {
				txtNumeroNota.setValor(getNotaFiscalView().getNumeroNotaAntigo());
				getTxtSerie().setText(getNotaFiscalView().getModeloAntigo());
				return;
			}

			try {
				BigDecimal numeroNotaFisca = getNotaFiscalView().getCacheLocal().getProximoNumeroNotaFiscal(serie.getId(), Contexto.getInstance().getFilial().getId());
				txtNumeroNota.setValor(Util.formataNumero(numeroNotaFisca, IIiIIiiiiiiII.iiiiIiiiIIiiI(""), 6));
				// The model text goes through txtSerie's setText override, which strips leading
				// zeros.
				getTxtSerie().setText(serie.getModelo());
			} catch (UnicoMensagemUsuarioException ex) {
				UnicoTratamentoExcecao.tratarErro(ex);
			}
		}
	}


	/**
	 * Reloads own series and selects the user's preferred outgoing model, or the first item when
	 * no preference is set; an empty list selects nothing.
	 */
	public void populaComboBoxSerie() {
		getComboSerie().atualizaDados();

		if (getComboSerie().getItemCount() > 0) {

			Long idSerieUsuario = Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdModeloSaida();
			if (!Util.longNullOuZero(idSerieUsuario)) {
				getComboSerie().setValor(idSerieUsuario);
			} else {
				getComboSerie().setSelectedIndex(0);
			}
		}
	}

	public UnicoAutoCompletionComboBox getComboSerie() {
		if (comboSerie == null) {
			comboSerie = new UnicoAutoCompletionComboBox(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), null);
			comboSerie.setObrigatorio(true);
			// Not reloaded on focus; populaComboBoxSerie loads it explicitly.
			comboSerie.setLoadDataOnFocus(false);
			comboSerie.setCarregarComboboxListener(() -> {
                // Own series are requested with the flag true only when a transaction exists and
                // its mode is not 0.
                boolean selecionarEmisProprias = getTransacao() != null && getTransacao().getModo() != 0;
                return SerieRN.getInstance().getCombo(Contexto.getInstance().getSessao(), selecionarEmisProprias, getNotaFiscalView().isMei());
            });
			comboSerie.addItemListener(e -> {
                // On each selection: draw the number for own emission, refresh import, SPED and
                // NFS-e fields, make address fields required for the NF-e model, and recompute the
                // CNPJ/CPF requirement and the delivery tab.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (getChkEmissao().isSelected()) {
                        carregaNumeroNotaFiscal();
                    }
                    boolean isImportacao = false;
                    ParametrosNotaFiscalInterface parametro = getNotaFiscalView().getParametrosNotaFiscal();
                    if (parametro != null) {
                        isImportacao = parametro.isImportacao();
                    }
                    getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposImportacao(isImportacao);

                    ModeloNotaFiscal modeloNotaFiscal = null;
                    if (getComboSerie().getValor() instanceof ModeloNotaFiscal) {
                        modeloNotaFiscal = (ModeloNotaFiscal) getComboSerie().getValor();
                    }
                    getNotaFiscalView().getPanelInformacoesComplementares().habilitarCamposSped(modeloNotaFiscal);

                    if (comboSerie.getValor() != null && comboSerie.getValor() instanceof Long)
                        getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposNfse((Long) comboSerie.getValor(), getComboCliente().getEntidade());

                    boolean modeloNfe = getNotaFiscalView().isModeloNfe();
                    getTxtEndereco().setObrigatorio(modeloNfe);
                    getTxtNumeroEndereco().setObrigatorio(modeloNfe);
                    getTxtBairro().setObrigatorio(modeloNfe);
                    getComboCidade().setObrigatorio(modeloNfe);
                    atualizarObrigatoriedadeCnpjCpf();
                    getNotaFiscalView().getPanelEntrega().verificarSeHabilitaTabEntrega();

                    if (getNotaFiscalView().isNotaEntrada()) {
                        getNotaFiscalView().getPanelInformacoesComplementares().habilitaChaveAcesso();
                    }

                    getNotaFiscalView().verificaSeHabilitaBotaoGravar((getNotaFiscalView().getTransacao().getBtnGravar().isEnabled() && !Util.listNullOrEmpty(getNotaFiscalView().getNotaFiscalItens())));
                }
            });
			// The same adapter is attached to both the editor and the combo so the number is drawn
			// whichever one loses focus.
			FocusAdapter focusAdapter = new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent focusEvent) {
					if (getChkEmissao().isSelected()) {
						carregaNumeroNotaFiscal();
					}
				}
			};
			comboSerie.getEditor().getEditorComponent().addFocusListener(focusAdapter);
			comboSerie.addFocusListener(focusAdapter);
			comboSerie.addValidador((componente, valor) -> {
                // Own emission cannot be saved without a series.
                if (getNotaFiscalView().isEmissaoPropria() && comboSerie.getValor() == null) {
                    throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            });
		}
		return comboSerie;
	}

	public UnicoTextField getTxtNumeroNota() {
		if (txtNumeroNota == null) {
			txtNumeroNota = new UnicoTextField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtNumeroNota.setObrigatorio(true);
			txtNumeroNota.setValidaComponenteAoGravar(true);
			// Inserted at position 0 so this check runs before validators added earlier. A
			// disabled field, as under own emission, is skipped.
			txtNumeroNota.insereValidador(0, (componente, valor) -> {
                if (!((Component) componente).isEnabled()) {
                    return;
                }

                String numero = (String) valor;
                // A null or empty number is replaced by "" and written back to the field before
                // the format check.
                if (Util.stringNullOrEmpty(numero)) {
                    numero = "";
                    getTxtNumeroNota().setText(numero);
                }
                boolean numeroNotaValido = Util.verificaCodigoNota(numero);
                if (!numeroNotaValido) {
                    throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                }
            });
		}
		return txtNumeroNota;
	}

	public UnicoTextField getTxtSerie() {
		if (txtSerie == null) {
			// Series text field of at most 5 characters; both setValor and setText strip leading
			// zeros.
			txtSerie = new UnicoTextField(5, IIiIIiiiiiiII.iiiiIiiiIIiiI("")) {
				@Override
				public void setValor(Object valor) {
					super.setValor(getSerie(valor));
				}

				@Override
				public void setText(String text) {
					super.setText(getSerie(text));
				}

				/**
				 * Retira os 0 a esquerda da série.
				 */
				private String getSerie(Object valor) {
					// "007" parses to 7 and becomes "7". When the parsed value is not positive, as
					// for "0", the text is kept as given.
					String serie = (String) valor;
					int serieInt = Util.string2int(serie);
					if (serieInt > 0)
						serie = Util.all2Atring(serieInt);
					return serie;
				}
			};
			// Duplicate check for third-party notes, skipped for own emission and in mode 2. It
			// needs an entity, a number and an incoming model. In mode 1, existing matches are an
			// error only if the number differs from the note's old number; in mode 0, any match is
			// an error.
			txtSerie.addValidador((componente, valor) -> {
				if (getChkEmissao().isSelected() || getTransacao().getModo() == 2) {
					return;
				}

				Long idCliente = getComboCliente().getValor();
				String nota = getTxtNumeroNota().getValorString();
				String idSerie = null;
				String msg = null;
				if (getComboSerie().getIDItemSelecionado() instanceof ModeloNotaFiscal) {
					idSerie = ((ModeloNotaFiscal) getComboSerie().getIDItemSelecionado()).getId();
				}
				if (idCliente != null && !Util.stringNullOrEmpty(nota) && idSerie != null) {
					int numeroOcorrencias = NotaFiscalRN.getInstance().getNumeroOcorrenciasNumeroNotaFiscalPorFornecedor(idCliente, nota, idSerie, (String) valor);
					if (getTransacao().getModo() == 1 && numeroOcorrencias > 0 && !nota.equals(getNotaFiscalView().getNumeroNotaAntigo())) {
						msg = IIiIIiiiiiiII.iiiiIiiiIIiiI("");
					}
					if (getTransacao().getModo() == 0 && numeroOcorrencias > 0) {
						msg = IIiIIiiiiiiII.iiiiIiiiIIiiI("");
					}
					if (msg != null) {
						throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), msg);
					}
				}
			});
		}
		return txtSerie;
	}

	public UnicoDateTimeField getTxtSaida() {
		if (txtSaida == null) {
			txtSaida = new UnicoDateTimeField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtSaida.setMascara(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtSaida.setUtilizarSegundos(true);
			// Both date fields start at the current date-time. Outgoing notes may clear the exit
			// default, while incoming notes require it.
			txtSaida.setValorDefault(DataHoraFactory.getDataHora());
			if (getNotaFiscalView().isNotaSaida()) {
				txtSaida.setLimpaValorDefault(true);
			} else {
				txtSaida.setObrigatorio(true);
			}
			txtSaida.addValidador((componente, objeto) -> {
                // Outgoing notes reject an exit date before the emission date, for example
                // emission on the 10th and exit on the 9th. Incoming notes reject an
                // emission-field date before the exit-field date, for example exit field on the
                // 12th and emission field on the 10th.
                if (objeto != null && !objeto.isEmpty()) {
                    LocalDate dataSaida = getTxtSaida().getLocalDate();
                    LocalDate dataEmissao = getTxtEmissao().getLocalDate();
                    if (getNotaFiscalView().isNotaSaida()) {
                        if (dataSaida != null && dataEmissao != null && dataSaida.compareTo(dataEmissao) < 0) {
                            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        }
                    } else {
                        if (dataSaida != null && dataEmissao != null && dataEmissao.compareTo(dataSaida) < 0) {
                            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
                        }
                    }
                }
            });
			getTxtSaida().getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				LocalDate valorAnterior = null;

				@Override
				public void focusGained(FocusEvent focusEvent) {
					valorAnterior = txtSaida.getLocalDate();
				}

				@Override
				public void focusLost(FocusEvent focusEvent) {
					// A changed exit date rebuilds the financial documents. Filling a field that
					// was empty at focus gain does not.
					if (valorAnterior != null && !valorAnterior.equals(txtSaida.getLocalDate())) {
						try {
							getNotaFiscalView().getPanelFinanceiro().getTableFinanceiro().limpar();
							getNotaFiscalView().getPanelFinanceiro().gerarDocumentosFinanceiro();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});
		}
		return txtSaida;
	}

	public UnicoLabel getLbDataHoraSaida() {
		if (lbDataHoraSaida == null) {
			lbDataHoraSaida = new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return lbDataHoraSaida;
	}

	public UnicoLabel getLbDataEmissao() {
		if (lbDataEmissao == null) {
			lbDataEmissao = new UnicoLabel(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
		}
		return lbDataEmissao;
	}

	public UnicoDateTimeField getTxtEmissao() {
		if (txtEmissao == null) {
			txtEmissao = new UnicoDateTimeField(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtEmissao.setMascara(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			txtEmissao.setUtilizarSegundos(true);
			txtEmissao.setValorDefault(DataHoraFactory.getDataHora());
			txtEmissao.setObrigatorio(true);
			txtEmissao.addActionListener(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // For incoming notes, the access-key field is re-evaluated on each action of
                    // the emission field.
                    if (getNotaFiscalView().isNotaEntrada()) {
                        getNotaFiscalView().getPanelInformacoesComplementares().habilitaChaveAcesso();
                    }
                }
            });
		}
		return txtEmissao;
	}

	/**
	 * Decides whether the seller can be edited. When property 425 is on and the user is not an
	 * administrator, it may fill the seller from the user's preference and locks it. Otherwise it
	 * leaves the field untouched when there is no entity, and applies property 96 when the seller
	 * equals the entity's representative.
	 */
	public void desabilitarComboSeUtilizarVendedorPreferencial() {
		boolean isDesabilitarVendedorPreferencial = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 425)
				&& !Contexto.getInstance().getUsuario().isAdministrador();
		if (isDesabilitarVendedorPreferencial) {
			boolean isNotaImportadada = getNotaFiscalView().getOrigemNotaImportada() == 0;
			boolean isVendedorNulo = Util.longNullOuZero(getTxtVendedor().getValor());
			// Only in mode 0, and only when the imported origin is 0 or no seller is set.
			if (getNotaFiscalView().getTransacao().getModo() == 0 && (isNotaImportadada || isVendedorNulo)) {
				getTxtVendedor().setValor(Contexto.getInstance().getUsuario().getPreferenciaUsuario().getIdVendedorDav());
			}
			getTxtVendedor().setEnabled(false);
		} else {
			Entidade entidade = getComboCliente().getEntidade();
			if (entidade == null) {
				return;
			}

			if (!Util.longNullOuZero(entidade.getIdRepresentante()) && entidade.getIdRepresentante().equals(getTxtVendedor().getValor())) {
				boolean isBloqueioAlterarVendedor = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 96);
				if (isBloqueioAlterarVendedor) {
					getTxtVendedor().setEnabled(false);
				} else {
					// Unlocked unless the transaction mode is 4 or 2, and only when the view
					// allows coupon-import fields to be edited.
					getTxtVendedor().setEnabled(getTransacao().getModo() != 4
							&& getTransacao().getModo() != 2 && getNotaFiscalView().isHabilitarCamposImportacaoCupom());
				}
			} else {
				getTxtVendedor().setEnabled(getTransacao().getModo() != 4
						&& getTransacao().getModo() != 2 && getNotaFiscalView().isHabilitarCamposImportacaoCupom());
			}
		}
	}

	/**
	 * Applies the current natureza or fiscal operation. It updates CFOP text, product and service
	 * tabs, consumer presence, expense, financial and import or export fields, and the payment
	 * condition and document type. Then it compares with the previous id's parameters to decide on
	 * product-panel remount and freight update, and rebuilds financial data and the note's
	 * observation.
	 */
	public void buscaDadosFiscais(Long cfopAntigo) throws UnicoMensagemUsuarioException {
		if (!LicencaManager.getInstance().isStart()) {
			getNotaFiscalView().habilitaTab(AbaNotaFiscalView.ABA_SERVICO.getId(), ModuloManager.getInstance().isAtivo(Modulo.SERVICO));
		}
		// Null when nothing is selected; most blocks below then fall through and only the
		// financial and observation steps run.
		ParametrosNotaFiscalInterface dadosNatidentificacao = getNotaFiscalView().getParametrosNotaFiscal();
		if (dadosNatidentificacao != null) {
			if (dadosNatidentificacao instanceof NaturezaOperacao) {
				getTxtCFOP().setValor(((NaturezaOperacao) dadosNatidentificacao).getCodigo());
			}

			getNotaFiscalView().habilitaTab(AbaNotaFiscalView.ABA_PRODUTO.getId(), dadosNatidentificacao.isConsiderarProduto());
			getNotaFiscalView().habilitaTab(AbaNotaFiscalView.ABA_SERVICO.getId(), dadosNatidentificacao.isConsiderarServico());
			// If the selected tab is disabled, focus moves to an allowed one. For example, with
			// products off, services on and the product tab selected, the service tab is chosen,
			// or the subtotal tab when the service module is inactive.
			if (!dadosNatidentificacao.isConsiderarProduto() && getNotaFiscalView().isTabSelecionada(AbaNotaFiscalView.ABA_PRODUTO.getId())) {
				if (!dadosNatidentificacao.isConsiderarServico() || !ModuloManager.getInstance().isAtivo(Modulo.SERVICO)) {
					getNotaFiscalView().selecionaTab(AbaNotaFiscalView.ABA_SUBTOTAL.getId());
				} else {
					getNotaFiscalView().selecionaTab(AbaNotaFiscalView.ABA_SERVICO.getId());
				}
			}
			if (!dadosNatidentificacao.isConsiderarServico() && getNotaFiscalView().isTabSelecionada(AbaNotaFiscalView.ABA_SERVICO.getId())) {
				if (dadosNatidentificacao.isConsiderarProduto()) {
					getNotaFiscalView().selecionaTab(AbaNotaFiscalView.ABA_PRODUTO.getId());
				} else {
					getNotaFiscalView().selecionaTab(AbaNotaFiscalView.ABA_SUBTOTAL.getId());
				}
			}

			// Consumer presence is copied only for outgoing notes without a financial transaction
			// id.
			if (Util.longNullOuZero(getNotaFiscalView().getIdTransacaoFinanceira()) && getNotaFiscalView().isNotaSaida()) {
				getNotaFiscalView().getPanelInformacoesComplementares()
						.getComboPresencaConsumidor()
						.setValor(dadosNatidentificacao.getPresencaConsumidor());
			}
		}

		getNotaFiscalView().configuraNotaComplementar();
		getNotaFiscalView().getPanelProduto().atualizarStatusComponentesItens();

		if (dadosNatidentificacao != null) {
			if (getNotaFiscalView().getPanelSubTotal().getTxtValorOutrasDespesas().isEnabled()) {
				if (getNotaFiscalView().isNotaEntrada()) {
					// For incoming notes, the other-expenses field is locked when any tax or fee
					// is added into it by the parameters.
					boolean possuiImporsoteFederalIncluso = dadosNatidentificacao.isSomarCofinsOutrasDesp() || dadosNatidentificacao.isSomarPisOutrasDesp()
							|| dadosNatidentificacao.isSomarSiscomexOutrasDesp() || dadosNatidentificacao.isSomarDespAcesOutrasDesp()
							|| dadosNatidentificacao.isSomarIcmsOutrasDesp();
					getNotaFiscalView().getPanelSubTotal().getTxtValorOutrasDespesas().setEnabled(!possuiImporsoteFederalIncluso);
				}
			}
		}
		// Financial integration makes the document type required, reloads it and disables saving
		// until the financial data is complete. Without integration the type is optional and the
		// save button is re-enabled.
		if (getNotaFiscalView().getIntegracaoCFOP() != null && !TipoIntegracaoFinanceiro.NENHUM.equals(getNotaFiscalView().getIntegracaoCFOP())) {
			getNotaFiscalView().getPanelFinanceiro().getComboTipoDocumento().setObrigatorio(true);
			getNotaFiscalView().getPanelFinanceiro().getComboTipoDocumento().atualizaDados();
			if (!LicencaManager.getInstance().isStart()) {
				getNotaFiscalView().habilitarAbaFinanceiro(true);
			}
			getNotaFiscalView().verificaSeHabilitaBotaoGravar(false);
		} else {
			getNotaFiscalView().getPanelFinanceiro().getComboTipoDocumento().setObrigatorio(false);
			getNotaFiscalView().getPanelFinanceiro().getComboTipoDocumento().marcarValido();
			getNotaFiscalView().habilitarAbaFinanceiro(false);
			getNotaFiscalView().verificaSeHabilitaBotaoGravar(true);
		}
		if (!LicencaManager.getInstance().isStart()) {
			getNotaFiscalView().habilitarAbaFinanceiro(!TipoIntegracaoFinanceiro.NENHUM.equals(getNotaFiscalView().getIntegracaoCFOP()));
		}

		if (getTransacao().isTranscaoEditavel()) {
			// When the financial module controls return balances, a note of imported origin 3
			// keeps its payment condition's current state.
			if (getNotaFiscalView().isFinanceiroControlaSaldoDevolucao()) {
				if (getNotaFiscalView().getOrigemNotaImportada() != 3) {
					habilitarCondicaoPagamento(getNotaFiscalView().isTabHabilitada(AbaNotaFiscalView.ABA_FINANCEIRO.getId()));
				}
			} else {
				habilitarCondicaoPagamento(getNotaFiscalView().isTabHabilitada(AbaNotaFiscalView.ABA_FINANCEIRO.getId()));
			}
		}
		// Without integration, existing financial rows are discarded.
		if (getNotaFiscalView().getIntegracaoCFOP().equals(TipoIntegracaoFinanceiro.NENHUM)) {
			getNotaFiscalView().getPanelFinanceiro().getTableFinanceiro().getFonteDados().clear();
		}

		if (dadosNatidentificacao != null) {
			if (getNotaFiscalView().isNotaEntrada()) {
				getNotaFiscalView().getPanelInformacoesComplementares().getFormInformacoesDI().setEnabled(dadosNatidentificacao.isImportacao());

				getNotaFiscalView().getPanelProduto().getPanelGeralProduto().setTabEnabled(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), !dadosNatidentificacao.isImportacao() || !getNotaFiscalView().isInformarValoresSubtotalManualmente());

				getNotaFiscalView().getPanelSubTotal().getTxtValorImpostoImportacao().setEnabled(dadosNatidentificacao.isImportacao() && getNotaFiscalView().isInformarValoresSubtotalManualmente());

				getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposImportacao(dadosNatidentificacao.isImportacao());
			} else {
				getNotaFiscalView().getPanelInformacoesComplementares().getFormExportacao().setEnabled(dadosNatidentificacao.isExportacao());
				getNotaFiscalView().getPanelInformacoesComplementares().atualizaCamposExportacao(dadosNatidentificacao.isExportacao());
			}
		}
		Entidade entidade = getComboCliente().getEntidade();
		// With integration, the parameters' payment condition is applied when non-zero. A default
		// document type is applied unless the user has already changed it.
		if (dadosNatidentificacao != null && dadosNatidentificacao.getIntegracao() != null && !dadosNatidentificacao.getIntegracao().equals(TipoIntegracaoFinanceiro.NENHUM)) {
			if (!Util.longNullOuZero(dadosNatidentificacao.getIdCondicaoPagamento())) {
				getComboCondPagto().setValor(dadosNatidentificacao.getIdCondicaoPagamento());
			}
			Long idTipoDocumentoFinanceiro = TipoDocumentoFinanceiroCommonRN.getInstance().buscarTipoDocumentoFinanceiroVendaDefault(dadosNatidentificacao, entidade, getNotaFiscalView().isNotaSaida());
			if (!Util.longNullOuZero(idTipoDocumentoFinanceiro) && !getNotaFiscalView().getPanelFinanceiro().isTipoDocumentoAlteradoUsuario()) {
				getNotaFiscalView().getPanelFinanceiro().getComboTipoDocumento().setValor(idTipoDocumentoFinanceiro);
			}
		}

		// parâmetros fiscais da natureza/operação anteriormente selecionada
		ParametrosNotaFiscalInterface parametroAntigo = null;
		if (!Util.longNullOuZero(cfopAntigo)) {
			if (getNotaFiscalView().utilizaOperacaoFiscal()) {
				parametroAntigo = CacheSistema.getInstance().getOperacaoFiscal(cfopAntigo);
			} else {
				parametroAntigo = CacheSistema.getInstance().getNaturezaOperacao(cfopAntigo);
			}
		}
		boolean isImportacao = dadosNatidentificacao != null && dadosNatidentificacao.isImportacao();
		// The product panel is remounted when there are no old parameters or when import or export
		// differs. Old non-import and new import differs; old and new both plain does not.
		boolean isHabilitaImportacao = parametroAntigo == null || parametroAntigo.isImportacao() != isImportacao;
		boolean isExportacao = dadosNatidentificacao != null && dadosNatidentificacao.isExportacao();
		boolean isHabilitaExportacao = parametroAntigo == null || parametroAntigo.isExportacao() != isExportacao;
		if (isHabilitaImportacao || isHabilitaExportacao) {
			getNotaFiscalView().getPanelProduto().remontaPainelProduto();
		}
		getNotaFiscalView().getPanelFinanceiro().atualizarFinanceiro(null);
		boolean movimentacaoFisicaAtual = dadosNatidentificacao != null && dadosNatidentificacao.getFinalidadeEmissaoNfe() != null && dadosNatidentificacao.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isPossuiMovimentacaoFisicaC170();
		boolean movimentacaoFisicaAntiga = parametroAntigo != null && parametroAntigo.getFinalidadeEmissaoNfe() != null && parametroAntigo.getFinalidadeEmissaoNfe().getFinalidadeEmissaoNfe().isPossuiMovimentacaoFisicaC170();
		// The preferred freight type is refreshed when physical movement differs between old and
		// new parameters, or when there are no old ones.
		boolean isHabilitaMovimentacaoFisicaNat = movimentacaoFisicaAtual != movimentacaoFisicaAntiga || parametroAntigo == null;
		if (isHabilitaMovimentacaoFisicaNat) {
			getNotaFiscalView().getPanelTransportadora().atualizarTipoFretePreferencial(entidade != null ? entidade.getTipoFrete() : null, dadosNatidentificacao);
		}
		getNotaFiscalView().gerarObservacaoNotaFiscal();
	}

	/**
	 * Incoming notes take the date from the exit field; with no date set, today is returned.
	 */
	public LocalDate getDataEmissao() {
		LocalDate dataEmissao = getNotaFiscalView().getPanelCabecalho().getTxtEmissao().getLocalDate();
		if (getNotaFiscalView().isNotaEntrada()) {
			dataEmissao = getTxtSaida().getLocalDate();
		}
		if (dataEmissao == null) {
			dataEmissao = DataHoraFactory.getData();
		}
		return dataEmissao;
	}

	/**
	 * Natural persons give their name; any other person type, including null, gives the company
	 * name. With no entity the result is null.
	 */
	public String getNomeEntidade() {
		String nome = null;
		Entidade entidade = getComboCliente().getEntidade();

		if (entidade != null) {
			if (entidade.getTipoPessoa() == TipoPessoa.FISICA) {
				nome = entidade.getNome();
			} else {
				nome = entidade.getRazaoSocial();
			}
		}

		return nome;
	}

	/**
	 * Incoming models return their id. Own series are read from the selected text: with the first
	 * marker, the first two characters trimmed; with the second marker, everything before it
	 * trimmed; otherwise the whole text.
	 */
	public String getModeloNota() {
		if (getComboSerie().getIDItemSelecionado() instanceof ModeloNotaFiscal) {
			return ((ModeloNotaFiscal) getComboSerie().getIDItemSelecionado()).getId();
		}

		String modelo = getComboSerie().getTextoSelecionado();

		if (modelo.contains(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
			return modelo.substring(0, 2).trim();
		} else {
			if (modelo.contains(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
				modelo = modelo.substring(0, modelo.indexOf(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))).trim();
			}
		}
		return modelo;
	}

	public Long getIdSerieNota() {
		// Null when the combo holds an incoming model instead of an own series id.
		if (getComboSerie().getValor() instanceof Long) {
			return getComboSerie().getValorLong();
		}

		return null;
	}

	public String getNumeroSerieNota() {
		// Own emission reads the model from the cached series; otherwise, or if the series is not
		// cached, the typed series text is returned.
		if (getNotaFiscalView().isEmissaoPropria()) {
			Serie serie = CacheSistema.getInstance().getSerie(getComboSerie().getValorLong());
			if (serie != null) {
				return serie.getModelo();
			}
		}

		return getTxtSerie().getValorString();
	}

	/**
	 * Enables or disables the address and tax fields together. IE follows the flag directly here,
	 * while the contribuinte rule is applied again only in atualizarDadosEntidade.
	 */
	public void habilitarCamposEntidade(boolean enable) {
		getTxtCEP().setEnabled(enable);
		getComboTipoFone().setEnabled(enable);
		getTxtFone().setEnabled(enable);
		getTxtEndereco().setEnabled(enable);
		getTxtNumeroEndereco().setEnabled(enable);
		getTxtComplemento().setEnabled(enable);
		getTxtBairro().setEnabled(enable);
		getComboEstado().setEnabled(enable);
		getComboCidade().setEnabled(enable);

		getTxtCNPJ().setEnabled(enable);
		getTxtIE().setEnabled(enable);
	}

	/**
	 * Reprices every item after a price-list or payment-condition change. With no items nothing
	 * happens. With both flags false only the financial schedule is rebuilt. Otherwise items are
	 * repriced, freight, insurance and other expenses are reapportioned, taxes are recalculated
	 * for outgoing notes and the tables are refreshed.
	 */
	public void recalculaItensPorPautaCondicaoPagamento(boolean naoPerguntarNovamente, boolean mudouPauta) throws UnicoMensagemUsuarioException {
		if (getNotaFiscalView().getNotaFiscalItens().size() == 0) {
            return;
        }
		if (!naoPerguntarNovamente && !mudouPauta) {
			getNotaFiscalView().getPanelFinanceiro().getTableFinanceiro().getFonteDados().clear();
			getNotaFiscalView().getPanelFinanceiro().atualizarFinanceiro(null);
			return;
		}

		// Financial discounts are dropped before repricing, and the condition is looked up once
		// for all items.
		getNotaFiscalView().getPanelFinanceiro().zeraDescontosFinanceiro(false);
		CondicaoPagamento condPagamento = CacheSistema.getInstance().getCondicaoPagamento(getComboCondPagto().getValorLong());

		// produtos
		Long idPauta = getNotaFiscalView().isHabilitadoPautaPrecoItem() ? getNotaFiscalView().getPanelProduto().getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
		for (int i = 0; i < getNotaFiscalView().getPanelProduto().getTableProduto().getFonteDados().size(); i++) {
			NotaFiscalItem item = (NotaFiscalItem) getNotaFiscalView().getPanelProduto().getTableProduto().getFonteDados().get(i);
			recalculaItemPorPautaCondicaoPagamento(item, idPauta, condPagamento, naoPerguntarNovamente, i);
		}
		// serviços
		idPauta = getNotaFiscalView().isHabilitadoPautaPrecoItem() ? getNotaFiscalView().getPanelServico().getComboPautaPrecoItem().getValor() : getNotaFiscalView().getPanelCabecalho().getComboPautaPreco().getValor();
		for (int i = 0; i < getNotaFiscalView().getPanelServico().getTableServico().getFonteDados().size(); i++) {
			NotaFiscalItem item = (NotaFiscalItem) getNotaFiscalView().getPanelServico().getTableServico().getFonteDados().get(i);
			recalculaItemPorPautaCondicaoPagamento(item, idPauta, condPagamento, naoPerguntarNovamente, i);
		}

		getNotaFiscalView().getPanelSubTotal().calculaRateioValor(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getNotaFiscalView().getPanelSubTotal().getTxtValorFrete().getValor(), false, false, false);
		getNotaFiscalView().getPanelSubTotal().calculaRateioValor(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getNotaFiscalView().getPanelSubTotal().getTxtValorSeguro().getValor(), false, false, false);
		getNotaFiscalView().getPanelSubTotal().calculaRateioValor(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getNotaFiscalView().getPanelSubTotal().getTxtValorOutrasDespesas().getValor(), false, false, false);

		if (getNotaFiscalView().isNotaSaida()) {
			getNotaFiscalView().getPanelProduto().calcularImpostosItens();
			getNotaFiscalView().getPanelServico().calcularImpostosItens();
		}
		getNotaFiscalView().getPanelProduto().getTableProduto().fireTableDataChanged();
		getNotaFiscalView().getPanelServico().getTableServico().fireTableDataChanged();
		// The cached answer and the minimum-price releases are cleared so the next repricing asks
		// again.
		opcaoAplicaValorMenorPrecoMinimo = -1;
		getNotaFiscalView().getControleLiberacaoPorUsuarioSupervisor().limpaMap(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
	}

	/**
	 * Reprices one item: promotion price, payment-condition factor, rounding to the product's
	 * decimal places, then the minimum-price rule. Kit components and items outside the note total
	 * are skipped.
	 */
	private void recalculaItemPorPautaCondicaoPagamento(NotaFiscalItem item, Long idPauta, CondicaoPagamento condPagamento, boolean naoPerguntarNovamente, int i) throws UnicoMensagemUsuarioException {
		if (item.getTipoKit() == TipoKit.KIT_COMPONENTE.getId() || item.isNaoConsiderarValorTotalNota()) {
            return;
        }

		ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), item.getIdProduto(), idPauta, item.getVariacoes(), item.getIdEmbalagem());
		ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
		BigDecimal preco;
		// A positive promotion price wins and the difference is stored as promotional discount;
		// for a price of 50 and a promotion of 45, the discount is 5.
		if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
			preco = produtoPreco.getPrecoPromocao();
			item.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
		} else {
			preco = produtoPreco.getPreco();
		}
		// preço antes da aplicação do fator da condição de pagamento
		BigDecimal precoTabela = preco;

		// atualiza o fator da condição de pagamento
		if ((DescontoRN.getInstance().isPermiteDescontoCondicaoPagamento(Contexto.getInstance().getFilial(), condPagamento)||Util.longNullOuZero(item.getIdPromocao())) && naoPerguntarNovamente && condPagamento != null && condPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
			BigDecimal fatorAplicadoFinanciamento = preco;
			if (condPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
				fatorAplicadoFinanciamento = preco.multiply(condPagamento.getFator());
				item.setAcrescimoFinanciamento(fatorAplicadoFinanciamento.subtract(preco));
				preco = fatorAplicadoFinanciamento;
			} else if (condPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
				fatorAplicadoFinanciamento = preco.subtract(preco.multiply(condPagamento.getFator()));
				item.setDescontoFinanciamento(preco.subtract(fatorAplicadoFinanciamento));
				preco = fatorAplicadoFinanciamento;
			}
		}
		// atualiza a casa decimal do preço conforme a configuração do produto.
		boolean isNotaSaida = getNotaFiscalView().isNotaSaida();
		// Outgoing notes round to the product's sale decimals and incoming notes to its cost
		// decimals. Half-even rounding turns 10.125 at two places into 10.12.
		int casasDecimais = isNotaSaida ? CacheSistema.getInstance().getCasasDecimaisProduto(item.getIdProduto()) : CacheSistema.getInstance().getCasasDecimaisCustoProduto(item.getIdProduto());
		preco = preco.setScale(casasDecimais, BigDecimal.ROUND_HALF_EVEN);

		// The item's promotion id is replaced only after the factor check above has read its old
		// value.
		item.setIdPromocao(produtoPreco.getIdPromocao());
		// Faz a verificação do preço mínimo
		if (getNotaFiscalView().getPanelProduto().isNecessarioVerificaPrecoMinimo()) {

			// The minimum rule is skipped when the table price differs from the product's stored
			// price, or from the branch price formation when per-branch pricing is on, or when the
			// item takes part in an entity discount. The minimum is copied only when the item has
			// none and no supervisor.
			boolean isPrecoDiferente = false;
			if (getNotaFiscalView().getPanelProduto().habilitaPrecoPorFilial()) {

				FormacaoPrecoProduto formacaoPrecoProduto;
				if ((formacaoPrecoProduto = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(item.getIdProduto(), Contexto.getInstance().getFilial().getId())) != null) {

					isPrecoDiferente = formacaoPrecoProduto.getPreco().compareTo(precoTabela) != 0;
					if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
						item.setPrecoMinimoVenda(formacaoPrecoProduto.getPrecoMinimoVenda());
					}
				} else {
					Produto prod = CacheSistema.getInstance().getProduto(item.getIdProduto());
					isPrecoDiferente = prod.getPreco().compareTo(precoTabela) != 0;
					if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
						item.setPrecoMinimoVenda(prod.getPrecoMinimoVenda());
					}
				}
			} else {
				Produto prod = CacheSistema.getInstance().getProduto(item.getIdProduto());
				isPrecoDiferente = prod.getPreco().compareTo(precoTabela) != 0;
				if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) == 0 && Util.longNullOuZero(item.getIdSupervisorVenda())) {
					item.setPrecoMinimoVenda(prod.getPrecoMinimoVenda());
				}
			}
			boolean entidadeParticipaDesconto = !Util.longNullOuZero(item.getIdEntidadeDesconto());
			isPrecoDiferente = isPrecoDiferente || entidadeParticipaDesconto;

			// Below a positive minimum, without promotion, the user is asked once per pass. Answer
			// 0 keeps the lower price only if a supervisor authorises it, otherwise the minimum is
			// used. Answer 1 uses the minimum: price 18 with minimum 20 becomes 20 and the minimum
			// is reset to 0. Any other answer leaves the item unchanged.
			if (item.getPrecoMinimoVenda().compareTo(BigDecimal.ZERO) > 0 && preco.compareTo(item.getPrecoMinimoVenda()) < 0 && item.getIdPromocao() == null && !isPrecoDiferente) {
				if (opcaoAplicaValorMenorPrecoMinimo == -1) {
					opcaoAplicaValorMenorPrecoMinimo = MensagemSistema.showMensagemPerguntaYESNO(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
				}
				// Se usuario desejar manter o valor do minimo o preço unitario deve ser o preco atual do preço
				if (opcaoAplicaValorMenorPrecoMinimo == 0) {
					boolean valorAutorizado = getNotaFiscalView().getControleLiberacaoPorUsuarioSupervisor().verificaUsuarioSupervisor(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO);
					if (valorAutorizado) {
						item.setIdSupervisorVenda(getNotaFiscalView().getControleLiberacaoPorUsuarioSupervisor().getIdUsuarioLiberacao(TipoLiberacaoUsuarioVendas.PRECO_ABAIXO_MINIMO));
						item.setPrecoUnitario(preco);
					} else {
						item.setPrecoUnitario(item.getPrecoMinimoVenda());
						item.setPrecoMinimoVenda(BigDecimal.ZERO);
						item.setIdSupervisorVenda(null);
					}
				} else if (opcaoAplicaValorMenorPrecoMinimo == 1) {
					item.setPrecoUnitario(item.getPrecoMinimoVenda());
					item.setPrecoMinimoVenda(BigDecimal.ZERO);
					item.setIdSupervisorVenda(null);
				}
			} else {
				// Price at or above the minimum: the new price is applied and the minimum and
				// supervisor are cleared.
				item.setPrecoUnitario(preco);
				item.setPrecoMinimoVenda(BigDecimal.ZERO);
				item.setIdSupervisorVenda(null);
			}
		} else {
			item.setPrecoUnitario(preco);
		}
		// A kit parent spreads its new total over its components by row index.
		if (item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
			getNotaFiscalView().getPanelProduto().calculaRateioTotalKit(i);
		}
	}

	/**
	 * Fills header fields from a note imported from another origin. Origins 11 and 12 copy the
	 * dates, the number and the model, with 11 also forcing the NF-e model and 12 setting the
	 * series text. Origin 3 forces own emission. Other origins copy the dates, swapped for
	 * incoming notes.
	 */
	public void atualizaCamposParaNotasDeOutrasOrigens(NotaFiscal notaFiscal) {
		int origemNota = getNotaFiscalView().getOrigemNotaImportada();
		boolean isNotaEntrada = getNotaFiscalView().isNotaEntrada();
		if (origemNota == 11 || origemNota == 12) {

			getTxtSaida().setValor(notaFiscal.getDataHoraEmissao());
			if (origemNota == 11) {
				getTxtEmissao().setValor(notaFiscal.getDataHoraEntradaSaida());
				getComboSerie().setSelectedItem(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
			} else {
				getComboSerie().setTexto(notaFiscal.getSerie());
			}
			((UnicoTextField) getTxtNumeroNota()).setValor(notaFiscal.getNumeroNotaFiscal());
			getTxtSerie().setValor(notaFiscal.getModelo());

		} else if (origemNota == 3) {

			getChkEmissao().setSelected(true);
			setTipoEmissaoNotaFiscal(TipoEmissaoNotaFiscal.PROPRIA);

		} else {
			if(isNotaEntrada) {
				// Incoming notes store the entry/exit date-time in the emission field and the
				// emission date-time in the exit field, matching getDataEmissao.
				getTxtEmissao().setValor(notaFiscal.getDataHoraEntradaSaida());
				getTxtSaida().setValor(notaFiscal.getDataHoraEmissao());
			}else {
				
			getTxtEmissao().setValor(notaFiscal.getDataHoraEmissao());
			getTxtSaida().setValor(notaFiscal.getDataHoraEntradaSaida());
			}
		}

		if (!Util.longNullOuZero(notaFiscal.getIdEntidade())) {
			NotaFiscalOrigemRN notaFiscalOrigemRN = NotaFiscalOrigemRN.getInstance();
			// The entity is copied only when the note stems from origin 3 or the current import
			// origin is 3.
			if (notaFiscalOrigemRN.isNotaFiscalOrigemDe(notaFiscal.getId(), 3) || origemNota == 3) {
				getComboCliente().setIdEntidade(notaFiscal.getIdEntidade());
			}
		}
	}

	/**
	 * Picks the tax-id mask and label: a fixed state text gets its own pair, a legal entity gets
	 * CNPJ, and anything else, including a null person type, gets CPF. Only a changed mask clears
	 * the value and updates mask, label and hint.
	 */
	public void configurarLabelCampoCNPJCabecalho(String estado, TipoPessoa tipoPessoa) {

		String mascara, label;

		if (estado != null && estado.equalsIgnoreCase(IIiIIiiiiiiII.iiiiIiiiIIiiI(""))) {
			mascara = IIiIIiiiiiiII.iiiiIiiiIIiiI("");
			label = IIiIIiiiiiiII.iiiiIiiiIIiiI("");
		} else {
			mascara = (tipoPessoa == TipoPessoa.JURIDICA) ? TipoMascara.CNPJ.getId() : TipoMascara.CPF.getId();
			label = (tipoPessoa == TipoPessoa.JURIDICA) ? IIiIIiiiiiiII.iiiiIiiiIIiiI("") : IIiIIiiiiiiII.iiiiIiiiIIiiI("");
		}

		if (!mascara.equals(getTxtCNPJ().getFormato())) {
			getTxtCNPJ().setValor(null);
			getTxtCNPJ().setMascara(mascara);
			getLbCNPJCPF().setText(label);
            getTxtCNPJ().setDica(label);
		}
	}

	public void habilitarTxtSaida(boolean enable) {
		// Each enable request is combined with the view's no-financial-reversal flag, so while
		// that flag is on the field stays disabled.
		final boolean podeAlterarCampo = !getNotaFiscalView().isNaoEstornarFinanceiro();
		getTxtSaida().setEnabled(enable && podeAlterarCampo);
	}

	public void habilitarTxtEmissao(boolean enable) {
		final boolean podeAlterarCampo = !getNotaFiscalView().isNaoEstornarFinanceiro();
		getTxtEmissao().setEnabled(enable && podeAlterarCampo);
	}

	public void habilitarComboCliente(boolean enable) {
		final boolean podeAlterarCampo = !getNotaFiscalView().isNaoEstornarFinanceiro();
		getComboCliente().setEnabled(enable && podeAlterarCampo);
	}

	public void habilitarCondicaoPagamento(boolean enable) {
		final boolean podeAlterarCampo = !getNotaFiscalView().isNaoEstornarFinanceiro();
		getComboCondPagto().setEnabled(enable && podeAlterarCampo);
	}

	public boolean isValidarDocumentosEmAtraso() {
		return validarDocumentosEmAtraso;
	}

	/**
	 * Lets the view reset overdue validation outside the customer-change flow.
	 */
	public void setValidarDocumentosEmAtraso(boolean validarDocumentosEmAtraso) {
		this.validarDocumentosEmAtraso = validarDocumentosEmAtraso;
	}

    public NotaFiscalView2 getNotaFiscalView() {
        return notaFiscalView;
    }
}
