/*
 * Builds the service registration screen as a tabbed form panel bound to a Produto, and sets how
 * its fields react to one another. The constructor runs initComponents, which adds the general
 * form and then the CFOP, taxes, additional information, price list, print and license tabs in
 * that order; most tabs appear only when a feature flag, module or branch property allows it. Each
 * field is created lazily by its getter and cached in a field, so every layout method and listener
 * works on the same component instance. Listeners tie these fields together: tax type against
 * internal rate, decimal places across the price fields, CST against PIS/COFINS precision.
 * populaView first prepares the combos and license data, then lets the superclass fill the view
 * from the pojo.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorExibilidadeIss;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;
import br.telnerio.commons.domain.pojo.fiscal.ProdutoClassificacaoTributaria;
import br.telnerio.commons.domain.regranegocio.ComboServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.servico.regranegocio.HierarquiaGrupoServicoRN;
import br.telnerio.commons.modulo.evlarix.regranegocio.TipoImpressaoUCFRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldTributacaoNacionalISS;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.modulo.notafiscal.componentes.UnicoTableComboBoxCfop;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.XorStringDecoderA;

/**
 * Form panel for a service record, typed to Produto; the superclass supplies tabs, binding and
 * populaView.
 */
public class ServicoView extends UnicoFormPanel<Produto> {

	public static final long serialVersionUID = 8761285286993704929L;

	/**
	 * Each component field below stays null until its getter first runs, and the getter then keeps
	 * that instance for every later call.
	 */
	private UnicoCheckBox chkInativo;
	private UnicoCheckBox chkItemRapido;
	private UnicoCheckBox chkEnviarMobile; 
	private UnicoComboBox comboTributacao;
	private UnicoComboBox comboTributacaoEspecial;
	private UnicoAutoCompletionComboBox comboUnidade;
	private UnicoTextField txtCodigo;
	private UnicoComissaoComponente editComissao;
	private UnicoNumberField txtAliquotaInterna;
	private UnicoNumberField txtPis;
	private UnicoNumberField txtCofins;
	private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
	private UnicoEnumComboBox<IAT> comboIAT;
	private UnicoTextField txtNome;
	private UnicoTextField txtNomeEcf;
	private UnicoTextArea txtObs;
	private UnicoNumberField txtPrecoVenda;
	private UnicoForm formGeral;
	private UnicoCheckBox chkUtilizaCrm;
	private UnicoNcmTableComboBox comboNcm;
	private UnicoPromptTextFieldTributacaoNacionalISS editTributacaoNacionalISS;
	private UnicoComboBox comboCasasDecimaisPreco;
	private UnicoNcmTableComboBox comboLeiComplementar;
	private UnicoEnumComboBox<IndicadorExibilidadeIss> comboExigibilidadeISS;
	private UnicoTextField txtNumeroProcessoIsensaoISS;
	private UnicoCheckBox chkIncentivoFiscal;
	private UnicoTextField editCodigoServico;
	private UnicoFormPanel<?> panelSpedPisCofins;
	private UnicoForm formCfop;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
	private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;
	private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;

	private UnicoCheckBox checkProdutoPodeSerBrinde;

	private UnicoCheckBox chkAlteraPrecoPdv;

	/**
	 * The internal and external outgoing CFOP combos differ only in the interna flag they pass
	 * when loading their grid.
	 */
	private UnicoTableComboBox comboNaturezaOperacaoSaidaInterna;
	private UnicoTableComboBox comboNaturezaOperacaoSaidaExterna;

	private UnicoPlanoContasComponente comboPlanoContas;
	/**
	 * Starts false and is only set to true by the code validator after its first prompt. The
	 * warning about skipping the code sequence is therefore shown at most once per view instance.
	 */
	private boolean avisouSobrePuloDeSequencia;

	/**
	 * Used only when Funcionalidade.PAUTA_PRECO_CADASTRO is inactive. With that feature active,
	 * panelPautasPreco is used instead, and abaPautas and configuraCasasDecimaisPreco choose
	 * between the two in the same way.
	 */
	private PainelPautaPreco painelPautasPreco;

	// formulario exclusivo para informações de NFSe
	private UnicoTextField txtCodigoTributacaoMunicipio;
	private UnicoTextField txtCodigoCnae;

	/**
	 * Built once by getPanelImpostos; its content depends on whether the branch uses the national
	 * NFS-e at the time of the first call.
	 */
	private UnicoFormPanel<?> panelImpostos;

	private PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> panelClassificacaoTributariaIbsCbs;
	
	private UnicoFormPanel<?> panelEvlarix;

	private UnicoCheckBox chkVenderNoEvlarix;

	private UnicoAutoCompletionComboBox comboTipoImpressao;
	private PanelPautaServico panelPautasPreco;
	private UnicoHierarquiaComponente comboHierarquia;
	private PainelTelnerioServico painelTelnerio;
	private ISSNFSeNacionalForm formISSNFSeNacional;

	/**
	 * Errors from initComponents are passed to UnicoTratamentoExcecao.tratarErro and are not
	 * thrown on, so the view is still constructed. Any tab added before the failure stays in place
	 * and the rest are missing.
	 */
	ServicoView() {
		super(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		try {
			initComponents();
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}

	/**
	 * inicializa o painel, com view, listeners e lookups, servem para configurar
	 * estado inicial do painel
	 * 
	 * @throws UnicoMensagemUsuarioException
	 */
	private void initComponents() throws UnicoMensagemUsuarioException {
		// Marks the code field as the panel's default component. getTxtCodigo also creates the
		// field and installs its validator here.
		setComponentDefault(getTxtCodigo());
		// Must run before the tax forms are laid out, so both tax combos already hold the branch's
		// special tax entries and the blank entry.
		carregaTributacoesEspeciais();
		// The general form goes in first; each aba method after it adds its tab in the order they
		// are called.
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
		abaCfop();
		abaImpostos();
		abaOutrasInformacoes();
		abaPautas();
		abaEvlarix();
		addAbaTelnerio();
	}

	private void abaImpostos() {
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		// getPanelImpostos builds its own inner tabs the first time it is called, so this tab
		// holds a nested tab set.
		add(XorStringDecoderA.decryptWithFixedKey(""), getPanelImpostos(), true);
	}

	public UnicoFormPanel<?> getPanelImpostos() {
		if (panelImpostos == null) {
			 panelImpostos = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			 // For a branch on the national NFS-e, the ISS form replaces the block of other taxes,
			 // NF-e and NFS-e forms in the else branch.
			 if(Contexto.getInstance().getFilial().isNFSeNacional()) {
				 panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), getFormISSNFSeNacional(), true);
			 } else {
			 
				 UnicoFormPanel<?> panel = new UnicoFormPanel<>();
				 panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOutrosImpostos(), true);
				 panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormNfe(), true);
				 panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormNfse(), true);
				 panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
		   }
			 
		   // The PIS/COFINS tab is added in both cases. Branch property 166 decides whether the
		   // SPED PIS/COFINS panel appears under it.
		   UnicoFormPanel<?> panel = new UnicoFormPanel<>();
			 panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPisCofins(), true);
			 if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 166)) {
					panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelSpedPisCofins(), true);
			 }
			 
			 panelImpostos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			 panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
			 // The IBS/CBS classification tab is added only when ClassificacaoTributariaIbsCbsRN
			 // enables it for the current branch.
			 if(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
				 panelImpostos.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				 panelImpostos.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelClassificacaoTributariaIbsCbs(), true);
			 }
		}
		
		return panelImpostos;
	}

	private void abaCfop() {
		// The CFOP tab needs the CFOP_PRODUTO feature to be active and branch properties 372 and
		// 747 both to be false; if either property is set, the tab is left out.
		boolean existeAbaCfop = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CFOP_PRODUTO)
				&& !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372)
				&& !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747);

		if (existeAbaCfop) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getFormCfop(), true);
		}

	}

	// -----------------------------------------------------------------------------
	// Definição de suporte a Pautas de Preco

	private void abaPautas() {
		// The check used for price lists depends on the feature flag. With PAUTA_PRECO_CADASTRO
		// active it asks PautaPrecoRN about the session; otherwise it asks PautaPreco about the
		// branch.
		boolean temPautaDePreco = false;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			temPautaDePreco = PautaPrecoRN.getInstance().isPautaPrecoAtiva(Contexto.getInstance().getSessao());
		} else {
			temPautaDePreco = PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial());
		}

		if (temPautaDePreco) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

			// The same feature flag then picks the panel: PanelPautaServico when
			// PAUTA_PRECO_CADASTRO is active, otherwise the older PainelPautaPreco.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautasPreco(), false);
			} else {
				add(XorStringDecoderA.decryptWithFixedKey(""), getPainelPautasPreco(), false);
			}
		}

	}

	// ----------------------------------------------------------------------------
	// Gerenciamento das informações adicionais.

	private void abaOutrasInformacoes() {
		addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA
				.decryptWithFixedKey(""));
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormInformacoesAdicionais(), true);
	}

	// ----------------------------------------------------------------------------

	private void abaEvlarix() {
		// The print tab appears only when Modulo.EVLARIX is active.
		if (ModuloManager.getInstance().isAtivo(Modulo.EVLARIX)) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPanelEvlarix(), true);
		}
	}

	/**
	 * Configura os campos da tela inicial nos valores recebidos configurando a
	 * view, e iniciando seus valores com base no pojo
	 * 
	 * @param pojo
	 *            produto
	 */
	@Override
	public void populaView(Produto pojo) throws UnicoMensagemUsuarioException {
		// Both NCM combos adjust to the transaction mode before any value is set, so inactive
		// entries are handled when the pojo is loaded.
		getComboNcm().configurarComportamentoInativo(getTransacao().getModo());
		getComboLeiComplementar().configurarComportamentoInativo(getTransacao().getModo());
		// ---------------------------------------------------------------------------------
		// Seleciona o ProdutoLicenca para preenchimento dos combos de licenca
		// ---------------------------------------------------------------------------------
		if (pojo != null && ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			Class<ProdutoLicenca> classe = ProdutoLicenca.class;
			// The combo service list is put on the pojo before super.populaView receives it, so
			// the pojo already carries it when the view is filled.
			pojo.setComboServicos(ComboServicoCommonRN.getInstance()
					.buscarListaPorIdServicoCombo(pojo.getId()));
			
			// EnumUtils.getPorCampo searches ProdutoLicenca for the constant whose named field
			// matches the pojo's license prefix. The match is then selected in the license combo.
			ProdutoLicenca produtoLicenca = EnumUtils.getPorCampo(classe, XorStringDecoderA.decryptWithFixedKey(""),
					pojo.getPrefixoLicenca());
			
			ProdutoLicenca produtoLicencaValidacaoCnpj = EnumUtils.getPorCampo(classe, XorStringDecoderA.decryptWithFixedKey(""),
					pojo.getPrefixoLicencaValidacaoCnpj());
			getPainelTelnerio().getCbxLicenca().setValor(produtoLicenca);
			getPainelTelnerio().getCbxLicencaValidacaoCNPJ().setValor(produtoLicencaValidacaoCnpj);
		}
		// ---------------------------------------------------------------------------------
		super.populaView(pojo);
		// Runs after super.populaView has filled the view, so the price fields and price list
		// fields take the decimal places selected for the loaded record.
		configuraCasasDecimaisPreco();
		// The chart of accounts combo exists on the form only under this feature, so its inactive
		// handling and its check of the record's account are limited to the same flag.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
			getComboPlanoContas().configurarComportamentoInativo(getTransacao().getModo());
			if (pojo != null) {
				getComboPlanoContas().verificarPlanoContasInativo(pojo.getIdPlanoContas());
			}
		}

	}

	// ---------------------------------------------------------------------------------
	// Componentes da tela Principal
	// ---------------------------------------------------------------------------------

	/**
	 * Condicao Ativo/Inativo
	 * 
	 * @return A checkbox Inativo
	 */
	public UnicoCheckBox getChkInativo() {
		if (chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkInativo.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkInativo;
	}

	/**
	 * Item Rapido
	 * 
	 * @return A checkbox Item Rapido
	 */
	private UnicoCheckBox getChkItemRapido() {
		if (chkItemRapido == null) {
			chkItemRapido = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""));
			chkItemRapido.setText(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkItemRapido;
	}
	
	
	/**Check de enviar para mobile
	 * 
	 * @return a check de mobile
	 */
	public UnicoCheckBox getCheckEnviarMobile() {
		if (chkEnviarMobile == null) {
			chkEnviarMobile = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkEnviarMobile;
	}
	

	/**
	 * O ComboBox para alguns tipos de IAT
	 * 
	 * @return O combo de IAT
	 */
	private UnicoEnumComboBox<IAT> getComboIAT() {
		if (comboIAT == null) {
			comboIAT = new UnicoEnumComboBox<IAT>(IAT.class, XorStringDecoderA.decryptWithFixedKey(""));
			comboIAT.setValorDefault(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboIAT;
	}

	/**
	 * Apenas configura o tipo de tributação.
	 */
	public UnicoComboBox getComboTributacao() {

		if (comboTributacao == null) {
			comboTributacao = new UnicoEnumComboBox<TributacaoServico>(TributacaoServico.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			comboTributacao.setObrigatorio(true);
			// Acts only on TributacaoServico values that are selected while the combo is enabled.
			// Plain special-tax strings added by carregaTributacoesEspeciais fail the instanceof
			// test and are ignored.
			comboTributacao.addItemListener((evento) -> {
				Object objeto;
				if ((objeto = comboTributacao.getSelectedItem()) instanceof TributacaoServico) {
					if (comboTributacao.isEnabled()) {
						TributacaoServico tributacao = (TributacaoServico) objeto;
						// TRIBUTADO enables the internal rate field. Any other tax type disables
						// it and resets it to zero, so a non-taxed service never keeps an old
						// rate.
						if (tributacao == TributacaoServico.TRIBUTADO) {
							getTxtAliquotaInterna().setEnabled(true);
						} else {
							getTxtAliquotaInterna().setEnabled(false);
							getTxtAliquotaInterna().setValor(BigDecimal.ZERO);
						}
					}
				}
			});
		}
		return comboTributacao;
	}

	/**
	 * Tributação Especial.
	 */
	private UnicoComboBox getComboTributacaoEspecial() {
		if (comboTributacaoEspecial == null) {
			comboTributacaoEspecial = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// Any change of the special tax selection, including back to the blank entry, reruns
			// the rule that locks or unlocks the tax type and the rate.
			comboTributacaoEspecial.addItemListener((evento) -> {
				atualizaAliquotaInternaTributacaoEspecial();
			});
		}
		return comboTributacaoEspecial;
	}

	/**
	 * O Combo de unidade de medida
	 * 
	 * @return O combo de unidades
	 */
	@SuppressWarnings("rawtypes")
	private UnicoAutoCompletionComboBox getComboUnidade() {
		if (comboUnidade == null) {
			comboUnidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 11);
			comboUnidade.setRegraNegocio(UnidademedidaRN.getInstance());
			comboUnidade.setObrigatorio(true);

			// The listener is on the combo's editor component, so typing a unit and leaving the
			// field also updates the quantity precision, not only picking from the list.
			comboUnidade.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

				@Override
				public void focusLost(FocusEvent evento) {
					configuraCasasDecimaisQuantidade();
				}
			});
		}
		return comboUnidade;
	}

	/**
	 * Configura a casa decimal do campo quantidade do painel das pautas de preços
	 * conforme a unidade de medida associada ao produto.
	 */
	public void configuraCasasDecimaisQuantidade() {
		// Looks up the unit chosen in the combo and copies its decimal places to the quantity
		// field of PanelPautaServico. Nothing changes when the lookup returns null. The call
		// creates that panel lazily even when its tab is not shown.
		Long idunidademedida = (Long) getComboUnidade().getValor();
		Unidademedida unidademedida;
		if ((unidademedida = UnidademedidaRN.getInstance().buscarPorId(idunidademedida)) != null) {
			getPanelPautasPreco().setCasasDecimaisCampoQuantidade(unidademedida.getCasasdecimais());
		}
	}

	/**
	 * O campo que controla o código
	 * 
	 * @return O campo de código do produto
	 */
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtCodigo.setObrigatorio(true);
			txtCodigo.setValidaComponenteAoGravar(true);
			// Installed at position 0 in the validator list, so this code check runs before any
			// other validator on the field, and only while the field is enabled.
			txtCodigo.insereValidador(0, (componente, valor) -> {

				if (!((Component) componente).isEnabled()) {
					return;
				}

				// The next unique code is fetched on every validation, both to fill an empty field
				// and as the length reference for the skip warning.
				String codigoUnico = ProdutoRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao());

				// quando vazio preenche com um novo código.
				if (Util.stringNullOrEmpty(valor)) {
					valor = codigoUnico;
					getTxtCodigo().setText(valor);
				} else if (!avisouSobrePuloDeSequencia && valor.length() > codigoUnico.length()) {
					String mensagem = XorStringDecoderA.decryptWithFixedKey("");
					boolean sequenciaCodigo = MensagemSistema.showMensagemPerguntaYESNO(
							XorStringDecoderA.decryptWithFixedKey(""), mensagem, 1) == 1;
					if (sequenciaCodigo) {
						valor = codigoUnico;
						getTxtCodigo().setText(valor);
					}
					avisouSobrePuloDeSequencia = true;
				}
				// Runs on the final value, whether typed, auto-filled or replaced. A code that
				// already exists throws, which stops the save with a message that includes the
				// code.
				boolean existeCodigoCadastrado = ProdutoRN.getInstance()
						.existeCodigoUnico(Contexto.getInstance().getSessao(), valor);

				// valida existencia do código do usuário
				if (existeCodigoCadastrado) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
						XorStringDecoderA.decryptWithFixedKey("") + valor
								+ XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return txtCodigo;
	}

	/**
	 * O campo que controla o valor de comissão
	 * 
	 * @return O edit que controla a comissão
	 */
	public UnicoComissaoComponente getEditComissao() {
		if (editComissao == null) {
			editComissao = new UnicoComissaoComponente(true);
		}
		return editComissao;
	}

	/**
	 * Read from the logged-in user's preferences and passed as the last argument of every extra
	 * field component built in getFormInformacoesAdicionais.
	 */
	private boolean isUsuarioPermitidoAlterarLabel() {
		return Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarCamposAdicionais();
	}

	/**
	 * O campo que controla o nome do produto
	 * 
	 * @return O campo de nome do produto
	 */
	public UnicoTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			txtNome.setObrigatorio(true);
			// Both name fields take the same branch property 676 typing rule, so the name and the
			// ECF name follow the same character limits.
			configurarCampoPrefenciaFORMATARDESCRICAO(txtNome);
		}
		return txtNome;
	}

	/**
	 * O campo que controla o nome do produto na ECF
	 * 
	 * @return O campo de nome do produto na ECF
	 */
	private UnicoTextField getTxtNomeEcf() {
		if (txtNomeEcf == null) {
			txtNomeEcf = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
			configurarCampoPrefenciaFORMATARDESCRICAO(txtNomeEcf);
		}
		return txtNomeEcf;
	}

	/**
	 * O campo que controla a obs do produto.
	 * 
	 * @return O compo de obs
	 */
	public UnicoTextArea getTxtObs() {
		if (txtObs == null) {
			txtObs = new UnicoTextArea(XorStringDecoderA.decryptWithFixedKey(""));
			txtObs.setColumns(20);
			txtObs.setRows(5);
			txtObs.setBorder(null);
		}
		return txtObs;
	}

	/**
	 * O campo que controla o valor de venda
	 * 
	 * @return O campo de preço de venda
	 */
	public UnicoNumberField getTxtPrecoVenda() {
		if (txtPrecoVenda == null) {
			txtPrecoVenda = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
			// Behaviour mode 1 and the required flag are set here; the number of decimal places
			// comes later from configuraCasasDecimaisPreco.
			txtPrecoVenda.setComportamentoAtual(1);
			txtPrecoVenda.setObrigatorio(true);
		}
		return txtPrecoVenda;
	}

	private UnicoComboBox getComboCasasDecimaisPreco() {
		if (comboCasasDecimaisPreco == null) {
			comboCasasDecimaisPreco = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
			// The combo offers 2 to 6 decimal places for prices.
			comboCasasDecimaisPreco.add(Arrays.asList(2, 3, 4, 5, 6));
			comboCasasDecimaisPreco.setValorDefault(0);
			// Reacts only to SELECTED events with a non-null item, so the DESELECTED event of the
			// old item and a cleared selection do not reapply the precision.
			comboCasasDecimaisPreco.addItemListener((evt) -> {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					/** Se for uma mudanca pelo combo chama o setCasas decimais */
					if ((Integer) ((UnicoComboBox) evt.getSource()).getSelectedItem() != null) {
						configuraCasasDecimaisPreco();
					}
				}
			});
		}
		return comboCasasDecimaisPreco;
	}

	/**
	 * O campo que controla a aliquota interna
	 * 
	 * @return O campo de aliquota interna
	 */
	private UnicoNumberField getTxtAliquotaInterna() {
		if (txtAliquotaInterna == null) {
			txtAliquotaInterna = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtAliquotaInterna;
	}

	/**
	 * Carrega o combo de tributação especial com os dados cadastrados na filial.
	 */
	private void carregaTributacoesEspeciais() {

		// Permite que o usuário desfaça a seleção de um valor desejado para este
		// campo.
		getComboTributacaoEspecial().addItem("");

		// Percorre todos os valores cadastrados e os adiciona no combo.
		for (String tributacaoEspecial : NaturezaOperacaoRN.getInstance()
				.getTributacaoesEspeciais(Contexto.getInstance().getFilial().getId())) {
			getComboTributacao().addItem(tributacaoEspecial);
			getComboTributacaoEspecial().addItem(tributacaoEspecial);
		}

	}

	/**
	 * Verifica se uma tributação especial foi selecionada. Inclui automaticamente a
	 * informação necessária nos campos de tributação.
	 */
	private void atualizaAliquotaInternaTributacaoEspecial() {

		String tributacaoEspecial = (String) comboTributacaoEspecial.getSelectedItem();

		// With a special tax chosen, the tax type is forced to TRIBUTADO and the rate to zero, and
		// both fields are locked. The combo is disabled before setValor, so if setValor fires its
		// listener, the isEnabled check skips it and the rate is not re-enabled.
		if (tributacaoEspecial != null && !tributacaoEspecial.isEmpty()) {
			getComboTributacao().setEnabled(false);
			getTxtAliquotaInterna().setEnabled(false);
			getComboTributacao().setValor(TributacaoServico.TRIBUTADO);
			getTxtAliquotaInterna().setValor(BigDecimal.ZERO);

		} else {
			// Clearing the special tax only unlocks both fields; the TRIBUTADO type and zero rate
			// set before stay until the user changes them.
			getTxtAliquotaInterna().setEnabled(true);
			getComboTributacao().setEnabled(true);
		}

	}

	/**
	 * O check de utilizacao no CRM
	 * 
	 * @return O check de utilizacao no crm
	 */
	private UnicoCheckBox getChkUtilizaCrm() {
		if (chkUtilizaCrm == null) {
			chkUtilizaCrm = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkUtilizaCrm;
	}

	/**
	 * Dados adicionais
	 *
	 * @return the formInformacoesAdicionais
	 */
	private UnicoForm getFormInformacoesAdicionais() {
		// Builds a new form on every call. initComponents reaches it only once, through
		// abaOutrasInformacoes.
		Map<String, UnicoForm> mapFormExtras = new LinkedHashMap<String, UnicoForm>(2);

		// configuração das labels dos dados adicionais
		for (int i = 1, j = i; j <= QuantidadeCampoExtra.SERVICO.getQuantidade(); j = i) {
			// The name chosen for each index decides which sub-form the field joins. A sub-form is
			// created the first time its name appears.
			String nomeForm = XorStringDecoderA.decryptWithFixedKey("") + (i <= 8 ? "" : "");
			UnicoForm form = mapFormExtras.get(nomeForm);
			if (form == null) {
				form = new UnicoForm();
				form.setMargem(0, 0, 0, 0);
				mapFormExtras.put(nomeForm, form);
			}

			UnicoExtraComponente edit = new UnicoExtraComponente(XorStringDecoderA.decryptWithFixedKey("") + i, XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey("") + i, isUsuarioPermitidoAlterarLabel());
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey("") + i++, edit, true);

		}

		UnicoForm formInformacoesAdicionais = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

		if (ModuloManager.getInstance().isAtivo(Modulo.CRM)) {
			formInformacoesAdicionais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
					getChkUtilizaCrm(), 25, true);
		}

		// LinkedHashMap keeps the sub-forms in the order they were first created, so the fields
		// keep their index order on screen.
		Iterator<Map.Entry<String, UnicoForm>> it = mapFormExtras.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, UnicoForm> e = it.next();
			formInformacoesAdicionais.addFormComponente(e.getKey(), e.getValue(), false);
		}

		return formInformacoesAdicionais;
	}

	/**
	 * Área de dados gerais
	 *
	 * @return the formGeral
	 * @throws UnicoMensagemUsuarioException
	 *             Caso ocorra algum problema
	 */
	public UnicoForm getFormGeral() throws UnicoMensagemUsuarioException {

		if (null == formGeral) {
			// Mobile sending needs both the R2D2REST module and the mobile sales license.
			boolean mobile = ModuloManager.getInstance().isAtivo(Modulo.R2D2REST) && LicencaManager.getInstance().isUniMobileVendas();

			formGeral = new UnicoForm("");
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getTxtCodigo(),
					18, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkInativo(),
					12, false);
			// The last argument for item rapido is !mobile, so it changes exactly when the mobile
			// checkbox is added after it on the same form.
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkItemRapido(),
					15, !mobile);
			if (mobile) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckEnviarMobile(),
						20, true);
			}
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(),
					67, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeEcf(),
					67, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboUnidade(), 67, true);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GRUPO_SERVICO)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboHierarquia(), 
						67, true);
			}

			boolean alteraPrecoPdv = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ALTERA_PRECO_PDV);
			boolean brinde = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.BRINDE);
			// The extra flag after the width is true only when Funcionalidade.GESTAO_CUSTO_PRECO
			// is inactive.
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPrecoVenda(), 10,
					!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO), false);
			// The same pairing appears here: the last argument for the decimals combo depends on
			// whether the gift checkbox follows, and the gift checkbox's argument depends on
			// whether the PDV price checkbox follows.
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboCasasDecimaisPreco(), 8, !brinde);
			if (brinde) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getCheckProdutoPodeSerBrinde(),
						17, !alteraPrecoPdv);
			}
			if (alteraPrecoPdv) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkAlteraPrecoPdv(),
						25, true);
			}
			if (ComissaoRN.getInstance().isComissaoAtivaSistema()) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditComissao(),
						50, true);
			}
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboIAT(),
					40, true);
			// The ISS prompt field and its text display are added as two components, so the code
			// and its description show side by side.
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getEditTributacaoNacionalISS(), 20, false);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditTributacaoNacionalISS().getTextDisplay(),
					59, false, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboLeiComplementar(),
					20, true);
			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNcm(),
					20, true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS)) {
				formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboPlanoContas(),
						80, true);
			}

			formGeral.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtObs(),
					80, 4, true);
		}
		return formGeral;

	}

	private UnicoForm getFormPisCofins() {
		UnicoForm formPisCofins = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// The CST combo comes first so that its listener sets the decimal places of the PIS and
		// COFINS fields placed after it.
		formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstPisCofinsSaida(),
				90, false, true);
		formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtPis(),
				10, false);
		formPisCofins.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCofins(),
				10, true);

		return formPisCofins;
	}

	private UnicoForm getFormOutrosImpostos() {
		UnicoForm formIcms = new UnicoForm();

		// The special tax combo is shown only when NaturezaOperacaoCommonRN enables that field for
		// the session, but carregaTributacoesEspeciais fills it either way.
		if (NaturezaOperacaoCommonRN.getInstance().isUtilizarCampoTributacaoEspecial(Contexto.getInstance().getSessao())) {
			formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoEspecial(),
					47, true);
		}
		formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacao(),
				47, false, false);

		formIcms.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtAliquotaInterna(),
				8, true);
		return formIcms;
	}

	private UnicoForm getFormNfe() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboExigibilidadeISS(),
				30, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNumeroProcessoIsensaoISS(),
				20, true);
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getChkIncentivoFiscal(),
				25, true);
		return form;
	}

	private UnicoForm getFormNfse() {
		UnicoForm form = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		// The municipal tax code and CNAE fields appear only under an NFS-e license. The service
		// code field is always added.
		if (isNfse()) {
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigoTributacaoMunicipio(),
					20, false, true, true);
			form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtCodigoCnae(),
					20, false, true, true);
		}
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditCodigoServico(),
				18, true);
		return form;
	}

	// -----------------------------------------------------------------------------------------------------
	// CFOP Produto
	// -----------------------------------------------------------------------------------------------------
	private UnicoForm getFormCfop() {

		if (formCfop == null) {
			formCfop = new UnicoForm();

			// Saida
			formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboNaturezaOperacaoSaidaInterna(), 40, true);
			formCfop.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getComboNaturezaOperacaoSaidaExterna(), 40, true);

		}

		return formCfop;
	} // getFormCFOP

	// -----------------------------------------------------------------------------------------------------

	public PanelPautaServico getPanelPautasPreco() {
		if (panelPautasPreco == null) {
			panelPautasPreco = new PanelPautaServico();
		}
		return panelPautasPreco;
	}

	public UnicoFormPanel<?> getPanelSpedPisCofins() {
		if (panelSpedPisCofins == null) {
			panelSpedPisCofins = new UnicoFormPanel<>();
			panelSpedPisCofins.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));

			UnicoForm formPrincipal = new UnicoForm();
			// Branch property 504 shows the social contribution form. Property 253 adds a separate
			// COFINS field next to the first one; without 253 only the first field and its display
			// are added.
			if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 504)) {
				UnicoForm formContribuicaoSocial = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 253)) {
					formContribuicaoSocial.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocial(),
							12, false);
					formContribuicaoSocial.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
							getEditContribuicaoSocial().getTextDisplay(), 45, false,
							true);
					formContribuicaoSocial.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""),
							getEditContribuicaoSocialCofins(), 12, false);
					formContribuicaoSocial.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
							getEditContribuicaoSocialCofins().getTextDisplay(), 45,
							false, true);
				} else {
					formContribuicaoSocial.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""), getEditContribuicaoSocial(),
							12, false);
					formContribuicaoSocial.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
							getEditContribuicaoSocial().getTextDisplay(), 45, false,
							true);
				}
				formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), formContribuicaoSocial,
						true);
			}

			// The revenue-without-contribution form is added whether or not property 504 is set.
			UnicoForm formReceitaSemContribuicao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), getEditReceitaSemContribuicao(),
					12, false);
			formReceitaSemContribuicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
					getEditReceitaSemContribuicao().getTextDisplay(), 45, false,
					true);
			formPrincipal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), formReceitaSemContribuicao, true);

			panelSpedPisCofins.add(XorStringDecoderA.decryptWithFixedKey(""), formPrincipal, true);
		}
		return panelSpedPisCofins;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocial() {
		if (editContribuicaoSocial == null) {
			editContribuicaoSocial = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocial;
	}

	public UnicoPromptTextFieldContribuicaoSocialApurada getEditContribuicaoSocialCofins() {
		if (editContribuicaoSocialCofins == null) {
			editContribuicaoSocialCofins = new UnicoPromptTextFieldContribuicaoSocialApurada();
		}
		return editContribuicaoSocialCofins;
	}

	public UnicoPromptTextFieldReceitaSemContribuicao getEditReceitaSemContribuicao() {
		if (editReceitaSemContribuicao == null) {
			editReceitaSemContribuicao = new UnicoPromptTextFieldReceitaSemContribuicao();
			// This prompt field is made non-editable.
			editReceitaSemContribuicao.setEditavel(false);
		}
		return editReceitaSemContribuicao;
	}

	public UnicoNcmTableComboBox getComboNcm() {
		if (comboNcm == null) {
			comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.SERVICO);
			comboNcm.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboNcm;
	}

	public UnicoPromptTextFieldTributacaoNacionalISS getEditTributacaoNacionalISS() {
		if (editTributacaoNacionalISS == null) {
			editTributacaoNacionalISS = new UnicoPromptTextFieldTributacaoNacionalISS();
			editTributacaoNacionalISS.setDica(XorStringDecoderA.decryptWithFixedKey(""));
			// The ISS national code is optional only when the branch has NFS-e parameters whose
			// single provider is ProvedorUnicoNfse.PUBLICA. It is required when those parameters
			// or the provider are missing.
			if (Contexto.getInstance().getFilial().getParametroNFSE() != null
					&& Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse() != null
					&& Contexto.getInstance().getFilial().getParametroNFSE().getProvedorUnicoNfse()
							.in(ProvedorUnicoNfse.PUBLICA)) {
				editTributacaoNacionalISS.setObrigatorio(false);
			} else {
				editTributacaoNacionalISS.setObrigatorio(true);
			}
		}
		return editTributacaoNacionalISS;
	}

	private UnicoNcmTableComboBox getComboLeiComplementar() {
		if (comboLeiComplementar == null) {
			comboLeiComplementar = new UnicoNcmTableComboBox(TipoRegistroNcm.SERVICO_LC);
			comboLeiComplementar.setDica(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboLeiComplementar;
	}

	private void configuraCasasDecimaisPreco() {
		// A null selection changes nothing. Otherwise, for example with 4, the sale price gets 4
		// decimals, and so does whichever price list panel the feature flag and branch select;
		// with neither active, only the sale price changes.
		Integer casasDecimais = (Integer) getComboCasasDecimaisPreco().getSelectedItem();
		if (casasDecimais != null) {
			getTxtPrecoVenda().setCasasDecimais(casasDecimais);
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				getPanelPautasPreco().setCasasDecimaisCampoPreco(casasDecimais);
			} else if (PautaPreco.getInstance().isPautasPrecoAtivas(Contexto.getInstance().getFilial())) {
				getPainelPautasPreco().getTxtPrecoPauta1().setCasasDecimais(casasDecimais);
				getPainelPautasPreco().getTxtPrecoPauta2().setCasasDecimais(casasDecimais);
				getPainelPautasPreco().getTxtPrecoPauta3().setCasasDecimais(casasDecimais);
				getPainelPautasPreco().getTxtPrecoPauta4().setCasasDecimais(casasDecimais);
			}
		}
	}

	public UnicoEnumComboBox<CstPisCofins> getComboCstPisCofinsSaida() {
		if (comboCstPisCofinsSaida == null) {
			comboCstPisCofinsSaida = new UnicoEnumComboBox<CstPisCofins>(CstPisCofins.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			// A null entry at index 0 lets the CST stay unselected; the validator and the listener
			// both accept null.
			comboCstPisCofinsSaida.insertItemAt(null, 0);
			// Rejects a CST whose getSaida() is false. A null CST or a null getSaida() passes.
			comboCstPisCofinsSaida.addValidador((cmp, valor) -> {
				if (comboCstPisCofinsSaida.getSelectedItem() != null
						&& comboCstPisCofinsSaida.getSelectedItem().getSaida() != null
						&& !comboCstPisCofinsSaida.getSelectedItem().getSaida()) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
							XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
			comboCstPisCofinsSaida.addItemListener((evento) -> {
				if (evento.getStateChange() == ItemEvent.SELECTED) {
					CstPisCofins cst = (CstPisCofins) getComboCstPisCofinsSaida().getSelectedItem();
					int decimal = 2;
					
					// tratamento para quantidade vendida
					if (cst != null && cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
						decimal = 4;
					}
					getTxtCofins().setCasasDecimais(decimal);
					getTxtPis().setCasasDecimais(decimal);
				}
			});
		}
		return comboCstPisCofinsSaida;
	}

	private UnicoNumberField getTxtCofins() {
		if (txtCofins == null) {
			txtCofins = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCofins;
	}

	private UnicoNumberField getTxtPis() {
		if (txtPis == null) {
			txtPis = new UnicoNumberField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtPis;
	}

	private UnicoCheckBox getChkIncentivoFiscal() {
		if (chkIncentivoFiscal == null) {
			chkIncentivoFiscal = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkIncentivoFiscal;
	}

	private UnicoTextField getTxtNumeroProcessoIsensaoISS() {
		if (txtNumeroProcessoIsensaoISS == null) {
			txtNumeroProcessoIsensaoISS = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtNumeroProcessoIsensaoISS;
	}

	private UnicoEnumComboBox<IndicadorExibilidadeIss> getComboExigibilidadeISS() {
		if (comboExigibilidadeISS == null) {
			comboExigibilidadeISS = new UnicoEnumComboBox<IndicadorExibilidadeIss>(IndicadorExibilidadeIss.class,
					XorStringDecoderA.decryptWithFixedKey(""));
			comboExigibilidadeISS.addItemListener((evt) -> {
				// Whether the process number is required follows isExigeNumeroProcesso of the
				// chosen indicator. A null selection leaves the last requirement in place.
				if (evt.getStateChange() == ItemEvent.SELECTED
						&& getComboExigibilidadeISS().getSelectedItem() != null) {
					getTxtNumeroProcessoIsensaoISS()
							.setObrigatorio(((IndicadorExibilidadeIss) getComboExigibilidadeISS().getSelectedItem())
									.isExigeNumeroProcesso());
				}
			});
		}
		return comboExigibilidadeISS;
	}

	private UnicoTextField getEditCodigoServico() {
		if (editCodigoServico == null) {
			editCodigoServico = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editCodigoServico;
	}

	private UnicoCheckBox getCheckProdutoPodeSerBrinde() {
		if (checkProdutoPodeSerBrinde == null) {
			checkProdutoPodeSerBrinde = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return checkProdutoPodeSerBrinde;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaInterna() {
		if (comboNaturezaOperacaoSaidaInterna == null) {
			comboNaturezaOperacaoSaidaInterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decryptWithFixedKey(""), 18);
			// true asks for the internal CFOP grid and false for the external one, both for
			// outgoing movements.
			comboNaturezaOperacaoSaidaInterna.setGridControler(NaturezaOperacaoRN.getInstance()
					.getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), true, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(comboNaturezaOperacaoSaidaInterna);
		}
		return comboNaturezaOperacaoSaidaInterna;
	}

	private UnicoTableComboBox getComboNaturezaOperacaoSaidaExterna() {
		if (comboNaturezaOperacaoSaidaExterna == null) {
			comboNaturezaOperacaoSaidaExterna = new UnicoTableComboBoxCfop(XorStringDecoderA.decryptWithFixedKey(""), 18);
			comboNaturezaOperacaoSaidaExterna.setGridControler(NaturezaOperacaoRN.getInstance()
					.getGridCFOPInternaExterna(Contexto.getInstance().getSessao(), false, TipoMovimento.SAIDA));
			configuraComboNaturezaOperacao(comboNaturezaOperacaoSaidaExterna);
		}
		return comboNaturezaOperacaoSaidaExterna;
	}

	private void configuraComboNaturezaOperacao(UnicoTableComboBox componente) {
		// With branch property 264 set, column 3 becomes the search column and is added to the
		// searchable columns 1 and 2; otherwise the search uses column 2 over columns 1 and 2.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 264)) {
			componente.setColunaPesquisa(3);
			componente.setSearchColumnIndices(1, 2, 3);
		} else {
			componente.setColunaPesquisa(2);
			componente.setSearchColumnIndices(1, 2);
		}
	}

	// **************************************************************************************
	// Campo de Plano de Contas
	// **************************************************************************************
	public UnicoPlanoContasComponente getComboPlanoContas() {
		if (comboPlanoContas == null) {
			comboPlanoContas = new UnicoPlanoContasComponente();
		}
		return comboPlanoContas;
	}

	// ********************************************************************

	private void configurarCampoPrefenciaFORMATARDESCRICAO(UnicoTextField campo) {
		// Applied only when branch property 676 is set. Accents are then blocked and typing
		// behaviour 2 is set on the given field.
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 676)) {
			// nao permitir acento
			campo.setNaoPermitirAcentos(true);
			campo.setComportamentoDigitacao(2);
		}
	}

	PainelPautaPreco getPainelPautasPreco() {

		if (painelPautasPreco == null) {
			painelPautasPreco = new PainelPautaPreco();
		}
		return painelPautasPreco;
	}


	public UnicoTextField getTxtCodigoTributacaoMunicipio() {
		if (txtCodigoTributacaoMunicipio == null) {
			txtCodigoTributacaoMunicipio = new UnicoTextField(20,
					XorStringDecoderA.decryptWithFixedKey(""));
			// The pattern check is installed only for a national NFS-e branch and only when the
			// field is first created. An empty value passes, and any other value must match the
			// whole pattern, since matches() is used rather than find().
			if (Contexto.getInstance().getFilial().isNFSeNacional()) {
				txtCodigoTributacaoMunicipio.addValidador((cmp, value) -> {
					if (!Util.stringNullOrEmpty(value) && !Pattern
							.compile(XorStringDecoderA.decryptWithFixedKey("")).matcher(value).matches()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
					}
				});
			}
		}
		return txtCodigoTributacaoMunicipio;
	}

	public UnicoTextField getTxtCodigoCnae() {
		if (txtCodigoCnae == null) {
			txtCodigoCnae = new UnicoTextField(9, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return txtCodigoCnae;
	}

	public UnicoFormPanel<?> getPanelEvlarix() {
		if (panelEvlarix == null) {
			panelEvlarix = new UnicoFormPanel<>();
			panelEvlarix.setTitulo("");
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), getFormVender(), true);
			panelEvlarix.add(XorStringDecoderA.decryptWithFixedKey(""), getFormImpressao(), true);

		}
		return panelEvlarix;
	}

	public UnicoCheckBox getChkVenderNoEvlarix() {
		if (chkVenderNoEvlarix == null) {
			chkVenderNoEvlarix = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkVenderNoEvlarix;
	}

	private UnicoForm getFormVender() {
		UnicoForm formVender = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formVender.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
													"",
													getChkVenderNoEvlarix(),
													50, true);
		return formVender;
	}

	private UnicoForm getFormImpressao() {
		UnicoForm formImpressao = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
		formImpressao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getComboTipoImpressao(), 30, false);
		return formImpressao;
	}

	/**
	 * Reads the license manager on every call; getFormNfse uses it to decide whether the municipal
	 * code and CNAE fields are shown.
	 */
	public boolean isNfse() {
		return LicencaManager.getInstance().isNfse();
	}


	@SuppressWarnings({ "unchecked", "rawtypes" })
	public UnicoAutoCompletionComboBox getComboTipoImpressao() {
		if (comboTipoImpressao == null) {
			comboTipoImpressao = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					919);
			comboTipoImpressao.setObrigatorio(false);
			// Optional, with its choices supplied by TipoImpressaoUCFRN.
			comboTipoImpressao.setRegraNegocio(TipoImpressaoUCFRN.getInstance());
		}
		return comboTipoImpressao;
	}

	private UnicoCheckBox getChkAlteraPrecoPdv() {
		if (chkAlteraPrecoPdv == null) {
			chkAlteraPrecoPdv = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		return chkAlteraPrecoPdv;
	}

	private UnicoHierarquiaComponente getComboHierarquia() {
		if (comboHierarquia == null) {
			comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decryptWithFixedKey(""), 1000068, HierarquiaGrupoServicoRN.getInstance());
			// Required only if a service group existed when the combo was created; a group
			// registered later does not change this instance.
			comboHierarquia.setObrigatorio(HierarquiaGrupoServicoRN.getInstance().isExisteGrupoCadastrado());
		}
		return comboHierarquia;
	}
	
	private void addAbaTelnerio() throws UnicoMensagemUsuarioException {
		if (ModuloManager.getInstance().isAtivo(Modulo.TELNERIO)) {
			addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			add(XorStringDecoderA.decryptWithFixedKey(""), getPainelTelnerio(), false);
			// Binds the panel's combo service table to the form. populaView loads the combo
			// service list onto the pojo under the same module check.
			addTableBinding(XorStringDecoderA.decryptWithFixedKey(""), getPainelTelnerio().getTableComboServico());
		}
	}
	
	public PainelTelnerioServico getPainelTelnerio() throws UnicoMensagemUsuarioException {
		if (painelTelnerio == null) {
			painelTelnerio = new PainelTelnerioServico();
		}
		return painelTelnerio;
	}
	

	public ISSNFSeNacionalForm getFormISSNFSeNacional() {
		if (formISSNFSeNacional == null) {
			formISSNFSeNacional = new ISSNFSeNacionalForm();
			// The ISS tax combo is always required here. The municipal tax code field is the same
			// instance that getFormNfse uses, and on this branch it carries the pattern validator.
			formISSNFSeNacional.getComboTributacaoISSNacional().setObrigatorio(true);
			formISSNFSeNacional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
					getTxtCodigoTributacaoMunicipio(),
					8, false, true, true);
			// The service code field joins this form only for one specific national NFS-e
			// provider; getNfseNacionalProvedor is compared against that constant.
			if(Contexto.getInstance().getFilial().getParametroNFSE().getNfseNacionalProvedor().equals(NFSeNacionalProvedor.CIDADE360_ISS_DIGITAL)) {
			 formISSNFSeNacional.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 
			  getEditCodigoServico(), 18, true);
			}
		}
		
		return formISSNFSeNacional;
	}
 
	public PanelClassificacaoTributariaIbsCbs<ProdutoClassificacaoTributaria> getPanelClassificacaoTributariaIbsCbs() {
		// Created lazily for ProdutoClassificacaoTributaria and added by getPanelImpostos only
		// when IBS/CBS is enabled for the branch.
		if(panelClassificacaoTributariaIbsCbs == null) {
			panelClassificacaoTributariaIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(ProdutoClassificacaoTributaria.class);
		}
		return panelClassificacaoTributariaIbsCbs;
	}
	
}
