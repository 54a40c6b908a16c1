/*
 * A bulk-edit dialog that applies one set of field values to a list of entity records in a single
 * save. criarContentPanel builds a form bound to EntidadeAlteracaoEmMassa, and which sections and
 * fields appear depends on the subclass's getTipoEntidade plus the licences, modules, features and
 * branch properties active when it runs. Each field is created lazily by its getter and cached in
 * a field, so every later call returns the same instance. gravarObjeto reads the bound object from
 * that form, so criarContentPanel must have run first; it then stamps the selected IDs onto the
 * object and persists it inside a transaction.
 */
package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EntidadeAlteracaoEmMassa;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoTomadorServico;
import br.telnerio.commons.domain.pojo.enuns.nfse.ModeloNfse;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.RegiaoEntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.TipoEntidadeOperacaoFiscalRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponenteAlterarEmMassa;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldCategoriaCliente;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Abstract so that each concrete dialog fixes the entity type through getTipoEntidade. That type
 * decides which role combo is disabled and whether the client-only sections are built.
 */
public abstract class JanelaAlterarEntidadesEmMassa extends UnicoDialog {

	/**
	 * Assigned only in criarContentPanel and null until then; gravarObjeto dereferences it to
	 * obtain the object filled in from the form.
	 */
	private UnicoFormPanel<EntidadeAlteracaoEmMassa> formPrincipal;
	/**
	 * The three representative pickers all search REPRESENTANTE entities. The second and third are
	 * added to the form only when isMobileVendasAtivo is true.
	 */
	private UnicoEntidadeComponente componenteVendedor;
	private UnicoEntidadeComponente componenteVendedor2;
	private UnicoEntidadeComponente componenteVendedor3;
	private UnicoEntidadeComponente componenteTransportadora;
	private UnicoAutoCompletionComboBox comboTipoDocumento;
	private UnicoAutoCompletionComboBox comboCondicaoPagamento;
	private UnicoComboBoxPautaPreco comboPautaPreco;
	private UnicoNumberField txtDiaLimite;
	private UnicoNumberField txtDiaVencimento;
	private UnicoNumberField txtRenda;
	/**
	 * Despite its prefix this is a yes/no enum combo, not a check box, and it is added to the form
	 * for every entity type.
	 */
	private UnicoEnumComboBox<EnumSimNao> chkInativo;
	private UnicoEnumComboBox<EnumSimNao> comboCliente;
	private UnicoEnumComboBox<EnumSimNao> comboFornecedor;
	private UnicoEnumComboBox<EnumSimNao> comboRepresentante;
	private UnicoEnumComboBox<EnumSimNao> comboTecnico;
	private UnicoEnumComboBox<EnumSimNao> comboTransportadora;
	private UnicoEnumComboBox<EnumSimNao> comboComprador;
	private UnicoEnumComboBox<EnumSimNao> comboFabricante;
	private UnicoEnumComboBox<EnumSimNao> comboMotorista;
	private UnicoEnumComboBox<EnumSimNao> comboRepositor;
	private UnicoEnumComboBox<EnumSimNao> comboPortador;
	private UnicoEnumComboBox<EnumSimNao> comboDestacarIcmsSt;
	private UnicoEnumComboBox<EnumSimNao> comboLiberarClienteComAtraso;
	private UnicoEnumComboBox<EnumSimNao> comboBloquearCredito;
	private UnicoEnumComboBox<EnumSimNao> comboProdutorRural;
	private UnicoEnumComboBox<EnumSimNao> comboSeguradora;
	private UnicoAutoCompletionComboBox comboCaptacao;
	private UnicoAutoCompletionComboBox comboRota;
	private UnicoAutoCompletionComboBox comboOperacaoFiscal;
	private UnicoAutoCompletionComboBox comboTipoClienteOperacaoFiscal;
	private UnicoPromptTextFieldCategoriaCliente txtCategoriaCliente;
	private UnicoNumberField txtLeadTimeCompra;
	private UnicoNumberField txtCicloCompras;
	private UnicoNumberField txtPrazoEntregaCompras;
	private UnicoEnumComboBox<TipoTomadorServico> comboTipoTomadorServico;
	private UnicoTextArea txtObs;
	private UnicoTextArea txtInformacaoPDV;
	private UnicoEnumComboBox<EnumSimNao> comboEnviarMercos;
	private UnicoNumberField txtValorLimiteCreditoPretendido;
	private UnicoNumberField txtValorLimiteCreditoPretendidoEspecial;
	private UnicoDateField txtDataLiberacaoEspecialInicial;
	private UnicoDateField txtDataLiberacaoEspecialFinal;
	private UnicoAutoCompletionComboBox comboRegiao;
	
	/**
	 * IDs of the records that receive the change; set once in the constructor and passed to the
	 * bound object on every save.
	 */
	private final List<Long> listaIDEntidade;
	
	/**
	 * Package-private, so concrete subclasses must live in this package; the list is stored as
	 * given, without a null or empty check.
	 */
	JanelaAlterarEntidadesEmMassa(List<Long> listaIDEntidade) {
		super(XorStringDecoderA.decode(""));
		this.listaIDEntidade = listaIDEntidade;
	}
	
	/**
	 * Called many times while the form is built and always through equals on its result, so a null
	 * return fails with a NullPointerException.
	 */
	public abstract TipoEntidade getTipoEntidade();

	/**
	 * Gets the object the form filled in, attaches the ID list, opens a transaction and delegates
	 * the update of every listed record to EntidadeRN. The commit line runs only if
	 * gravarAlteracaoEmMassa returns normally; any UnicoMensagemUsuarioException it throws
	 * propagates to the caller before the commit.
	 */
	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		EntidadeAlteracaoEmMassa objeto = this.formPrincipal.getObjeto();
		objeto.setListaIdsEntidades(listaIDEntidade);
		ConnectionSql.inicioTransacao();
		EntidadeRN.getInstance().gravarAlteracaoEmMassa(Contexto.getInstance().getSessao(), objeto);

		ConnectionSql.commit();
	}

	@Override
	protected JPanel criarContentPanel() {
		// The root form; each later add call appends a section, so the order of the blocks below
		// is the order in which sections are registered.
		formPrincipal = new UnicoFormPanel<>(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		formPrincipal.setClasseGenerica(EntidadeAlteracaoEmMassa.class);
		UnicoForm formInfo = new UnicoForm();
		formInfo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getChkInativo(), 8, true);

		// The region combo appears only for client dialogs and only when the REGIAO feature is
		// active; for any other type it is never created.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGIAO) && getTipoEntidade().equals(TipoEntidade.CLIENTE)) {
			formInfo.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRegiao(), 50, true);
		}

		formPrincipal.add(XorStringDecoderA.decode(""), formInfo, true);
		formPrincipal.add(XorStringDecoderA.decode(""), getFormTiposEntidade(), true);

		// The capture section is added only while that module is active, with one optional combo
		// whose entries come from CaptacaoRN.
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			UnicoForm formInfoEvlarix = new UnicoForm("");
			formInfoEvlarix.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCaptacao(), 50, true);
			formPrincipal.add(XorStringDecoderA.decode(""), formInfoEvlarix, true);
		}

		// The preferences section needs both a client dialog and PREFERENCIA_ENTIDADE; if either
		// is missing, none of its fields, including the representative and carrier pickers, is
		// ever created.
		if (getTipoEntidade().equals(TipoEntidade.CLIENTE)) {
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PREFERENCIA_ENTIDADE)) {
				UnicoForm formConfiguracoes = new UnicoForm(XorStringDecoderA.decode(""));
				formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiaVencimento(), 8, false);
				formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDiaLimite(), 8, false);
				formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPautaPreco(), 25, true, true);
				formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondicaoPagamento(), 55, true, true);
				formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComponenteVendedor(), 70, true, true);
				
				if (isMobileVendasAtivo()) {
					formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComponenteVendedor2(), 70, true, true);
					formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComponenteVendedor3(), 70, true, true);
				}
				
				formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComponenteTransportadora(), 70, true, true);
				// The document-type combo is a further micro-feature gate inside the preferences
				// section, so it needs all three conditions.
				if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.TIPO_DOCUMENTO_FINANCEIRO_CLIENTE)) {
					formConfiguracoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), 40, true, true);
				}
				formPrincipal.add(XorStringDecoderA.decode(""), formConfiguracoes, true);
			}
		}

		// Income is shown for every entity type. The two client-only combos are appended to this
		// same section before it is added.
		UnicoForm formInfos4 = new UnicoForm(XorStringDecoderA.decode(""));
		formInfos4.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRenda(), 20, false);

		if (getTipoEntidade().equals(TipoEntidade.CLIENTE)) {
			// The credit-block combo is added only while HISTORICO_BLOQUEIO_CLIENTE is inactive;
			// with that feature on, this dialog offers no way to change it.
			if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_BLOQUEIO_CLIENTE)) {
				formInfos4.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboBloquearCredito(), 8, false);
			}

			formInfos4.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboLiberarClienteComAtraso(), 8, true);
		}

		formPrincipal.add(XorStringDecoderA.decode(""), formInfos4, true);

		// Builds the credit-limit section from nested forms: the requested limit always, plus the
		// special-limit sub-form with its two dates only when LIMITE_CREDITO is active. Key
		// listeners on the two value fields keep them mutually exclusive.
		if (getTipoEntidade().equals(TipoEntidade.CLIENTE)) {
			UnicoForm formInfosC = new UnicoForm(XorStringDecoderA.decode(""));
			UnicoForm formInfosPainelLimiteCredito = new UnicoForm(XorStringDecoderA.decode(""));
			formInfosPainelLimiteCredito.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorLimiteCreditoPretendido(), 15, true);

			formInfosC.addFormComponente(XorStringDecoderA.decode(""), formInfosPainelLimiteCredito, false);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO)) {
				UnicoForm formInfosLimiteCreditoEspecial = new UnicoForm(XorStringDecoderA.decode(""));

				formInfosLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorLimiteCreditoPretendidoEspecial(), 15, false);
				formInfosLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataLiberacaoEspecialInicial(), 15, false);
				formInfosLimiteCreditoEspecial.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataLiberacaoEspecialFinal(), 15, false);

				formInfosC.addFormComponente(XorStringDecoderA.decode(""), formInfosLimiteCreditoEspecial, false);
			}

			formPrincipal.add(XorStringDecoderA.decode(""), formInfosC, true);
		}

		// Sections added after this call come after the new-tab marker, separating the fields
		// above from the optional ones below.
		formPrincipal.addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		// Collects optional fields from several independent conditions; it may end up with no
		// entries at all, which the check further down handles.
		UnicoForm formInfos2 = new UnicoForm("");

		if (getTipoEntidade().equals(TipoEntidade.CLIENTE)) {
			
			// isEcommerce is tested first, so the configuration lookup in isMercos runs only when
			// the e-commerce module is active.
			if (isEcommerce() && isMercos()) {
				formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEnviarMercos(), 10, true);
			}
			
			if (isNfseUnico()) {
				formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoTomadorServico(), 30, false);
			}

			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDestacarIcmsSt(), 8, false);
			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboProdutorRural(), 8, 4, true);

			if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
				formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRota(), 50, 4, true);
			}

			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCategoriaCliente(), 20, false);
			// The category's display component is registered as its own entry with a null second
			// argument, next to the prompt field on the line before.
			formInfos2.addFormComponente(XorStringDecoderA.decode(""), null, getTxtCategoriaCliente().getTextDisplay(), 40, false, true);

			if (utilizaOperacaoFiscal()) {
				formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboOperacaoFiscal(), 40, true);
			}

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MVA_PAUTA_ESTADO)) {
				formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoClienteOperacaoFiscal(), 40, true);
			}
		}

		// Purchasing fields are mutually exclusive: a purchase-management licence gives cycle and
		// delivery time, and only without it does RESUMO_VENDA add lead time plus one more entry
		// through the three-argument overload.
		if (LicencaManager.getInstance().isGestaoCompras()) {
			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCicloCompras(), 20, true);
			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrazoEntregaCompras(), 20, true);
		} else if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RESUMO_VENDA)) {
			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtLeadTimeCompra(), 20, false);
			formInfos2.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), true);
		}

		// Adds the optional section only if some branch above gave it an entry; a non-client
		// dialog with none of the purchasing conditions met adds nothing here.
		if (!Util.mapNullOrEmpty(formInfos2.getMapItens())) {
			formPrincipal.add(XorStringDecoderA.decode(""), formInfos2, true);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.EXTRA_COMPONENTES_ENTIDADE)) {
			formPrincipal.add(XorStringDecoderA.decode(""), getFormInformacoesAdicionais(), true);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OBSERVACOES_ENTIDADE)) {
			formPrincipal.add(XorStringDecoderA.decode(""), getFormObservacoes(), true);
		}

		// Runs after every section has been added, so it reaches each number field the form
		// registers whichever branches ran, making a blank field give null instead of a number.
		formPrincipal.getComponentesForm().entrySet().stream().filter(item -> item.getValue().getComponent() instanceof UnicoNumberField)
				.forEach(item -> ((UnicoNumberField) item.getValue().getComponent()).setRetornarNullSeBranco(true));

		return formPrincipal;
	}

	/**
	 * The getters below share one lazy pattern: build and configure the component on the first
	 * call, store it in its field and return that same instance on every later call.
	 */
	private UnicoEntidadeComponente getComponenteVendedor() {
		if (componenteVendedor == null) {
			componenteVendedor = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}
		return componenteVendedor;
	}

	private UnicoEntidadeComponente getComponenteVendedor2() {
		if (componenteVendedor2 == null) {
			componenteVendedor2 = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}
		return componenteVendedor2;
	}
	
	private UnicoEntidadeComponente getComponenteVendedor3() {
		if (componenteVendedor3 == null) {
			componenteVendedor3 = new UnicoEntidadeComponente(TipoEntidade.REPRESENTANTE);
		}
		return componenteVendedor3;
	}
	
	private UnicoEntidadeComponente getComponenteTransportadora() {
		if (componenteTransportadora == null) {
			componenteTransportadora = new UnicoEntidadeComponente(TipoEntidade.TRANSPORTADORA);
		}
		return componenteTransportadora;
	}

	/**
	 * The combo's items are fetched through the listener from the receivable document types of the
	 * current session, not at construction.
	 */
	private UnicoAutoCompletionComboBox getComboTipoDocumento() {
		if (comboTipoDocumento == null) {
			comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboTipoDocumento.setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao()));
		}
		return comboTipoDocumento;
	}

	/**
	 * Lists payment conditions in the VENDA scope for the current session, also loaded through the
	 * listener.
	 */
	private UnicoAutoCompletionComboBox getComboCondicaoPagamento() {
		if (comboCondicaoPagamento == null) {
			comboCondicaoPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
			comboCondicaoPagamento.setCarregarComboboxListener(() -> CondicaoPagamentoRN.getInstance().getSelectCombo(Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA));
		}
		return comboCondicaoPagamento;
	}

	/**
	 * A null item is inserted at index 0 and selected so the combo starts with no price list, and
	 * with setRetornarZeroSeNenhumSelecionado(false) that empty choice is not reported as zero.
	 */
	private UnicoComboBoxPautaPreco getComboPautaPreco() {
		if (comboPautaPreco == null) {
			comboPautaPreco = new UnicoComboBoxPautaPreco();
			comboPautaPreco.insertItemAt(null, 0);
			comboPautaPreco.setSelectedIndex(0);
			comboPautaPreco.setRetornarZeroSeNenhumSelecionado(false);
		}
		return comboPautaPreco;
	}

	private UnicoNumberField getTxtRenda() {
		if (txtRenda == null) {
			txtRenda = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtRenda;
	}

	/**
	 * The validator parses the text with Util.string2int and rejects anything above 31; for
	 * example "32" throws UnicoMensagemUsuarioException and "31" passes. The due-day field below
	 * uses the same check.
	 */
	private UnicoNumberField getTxtDiaLimite() {
		if (txtDiaLimite == null) {
			txtDiaLimite = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDiaLimite.addValidador((nomeCampo, valor) -> {
				if (Util.string2int(valor) > 31) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return txtDiaLimite;
	}

	private UnicoNumberField getTxtDiaVencimento() {
		if (txtDiaVencimento == null) {
			txtDiaVencimento = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtDiaVencimento.addValidador((nomeCampo, valor) -> {
				if (Util.string2int(valor) > 31) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				}
			});
		}
		return txtDiaVencimento;
	}

	/**
	 * Builds a yes/no combo; when tipo is given, the combo is disabled if it matches this dialog's
	 * entity type. In a client dialog the CLIENTE combo is disabled and the FORNECEDOR one
	 * enabled, while a null tipo leaves the enabled state as the constructor set it.
	 */
	private UnicoEnumComboBox<EnumSimNao> criarComboEnumSimNao(String label,TipoEntidade tipo) {
		UnicoEnumComboBox<EnumSimNao> combo = new UnicoEnumComboBox<>(EnumSimNao.class, true, label);

		if (tipo != null) {
			combo.setEnabled(!getTipoEntidade().equals(tipo));
		}
		return combo;
	}

	/**
	 * Public, unlike most getters here; it returns the cached yes/no combo and creates it on the
	 * first call.
	 */
	public UnicoEnumComboBox<EnumSimNao> getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoEnumComboBox<EnumSimNao>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
		}
		return chkInativo;
	}

	/**
	 * The role combos below all go through criarComboEnumSimNao with their own TipoEntidade, so
	 * exactly the one matching getTipoEntidade is disabled.
	 */
	private UnicoEnumComboBox<EnumSimNao> getComboCliente() {
		if (comboCliente == null) {
			comboCliente = criarComboEnumSimNao("", TipoEntidade.CLIENTE);
		}
		return comboCliente;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboSeguradora() {
		if (comboSeguradora == null) {
			comboSeguradora = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.SEGURADORA);
		}
		return comboSeguradora;
	}
	
	private UnicoEnumComboBox<EnumSimNao> getComboFornecedor() {
		if (comboFornecedor == null) {
			comboFornecedor = criarComboEnumSimNao("", TipoEntidade.FORNECEDOR);
		}
		return comboFornecedor;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboRepresentante() {
		if (comboRepresentante == null) {
			comboRepresentante = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.REPRESENTANTE);
		}
		return comboRepresentante;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboTecnico() {
		if (comboTecnico == null) {
			comboTecnico = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.TECNICO);
		}
		return comboTecnico;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboTransportadora() {
		if (comboTransportadora == null) {
			comboTransportadora = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.TRANSPORTADORA);
		}
		return comboTransportadora;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboComprador() {
		if (comboComprador == null) {
			comboComprador = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.COMPRADOR);
		}
		return comboComprador;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboFabricante() {
		if (comboFabricante == null) {
			comboFabricante = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.FABRICANTE);
		}
		return comboFabricante;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboMotorista() {
		if (comboMotorista == null) {
			comboMotorista = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.MOTORISTA);
		}
		return comboMotorista;
	}

	public UnicoEnumComboBox<EnumSimNao> getComboRepositor() {
		if (comboRepositor == null) {
			comboRepositor = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.REPOSITOR);
		}
		return comboRepositor;

	}

	private UnicoEnumComboBox<EnumSimNao> getComboPortador() {
		if (comboPortador == null) {
			comboPortador = criarComboEnumSimNao(XorStringDecoderA.decode(""), TipoEntidade.PORTADOR);
		}
		return comboPortador;
	}

	/**
	 * Passing null as the type keeps this combo enabled for every entity type; the other flag
	 * combos that pass null do the same.
	 */
	private UnicoEnumComboBox<EnumSimNao> getComboDestacarIcmsSt() {
		if (comboDestacarIcmsSt == null) {
			comboDestacarIcmsSt = criarComboEnumSimNao(XorStringDecoderA.decode(""), null);
		}
		return comboDestacarIcmsSt;
	}

	/**
	 * Marked not mandatory, and its entries come from CaptacaoRN set as the business rule.
	 */
	private UnicoAutoCompletionComboBox getComboCaptacao() {
		if (comboCaptacao == null) {
			comboCaptacao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 544);
			comboCaptacao.setObrigatorio(false);
			comboCaptacao.setRegraNegocio(CaptacaoRN.getInstance());
		}
		return comboCaptacao;
	}

	/**
	 * Builds sixteen extra-field components, unlike the cached getters creating new ones on every
	 * call. Each index gets a key that depends only on whether it is at most 8, and indices
	 * sharing a key go into the same margin-less sub-form. The LinkedHashMap keeps the order in
	 * which keys first appear, so sub-forms are added in that order.
	 */
	private UnicoForm getFormInformacoesAdicionais() {
		Map<String, UnicoForm> mapQuebrado = new LinkedHashMap<>(2);

		for (int i = 1; i <= 16; i++) {
			String numeroBandeja = XorStringDecoderA.decode("") + (i <= 8 ? "" : "");

			UnicoForm formAtual = mapQuebrado.get(numeroBandeja);
			if (formAtual == null) {
				formAtual = new UnicoForm();
				formAtual.setMargem(0, 0, 0, 0);
				mapQuebrado.put(numeroBandeja, formAtual);
			}

			// Each extra component is tied to the extra table of the dialog's entity type and is
			// told whether the current user may change its label.
			formAtual.addFormComponente(XorStringDecoderA.decode("") + i,
					new UnicoExtraComponenteAlterarEmMassa(XorStringDecoderA.decode("") + i, getTipoEntidade().getTabelaExtra(), XorStringDecoderA.decode("") + i, isUsuarioPermitidoAlterarLabel()),
					true);
		}

		UnicoForm formInformacoesAdicionais = new UnicoForm(XorStringDecoderA.decode(""));

		for (Map.Entry<String, UnicoForm> mapaFormQuebrado : mapQuebrado.entrySet()) {
			formInformacoesAdicionais.addFormComponente(mapaFormQuebrado.getKey(), mapaFormQuebrado.getValue(), false);
		}

		return formInformacoesAdicionais;
	}

	/**
	 * Reads the permission from the logged-in user's preferences each time it is called.
	 */
	private boolean isUsuarioPermitidoAlterarLabel() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
	}

	/**
	 * Holds one yes/no combo per role; the customer, supplier, carrier and representative combos
	 * are always present, and the rest depend on licence products, features and EntidadeRN.
	 */
	private UnicoForm getFormTiposEntidade() {
		UnicoForm formTiposEntidade = new UnicoForm("");

		formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), "", getComboCliente(), 8, false);
		formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), "", getComboFornecedor(), 8, false);
		formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTransportadora(), 8, false);
		formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboRepresentante(), 8, false);

		// liberarMenu is given a list of licence products; the technician combo uses one list, and
		// the buyer, manufacturer and bearer combos a shorter list.
		if (LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER, ProdutoLicenca.OS, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO))) {
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTecnico(), 8, false);
		}

		if (LicencaManager.getInstance().liberarMenu(Arrays.asList(ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO))) {
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboComprador(), 8, true);
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFabricante(), 8, false);
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPortador(), 8, false);
		}

		// This label is used only for the repositor entry. When the driver combo is shown it is
		// reset before the repositor suffix is appended, so that label differs by whether the
		// driver entry comes before it.
		String labelUltimaLinhaForm = XorStringDecoderA.decode("");

		if (EntidadeRN.getInstance().isExibirMotorista()) {
			labelUltimaLinhaForm = "";
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMotorista(), 8, false);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REPOSITOR)) {
			labelUltimaLinhaForm += XorStringDecoderA.decode("");
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), labelUltimaLinhaForm, getComboRepositor(), 8, false);
		}

		// The insurer combo appears only when the MDFE licence is present.
		if (LicencaManager.getInstance().contemLicenca(ProdutoLicenca.MDFE)) {
			formTiposEntidade.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboSeguradora(), 8, false);
		}

		return formTiposEntidade;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboLiberarClienteComAtraso() {
		if (comboLiberarClienteComAtraso == null) {
			comboLiberarClienteComAtraso = criarComboEnumSimNao(XorStringDecoderA.decode(""), null);
		}
		return comboLiberarClienteComAtraso;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboBloquearCredito() {
		if (comboBloquearCredito == null) {
			comboBloquearCredito = criarComboEnumSimNao(XorStringDecoderA.decode(""), null);
		}
		return comboBloquearCredito;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboProdutorRural() {
		if (comboProdutorRural == null) {
			comboProdutorRural = criarComboEnumSimNao(XorStringDecoderA.decode(""), null);
		}
		return comboProdutorRural;
	}

	/**
	 * Entries come from RotaCommonRN; the combo is built only when the EXPEDICAO module is active
	 * for a client dialog.
	 */
	private UnicoAutoCompletionComboBox getComboRota() {
		if (comboRota == null) {
			comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
			comboRota.setRegraNegocio(RotaCommonRN.getInstance());
		}
		return comboRota;
	}

	private UnicoPromptTextFieldCategoriaCliente getTxtCategoriaCliente() {
		if (txtCategoriaCliente == null) {
			txtCategoriaCliente = new UnicoPromptTextFieldCategoriaCliente();
		}
		return txtCategoriaCliente;
	}

	private UnicoNumberField getTxtLeadTimeCompra() {
		if (txtLeadTimeCompra == null) {
			txtLeadTimeCompra = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtLeadTimeCompra;
	}

	public UnicoNumberField getTxtCicloCompras() {
		if (txtCicloCompras == null) {
			txtCicloCompras = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtCicloCompras;
	}

	public UnicoNumberField getTxtPrazoEntregaCompras() {
		if (txtPrazoEntregaCompras == null) {
			txtPrazoEntregaCompras = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return txtPrazoEntregaCompras;
	}

	/**
	 * Lists the TipoTomadorServico constants and is shown only when isNfseUnico is true.
	 */
	private UnicoEnumComboBox<TipoTomadorServico> getComboTipoTomadorServico(){
		if (comboTipoTomadorServico == null) {
			comboTipoTomadorServico = new UnicoEnumComboBox<>(TipoTomadorServico.class, true, XorStringDecoderA.decode(""));
		}
		return comboTipoTomadorServico;
	}
	
	/**
	 * Both text areas take full width and three rows; the section is added only when
	 * OBSERVACOES_ENTIDADE is active.
	 */
	private UnicoForm getFormObservacoes() {
		UnicoForm formObservacoes = new UnicoForm(XorStringDecoderA.decode(""));

		formObservacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtObs(), 100, 3, true);
		formObservacoes.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtInformacaoPDV(), 100, 3, true);
		
		return formObservacoes;
	}

	private UnicoTextArea getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoTextArea(XorStringDecoderA.decode(""));
			txtObs.setBorder(null);
		}

		return txtObs;
	}

	private UnicoTextArea getTxtInformacaoPDV() {
		if (txtInformacaoPDV == null) {
			txtInformacaoPDV = new UnicoTextArea(XorStringDecoderA.decode(""));
			txtInformacaoPDV.setBorder(null);
		}

		return txtInformacaoPDV;
	}

	private UnicoEnumComboBox<EnumSimNao> getComboEnviarMercos() {
		if (comboEnviarMercos == null) {
			comboEnviarMercos = criarComboEnumSimNao(XorStringDecoderA.decode(""), null);
		}
		return comboEnviarMercos;
	}
	
	/**
	 * After each key release, a requested limit that is null or zero enables the special limit and
	 * its two dates. Any other value disables all three and clears them; for example typing 500
	 * empties the special value and both dates, and erasing it enables them again. The getters
	 * create the special fields on demand, so this works even when their section was not built.
	 * Values set in code fire no key event and do not toggle them.
	 */
	private UnicoNumberField getTxtValorLimiteCreditoPretendido() {
		if (txtValorLimiteCreditoPretendido == null) {
			txtValorLimiteCreditoPretendido = new UnicoNumberField("", XorStringDecoderA.decode(""));

			txtValorLimiteCreditoPretendido.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (Util.bigDecimalNullOrZero(txtValorLimiteCreditoPretendido.getValor())) {
						getTxtValorLimiteCreditoPretendidoEspecial().setEnabled(true);
						getTxtDataLiberacaoEspecialInicial().setEnabled(true);
						getTxtDataLiberacaoEspecialFinal().setEnabled(true);
					} else {
						getTxtValorLimiteCreditoPretendidoEspecial().setEnabled(false);
						getTxtValorLimiteCreditoPretendidoEspecial().setValor(null);

						getTxtDataLiberacaoEspecialInicial().setEnabled(false);
						getTxtDataLiberacaoEspecialInicial().setValor(null);

						getTxtDataLiberacaoEspecialFinal().setEnabled(false);
						getTxtDataLiberacaoEspecialFinal().setValor(null);
					}
				}
			});
		}
		return txtValorLimiteCreditoPretendido;
	}
	
	/**
	 * Mirror of the listener above: a nonzero special limit disables and clears the requested
	 * limit, and clearing it to null or zero enables that field again.
	 */
	private UnicoNumberField getTxtValorLimiteCreditoPretendidoEspecial() {
		if (txtValorLimiteCreditoPretendidoEspecial == null) {
			txtValorLimiteCreditoPretendidoEspecial = new UnicoNumberField("", XorStringDecoderA.decode(""));

			txtValorLimiteCreditoPretendidoEspecial.addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					if (Util.bigDecimalNullOrZero(txtValorLimiteCreditoPretendidoEspecial.getValor())) {
						getTxtValorLimiteCreditoPretendido().setEnabled(true);
					} else {
						getTxtValorLimiteCreditoPretendido().setEnabled(false);
						getTxtValorLimiteCreditoPretendido().setValor(null);
					}
				}
			});
		}
		return txtValorLimiteCreditoPretendidoEspecial;
	}

	private UnicoDateField getTxtDataLiberacaoEspecialInicial() {
		if (txtDataLiberacaoEspecialInicial == null) {
			txtDataLiberacaoEspecialInicial = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return txtDataLiberacaoEspecialInicial;
	}
	
	private UnicoDateField getTxtDataLiberacaoEspecialFinal() {
		if (txtDataLiberacaoEspecialFinal == null) {
			txtDataLiberacaoEspecialFinal = new UnicoDateField(XorStringDecoderA.decode(""));
		}
		return txtDataLiberacaoEspecialFinal;
	}
	
	private UnicoAutoCompletionComboBox getComboRegiao() {
		if (comboRegiao == null) {
			comboRegiao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboRegiao.setRegraNegocio(RegiaoEntidadeRN.getInstance());
		}
		return comboRegiao;
	}
	
	/**
	 * Short-circuit order matters: the branch's NFSe parameters are read only when the NFSe
	 * licence check passes, and the result is true only for the UNICO model.
	 */
	private boolean isNfseUnico() {
		if (LicencaManager.getInstance().isNfse() && ModeloNfse.UNICO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getModeloNfse())) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when either of the two branch boolean properties is set; either one is enough to show
	 * the fiscal-operation combo for clients.
	 */
	public boolean utilizaOperacaoFiscal() {
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372) || PropriedadeRN.getInstance()
				.getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747)) {
			return true;
		}
		return false;
	}
	
	/**
	 * On each load it takes the controller from OperacaoFiscalRN and adds one more item with ID 0
	 * to the loaded list before returning it.
	 */
	public UnicoAutoCompletionComboBox getComboOperacaoFiscal() {
		if (comboOperacaoFiscal == null) {
			comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboOperacaoFiscal.setCarregarComboboxListener(() -> {
				UnicoComboboxControler comboOperacao = OperacaoFiscalRN.getInstance().getComboCarregaInicio(true);
				ItemComboBox item = new ItemComboBox();
				item.setDescricao(XorStringDecoderA.decode(""));
				item.setId(0L);
				comboOperacao.add(item);
				return comboOperacao;
			});
		}
		return comboOperacaoFiscal;
	}
	
	/**
	 * Same pattern as the fiscal-operation combo, with items from TipoEntidadeOperacaoFiscalRN for
	 * the current session plus one added item with ID 0.
	 */
	public UnicoAutoCompletionComboBox getComboTipoClienteOperacaoFiscal() {
		if (comboTipoClienteOperacaoFiscal == null) {
			comboTipoClienteOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboTipoClienteOperacaoFiscal.setCarregarComboboxListener(() -> {
				UnicoComboboxControler comboOperacao = TipoEntidadeOperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao());
				ItemComboBox item = new ItemComboBox();
				item.setDescricao(XorStringDecoderA.decode(""));
				item.setId(0L);
				comboOperacao.add(item);
				return comboOperacao;
			});
		}
		return comboTipoClienteOperacaoFiscal;
	}
	
	/**
	 * True when an e-commerce configuration of the MERCOS integration type exists; it is queried
	 * each time it is called.
	 */
	private boolean isMercos() {
		return ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCOS);
	}

	private boolean isEcommerce() {
		return ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE);
	}
	
	/**
	 * True only when the R2D2REST module is active and the licence reports mobile sales; both are
	 * needed for the second and third representatives.
	 */
	private boolean isMobileVendasAtivo() {
		if (ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas()) {
			return true;
		}
		return false;
	}
}
