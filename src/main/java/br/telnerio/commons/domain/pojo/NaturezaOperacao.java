/*
 * Holds the whole configuration of one fiscal operation nature as flat state. It covers the code
 * and description, per-tax CSTs and rates for entry and exit, many switches over what enters each
 * tax base or total, retention thresholds, ISS settings for two NFS-e schemes, links to other
 * records by Long id, and child lists. Nothing is computed or validated: each getter returns its
 * field and each setter overwrites it, so null, negative or contradictory values pass through
 * unchanged. Part of the getters satisfy ParametrosNotaFiscalInterface and TributacaoISSInterface,
 * so callers can read those values without the concrete class.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.fiscal.NaturezaOperacaoClassificacaoTributaria;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoRemessaTerceiros;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.TributacaoServico;
import br.telnerio.commons.domain.pojo.enuns.nfe.PresencaConsumidorNFE;
import br.telnerio.commons.domain.pojo.gnre.GnreNaturezaOperacaoEstado;
import br.telnerio.commons.sped.fiscal.PosseItem;

import java.math.BigDecimal;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoOperacaoGovernamentalBensImoveis;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;

public class NaturezaOperacao extends AbstractPojo implements ParametrosNotaFiscalInterface, TributacaoISSInterface {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * cstpis, cstcofins, cstPisEntrada and cstCofinsEntrada all use the CstPisCofins enum, so a
     * value meant for one slot type-checks in any other. The unsuffixed pair sits with aliquotapis
     * and aliquotacofins, and the Entrada pair with aliquotaPisEntrada and aliquotaCofinsEntrada.
     */
    private CstPisCofins cstpis;
    /**
     * The rate and percentage fields in this class are BigDecimal with no scale, range or unit
     * enforced. An unset rate reads null, not zero, so arithmetic on it needs a null check first.
     */
    private BigDecimal aliquotapis;
    private BigDecimal aliquotacofins;
    private String codigo;
    private String observacaonotafiscal;
    /**
     * idplanocontas, like the other id-named Long fields in this class, holds only the key of
     * another record. Nothing here loads that record or checks that the key exists.
     */
    private Long idplanocontas;
    private TipoIntegracaoFinanceiro integracao;
    /**
     * Every boolean switch starts false, so a freshly built instance has each option off until its
     * setter runs; ordemOperacaoFiscal starts at 0 and every object field, lists included, at
     * null.
     */
    private boolean registrarProducaoVenda;
    private boolean consideracustomedio;
    /**
     * considerarProduto and considerarServico are separate switches, so one nature can have both
     * true or both false.
     */
    private boolean considerarProduto;
    private boolean considerarServico;
    private String descricao;
    private boolean digitarImpostosItemNotaSaida;
    /**
     * The field is typed FinalidadeEmissaoNfeCFOP, not FinalidadeEmissaoNfe, and its getter and
     * setter use the same CFOP variant.
     */
    private FinalidadeEmissaoNfeCFOP finalidadeEmissaoNfe;
    /**
     * naoBaixarEstoque is named in the negative, so its default false is the state in which the
     * named exclusion is off.
     */
    private boolean naoBaixarEstoque;
    private boolean digitarTotalItemManualmente;
    /**
     * tributacaoespecial is a free String with no code list behind it in this class.
     */
    private String tributacaoespecial;
    private PresencaConsumidorNFE presencaConsumidor;
    private boolean consideraIPI;
    private boolean gerarCreditoIPI;
    /**
     * IPI has three CST slots of type CstIPI: cstIPIEntrada, cstIPISaida and cstIpiDevOutrasDesp.
     * Each is set on its own, and no rule ties them together.
     */
    private CstIPI cstIPIEntrada;
    private boolean consideravenda;
    private CstPisCofins cstPisEntrada;
    private BigDecimal aliquotaPisEntrada;
    private BigDecimal aliquotaCofinsEntrada;
    private Long idTipoCredito;
    private boolean conferenciaNotaFiscal;
    private boolean naoConsiderarVlNotaFiscalItem;
    private String observacaoItemNotaFiscal;
    private TipoValorPreco tipoValorPreco;
    /**
     * ncms and the other list fields are stored by reference: the setter keeps the caller's list
     * and the getter returns that same list, so edits made through either side are shared.
     */
    @BDTransient
    private List<NaturezaOperacaoNcm> ncms;
    /**
     * inativa starts false, so a new nature reads as active until setInativa(true).
     */
    private boolean inativa;
    private boolean gerarCreditoIcmsST;
    private boolean informarTotaisManualmente;
    private Long idNbs;
    /**
     * idContribuicaoSocialApurada and idContribuicaoSocialApurCofins are two separate keys, and
     * setting one never fills the other.
     */
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoSocialApurCofins;
    private Long idReceitaSemContribuicao;
    @BDTransient
    private List<GnreNaturezaOperacaoEstado> listaNaturezaOperacaoEstado;
    /**
     * iss, reducaoiss, retencaoISS and tributacaoServico form one ISS set, kept apart from the
     * ...ISSNacional fields near the end. Nothing here copies values between the two sets.
     */
    private BigDecimal iss;
    private List<CfopIncentivoFiscal> incentivosFiscais;
    @BDTransient
    private List<CfopEstado> estados;
    @BDTransient
    private List<NaturezaOperacaoIncentivoImposto> impostosIncentivados;
    /**
     * Holds NaturezaOperacaoClassificacaoTributaria entries from the fiscal subpackage, again as
     * the caller's own list.
     */
    @BDTransient
    private List<NaturezaOperacaoClassificacaoTributaria> listaClassificacaoTributariaIbsCbs;
    /**
     * ordemOperacaoFiscal is a primitive int, so an unset order reads 0 and cannot be told apart
     * from an explicit 0.
     */
    private int ordemOperacaoFiscal;
    /**
     * Each of the four fiscal-operation references pairs a Long id with a String text: origin
     * state, destination state, entity type and entity. The text is not derived from the id, so
     * both setters must be called, and the two values may disagree.
     */
    private Long idEstadoorigem;
    private String nomeEstadoOrigemOpFiscal;
    private Long idEstadoDestino;
    private String nomeEstadoDestinoOpFiscal;
    private Long idTipoEntidadeOpFiscal;
    private String descricaoTipoEntidadeOpFiscal;
    private Long idEntidadeOperacaoFiscal;
    private String descricaoEntidadeOpFiscal;
    /**
     * indicadorOperacaoNFSe is a String, so no enum constrains its content.
     */
    private String indicadorOperacaoNFSe;
    private TipoOperacaoGovernamentalBensImoveis tipoOpGovernamentalBensImoveis;
    private boolean abaterIcmsBasePisCofins;
    /**
     * idNaturezaDevolucao, idNaturezaOperacaoInversa and idNaturezaNaoContribuinte are bare Long
     * keys, not object references. Building one nature therefore never builds those others, and no
     * in-memory cycle can form through these fields.
     */
    private Long idNaturezaDevolucao;
    private String codigoCfopOperacaoFiscal;
    private boolean importacao;
    private Long idIncentivofiscalorigem;
    private TipoProduto tipoProduto;
    /**
     * situacaoTributaria and cstIcmsDevOutrasDesp share the CstICMS enum but are independent
     * slots.
     */
    private CstICMS situacaoTributaria;
    /**
     * contribuinte is an EnumSimNao, not a boolean, so besides the enum's own constants it can be
     * null when unset.
     */
    private EnumSimNao contribuinte;
    /**
     * tipoEnquadramentoOrigem and tipoEnquadramento share TipoEnquadramentoFilial but are stored
     * separately, so setting one leaves the other untouched.
     */
    private TipoEnquadramentoFilial tipoEnquadramentoOrigem;
    private Long idNaturezaOperacaoInversa;
    private boolean aproveitarCreditoICMS61;
    private Long idtipodocumentofinanceiro;
    /**
     * Two flag-plus-code pairs follow: gravarIpiDevOutrasDesp with cstIpiDevOutrasDesp, and
     * gravarIcmsStDevOutrasDesp with cstIcmsDevOutrasDesp. The class does not bind a flag to its
     * code, so a code can be stored while its flag is false.
     */
    private boolean gravarIpiDevOutrasDesp;
    private CstIPI cstIpiDevOutrasDesp;
    private boolean gravarIcmsStDevOutrasDesp;
    private CstICMS cstIcmsDevOutrasDesp;
    private boolean icmsDevidoUFOrigemConhecimento;
    private boolean regimeEspecial;
    private CstPisCofins cstcofins;
    /**
     * cfopSaidaSped and cfopEntradaSped are Strings with no length or digit check here, so a CFOP
     * typed with a dot or spaces is kept as typed.
     */
    private String cfopSaidaSped;
    private String cfopEntradaSped;
    /**
     * The somar...Total switches are independent: any number of them can be on at once, and all
     * are off by default.
     */
    private boolean somarIcmsTotal;
    private boolean somarPisTotal;
    private boolean somarCofinsTotal;
    private boolean somarDespesasAduaneirasTotal;
    private boolean somarIITotalProduto;
    private boolean somarSiscomexTotal;
    private boolean somarAfrmmTotal;
    /**
     * Switches named nao... and switches named considera... sit side by side for the PIS/COFINS
     * base. With every default false, the direction of each name decides what "off" means, so
     * check each name before flipping one.
     */
    private boolean naoConsideraPisCofinsProduto;
    private boolean naoConsidOutDespBasePisCofins;
    private boolean naoConsidFreteBasePisCofins;
    private boolean naoConsidSegBasePisCofins;
    private boolean somarCofinsOutrasDesp;
    private boolean somarPisOutrasDesp;
    private boolean considerarDespImpBasePisCof;
    private boolean consideraIpiBasePisCofins;
    private boolean consideraIcmsStBasePisCofins;
    private boolean naoConsidDescontoBasePisCofins;
    /**
     * contranotafunrural and percentualFunrural are stored apart, so the percentage is kept, null
     * or not, whatever the flag says.
     */
    private boolean contranotafunrural;
    private BigDecimal percentualFunrural;
    private BigDecimal reducaoiss;
    private BigDecimal retencaoISS;
    private TributacaoServico tributacaoServico;
    private boolean naoConsidDescontoIss;
    /**
     * percContribuicaoSocial and percInss each pair with their own naoConsidDesconto... switch,
     * while percReducaoInss has none. All three accept any value, negative included.
     */
    private BigDecimal percContribuicaoSocial;
    private boolean naoConsidDescontoContSocial;
    private BigDecimal percInss;
    private boolean naoConsidDescontoInss;
    private BigDecimal percReducaoInss;
    /**
     * Despite its name, tipoCalculoICMSRetAnt is a boolean read through isTipoCalculoICMSRetAnt,
     * so it offers two states rather than a choice of types.
     */
    private boolean tipoCalculoICMSRetAnt;
    private Long idNaturezaNaoContribuinte;
    private TipoEnquadramentoFilial tipoEnquadramento;
    /**
     * IPI keeps parallel Entrada and Saida values for CST, enquadramento id, ModoCalculoIPI and
     * rate, with the rates stored in aliquotaIPIEntrada and aliquotaIPISaida. Nothing here copies
     * one side to the other.
     */
    private CstIPI cstIPISaida;
    private Long idEnquadramentoIPIEntrada;
    private Long idEnquadramentoIPISaida;
    private ModoCalculoIPI modoCalculoIPIEntrada;
    private ModoCalculoIPI modoCalculoIPISaida;
    private boolean consideraOutDespBaseIPI;
    private boolean consideraFreteBaseIPI;
    private BigDecimal aliquotaIPIEntrada;
    private BigDecimal aliquotaIPISaida;
    private boolean abatericmsst30;
    private boolean calculaBaseICMSParaEleMesmo;
    /**
     * The ICMS base switches that follow mix considera... and naoConsidera... names. Each is an
     * independent boolean, so turning one on never adjusts another.
     */
    private boolean consideraIPIBaseICMS;
    private boolean considerarPisBaseIcms;
    private boolean considerarCofinsBaseIcms;
    private boolean naoConsideraOutDespBaseICMS;
    private boolean naoConsideraFreteBaseICMS;
    /**
     * multiplicadorBaseICMS reads null when unset and no neutral factor of one is applied here, so
     * a caller multiplying by it needs its own default.
     */
    private BigDecimal multiplicadorBaseICMS;
    private boolean consideraImpImportacaoBaseICMS;
    private boolean consideraDespAduanBaseICMS;
    private boolean consideraIOFBaseICMS;
    private boolean naoConsidDescontoBaseICMS;
    /**
     * percAproveitamentoIcmsLC123 has no range check, so any value, negative included, is stored
     * as given.
     */
    private BigDecimal percAproveitamentoIcmsLC123;
    /**
     * calcularDifalComAliquotaZero and percentualPartilhaDifal are separate: the partilha value is
     * kept even when the flag is false, and it reads null when unset.
     */
    private boolean calcularDifalComAliquotaZero;
    private BigDecimal percentualPartilhaDifal;
    private boolean icmsDesoneradoSemDescPorFora;
    /**
     * possuiIncentivosFiscais is its own boolean, not derived from incentivosFiscais or
     * impostosIncentivados, so it can read true while those lists are empty or null.
     */
    private boolean possuiIncentivosFiscais;
    /**
     * The ICMS ST switches from naoAplicarMVA to desconsiderarRedIcmsStFcpSt are independent
     * booleans, and none of them forces or clears another.
     */
    private boolean naoAplicarMVA;
    private boolean consideraIPIBaseICMSST;
    private boolean naoConsideraFreteBaseICMSST;
    private boolean naoMostrarReducaoICMSST;
    private boolean naoConsidDescontoBaseICMSST;
    private boolean naoConsidOutrasDespBaseICMSST;
    private boolean calcularICMSSTPeloCusto;
    private boolean naoAbaterICMSBaseDifaST;
    /**
     * calcularDiferencialAliqIcmsST reads like a flag but holds a TipoCalculoDifaST enum, null
     * until set, next to the boolean naoAbaterICMSBaseDifaST.
     */
    private TipoCalculoDifaST calcularDiferencialAliqIcmsST;
    private boolean calcularIcmsStSemAbaterIcms;
    private boolean naoAbaterFcpInternoFcpST;
    private boolean desconsiderarRedIcmsStFcpSt;
    private boolean calcularIcmsEfetivo;
    /**
     * The three abaterIcms...BasePisCofins switches and abaterIcmsBasePisCofins above are
     * independent, so turning on one does not imply the others.
     */
    private boolean abaterIcmsDesonBasePisCofins;
    private boolean abaterIcmsNaoAproBasePisCofins;
    private boolean abaterIcmsDifalBasePisCofins;
    /**
     * habilitaBasePisCofinsItemNota and habilitaBaseIpiItemNota are separate switches for
     * PIS/COFINS and for IPI.
     */
    private boolean habilitaBasePisCofinsItemNota;
    private boolean calcularImpostoAproximado;
    private boolean naoSomarFreteNoTotal;
    /**
     * cstServico is a String, unlike the enum-typed CSTs for ICMS, IPI and PIS/COFINS, so no value
     * list applies to it here.
     */
    private String cstServico;
    /**
     * Income tax keeps percImpostoRenda with naoConsidDescontoImpostoRenda. Retained PIS/COFINS
     * keeps two rates, aliquotaPisRetido and aliquotaCofinsRetido, that share a single
     * naoConsidDescPisCofinsRetido switch.
     */
    private boolean naoConsidDescontoImpostoRenda;
    private BigDecimal percImpostoRenda;
    private BigDecimal aliquotaPisRetido;
    private BigDecimal aliquotaCofinsRetido;
    private boolean naoConsidDescPisCofinsRetido;
    private boolean operacaoComCreditoDeEstimulo;
    /**
     * idOperacaofiscal, ordemOperacaoFiscal and the id/text pairs above each have their own
     * setter, and none of them is filled from another here.
     */
    private Long idOperacaofiscal;
    /**
     * posseItem uses PosseItem from the sped.fiscal package and tipoRemessaEmTerceiros uses
     * TipoRemessaTerceiros; both read null until set.
     */
    private PosseItem posseItem;
    private TipoRemessaTerceiros tipoRemessaEmTerceiros;
    private boolean permiteNotaSemValor;
    private boolean permiteNFNormalSomenteAliqIcms;
    /**
     * The three minimum values pair with four reter... switches. valorMinimoRetencao,
     * valorMinimoInssRetencao and valorMinimoIrRetencao read null until set, and no rule here ties
     * a switch to its minimum or rejects a negative value.
     */
    private BigDecimal valorMinimoRetencao;
    private BigDecimal valorMinimoInssRetencao;
    private BigDecimal valorMinimoIrRetencao;
    private boolean reterContribuicaoSocial;
    private boolean reterImpostoRenda;
    private boolean reterInss;
    private boolean reterPisCofins;
    private boolean desconsiderarRedBenefPisCofins;
    private boolean forcarIpiDevolvido;
    private boolean enviarTagICMSSTRetZero;
    private boolean possuiRepasseIcmsST;
    private TipoCfopConsignacaoEntrada consignacaoEntrada;
    private Long idAjusteDocFiscalCreditoIcms;
    private Long idCondicaoPagamento;
    private Long idObsLancFiscalCreditoIcms;
    private boolean adicionarPisCofinsInfComp;
    private boolean consideraDevolucaoVenda;
    private boolean consideraInscricaoEstadualSub;
    private boolean consumidorFinal;
    private boolean exigirDocumentoReferenciado;
    private boolean exportacao;
    private boolean habilitaBaseIpiItemNota;
    private boolean naoConsideraTribEspecProduto;
    private boolean permitirBaixarLoteVencido;
    private boolean somarDespAcesOutrasDesp;
    private boolean somarIcmsOutrasDesp;
    private boolean somarSiscomexOutrasDesp;
    private BigDecimal aliquotaISSNacional;
    private String numeroBeneficioISSNacional;
    private String numeroProcessoISSNacional;
    private BigDecimal percentualReducaoISSNacional;
    private TipoImunidade tipoImunidadeISSNacional;
    private TipoRetencaoISS tipoRetencaoISSNacional;
    private TipoExigibilidadeSuspensa tipoSuspensaoISSNacional;
    /**
     * observacaoNotaFiscalFisco is separate from observacaonotafiscal and
     * observacaoItemNotaFiscal, and each text is stored on its own.
     */
    private String observacaoNotaFiscalFisco;
    private TributacaoISS tributacaoISSNacional;
    private CstPisCofins cstCofinsEntrada;
    // NFS-e do provedor municipal: codigos do provedor configurado na filial (enums AbstractEnumNFSe)
    private boolean tributaMunicipioPrestador;
    private String situacaoTributariaNFSe;
    private String configuracaoAdicionalNfse1;
    private String configuracaoAdicionalNfse2;
    private String configuracaoAdicionalNfse3;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public CstPisCofins getCstpis() {
        return cstpis;
    }

    public BigDecimal getAliquotapis() {
        return aliquotapis;
    }

    public BigDecimal getAliquotacofins() {
        return aliquotacofins;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getObservacaonotafiscal() {
        return observacaonotafiscal;
    }

    public Long getIdplanocontas() {
        return idplanocontas;
    }

    public void setIdplanocontas(Long valor) {
        idplanocontas = valor;
    }

    public TipoIntegracaoFinanceiro getIntegracao() {
        return integracao;
    }

    public void setIntegracao(TipoIntegracaoFinanceiro valor) {
        integracao = valor;
    }

    public boolean isRegistrarProducaoVenda() {
        return registrarProducaoVenda;
    }

    public boolean isConsideracustomedio() {
        return consideracustomedio;
    }

    public void setConsideracustomedio(boolean valor) {
        consideracustomedio = valor;
    }

    public boolean isConsiderarProduto() {
        return considerarProduto;
    }

    public void setConsiderarProduto(boolean valor) {
        considerarProduto = valor;
    }

    public boolean isConsiderarServico() {
        return considerarServico;
    }

    public void setConsiderarServico(boolean valor) {
        considerarServico = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public boolean isDigitarImpostosItemNotaSaida() {
        return digitarImpostosItemNotaSaida;
    }

    public FinalidadeEmissaoNfeCFOP getFinalidadeEmissaoNfe() {
        return finalidadeEmissaoNfe;
    }

    public void setFinalidadeEmissaoNfe(FinalidadeEmissaoNfeCFOP valor) {
        finalidadeEmissaoNfe = valor;
    }

    public boolean isNaoBaixarEstoque() {
        return naoBaixarEstoque;
    }

    public boolean isDigitarTotalItemManualmente() {
        return digitarTotalItemManualmente;
    }

    public String getTributacaoespecial() {
        return tributacaoespecial;
    }

    public PresencaConsumidorNFE getPresencaConsumidor() {
        return presencaConsumidor;
    }

    public boolean isConsideraIPI() {
        return consideraIPI;
    }

    public void setConsideraIPI(boolean valor) {
        consideraIPI = valor;
    }

    public boolean isGerarCreditoIPI() {
        return gerarCreditoIPI;
    }

    public void setGerarCreditoIPI(boolean valor) {
        gerarCreditoIPI = valor;
    }

    public CstIPI getCstIPIEntrada() {
        return cstIPIEntrada;
    }

    public boolean isConsideravenda() {
        return consideravenda;
    }

    public void setConsideravenda(boolean valor) {
        consideravenda = valor;
    }

    public CstPisCofins getCstPisEntrada() {
        return cstPisEntrada;
    }

    public BigDecimal getAliquotaPisEntrada() {
        return aliquotaPisEntrada;
    }

    public void setAliquotaPisEntrada(BigDecimal valor) {
        aliquotaPisEntrada = valor;
    }

    public BigDecimal getAliquotaCofinsEntrada() {
        return aliquotaCofinsEntrada;
    }

    public void setAliquotaCofinsEntrada(BigDecimal valor) {
        aliquotaCofinsEntrada = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    public boolean isConferenciaNotaFiscal() {
        return conferenciaNotaFiscal;
    }

    public void setConferenciaNotaFiscal(boolean valor) {
        conferenciaNotaFiscal = valor;
    }

    public boolean isNaoConsiderarVlNotaFiscalItem() {
        return naoConsiderarVlNotaFiscalItem;
    }

    public String getObservacaoItemNotaFiscal() {
        return observacaoItemNotaFiscal;
    }

    public TipoValorPreco getTipoValorPreco() {
        return tipoValorPreco;
    }

    public List<NaturezaOperacaoNcm> getNcms() {
        return ncms;
    }

    public void setNcms(List<NaturezaOperacaoNcm> valor) {
        ncms = valor;
    }

    public boolean isInativa() {
        return inativa;
    }

    public void setInativa(boolean valor) {
        inativa = valor;
    }

    public boolean isGerarCreditoIcmsST() {
        return gerarCreditoIcmsST;
    }

    public boolean isInformarTotaisManualmente() {
        return informarTotaisManualmente;
    }

    public Long getIdNbs() {
        return idNbs;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public List<GnreNaturezaOperacaoEstado> getListaNaturezaOperacaoEstado() {
        return listaNaturezaOperacaoEstado;
    }

    public void setListaNaturezaOperacaoEstado(List<GnreNaturezaOperacaoEstado> valor) {
        listaNaturezaOperacaoEstado = valor;
    }

    public BigDecimal getIss() {
        return iss;
    }

    public List<CfopIncentivoFiscal> getIncentivosFiscais() {
        // Returns the stored list itself, which is null until setIncentivosFiscais runs, so a
        // caller adding to it changes this nature's list.
        return incentivosFiscais;
    }

    public List<CfopEstado> getEstados() {
        return estados;
    }

    public List<NaturezaOperacaoIncentivoImposto> getImpostosIncentivados() {
        return impostosIncentivados;
    }

    public void setImpostosIncentivados(List<NaturezaOperacaoIncentivoImposto> valor) {
        impostosIncentivados = valor;
    }

    public List<NaturezaOperacaoClassificacaoTributaria> getListaClassificacaoTributariaIbsCbs() {
        return listaClassificacaoTributariaIbsCbs;
    }

    public int getOrdemOperacaoFiscal() {
        return ordemOperacaoFiscal;
    }

    public void setOrdemOperacaoFiscal(int valor) {
        ordemOperacaoFiscal = valor;
    }

    public Long getIdEstadoorigem() {
        return idEstadoorigem;
    }

    public void setNomeEstadoOrigemOpFiscal(String valor) {
        nomeEstadoOrigemOpFiscal = valor;
    }

    public Long getIdEstadoDestino() {
        return idEstadoDestino;
    }

    public void setNomeEstadoDestinoOpFiscal(String valor) {
        nomeEstadoDestinoOpFiscal = valor;
    }

    public Long getIdTipoEntidadeOpFiscal() {
        return idTipoEntidadeOpFiscal;
    }

    public void setDescricaoTipoEntidadeOpFiscal(String valor) {
        descricaoTipoEntidadeOpFiscal = valor;
    }

    public Long getIdEntidadeOperacaoFiscal() {
        return idEntidadeOperacaoFiscal;
    }

    public void setDescricaoEntidadeOpFiscal(String valor) {
        descricaoEntidadeOpFiscal = valor;
    }

    public String getIndicadorOperacaoNFSe() {
        return indicadorOperacaoNFSe;
    }

    public TipoOperacaoGovernamentalBensImoveis getTipoOpGovernamentalBensImoveis() {
        return tipoOpGovernamentalBensImoveis;
    }

    public boolean isAbaterIcmsBasePisCofins() {
        return abaterIcmsBasePisCofins;
    }

    public Long getIdNaturezaDevolucao() {
        return idNaturezaDevolucao;
    }

    public String getCodigoCfopOperacaoFiscal() {
        return codigoCfopOperacaoFiscal;
    }

    public boolean isImportacao() {
        return importacao;
    }

    public Long getIdIncentivofiscalorigem() {
        return idIncentivofiscalorigem;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public CstICMS getSituacaoTributaria() {
        return situacaoTributaria;
    }

    public EnumSimNao getContribuinte() {
        return contribuinte;
    }

    public TipoEnquadramentoFilial getTipoEnquadramentoOrigem() {
        return tipoEnquadramentoOrigem;
    }

    public Long getIdNaturezaOperacaoInversa() {
        return idNaturezaOperacaoInversa;
    }

    public boolean isAproveitarCreditoICMS61() {
        return aproveitarCreditoICMS61;
    }

    public Long getIdtipodocumentofinanceiro() {
        return idtipodocumentofinanceiro;
    }

    public boolean isGravarIpiDevOutrasDesp() {
        return gravarIpiDevOutrasDesp;
    }

    public CstIPI getCstIpiDevOutrasDesp() {
        return cstIpiDevOutrasDesp;
    }

    public boolean isGravarIcmsStDevOutrasDesp() {
        return gravarIcmsStDevOutrasDesp;
    }

    public CstICMS getCstIcmsDevOutrasDesp() {
        return cstIcmsDevOutrasDesp;
    }

    public boolean isIcmsDevidoUFOrigemConhecimento() {
        return icmsDevidoUFOrigemConhecimento;
    }

    public boolean isRegimeEspecial() {
        return regimeEspecial;
    }

    public CstPisCofins getCstcofins() {
        return cstcofins;
    }

    public String getCfopSaidaSped() {
        return cfopSaidaSped;
    }

    public String getCfopEntradaSped() {
        return cfopEntradaSped;
    }

    public boolean isSomarIcmsTotal() {
        return somarIcmsTotal;
    }

    public boolean isSomarPisTotal() {
        return somarPisTotal;
    }

    public boolean isSomarCofinsTotal() {
        return somarCofinsTotal;
    }

    public boolean isSomarDespesasAduaneirasTotal() {
        return somarDespesasAduaneirasTotal;
    }

    public boolean isSomarIITotalProduto() {
        return somarIITotalProduto;
    }

    public boolean isSomarSiscomexTotal() {
        return somarSiscomexTotal;
    }

    public boolean isSomarAfrmmTotal() {
        return somarAfrmmTotal;
    }

    public boolean isNaoConsideraPisCofinsProduto() {
        return naoConsideraPisCofinsProduto;
    }

    public boolean isNaoConsidOutDespBasePisCofins() {
        return naoConsidOutDespBasePisCofins;
    }

    public boolean isNaoConsidFreteBasePisCofins() {
        return naoConsidFreteBasePisCofins;
    }

    public boolean isNaoConsidSegBasePisCofins() {
        return naoConsidSegBasePisCofins;
    }

    public boolean isSomarCofinsOutrasDesp() {
        return somarCofinsOutrasDesp;
    }

    public boolean isSomarPisOutrasDesp() {
        return somarPisOutrasDesp;
    }

    public boolean isConsiderarDespImpBasePisCof() {
        return considerarDespImpBasePisCof;
    }

    public boolean isConsideraIpiBasePisCofins() {
        return consideraIpiBasePisCofins;
    }

    public boolean isConsideraIcmsStBasePisCofins() {
        return consideraIcmsStBasePisCofins;
    }

    public boolean isNaoConsidDescontoBasePisCofins() {
        return naoConsidDescontoBasePisCofins;
    }

    public boolean isContranotafunrural() {
        return contranotafunrural;
    }

    public BigDecimal getPercentualFunrural() {
        return percentualFunrural;
    }

    public BigDecimal getReducaoiss() {
        return reducaoiss;
    }

    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    public TributacaoServico getTributacaoServico() {
        return tributacaoServico;
    }

    public boolean isNaoConsidDescontoIss() {
        return naoConsidDescontoIss;
    }

    public BigDecimal getPercContribuicaoSocial() {
        return percContribuicaoSocial;
    }

    public boolean isNaoConsidDescontoContSocial() {
        return naoConsidDescontoContSocial;
    }

    public BigDecimal getPercInss() {
        return percInss;
    }

    public boolean isNaoConsidDescontoInss() {
        return naoConsidDescontoInss;
    }

    public BigDecimal getPercReducaoInss() {
        return percReducaoInss;
    }

    public boolean isTipoCalculoICMSRetAnt() {
        return tipoCalculoICMSRetAnt;
    }

    public Long getIdNaturezaNaoContribuinte() {
        return idNaturezaNaoContribuinte;
    }

    public TipoEnquadramentoFilial getTipoEnquadramento() {
        return tipoEnquadramento;
    }

    public CstIPI getCstIPISaida() {
        return cstIPISaida;
    }

    public Long getIdEnquadramentoIPIEntrada() {
        return idEnquadramentoIPIEntrada;
    }

    public Long getIdEnquadramentoIPISaida() {
        return idEnquadramentoIPISaida;
    }

    public ModoCalculoIPI getModoCalculoIPIEntrada() {
        return modoCalculoIPIEntrada;
    }

    public ModoCalculoIPI getModoCalculoIPISaida() {
        return modoCalculoIPISaida;
    }

    public boolean isConsideraOutDespBaseIPI() {
        return consideraOutDespBaseIPI;
    }

    public boolean isConsideraFreteBaseIPI() {
        return consideraFreteBaseIPI;
    }

    public BigDecimal getAliquotaIPIEntrada() {
        return aliquotaIPIEntrada;
    }

    public BigDecimal getAliquotaIPISaida() {
        return aliquotaIPISaida;
    }

    public boolean isAbatericmsst30() {
        return abatericmsst30;
    }

    public boolean isCalculaBaseICMSParaEleMesmo() {
        return calculaBaseICMSParaEleMesmo;
    }

    public boolean isConsideraIPIBaseICMS() {
        return consideraIPIBaseICMS;
    }

    public boolean isConsiderarPisBaseIcms() {
        return considerarPisBaseIcms;
    }

    public boolean isConsiderarCofinsBaseIcms() {
        return considerarCofinsBaseIcms;
    }

    public boolean isNaoConsideraOutDespBaseICMS() {
        return naoConsideraOutDespBaseICMS;
    }

    public boolean isNaoConsideraFreteBaseICMS() {
        return naoConsideraFreteBaseICMS;
    }

    public BigDecimal getMultiplicadorBaseICMS() {
        return multiplicadorBaseICMS;
    }

    public boolean isConsideraImpImportacaoBaseICMS() {
        return consideraImpImportacaoBaseICMS;
    }

    public boolean isConsideraDespAduanBaseICMS() {
        return consideraDespAduanBaseICMS;
    }

    public boolean isConsideraIOFBaseICMS() {
        return consideraIOFBaseICMS;
    }

    public boolean isNaoConsidDescontoBaseICMS() {
        return naoConsidDescontoBaseICMS;
    }

    public BigDecimal getPercAproveitamentoIcmsLC123() {
        return percAproveitamentoIcmsLC123;
    }

    public boolean isCalcularDifalComAliquotaZero() {
        return calcularDifalComAliquotaZero;
    }

    public BigDecimal getPercentualPartilhaDifal() {
        return percentualPartilhaDifal;
    }

    public boolean isIcmsDesoneradoSemDescPorFora() {
        return icmsDesoneradoSemDescPorFora;
    }

    public boolean isPossuiIncentivosFiscais() {
        return possuiIncentivosFiscais;
    }

    public boolean isNaoAplicarMVA() {
        return naoAplicarMVA;
    }

    public boolean isConsideraIPIBaseICMSST() {
        return consideraIPIBaseICMSST;
    }

    public boolean isNaoConsideraFreteBaseICMSST() {
        return naoConsideraFreteBaseICMSST;
    }

    public boolean isNaoMostrarReducaoICMSST() {
        return naoMostrarReducaoICMSST;
    }

    public boolean isNaoConsidDescontoBaseICMSST() {
        return naoConsidDescontoBaseICMSST;
    }

    public boolean isNaoConsidOutrasDespBaseICMSST() {
        return naoConsidOutrasDespBaseICMSST;
    }

    public boolean isCalcularICMSSTPeloCusto() {
        return calcularICMSSTPeloCusto;
    }

    public boolean isNaoAbaterICMSBaseDifaST() {
        return naoAbaterICMSBaseDifaST;
    }

    public TipoCalculoDifaST getCalcularDiferencialAliqIcmsST() {
        return calcularDiferencialAliqIcmsST;
    }

    public boolean isCalcularIcmsStSemAbaterIcms() {
        return calcularIcmsStSemAbaterIcms;
    }

    public boolean isNaoAbaterFcpInternoFcpST() {
        return naoAbaterFcpInternoFcpST;
    }

    public boolean isDesconsiderarRedIcmsStFcpSt() {
        return desconsiderarRedIcmsStFcpSt;
    }

    public boolean isCalcularIcmsEfetivo() {
        return calcularIcmsEfetivo;
    }

    public boolean isAbaterIcmsDesonBasePisCofins() {
        return abaterIcmsDesonBasePisCofins;
    }

    public boolean isAbaterIcmsNaoAproBasePisCofins() {
        return abaterIcmsNaoAproBasePisCofins;
    }

    public boolean isAbaterIcmsDifalBasePisCofins() {
        return abaterIcmsDifalBasePisCofins;
    }

    public boolean isHabilitaBasePisCofinsItemNota() {
        return habilitaBasePisCofinsItemNota;
    }

    public boolean isCalcularImpostoAproximado() {
        return calcularImpostoAproximado;
    }

    public boolean isNaoSomarFreteNoTotal() {
        return naoSomarFreteNoTotal;
    }

    public String getCstServico() {
        return cstServico;
    }

    public boolean isNaoConsidDescontoImpostoRenda() {
        return naoConsidDescontoImpostoRenda;
    }

    public BigDecimal getPercImpostoRenda() {
        return percImpostoRenda;
    }

    public BigDecimal getAliquotaPisRetido() {
        return aliquotaPisRetido;
    }

    public BigDecimal getAliquotaCofinsRetido() {
        return aliquotaCofinsRetido;
    }

    public boolean isNaoConsidDescPisCofinsRetido() {
        return naoConsidDescPisCofinsRetido;
    }

    public boolean isOperacaoComCreditoDeEstimulo() {
        return operacaoComCreditoDeEstimulo;
    }

    public Long getIdOperacaofiscal() {
        return idOperacaofiscal;
    }

    public void setIdOperacaofiscal(Long valor) {
        idOperacaofiscal = valor;
    }

    public PosseItem getPosseItem() {
        return posseItem;
    }

    public TipoRemessaTerceiros getTipoRemessaEmTerceiros() {
        return tipoRemessaEmTerceiros;
    }

    public boolean isPermiteNotaSemValor() {
        return permiteNotaSemValor;
    }

    public boolean isPermiteNFNormalSomenteAliqIcms() {
        return permiteNFNormalSomenteAliqIcms;
    }

    public BigDecimal getValorMinimoRetencao() {
        return valorMinimoRetencao;
    }

    public BigDecimal getValorMinimoInssRetencao() {
        return valorMinimoInssRetencao;
    }

    public BigDecimal getValorMinimoIrRetencao() {
        return valorMinimoIrRetencao;
    }

    public boolean isReterContribuicaoSocial() {
        return reterContribuicaoSocial;
    }

    public boolean isReterImpostoRenda() {
        return reterImpostoRenda;
    }

    public boolean isReterInss() {
        return reterInss;
    }

    public boolean isReterPisCofins() {
        return reterPisCofins;
    }

    public boolean isDesconsiderarRedBenefPisCofins() {
        return desconsiderarRedBenefPisCofins;
    }

    public boolean isForcarIpiDevolvido() {
        return forcarIpiDevolvido;
    }

    public boolean isEnviarTagICMSSTRetZero() {
        return enviarTagICMSSTRetZero;
    }

    public boolean isPossuiRepasseIcmsST() {
        return possuiRepasseIcmsST;
    }

    @Override
    public TipoCfopConsignacaoEntrada getConsignacaoEntrada() {
        return consignacaoEntrada;
    }

    @Override
    public Long getIdAjusteDocFiscalCreditoIcms() {
        return idAjusteDocFiscalCreditoIcms;
    }

    @Override
    public Long getIdCondicaoPagamento() {
        return idCondicaoPagamento;
    }

    @Override
    public Long getIdObsLancFiscalCreditoIcms() {
        return idObsLancFiscalCreditoIcms;
    }

    @Override
    public boolean isAdicionarPisCofinsInfComp() {
        return adicionarPisCofinsInfComp;
    }

    @Override
    public boolean isConsideraDevolucaoVenda() {
        return consideraDevolucaoVenda;
    }

    @Override
    public boolean isConsideraInscricaoEstadualSub() {
        return consideraInscricaoEstadualSub;
    }

    @Override
    public boolean isConsumidorFinal() {
        return consumidorFinal;
    }

    @Override
    public boolean isExigirDocumentoReferenciado() {
        return exigirDocumentoReferenciado;
    }

    @Override
    public boolean isExportacao() {
        return exportacao;
    }

    @Override
    public boolean isHabilitaBaseIpiItemNota() {
        return habilitaBaseIpiItemNota;
    }

    @Override
    public boolean isNaoConsideraTribEspecProduto() {
        return naoConsideraTribEspecProduto;
    }

    @Override
    public boolean isPermitirBaixarLoteVencido() {
        return permitirBaixarLoteVencido;
    }

    @Override
    public boolean isSomarDespAcesOutrasDesp() {
        return somarDespAcesOutrasDesp;
    }

    @Override
    public boolean isSomarIcmsOutrasDesp() {
        return somarIcmsOutrasDesp;
    }

    @Override
    public boolean isSomarSiscomexOutrasDesp() {
        return somarSiscomexOutrasDesp;
    }

    /**
     * These ISS Nacional getters also answer interface calls. They return the raw stored values,
     * null included, with no default applied.
     */
    @Override
    public BigDecimal getAliquotaISSNacional() {
        return aliquotaISSNacional;
    }

    @Override
    public String getNumeroBeneficioISSNacional() {
        return numeroBeneficioISSNacional;
    }

    @Override
    public String getNumeroProcessoISSNacional() {
        return numeroProcessoISSNacional;
    }

    @Override
    public BigDecimal getPercentualReducaoISSNacional() {
        return percentualReducaoISSNacional;
    }

    @Override
    public TipoImunidade getTipoImunidadeISSNacional() {
        return tipoImunidadeISSNacional;
    }

    @Override
    public TipoRetencaoISS getTipoRetencaoISSNacional() {
        return tipoRetencaoISSNacional;
    }

    @Override
    public TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional() {
        return tipoSuspensaoISSNacional;
    }

    @Override
    public TributacaoISS getTributacaoISSNacional() {
        return tributacaoISSNacional;
    }

    public String getObservacaoNotaFiscalFisco() {
        return observacaoNotaFiscalFisco;
    }

    public void setObservacaoNotaFiscalFisco(String valor) {
        observacaoNotaFiscalFisco = valor;
    }

    public void setCstIcmsDevOutrasDesp(CstICMS valor) {
        cstIcmsDevOutrasDesp = valor;
    }

    public void setCstIPIEntrada(CstIPI valor) {
        cstIPIEntrada = valor;
    }

    public void setCstPisEntrada(CstPisCofins valor) {
        cstPisEntrada = valor;
    }

    public void setCstCofinsEntrada(CstPisCofins valor) {
        cstCofinsEntrada = valor;
    }

    public void setEstados(List<CfopEstado> valor) {
        // Keeps the caller's list rather than a copy, as the other list setters do.
        estados = valor;
    }

    public void setListaClassificacaoTributariaIbsCbs(List<NaturezaOperacaoClassificacaoTributaria> valor) {
        listaClassificacaoTributariaIbsCbs = valor;
    }

    public boolean isTributaMunicipioPrestador() {
        return tributaMunicipioPrestador;
    }

    public void setTributaMunicipioPrestador(boolean valor) {
        tributaMunicipioPrestador = valor;
    }

    public String getSituacaoTributariaNFSe() {
        return situacaoTributariaNFSe;
    }

    public void setSituacaoTributariaNFSe(String valor) {
        situacaoTributariaNFSe = valor;
    }

    public String getConfiguracaoAdicionalNfse1() {
        return configuracaoAdicionalNfse1;
    }

    public void setConfiguracaoAdicionalNfse1(String valor) {
        configuracaoAdicionalNfse1 = valor;
    }

    public String getConfiguracaoAdicionalNfse2() {
        return configuracaoAdicionalNfse2;
    }

    public void setConfiguracaoAdicionalNfse2(String valor) {
        configuracaoAdicionalNfse2 = valor;
    }

    public String getConfiguracaoAdicionalNfse3() {
        return configuracaoAdicionalNfse3;
    }

    public void setConfiguracaoAdicionalNfse3(String valor) {
        configuracaoAdicionalNfse3 = valor;
    }

    public void setAliquotapis(BigDecimal valor) {
        aliquotapis = valor;
    }

    public void setAliquotacofins(BigDecimal valor) {
        aliquotacofins = valor;
    }

    public void setRegistrarProducaoVenda(boolean valor) {
        registrarProducaoVenda = valor;
    }

    public void setDigitarImpostosItemNotaSaida(boolean valor) {
        digitarImpostosItemNotaSaida = valor;
    }

    public void setNaoBaixarEstoque(boolean valor) {
        naoBaixarEstoque = valor;
    }

    public void setDigitarTotalItemManualmente(boolean valor) {
        digitarTotalItemManualmente = valor;
    }

    public void setTributacaoespecial(String valor) {
        tributacaoespecial = valor;
    }

    public void setPresencaConsumidor(PresencaConsumidorNFE valor) {
        presencaConsumidor = valor;
    }

    public void setTipoValorPreco(TipoValorPreco valor) {
        tipoValorPreco = valor;
    }

    public void setGerarCreditoIcmsST(boolean valor) {
        gerarCreditoIcmsST = valor;
    }

    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    public void setIncentivosFiscais(List<CfopIncentivoFiscal> valor) {
        incentivosFiscais = valor;
    }

    public void setIndicadorOperacaoNFSe(String valor) {
        indicadorOperacaoNFSe = valor;
    }

    public void setAbaterIcmsBasePisCofins(boolean valor) {
        abaterIcmsBasePisCofins = valor;
    }

    public void setImportacao(boolean valor) {
        importacao = valor;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public void setSituacaoTributaria(CstICMS valor) {
        situacaoTributaria = valor;
    }

    public void setContribuinte(EnumSimNao valor) {
        contribuinte = valor;
    }

    public void setTipoEnquadramentoOrigem(TipoEnquadramentoFilial valor) {
        tipoEnquadramentoOrigem = valor;
    }

    public void setGravarIpiDevOutrasDesp(boolean valor) {
        gravarIpiDevOutrasDesp = valor;
    }

    public void setCstIpiDevOutrasDesp(CstIPI valor) {
        cstIpiDevOutrasDesp = valor;
    }

    public void setGravarIcmsStDevOutrasDesp(boolean valor) {
        gravarIcmsStDevOutrasDesp = valor;
    }

    public void setRegimeEspecial(boolean valor) {
        regimeEspecial = valor;
    }

    public void setCfopSaidaSped(String valor) {
        cfopSaidaSped = valor;
    }

    public void setCfopEntradaSped(String valor) {
        cfopEntradaSped = valor;
    }

    public void setSomarIcmsTotal(boolean valor) {
        somarIcmsTotal = valor;
    }

    public void setSomarPisTotal(boolean valor) {
        somarPisTotal = valor;
    }

    public void setSomarCofinsTotal(boolean valor) {
        somarCofinsTotal = valor;
    }

    public void setSomarDespesasAduaneirasTotal(boolean valor) {
        somarDespesasAduaneirasTotal = valor;
    }

    public void setSomarIITotalProduto(boolean valor) {
        somarIITotalProduto = valor;
    }

    public void setSomarSiscomexTotal(boolean valor) {
        somarSiscomexTotal = valor;
    }

    public void setNaoConsideraPisCofinsProduto(boolean valor) {
        naoConsideraPisCofinsProduto = valor;
    }

    public void setNaoConsidOutDespBasePisCofins(boolean valor) {
        naoConsidOutDespBasePisCofins = valor;
    }

    public void setNaoConsidFreteBasePisCofins(boolean valor) {
        naoConsidFreteBasePisCofins = valor;
    }

    public void setNaoConsidSegBasePisCofins(boolean valor) {
        naoConsidSegBasePisCofins = valor;
    }

    public void setSomarCofinsOutrasDesp(boolean valor) {
        somarCofinsOutrasDesp = valor;
    }

    public void setSomarPisOutrasDesp(boolean valor) {
        somarPisOutrasDesp = valor;
    }

    public void setConsiderarDespImpBasePisCof(boolean valor) {
        considerarDespImpBasePisCof = valor;
    }

    public void setConsideraIpiBasePisCofins(boolean valor) {
        consideraIpiBasePisCofins = valor;
    }

    public void setConsideraIcmsStBasePisCofins(boolean valor) {
        consideraIcmsStBasePisCofins = valor;
    }

    public void setNaoConsidDescontoBasePisCofins(boolean valor) {
        naoConsidDescontoBasePisCofins = valor;
    }

    public void setContranotafunrural(boolean valor) {
        contranotafunrural = valor;
    }

    public void setPercentualFunrural(BigDecimal valor) {
        percentualFunrural = valor;
    }

    public void setReducaoiss(BigDecimal valor) {
        reducaoiss = valor;
    }

    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    public void setTributacaoServico(TributacaoServico valor) {
        tributacaoServico = valor;
    }

    public void setNaoConsidDescontoIss(boolean valor) {
        naoConsidDescontoIss = valor;
    }

    public void setNaoConsidDescontoContSocial(boolean valor) {
        naoConsidDescontoContSocial = valor;
    }

    public void setNaoConsidDescontoInss(boolean valor) {
        naoConsidDescontoInss = valor;
    }

    public void setCstIPISaida(CstIPI valor) {
        cstIPISaida = valor;
    }

    public void setModoCalculoIPIEntrada(ModoCalculoIPI valor) {
        modoCalculoIPIEntrada = valor;
    }

    public void setModoCalculoIPISaida(ModoCalculoIPI valor) {
        modoCalculoIPISaida = valor;
    }

    public void setConsideraOutDespBaseIPI(boolean valor) {
        consideraOutDespBaseIPI = valor;
    }

    public void setConsideraFreteBaseIPI(boolean valor) {
        consideraFreteBaseIPI = valor;
    }

    public void setAbatericmsst30(boolean valor) {
        abatericmsst30 = valor;
    }

    public void setCalculaBaseICMSParaEleMesmo(boolean valor) {
        calculaBaseICMSParaEleMesmo = valor;
    }

    public void setConsideraIPIBaseICMS(boolean valor) {
        consideraIPIBaseICMS = valor;
    }

    public void setNaoConsideraFreteBaseICMS(boolean valor) {
        naoConsideraFreteBaseICMS = valor;
    }

    public void setMultiplicadorBaseICMS(BigDecimal valor) {
        // Accepts null, zero or negative values alike, because no check runs before the
        // assignment.
        multiplicadorBaseICMS = valor;
    }

    public void setConsideraImpImportacaoBaseICMS(boolean valor) {
        consideraImpImportacaoBaseICMS = valor;
    }

    public void setConsideraDespAduanBaseICMS(boolean valor) {
        consideraDespAduanBaseICMS = valor;
    }

    public void setConsideraIOFBaseICMS(boolean valor) {
        consideraIOFBaseICMS = valor;
    }

    public void setNaoConsidDescontoBaseICMS(boolean valor) {
        naoConsidDescontoBaseICMS = valor;
    }

    public void setCalcularDifalComAliquotaZero(boolean valor) {
        calcularDifalComAliquotaZero = valor;
    }

    public void setPercentualPartilhaDifal(BigDecimal valor) {
        percentualPartilhaDifal = valor;
    }

    public void setIcmsDesoneradoSemDescPorFora(boolean valor) {
        icmsDesoneradoSemDescPorFora = valor;
    }

    public void setPossuiIncentivosFiscais(boolean valor) {
        possuiIncentivosFiscais = valor;
    }

    public void setNaoAplicarMVA(boolean valor) {
        naoAplicarMVA = valor;
    }

    public void setConsideraIPIBaseICMSST(boolean valor) {
        consideraIPIBaseICMSST = valor;
    }

    public void setNaoConsideraFreteBaseICMSST(boolean valor) {
        naoConsideraFreteBaseICMSST = valor;
    }

    public void setNaoMostrarReducaoICMSST(boolean valor) {
        naoMostrarReducaoICMSST = valor;
    }

    public void setNaoConsidDescontoBaseICMSST(boolean valor) {
        naoConsidDescontoBaseICMSST = valor;
    }

    public void setCalcularICMSSTPeloCusto(boolean valor) {
        calcularICMSSTPeloCusto = valor;
    }

    public void setNaoAbaterICMSBaseDifaST(boolean valor) {
        naoAbaterICMSBaseDifaST = valor;
    }

    public void setCalcularDiferencialAliqIcmsST(TipoCalculoDifaST valor) {
        calcularDiferencialAliqIcmsST = valor;
    }

    public void setCalcularIcmsStSemAbaterIcms(boolean valor) {
        calcularIcmsStSemAbaterIcms = valor;
    }

    public void setNaoAbaterFcpInternoFcpST(boolean valor) {
        naoAbaterFcpInternoFcpST = valor;
    }

    public void setCalcularIcmsEfetivo(boolean valor) {
        calcularIcmsEfetivo = valor;
    }

    public void setAbaterIcmsDifalBasePisCofins(boolean valor) {
        abaterIcmsDifalBasePisCofins = valor;
    }

    public void setHabilitaBasePisCofinsItemNota(boolean valor) {
        habilitaBasePisCofinsItemNota = valor;
    }

    public void setCalcularImpostoAproximado(boolean valor) {
        calcularImpostoAproximado = valor;
    }

    public void setCstServico(String valor) {
        cstServico = valor;
    }

    public void setNaoConsidDescontoImpostoRenda(boolean valor) {
        naoConsidDescontoImpostoRenda = valor;
    }

    public void setAliquotaPisRetido(BigDecimal valor) {
        aliquotaPisRetido = valor;
    }

    public void setAliquotaCofinsRetido(BigDecimal valor) {
        aliquotaCofinsRetido = valor;
    }

    public void setOperacaoComCreditoDeEstimulo(boolean valor) {
        operacaoComCreditoDeEstimulo = valor;
    }

    public void setPosseItem(PosseItem valor) {
        posseItem = valor;
    }

    public void setPermiteNotaSemValor(boolean valor) {
        permiteNotaSemValor = valor;
    }

    public void setPermiteNFNormalSomenteAliqIcms(boolean valor) {
        permiteNFNormalSomenteAliqIcms = valor;
    }

    public void setValorMinimoRetencao(BigDecimal valor) {
        valorMinimoRetencao = valor;
    }

    public void setValorMinimoInssRetencao(BigDecimal valor) {
        valorMinimoInssRetencao = valor;
    }

    public void setValorMinimoIrRetencao(BigDecimal valor) {
        valorMinimoIrRetencao = valor;
    }

    public void setReterContribuicaoSocial(boolean valor) {
        reterContribuicaoSocial = valor;
    }

    public void setReterImpostoRenda(boolean valor) {
        reterImpostoRenda = valor;
    }

    public void setReterInss(boolean valor) {
        reterInss = valor;
    }

    public void setReterPisCofins(boolean valor) {
        reterPisCofins = valor;
    }

    public void setDesconsiderarRedBenefPisCofins(boolean valor) {
        desconsiderarRedBenefPisCofins = valor;
    }

    public void setForcarIpiDevolvido(boolean valor) {
        forcarIpiDevolvido = valor;
    }

    public void setEnviarTagICMSSTRetZero(boolean valor) {
        enviarTagICMSSTRetZero = valor;
    }

    public void setPossuiRepasseIcmsST(boolean valor) {
        possuiRepasseIcmsST = valor;
    }

    public void setConsignacaoEntrada(TipoCfopConsignacaoEntrada valor) {
        consignacaoEntrada = valor;
    }

    public void setAdicionarPisCofinsInfComp(boolean valor) {
        adicionarPisCofinsInfComp = valor;
    }

    public void setConsumidorFinal(boolean valor) {
        consumidorFinal = valor;
    }

    public void setHabilitaBaseIpiItemNota(boolean valor) {
        habilitaBaseIpiItemNota = valor;
    }

    public void setPermitirBaixarLoteVencido(boolean valor) {
        permitirBaixarLoteVencido = valor;
    }

    public void setSomarDespAcesOutrasDesp(boolean valor) {
        somarDespAcesOutrasDesp = valor;
    }

    public void setSomarIcmsOutrasDesp(boolean valor) {
        somarIcmsOutrasDesp = valor;
    }

    public void setSomarSiscomexOutrasDesp(boolean valor) {
        somarSiscomexOutrasDesp = valor;
    }

    public String getNomeEstadoOrigemOpFiscal() {
        // The four text getters here return the names set alongside the ids above; they are not
        // looked up from those ids.
        return nomeEstadoOrigemOpFiscal;
    }

    public String getNomeEstadoDestinoOpFiscal() {
        return nomeEstadoDestinoOpFiscal;
    }

    public String getDescricaoTipoEntidadeOpFiscal() {
        return descricaoTipoEntidadeOpFiscal;
    }

    public String getDescricaoEntidadeOpFiscal() {
        return descricaoEntidadeOpFiscal;
    }

    public CstPisCofins getCstCofinsEntrada() {
        return cstCofinsEntrada;
    }

    public void setCstpis(CstPisCofins valor) {
        cstpis = valor;
    }

    public void setObservacaonotafiscal(String valor) {
        observacaonotafiscal = valor;
    }

    public void setNaoConsiderarVlNotaFiscalItem(boolean valor) {
        naoConsiderarVlNotaFiscalItem = valor;
    }

    public void setObservacaoItemNotaFiscal(String valor) {
        observacaoItemNotaFiscal = valor;
    }

    public void setInformarTotaisManualmente(boolean valor) {
        informarTotaisManualmente = valor;
    }

    public void setIdNbs(Long valor) {
        idNbs = valor;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    public void setIdContribuicaoSocialApurCofins(Long valor) {
        idContribuicaoSocialApurCofins = valor;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public void setIdEstadoorigem(Long valor) {
        idEstadoorigem = valor;
    }

    public void setIdEstadoDestino(Long valor) {
        idEstadoDestino = valor;
    }

    public void setIdTipoEntidadeOpFiscal(Long valor) {
        idTipoEntidadeOpFiscal = valor;
    }

    public void setIdEntidadeOperacaoFiscal(Long valor) {
        idEntidadeOperacaoFiscal = valor;
    }

    public void setTipoOpGovernamentalBensImoveis(TipoOperacaoGovernamentalBensImoveis valor) {
        tipoOpGovernamentalBensImoveis = valor;
    }

    public void setIdNaturezaDevolucao(Long valor) {
        idNaturezaDevolucao = valor;
    }

    public void setIdIncentivofiscalorigem(Long valor) {
        idIncentivofiscalorigem = valor;
    }

    public void setIdNaturezaOperacaoInversa(Long valor) {
        idNaturezaOperacaoInversa = valor;
    }

    public void setAproveitarCreditoICMS61(boolean valor) {
        aproveitarCreditoICMS61 = valor;
    }

    public void setIdtipodocumentofinanceiro(Long valor) {
        idtipodocumentofinanceiro = valor;
    }

    public void setIcmsDevidoUFOrigemConhecimento(boolean valor) {
        icmsDevidoUFOrigemConhecimento = valor;
    }

    public void setSomarAfrmmTotal(boolean valor) {
        somarAfrmmTotal = valor;
    }

    public void setPercContribuicaoSocial(BigDecimal valor) {
        percContribuicaoSocial = valor;
    }

    public void setPercInss(BigDecimal valor) {
        percInss = valor;
    }

    public void setPercReducaoInss(BigDecimal valor) {
        percReducaoInss = valor;
    }

    public void setIdNaturezaNaoContribuinte(Long valor) {
        idNaturezaNaoContribuinte = valor;
    }

    public void setTipoEnquadramento(TipoEnquadramentoFilial valor) {
        tipoEnquadramento = valor;
    }

    public void setIdEnquadramentoIPIEntrada(Long valor) {
        idEnquadramentoIPIEntrada = valor;
    }

    public void setIdEnquadramentoIPISaida(Long valor) {
        idEnquadramentoIPISaida = valor;
    }

    public void setAliquotaIPIEntrada(BigDecimal valor) {
        aliquotaIPIEntrada = valor;
    }

    public void setAliquotaIPISaida(BigDecimal valor) {
        aliquotaIPISaida = valor;
    }

    public void setConsiderarPisBaseIcms(boolean valor) {
        considerarPisBaseIcms = valor;
    }

    public void setConsiderarCofinsBaseIcms(boolean valor) {
        considerarCofinsBaseIcms = valor;
    }

    public void setNaoConsideraOutDespBaseICMS(boolean valor) {
        naoConsideraOutDespBaseICMS = valor;
    }

    public void setPercAproveitamentoIcmsLC123(BigDecimal valor) {
        percAproveitamentoIcmsLC123 = valor;
    }

    public void setNaoConsidOutrasDespBaseICMSST(boolean valor) {
        naoConsidOutrasDespBaseICMSST = valor;
    }

    public void setDesconsiderarRedIcmsStFcpSt(boolean valor) {
        desconsiderarRedIcmsStFcpSt = valor;
    }

    public void setAbaterIcmsDesonBasePisCofins(boolean valor) {
        abaterIcmsDesonBasePisCofins = valor;
    }

    public void setAbaterIcmsNaoAproBasePisCofins(boolean valor) {
        abaterIcmsNaoAproBasePisCofins = valor;
    }

    public void setNaoSomarFreteNoTotal(boolean valor) {
        naoSomarFreteNoTotal = valor;
    }

    public void setPercImpostoRenda(BigDecimal valor) {
        percImpostoRenda = valor;
    }

    public void setNaoConsidDescPisCofinsRetido(boolean valor) {
        naoConsidDescPisCofinsRetido = valor;
    }

    public void setTipoRemessaEmTerceiros(TipoRemessaTerceiros valor) {
        tipoRemessaEmTerceiros = valor;
    }

    public void setIdAjusteDocFiscalCreditoIcms(Long valor) {
        idAjusteDocFiscalCreditoIcms = valor;
    }

    public void setIdCondicaoPagamento(Long valor) {
        idCondicaoPagamento = valor;
    }

    public void setIdObsLancFiscalCreditoIcms(Long valor) {
        idObsLancFiscalCreditoIcms = valor;
    }

    public void setConsideraInscricaoEstadualSub(boolean valor) {
        consideraInscricaoEstadualSub = valor;
    }

    public void setExigirDocumentoReferenciado(boolean valor) {
        exigirDocumentoReferenciado = valor;
    }

    public void setNaoConsideraTribEspecProduto(boolean valor) {
        naoConsideraTribEspecProduto = valor;
    }

    public void setAliquotaISSNacional(BigDecimal valor) {
        aliquotaISSNacional = valor;
    }

    public void setNumeroBeneficioISSNacional(String valor) {
        numeroBeneficioISSNacional = valor;
    }

    public void setNumeroProcessoISSNacional(String valor) {
        numeroProcessoISSNacional = valor;
    }

    public void setPercentualReducaoISSNacional(BigDecimal valor) {
        percentualReducaoISSNacional = valor;
    }

    public void setTipoImunidadeISSNacional(TipoImunidade valor) {
        tipoImunidadeISSNacional = valor;
    }

    public void setTipoRetencaoISSNacional(TipoRetencaoISS valor) {
        tipoRetencaoISSNacional = valor;
    }

    public void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa valor) {
        tipoSuspensaoISSNacional = valor;
    }

    public void setTributacaoISSNacional(TributacaoISS valor) {
        tributacaoISSNacional = valor;
    }
}
