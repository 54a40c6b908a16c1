package br.telnerio.desktop.modulo.notafiscal.ww;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumSituacaoTributariaNFSe;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRemessaTerceiros;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.enuns.nfse.SituacaoTributarioServicoIPM;
import br.telnerio.commons.sped.fiscal.PosseItem;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPromptTextFieldContribuicaoSocialApurada;
import br.telnerio.desktop.UnicoPromptTextFieldReceitaSemContribuicao;
import br.telnerio.desktop.UnicoPromptTextFieldTipoCredito;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.hierarquia.ww.UnicoPlanoContasComponente;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;
import br.telnerio.desktop.modulo.produto.ww.ISSNFSeNacionalForm;
import java.awt.event.ItemListener;

/**
 * Form panel whose type argument ties this view to NaturezaOperacao. Object fields left without an
 * initializer below start as null, so a component must be assigned before any code touches it.
 */
public class NaturezaOperacaoView extends UnicoFormPanel<NaturezaOperacao> {

    private UnicoCheckBox chkAbaterIcmsSt30;

    private UnicoCheckBox chkCalcularIcmsEfetivo;
    
    private UnicoCheckBox chkPossuiRepasseICMSST;
    
    // CHECKS E COMBOS ICMS
    private UnicoCheckBox chkDigitarTotalItemManualmente;
    private UnicoCheckBox chkDigitarImpostosItemNotaSaida;
    private UnicoCheckBox chkConsideraCustoMedio;
    private UnicoCheckBox chkConsideraIPI;
    private UnicoCheckBox chkGerarCreditoIPI;
    private UnicoCheckBox chkForcarIPIDevolvido;
    /**
     * Entry and exit CST values for IPI are kept in separate combos of the same enum, so each can
     * hold a different CstIPI value.
     */
    private UnicoEnumComboBox<CstIPI> comboCstIPIEntrada;
    private UnicoEnumComboBox<CstIPI> comboCstIPISaida;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPIEntrada;
    private UnicoEnumComboBox<ModoCalculoIPI> comboModoCalculoIPISaida;
    private UnicoNumberField txtPercentualIPIEntrada;
    private UnicoNumberField txtPercentualIPISaida;
    private UnicoCheckBox chkConsideraFreteBaseIPI;
    private UnicoCheckBox chkConsideraOutDespBaseIPI;
    private UnicoCheckBox chkConsideraIPIBaseICMS;
    private UnicoCheckBox chkConsideraIPIBaseICMSST;
    private UnicoCheckBox chkNaoAplicarMVA;
    private UnicoEnumComboBox<TipoCalculoDifaST> comboCalcularDiferencialAliqIcmsST;
    private UnicoCheckBox chkNaoAbaterICMSBaseDifaST;
    private UnicoCheckBox chkDesconsiderarReducaoIcmsStFcpSt;
    private UnicoCheckBox chkCalcularIcmsStSemAbaterIcms;
    private UnicoCheckBox chkCalcularICMSSTPeloCusto;
    private UnicoCheckBox chkConsideraPISBaseICMS;
    private UnicoCheckBox chkNaoConsideraOutrasDespesasBaseICMS;
    private UnicoCheckBox chkNaoConsideraFreteBaseICMS;
    private UnicoCheckBox chkIcmsDesoneradoSemDescPorFora;
    private UnicoCheckBox chkAproveitarCreditoCST61;
    private UnicoCheckBox chkEscriturarSomenteValorICMSSped;
    private UnicoCheckBox chkNaoConsideraFreteBaseICMSST;
    private UnicoCheckBox chkNaoConsideraOutrasDespesasBaseICMSST;
    private UnicoCheckBox chkNaoMostrarReducaoICMSST;

    // Totais
    private UnicoCheckBox chkConsideraProduto;
    private UnicoCheckBox chkNaoConsideraValorNotaFiscalItem;

    private UnicoCheckBox chkHabilitaBaseIpiItemNota;
    private UnicoCheckBox chkHabilitaBasePisCofinsItemNota;
    private UnicoCheckBox chkAbaterIcmsDesoneradoBasePisCofins;
    private UnicoCheckBox chkAbaterIcmsDifalBasePisCofins;
    private UnicoCheckBox chkDesconsiderarRedBenefPisCofins;
    private UnicoCheckBox chkAbaterIcmsBasePisCofins;
    private UnicoCheckBox chkAbaterIcmsNaoAproveitadoBasePisCofins;

    private UnicoCheckBox chkPossuiIncentivosFiscais;
    private UnicoEnumComboBox<PosseItem> comboPosseItem;
    private UnicoEnumComboBox<TipoRemessaTerceiros> comboTipoRemessaTerceiros;
    private UnicoEnumComboBox<TipoCfopConsignacao> comboConsignacao;
    private UnicoEnumComboBox<TipoCfopConsignacaoEntrada> comboConsignacaoEntrada;
    private UnicoCheckBox chkConsiderarDespImpBasePisCof;
    private UnicoCheckBox chkSomarIcmsTotal;
    private UnicoCheckBox chkSomarDespesasAduaneirasTotal;
    private UnicoCheckBox chkSomarPisTotal;
    private UnicoCheckBox chkSomarCofinsTotal;
    private UnicoCheckBox chkSomarSiscomexTotal;
    private UnicoCheckBox chkConsideraServico;
    private UnicoCheckBox chkConsideraCOFINSBaseICMS;
    private UnicoCheckBox chkConsideraVenda;
    private UnicoCheckBox chkContranotaFunrural;
    private UnicoCheckBox chkPermiteInformarTotaisManualmente;
    private UnicoCheckBox chkRegistrarProducaoVenda;
    private UnicoCheckBox chkExigirDocumentoFiscalReferenciado;
    private UnicoNumberField txtPercentualFunrural;
    private UnicoCheckBox chkNaoBaixarEstoque;
    private UnicoCheckBox checkNaoConsidOutDespBasePisCofins;
    private UnicoCheckBox checkNaoConsidFreteBasePisCofins;
    private UnicoCheckBox checkNaoConsidSegBasePisCofins;
    private UnicoCheckBox checkNaoConsidDescontoBasePisCofins;
    private UnicoCheckBox checkNaoConsidDescontoBaseICMSST;
    private UnicoCheckBox checkNaoConsidDescontoBaseICMS;
    private UnicoEnumComboBox<FinalidadeEmissaoNfeCFOP> comboFinalidadeEmissao;
    private UnicoEnumComboBox<PresencaConsumidorNFE> comboPresencaConsumidor;
    private UnicoCheckBox chkNaoConsideraTributacaoEspecialProduto;
    private UnicoCheckBox chkNaoConsideraPisCofinsProduto;
    private UnicoCheckBox chkControlaSaldoFiscal;
    private UnicoCheckBox chkConferenciaNotaFiscal;
    private UnicoCheckBox chkInativa;
    private UnicoCheckBox chkOperacaoComCreditoDeEstimulo;
    private UnicoCheckBox chkUtilizarTodasOperacoes;

    // campos do SPED
    private UnicoTableComboBox comboObservacaoLancamentoFiscalCreditoIcms;
    private UnicoTableComboBox comboAjusteCreditoIcms;
    private UnicoTableComboBox comboAjusteApuracaoIcmsDevolucao;
    private UnicoTableComboBox comboAjusteApuracaoIpiDevolucao;
    
    private UnicoEnumComboBox<TipoValorPreco> comboTipoValorPreco;
    private UnicoEnumComboBox<TipoIntegracaoFinanceiro> comboIntegracao;

    private UnicoPlanoContasComponente comboPlanoContas;
    private UnicoAutoCompletionComboBox comboTipoDocumento;
    private UnicoAutoCompletionComboBox comboFilial;

    private UnicoNumberField txtAliquotaAproveitamentoICMSLC123;
    private UnicoNumberField txtPercentualPartilhaDifal;
    private UnicoNumberField txtMultiplicadorBaseICMS;

    private UnicoTextField txtCodigo;
    private UnicoEnumComboBox<SituacaoTributarioServicoIPM> comboCstServico;
    private UnicoTextField txtDescricao;
    private UnicoNumberField txtISS;
    private UnicoCheckBox chkTributaMunicipioPrestador;
    private UnicoTextArea txtObs;
    private UnicoTextArea txtObsFisco;
    private UnicoTextArea txtObsItem;

    private UnicoCheckBox checkIcmsUFOrigem;
    private UnicoNumberField txtReducaoISS;
    private UnicoNumberField txtRetencaoISS;
    private UnicoTextField txtTributacaoEspecial;

    private UnicoCheckBox chkConsideraIpiBasePisCofins;
    private UnicoCheckBox chkConsideraIcmsStBasePisCofins;

    private UnicoCheckBox chkConsumidorFinal;

    private UnicoCheckBox chkCalcularDifalComAliquotaZero;
    
	private UnicoCheckBox chkEnviarTagICMSSTRetZero;
    
    private UnicoCheckBox chkPermiteNFNormalSomenteAliqIcms;
    
    // NFS-e
    private UnicoComponent componentConfiguracaoAdicionalNfse1;
    private UnicoComponent componentConfiguracaoAdicionalNfse2;
    private UnicoComponent componentConfiguracaoAdicionalNfse3;
    private UnicoEnumComboBox<TributacaoServico> comboTributacaoServico;
    /**
     * Typed on the abstract NFS-e situation enum with a String argument. Only subtypes of
     * AbstractEnumSituacaoTributariaNFSe<String> fit here; a subtype with a different type
     * argument does not compile.
     */
    private UnicoEnumComboBox<AbstractEnumSituacaoTributariaNFSe<String>> comboSituacaoTributariaNFSe;

    /**
     * Instance counter that starts at zero. Each panel has its own copy, and an int that passes
     * Integer.MAX_VALUE wraps to a negative value.
     */
    private int contadorCheck = 0;

    /**
     * Because this flag is final, every constructor must assign it exactly once, and it cannot
     * change afterwards. Anything that depends on it stays fixed for the life of the panel.
     */
    private final boolean cadastroViaOperacaoFiscal;

    private UnicoCheckBox chkSemRepercussaoFiscalPE;

    private UnicoCheckBox chkNaoAbaterFcpInternoFcpST;
    private UnicoCheckBox chkNaoConsidDescontoImpostoRenda;
    private UnicoCheckBox chkNaoConsidDescontoInss;
    private UnicoCheckBox chkNaoConsidDescontoContSocial;
    private UnicoCheckBox chkNaoConsidDescontoIss;
    private UnicoCheckBox chkGravarIcmsStDevOutrasDesp;
    private UnicoCheckBox chkGravarIpiDevOutrasDesp;
    private UnicoEnumComboBox<CstICMS> comboCstIcmsDevOutrasDesp;
    private UnicoEnumComboBox<CstIPI> comboCstIpiDevOutrasDesp;

    private UnicoCheckBox checkConsideraImpImportacaoBaseICMS;

    private UnicoCheckBox checkConsideraDespAduanBaseICMS;

    private UnicoCheckBox checkConsideraIOFBaseICMS;

    private UnicoCheckBox checkCalculaBaseICMSParaEleMesmo;

    private UnicoCheckBox checkPermiteNotaSemValor;

    private UnicoCheckBox chkPermitirBaixarLoteVencido;

    private UnicoCheckBox chkSomarIITotalProduto;
    private UnicoCheckBox chkAdicionarPisCofinsInfComp;
    private UnicoCheckBox chkSomarPisOutrasDesp;
    private UnicoCheckBox chkSomarCofinsOutrasDesp;

    private UnicoCheckBox chkSomarSiscomexOutrasDesp;

    private UnicoCheckBox chkSomarDespAcesOutrasDesp;

    private UnicoCheckBox chkSomarIcmsOutrasDesp;
    private UnicoCheckBox chkNaoSomarFrete;

    private UnicoCheckBox chkSomarAfrmmNoTotal;

    /**
     * Keeping the listener in a field lets the same instance be handed to removeItemListener
     * later. A newly created listener, such as a fresh lambda, would not match the one that was
     * registered and would leave it attached.
     */
    private ItemListener importacaoListener;

    // Componentes para o ICMS ST
    private UnicoRadioButton radioSubstituicaoEfetuadaDestinatario1;
    private UnicoRadioButton radioSubstituicaoEfetuadaDestinatarioComplemento2;
    private UnicoRadioButton radioAntecipacaoEfetuadaSemEncerramento3;
    private UnicoRadioButton radioAntecipacaoEfetuadaComEncerramento4;
    private UnicoRadioButton radioRegimeEspecial5;
    private UnicoRadioButton radioIcmsPagoImportacao6;
    private UnicoRadioButton radioSTNormal0;
    private UnicoButtonGroup unicoButtonGroup;

    // PIS E COFINS
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocial;
    private UnicoPromptTextFieldContribuicaoSocialApurada editContribuicaoSocialCofins;

    private UnicoPromptTextFieldTipoCredito editTipoCredito;
    private UnicoPromptTextFieldReceitaSemContribuicao editReceitaSemContribuicao;

    private UnicoFormPanel<?> panelPisCofins;
    /**
     * Exit and entry CST for PIS/COFINS are separate combos of the same enum and can differ
     * independently.
     */
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsSaida;
    private UnicoEnumComboBox<CstPisCofins> comboCstPisCofinsEntrada;
    private UnicoNumberField txtAliquotaCofins;
    private UnicoNumberField txtAliquotaPis;
    private UnicoNumberField editAliquotaPisEntrada;
    private UnicoNumberField editAliquotaCofinsEntrada;
    private UnicoCheckBox checkBuscarICMSSTCobradoAnteriormente;
    private UnicoCheckBox checkPermiteCreditoPisCofinsPessoaFisica;
    private UnicoTextField editCfopEntradaSped;
    private UnicoTextField editCfopSaidaSped;
    private UnicoCheckBox checkRegimeEspecial;
    private UnicoTextField editFundamentacaoLegalEstado;
    private UnicoCheckBox chkGerarCreditoIcmsST;
    private UnicoCheckBox checkMovimentoRegistroC170;
    private UnicoCheckBox checkCalculaFundoCombatePobreza;
    private UnicoCheckBox checkZerarFcpTerceiros;
    private UnicoCheckBox checkNaoGeraCreditoPisCofins;
    private UnicoCheckBox checkSistematicaAtacadistaPE;

    //Paineis tab fiscal

    private UnicoFormPanel<?> tabGeral;
    private UnicoFormPanel<?> tabICMS;
    private UnicoFormPanel<?> tabIPI;
    private UnicoFormPanel<?> tabISS;
    private UnicoFormPanel<?> tabRetencoes;
    private UnicoFormPanel<?> tabImportacao;
    private UnicoFormPanel<?> tabFunrural;
    private UnicoFormPanel<?> tabSPED;
    private UnicoFormPanel<?> tabObservacao;
    private UnicoFormPanel<?> tabCte;
    private UnicoFormPanel<?> tabSituacoesEspeciais;

    //NFSe
    private ISSNFSeNacionalForm formNFSeNacional;

    private UnicoCheckBox chkReterPisCofins;

    private UnicoCheckBox chkReterContribuicaoSocial;
    private UnicoNumberField txtPercentualContribuicaoSocial;
    private UnicoCheckBox chkReterImpostoRenda;
    private UnicoNumberField txtPercentualImpostoRenda;
    private UnicoCheckBox chkReterINSS;
    private UnicoNumberField txtPercentualINSS;
    private UnicoNumberField txtPercentualReducaoINSS;

    private UnicoNumberField editAliquotaPisRetido;
    private UnicoNumberField editAliquotaCofinsRetido;

    private UnicoCheckBox chkNaoConsidDescontoPisCofinsRetido;
    private UnicoNumberField editValorMinimoRetencao;
    private UnicoNumberField editValorMinimoInssRetencao;
    private UnicoNumberField editValorMinimoIrRetencao;

    private UnicoTableComboBox comboNaturezaOperacaoInversa;
    /**
     * Shares its enum type with comboTipoEnquadramentoOrigem, but each field holds its own
     * selection.
     */
    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoFilial;
    private UnicoCheckBox chkConsideraInscricaoEstadualSubstituto;
    private UnicoTableComboBox comboNaturezaOperacaoDevolucao;
    
    private UnicoTableComboBox comboNaturezaOperacaoNaoContribuinteICMS;

    private UnicoAutoCompletionComboBox comboCondPagto;

    //Aba Geral
    private UnicoForm panelGeral;

    //////////////////////////////////////////////  Abas talela de manipulacao   ////////////////////////////////////////////
    //Aba Operação fiscaçl.
    private UnicoAutoCompletionComboBox comboEstadoOrigem;
    private UnicoAutoCompletionComboBox comboEstadoDestino;
    private UnicoAutoCompletionComboBox comboIncentivoFiscalOrigem;
    
    private UnicoEnumComboBox<TipoProduto> comboTipoProduto;
    private UnicoEnumComboBox<CstICMS> comboSituacaoTributaria;
    private UnicoEnumComboBox<CstSNICMS> comboSituacaoTributariaSn;
    private UnicoEnumComboBox<EnumSimNao> comboContribuinte;

    private UnicoEnumComboBox<TipoEnquadramentoFilial> comboTipoEnquadramentoOrigem;
    
    private UnicoAutoCompletionComboBox comboTipoClienteOperacaoFiscal;
    private UnicoEntidadeComponente comboEntidadeOperacaoFiscal;

    // Aba NCM IBPT
    private UnicoNcmTableComboBox comboNcmIbpt;
    private UnicoCheckBox checkCalcularImpostoAproximado;
    private UnicoTable<NaturezaOperacaoNcm> tableNcm;
    /**
     * Starts at -1, which is never a valid row index of tableNcm, so it must be checked before
     * being used as an index until a real row position has been stored.
     */
    private int idxNcm = -1;
    private UnicoButton btnOkNcm;
    private UnicoButton btnIncluirNcm;
    private UnicoButton btnAlterarNcm;
    private UnicoButton btnExcluirNcm;

    private UnicoNcmTableComboBox comboNcm;
    private UnicoForm panelNcm;

    // Aba NCM Parcial
    private UnicoEnumComboBox<TipoNaturezaOperacaoNcm> comboTipoNaturezaOperacaoNcm;
    private UnicoTextField editNcmParcial;

    //Aba Tributação
    private UnicoFormPanel<?> panelTributacao;

    //Aba Estados
    private UnicoFormPanel<?> tabEstados;

    private UnicoForm formEstado;

    // botao ok
    private UnicoButton btnGravarEstado;

    // Parte do ICMS
    private UnicoNumberField txtPercentualIcms;
    private UnicoNumberField txtPercentualIcmsDiferido;
    private UnicoNumberField txtPercentualIcmsImportado;

    private UnicoNumberField txtPercentualIcmsFundoPobreza;

    private UnicoNumberField txtPercentualIcmsFundoPobrezaSt;


    private UnicoNumberField txtPercentualReducaoIcms;
    private UnicoNumberField txtPercentualIcmsSt;
    private UnicoNumberField txtPercentualIcmsStPresumido;

    private UnicoNumberField txtPercentualMinimoIcmsSt;

    private UnicoNumberField txtPercentualReducaoIcmsSt;

    private UnicoComboBox comboCstIcmsEstado;
    private UnicoNumberField txtPercentualIcmsDestino;

    private UnicoNumberField txtPercentualReducaoIcmsDestino;
    private UnicoAutoCompletionComboBox comboEstado;

    private UnicoTableBotoesPanel panelTableEstado;
    private UnicoTable<CfopEstado> tableEstado;
    private UnicoButton btnIncluirEstado;
    private UnicoButton btnAlterarEstado;
    private UnicoButton btnExcluirEstado;
    /**
     * Holds a single CfopEstado reference, separate from the rows held by tableEstado. Replacing
     * it does not by itself change the table.
     */
    private CfopEstado cfopEstado;

    // Campos do sped
    private UnicoTableComboBox comboObservacaoLancamentoFiscalEstado;
    private UnicoTableComboBox comboAjusteEstado;
    private UnicoEnumComboBox<ModalidadeBaseDifal> comboModalidadeBaseDifalEstado;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalEstado;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalEstadoCst51;
    private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracao;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresu;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresu;
    private UnicoAutoCompletionComboBox comboBeneficioFiscalNfPresuImportado;
    private UnicoNumberField editAliquotaBeneficioFiscalNfPresuImportado;

    private UnicoFormPanel<?> panelOperacaoFiscal;

    // INCENTIVO FISCAL
    private UnicoFormPanel<?> tabIncentivosFiscais;

    private UnicoForm formIncentivoFiscal;

    // Botao Ok incentivo fisca
    private UnicoButton btnGravarIncentivoFiscal;

    private UnicoNumberField txtPercICMSIf;
    private UnicoNumberField txtPercentualIcmsDiferidoIf;
    private UnicoNumberField txtPercICMSImportadoIf;

}
