/*
 * Holds one line of a billing document: its CFOP references, product-specific data for lots and
 * firearms, and a large set of tax fields for ICMS, IPI, PIS, COFINS, ISS and withheld taxes, each
 * kept as base, rate and value where the type has them. Almost every accessor just stores or
 * returns its field. Nothing here computes a value from a base and a rate, so callers that change
 * a base must set the matching value themselves. A few members add behaviour. getSeguro and
 * getValorDiferencaImportacaoXml turn null into zero, and isPossuiNumeroSerie also counts
 * serial-number rows. setNumerosSerie rebuilds those rows from plain strings, isArmaValida checks
 * that the firearm data is complete, and the variation map is converted to and from the variation
 * text through VariacaoCommonRN.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import br.telnerio.commons.domain.pojo.enuns.TipoArmaFogo;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TributacaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoExigibilidadeSuspensa;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoImunidade;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;

/**
 * Extends AbstractDavItem with itself as the type argument and implements three interfaces. Most
 * accessors below override those interfaces and only store or return their field, so the declared
 * types are the contract other code depends on.
 */
public abstract class AbstractFaturamentoItem extends AbstractDavItem<AbstractFaturamentoItem> implements ProdutoEspecificoInterface, ItemTributavelInterface, ItemVendaInterface {

    private static final long serialVersionUID = 1L;
    /**
     * idCfop, codigoCfop and cfop are three separate fields with separate setters. Nothing keeps
     * them in step, so updating one leaves the others as they were.
     */
    private Long idCfop;
    /**
     * Holds the text given to setTipo, or null.
     */
    private String tipo;
    /**
     * Starts true, so a newly built item reads as changeable and removable until
     * setPodeAlterarExcluir(false) is called.
     */
    @BDTransient
    private boolean podeAlterarExcluir = true;
    /**
     * Primitive boolean, false on a new item; only setNaoConsiderarValorTotalNota changes it.
     */
    private boolean naoConsiderarValorTotalNota;
    private BigDecimal totalTributavelRateio;
    /**
     * Starts false; this class only reads it, through isImpostosCalculados.
     */
    private boolean impostosCalculados;
    /**
     * Item tax amounts. As object types they start null, and each is stored independently of the
     * base and rate fields declared beside it.
     */
    private BigDecimal baseIcms;
    private BigDecimal icms;
    private BigDecimal ipi;
    private BigDecimal baseIcmsSubstituicao;
    private BigDecimal icmsSubstituicao;
    private BigDecimal icmsFundoPobrezaST;
    private BigDecimal icmsFundoPobrezaInterno;
    private BigDecimal pis;
    private BigDecimal cofins;
    private String codigoCfop;
    /**
     * Only part of the answer: isPossuiNumeroSerie also returns true when serial-number rows
     * exist, even if this flag is false.
     */
    private boolean possuiNumeroSerie;
    private String cfop;
    /**
     * Product-specific data. The firearm fields feed isArmaValida, which needs tipoArma,
     * descricaoArma, numeroSerieArma and numeroSerieCanoArma all filled.
     */
    private String codigoAnvisa;
    private String descricaoArma;
    private LocalDate fabricacaoLote;
    private String motivoIsencaoCodigoAnvisa;
    private String numeroLote;
    private String numeroSerieArma;
    private String numeroSerieCanoArma;
    private BigDecimal precoMaximoConsumidor;
    private TipoArmaFogo tipoArma;
    private LocalDate vencimentoLote;
    /**
     * PIS and COFINS inputs. The reduction, deductions, bases and rates are never combined here,
     * so pis and cofins hold only what setPis and setCofins received.
     */
    private BigDecimal percRedBasePisCofins;
    private BigDecimal deducaoIcmsBasePis;
    private BigDecimal basePis;
    private BigDecimal aliquotaPis;
    private String cstPis;
    private BigDecimal deducaoIcmsBaseCofins;
    private BigDecimal baseCofins;
    private BigDecimal aliquotaCofins;
    private String cstCofins;
    private Long idTipoCredito;
    private Long idReceitaSemContribuicao;
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoSocialApurCofins;
    /**
     * The IPI situation and calculation mode are enum holders that start null.
     */
    private CstIPI situacaoTributariaIPI;
    private ModoCalculoIPI modoCalculoIPI;
    private BigDecimal baseIpi;
    private BigDecimal percentualIpi;
    private BigDecimal percentualIPINaoDestacado;
    private BigDecimal ipiNaoDestacado;
    private Long idEnquadramentoIPI;
    /**
     * ICMS reduction, presumido, rate and virtual fields sit beside baseIcms and icms but feed
     * neither of them.
     */
    private BigDecimal percentualReducaoIcms;
    private BigDecimal baseIcmsPresumido;
    private BigDecimal aliquotaIcmsPresumido;
    private BigDecimal valorIcmsPresumido;
    private BigDecimal percentualIcms;
    private BigDecimal percentualReducaoIcmsVirtual;
    private BigDecimal baseIcmsVirtual;
    private BigDecimal percentualIcmsVirtual;
    private BigDecimal icmsVirtual;
    /**
     * Primitive int, so origem reads 0 on a new item.
     */
    private int origem;
    private String tributacao;
    private String situacaotributariaSN;
    private BigDecimal percentualIcmsAproveitamento;
    private BigDecimal valorIcmsAproveitamento;
    private BigDecimal percentualIcmsDiferido;
    private BigDecimal icmsDiferido;
    private BigDecimal percentualReducaoIcmsDiferido;
    private BigDecimal baseIcmsDiferido;
    /**
     * Primitive boolean, false on a new item.
     */
    private boolean enviarTagsDiferimentoTotal;
    private BigDecimal baseIcmsDesoneradoSemDesconto;
    private BigDecimal aliquotaIcmsDesoneradoSemDesc;
    private BigDecimal valorIcmsDesoneradoSemDesconto;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcmsSemDesc;
    private BigDecimal baseIcmsPresumidoNfe;
    private BigDecimal aliquotaIcmsPresumidoNfe;
    private BigDecimal valorIcmsPresumidoNfe;
    private BigDecimal icmsOrigem;
    /**
     * Substitution inputs: modalidadeIcmsSt is an enum holder and the rest are nullable
     * BigDecimals, none of which fills baseIcmsSubstituicao or icmsSubstituicao.
     */
    private BigDecimal percentualIcmsSubstituicao;
    private BigDecimal percReducaoIcmsSubstituicao;
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsSt;
    private BigDecimal margemValorAdicionado;
    private BigDecimal cargaTributariaMedia;
    private BigDecimal percentualReducaoMVA;
    private BigDecimal baseIcmsSTPresumido;
    private BigDecimal aliquotaIcmsSTPresumido;
    private BigDecimal valorIcmsSTPresumido;
    private boolean naoPossuiICMSSTNotaOrigem;
    private BigDecimal baseICMSSTAnterior;
    private BigDecimal aliquotaICMSSTAnterior;
    private BigDecimal valorIcmsSubstituto;
    private BigDecimal valorICMSSTAnterior;
    private BigDecimal baseSTUFDestino;
    private BigDecimal valorSTUFDestino;
    private BigDecimal percentualFunrural;
    private BigDecimal funrural;
    /**
     * Approximate-tax fields. The municipal, state and federal parts are stored separately from
     * impostoAproximado, and no method here adds them up.
     */
    private BigDecimal percImpostoAproximado;
    private BigDecimal baseImpostoAproximado;
    private String chaveIbpt;
    private BigDecimal percImpostoAproximadoMunicipal;
    private BigDecimal impostoAproximadoMunicipal;
    private BigDecimal percImpostoAproximadoEstadual;
    private BigDecimal impostoAproximadoEstadual;
    private BigDecimal percImpostoAproximadoFederal;
    private BigDecimal impostoAproximadoFederal;
    private String fonteIbpt;
    private BigDecimal impostoAproximado;
    /**
     * valorImpostosIncentivados is its own field, not a sum of the PIS, COFINS and ICMS incentive
     * values declared after it.
     */
    private BigDecimal valorImpostosIncentivados;
    private BigDecimal valorPisIncentivado;
    private BigDecimal valorCofinsIncentivado;
    private BigDecimal valorIcmsIncentivado;
    private BigDecimal aliquotaPisIncentivado;
    private BigDecimal aliquotaCofinsIncentivado;
    private BigDecimal aliquotaIcmsIncentivado;
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    private BigDecimal percentualIcmsInterestadual;
    private BigDecimal percentualIcmsDestino;
    private BigDecimal percentualPartilhaIcmsEstados;
    private BigDecimal icmsDestino;
    private BigDecimal icmsRemetente;
    private BigDecimal percentualIcmsFundoPobreza;
    private BigDecimal icmsFundoPobreza;
    private BigDecimal percIcmsFundoPobrezaInterno;
    private BigDecimal baseFundoPobrezaInterno;
    private BigDecimal percIcmsFundoPobInternoVirtual;
    private BigDecimal baseFundoPobrezaInternoVirtual;
    private BigDecimal icmsFundoPobrezaInternoVirtual;
    private BigDecimal baseFundoPobrezaST;
    private BigDecimal percentualIcmsFundoPobrezaST;
    private BigDecimal baseFcpSTAnterior;
    private BigDecimal valorFcpSTAnterior;
    private BigDecimal aliquotaFcpSTAnterior;
    private BigDecimal percentualRedBaseIcmsEfetivo;
    private BigDecimal baseIcmsEfetivo;
    private BigDecimal aliquotaIcmsEfetivo;
    private BigDecimal valorIcmsEfetivo;
    private BigDecimal baseCalculoIcmsDifal;
    /**
     * Each Mono group is a base, aliquota and valor triple, and every member of the triple is
     * stored independently.
     */
    private BigDecimal baseIcmsMonoProprio;
    private BigDecimal aliquotaIcmsMonoProprio;
    private BigDecimal valorIcmsMonoProprio;
    private BigDecimal baseIcmsMonoRetencao;
    private BigDecimal aliquotaIcmsMonoRetencao;
    private BigDecimal valorIcmsMonoRetencao;
    private BigDecimal baseIcmsMonoDiferido;
    private BigDecimal aliquotaIcmsMonoDiferido;
    private BigDecimal valorIcmsMonoDiferido;
    private BigDecimal baseIcmsMonoRetAnterior;
    private BigDecimal aliquotaIcmsMonoRetAnterior;
    private BigDecimal valorIcmsMonoRetAnterior;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoPis;
    private MotivoDesoneracaoPisCofins motivoDesoneracaoCofins;
    /**
     * ISS fields. The national ISS enums and strings start null, and each has its own setter.
     */
    private BigDecimal percentualIss;
    private BigDecimal baseIss;
    private BigDecimal percentualReducaoIss;
    private BigDecimal iss;
    private BigDecimal percentualRetencaoISS;
    private BigDecimal retencaoISS;
    private TributacaoISS tributacaoISSNacional;
    private String numeroBeneficioISSNacional;
    private TipoExigibilidadeSuspensa tipoSuspensaoISSNacional;
    private String numeroProcessoISSNacional;
    private TipoImunidade tipoImunidadeISSNacional;
    private TipoRetencaoISS tipoRetencaoISSNacional;
    /**
     * Withheld-tax fields for contribuicao social, imposto de renda, INSS, and PIS and COFINS
     * retidos, each a separate nullable holder.
     */
    private BigDecimal percContribuicaoSocial;
    private BigDecimal baseContribuicaoSocial;
    private BigDecimal contribuicaoSocial;
    private BigDecimal baseImpostoRenda;
    private BigDecimal percImpostoRenda;
    private BigDecimal impostoRenda;
    private BigDecimal aliquotaReducaoBaseCalculoInss;
    private BigDecimal baseInss;
    private BigDecimal percInss;
    private BigDecimal inss;
    private BigDecimal aliquotaPisRetido;
    private BigDecimal aliquotaCofinsRetido;
    private BigDecimal basePisRetido;
    private BigDecimal baseCofinsRetido;
    private BigDecimal pisRetido;
    private BigDecimal cofinsRetido;
    private BigDecimal quantidadeTributavel;
    /**
     * seguro and valorDiferencaImportacaoXml are the only BigDecimal fields whose getters turn
     * null into zero; the other import values come back null when unset.
     */
    private BigDecimal seguro;
    private BigDecimal impostoImportacao;
    private BigDecimal baseImpostoImportacao;
    private BigDecimal despesasAduaneiras;
    private BigDecimal iof;
    /**
     * Primitive boolean, false on a new item; this class declares no setter for it.
     */
    private boolean veiculoNovo;
    private Long idUnidadeMedidaTributavel;
    /**
     * Primitive ints, so both read 0 on a new item.
     */
    private int tipoValorICMS;
    private int tipoValorIPI;
    private Long idEmbalagemTributavel;
    private TipoProdutoEspecifico tipoProdutoEspecifico;
    /**
     * Null until the first read through getItensNumeroSerie or a replacement through
     * setNumerosSerie.
     */
    @BDTransient
    private List<NumeroSerie> itensNumeroSerie;
    private BigDecimal valorDiferencaImportacaoXml;
    private BigDecimal taxaSiscomex;
    private BigDecimal valorAfrmm;
    private BigDecimal valorIcmsDiferencialEntrada;
    private BigDecimal aliquotaIcmsDiferencialEntrada;
    private Long idObservacaoLancamentoFiscal;
    private Long idAjusteDocumentoFiscal;

    public Long getIdCfop() {
        return idCfop;
    }

    public void setIdCfop(Long valor) {
        idCfop = valor;
    }

    /**
     * Returns getDescontoSubTotal, so both spellings give the same value.
     */
    public BigDecimal getDescontoSubtotal() {
        return getDescontoSubTotal();
    }

    public String getTipo() {
        return tipo;
    }

    /**
     * Null stays null; any other text is stored as the same string value.
     */
    public void setTipo(String valor) {
        tipo = valor == null ? null : String.valueOf(valor);
    }

    public boolean isPodeAlterarExcluir() {
        return podeAlterarExcluir;
    }

    public void setPodeAlterarExcluir(boolean valor) {
        podeAlterarExcluir = valor;
    }

    public boolean isNaoConsiderarValorTotalNota() {
        return naoConsiderarValorTotalNota;
    }

    public boolean isImpostosCalculados() {
        return impostosCalculados;
    }

    /**
     * These getters read fields whose setters appear further down as interface overrides, for
     * example setBaseIcms. Each getter and setter pair shares one field.
     */
    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public BigDecimal getBaseIcmsSubstituicao() {
        return baseIcmsSubstituicao;
    }

    public BigDecimal getIcmsSubstituicao() {
        return icmsSubstituicao;
    }

    public BigDecimal getIcmsFundoPobrezaST() {
        return icmsFundoPobrezaST;
    }

    public BigDecimal getIcmsFundoPobrezaInterno() {
        return icmsFundoPobrezaInterno;
    }

    public BigDecimal getPis() {
        return pis;
    }

    public BigDecimal getCofins() {
        return cofins;
    }

    public String getCodigoCfop() {
        return codigoCfop;
    }

    public void setCodigoCfop(String valor) {
        codigoCfop = valor;
    }

    /**
     * True when the stored flag is set or at least one serial row exists. For example, with
     * possuiNumeroSerie false and setNumerosSerie given two numbers, the list has size 2 and this
     * returns true. Calling it also creates an empty list if none existed yet.
     */
    public boolean isPossuiNumeroSerie() {
        return possuiNumeroSerie || !getItensNumeroSerie().isEmpty();
    }

    public String getCfop() {
        return cfop;
    }

    public void setCfop(String valor) {
        cfop = valor;
    }

    /**
     * The product-specific getters and setters below override interface methods and store values
     * as given, without trimming or checks; completeness is tested only in isArmaValida.
     */
    @Override
    public String getCodigoAnvisa() {
        return codigoAnvisa;
    }

    @Override
    public String getDescricaoArma() {
        return descricaoArma;
    }

    @Override
    public LocalDate getFabricacaoLote() {
        return fabricacaoLote;
    }

    @Override
    public String getMotivoIsencaoCodigoAnvisa() {
        return motivoIsencaoCodigoAnvisa;
    }

    @Override
    public String getNumeroLote() {
        return numeroLote;
    }

    @Override
    public String getNumeroSerieArma() {
        return numeroSerieArma;
    }

    @Override
    public String getNumeroSerieCanoArma() {
        return numeroSerieCanoArma;
    }

    @Override
    public BigDecimal getPrecoMaximoConsumidor() {
        return precoMaximoConsumidor;
    }

    @Override
    public TipoArmaFogo getTipoArma() {
        return tipoArma;
    }

    @Override
    public LocalDate getVencimentoLote() {
        return vencimentoLote;
    }

    @Override
    public void setCodigoAnvisa(String valor) {
        codigoAnvisa = valor;
    }

    @Override
    public void setDescricaoArma(String valor) {
        descricaoArma = valor;
    }

    @Override
    public void setFabricacaoLote(LocalDate valor) {
        fabricacaoLote = valor;
    }

    @Override
    public void setMotivoIsencaoCodigoAnvisa(String valor) {
        motivoIsencaoCodigoAnvisa = valor;
    }

    @Override
    public void setNumeroLote(String valor) {
        numeroLote = valor;
    }

    /**
     * isArmaValida reads this value through getNumeroSerieArma, so a subclass override of that
     * getter changes the outcome of that check.
     */
    @Override
    public void setNumeroSerieArma(String valor) {
        numeroSerieArma = valor;
    }

    @Override
    public void setNumeroSerieCanoArma(String valor) {
        numeroSerieCanoArma = valor;
    }

    @Override
    public void setPrecoMaximoConsumidor(BigDecimal valor) {
        precoMaximoConsumidor = valor;
    }

    @Override
    public void setTipoArma(TipoArmaFogo valor) {
        tipoArma = valor;
    }

    @Override
    public void setVencimentoLote(LocalDate valor) {
        vencimentoLote = valor;
    }

    /**
     * Reduction percentage for the PIS and COFINS base. It is only stored here and has no effect
     * on basePis or baseCofins.
     */
    @Override
    public BigDecimal getPercRedBasePisCofins() {
        return percRedBasePisCofins;
    }

    @Override
    public void setPercRedBasePisCofins(BigDecimal valor) {
        percRedBasePisCofins = valor;
    }

    @Override
    public BigDecimal getDeducaoIcmsBasePis() {
        return deducaoIcmsBasePis;
    }

    @Override
    public void setDeducaoIcmsBasePis(BigDecimal valor) {
        deducaoIcmsBasePis = valor;
    }

    @Override
    public BigDecimal getBasePis() {
        return basePis;
    }

    @Override
    public void setBasePis(BigDecimal valor) {
        basePis = valor;
    }

    @Override
    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    @Override
    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    /**
     * Writes the pis field that getPis, near the top of the class, returns.
     */
    @Override
    public void setPis(BigDecimal valor) {
        pis = valor;
    }

    @Override
    public String getCstPis() {
        return cstPis;
    }

    @Override
    public void setCstPis(String valor) {
        cstPis = valor;
    }

    @Override
    public BigDecimal getDeducaoIcmsBaseCofins() {
        return deducaoIcmsBaseCofins;
    }

    @Override
    public void setDeducaoIcmsBaseCofins(BigDecimal valor) {
        deducaoIcmsBaseCofins = valor;
    }

    @Override
    public BigDecimal getBaseCofins() {
        return baseCofins;
    }

    @Override
    public void setBaseCofins(BigDecimal valor) {
        baseCofins = valor;
    }

    @Override
    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    @Override
    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    /**
     * Writes the cofins field that getCofins, near the top of the class, returns.
     */
    @Override
    public void setCofins(BigDecimal valor) {
        cofins = valor;
    }

    @Override
    public String getCstCofins() {
        return cstCofins;
    }

    @Override
    public void setCstCofins(String valor) {
        cstCofins = valor;
    }

    /**
     * Reference ids for the PIS and COFINS setup, all nullable and stored as given.
     */
    @Override
    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    @Override
    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    @Override
    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    @Override
    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    @Override
    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    @Override
    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    @Override
    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    @Override
    public void setIdContribuicaoSocialApurCofins(Long valor) {
        idContribuicaoSocialApurCofins = valor;
    }

    /**
     * Enum holder; null until set.
     */
    @Override
    public CstIPI getSituacaoTributariaIPI() {
        return situacaoTributariaIPI;
    }

    @Override
    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor;
    }

    @Override
    public ModoCalculoIPI getModoCalculoIPI() {
        return modoCalculoIPI;
    }

    @Override
    public void setModoCalculoIPI(ModoCalculoIPI valor) {
        modoCalculoIPI = valor;
    }

    /**
     * baseIpi and percentualIpi are stored apart from ipi. Setting them to 100 and 10 does not put
     * 10 into ipi.
     */
    @Override
    public BigDecimal getBaseIpi() {
        return baseIpi;
    }

    @Override
    public void setBaseIpi(BigDecimal valor) {
        baseIpi = valor;
    }

    @Override
    public BigDecimal getPercentualIpi() {
        return percentualIpi;
    }

    @Override
    public void setPercentualIpi(BigDecimal valor) {
        percentualIpi = valor;
    }

    /**
     * Writes the ipi field that getIpi, near the top of the class, returns.
     */
    @Override
    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    /**
     * The non-highlighted IPI percentage and value are kept separately from percentualIpi and ipi.
     */
    @Override
    public BigDecimal getPercentualIPINaoDestacado() {
        return percentualIPINaoDestacado;
    }

    @Override
    public void setPercentualIPINaoDestacado(BigDecimal valor) {
        percentualIPINaoDestacado = valor;
    }

    @Override
    public BigDecimal getIpiNaoDestacado() {
        return ipiNaoDestacado;
    }

    @Override
    public void setIpiNaoDestacado(BigDecimal valor) {
        ipiNaoDestacado = valor;
    }

    @Override
    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    @Override
    public void setIdEnquadramentoIPI(Long valor) {
        idEnquadramentoIPI = valor;
    }

    /**
     * Stored only: setting a reduction of 10 leaves baseIcms and icms unchanged.
     */
    @Override
    public BigDecimal getPercentualReducaoIcms() {
        return percentualReducaoIcms;
    }

    @Override
    public void setPercentualReducaoIcms(BigDecimal valor) {
        percentualReducaoIcms = valor;
    }

    /**
     * Writes the field read by getBaseIcms, and icms is not recomputed. With a base of 200 and
     * percentualIcms at 18, icms keeps its last set value until setIcms is called.
     */
    @Override
    public void setBaseIcms(BigDecimal valor) {
        baseIcms = valor;
    }

    /**
     * These presumido values are separate from the Nfe-suffixed presumido set further down.
     */
    @Override
    public BigDecimal getBaseIcmsPresumido() {
        return baseIcmsPresumido;
    }

    @Override
    public void setBaseIcmsPresumido(BigDecimal valor) {
        baseIcmsPresumido = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsPresumido() {
        return aliquotaIcmsPresumido;
    }

    @Override
    public void setAliquotaIcmsPresumido(BigDecimal valor) {
        aliquotaIcmsPresumido = valor;
    }

    @Override
    public BigDecimal getValorIcmsPresumido() {
        return valorIcmsPresumido;
    }

    @Override
    public void setValorIcmsPresumido(BigDecimal valor) {
        valorIcmsPresumido = valor;
    }

    @Override
    public BigDecimal getPercentualIcms() {
        return percentualIcms;
    }

    @Override
    public void setPercentualIcms(BigDecimal valor) {
        percentualIcms = valor;
    }

    /**
     * Writes the field that getIcms, near the top of the class, returns.
     */
    @Override
    public void setIcms(BigDecimal valor) {
        icms = valor;
    }

    /**
     * The Virtual fields form a second set of reduction, base, rate and value that never touch
     * percentualReducaoIcms, baseIcms, percentualIcms or icms.
     */
    @Override
    public BigDecimal getPercentualReducaoIcmsVirtual() {
        return percentualReducaoIcmsVirtual;
    }

    @Override
    public void setPercentualReducaoIcmsVirtual(BigDecimal valor) {
        percentualReducaoIcmsVirtual = valor;
    }

    @Override
    public BigDecimal getBaseIcmsVirtual() {
        return baseIcmsVirtual;
    }

    @Override
    public void setBaseIcmsVirtual(BigDecimal valor) {
        baseIcmsVirtual = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsVirtual() {
        return percentualIcmsVirtual;
    }

    @Override
    public void setPercentualIcmsVirtual(BigDecimal valor) {
        percentualIcmsVirtual = valor;
    }

    @Override
    public BigDecimal getIcmsVirtual() {
        return icmsVirtual;
    }

    @Override
    public void setIcmsVirtual(BigDecimal valor) {
        icmsVirtual = valor;
    }

    @Override
    public int getOrigem() {
        return origem;
    }

    @Override
    public void setOrigem(int valor) {
        origem = valor;
    }

    /**
     * Has no field of its own: it returns getSituacaoTributaria, so both names read one value.
     */
    @Override
    public String getSituacaotributaria() {
        return getSituacaoTributaria();
    }

    /**
     * Writes through setSituacaoTributaria, so the value set here is visible under either
     * spelling.
     */
    @Override
    public void setSituacaotributaria(String valor) {
        setSituacaoTributaria(valor);
    }

    @Override
    public String getTributacao() {
        return tributacao;
    }

    @Override
    public void setTributacao(String valor) {
        tributacao = valor;
    }

    @Override
    public String getSituacaotributariaSN() {
        return situacaotributariaSN;
    }

    @Override
    public void setSituacaotributariaSN(String valor) {
        situacaotributariaSN = valor;
    }

    /**
     * The aproveitamento percentage and value are stored independently of each other.
     */
    @Override
    public BigDecimal getPercentualIcmsAproveitamento() {
        return percentualIcmsAproveitamento;
    }

    @Override
    public void setPercentualIcmsAproveitamento(BigDecimal valor) {
        percentualIcmsAproveitamento = valor;
    }

    @Override
    public BigDecimal getValorIcmsAproveitamento() {
        return valorIcmsAproveitamento;
    }

    @Override
    public void setValorIcmsAproveitamento(BigDecimal valor) {
        valorIcmsAproveitamento = valor;
    }

    /**
     * The diferido percentage, reduction, base and value are four separate holders; setting
     * percentualIcmsDiferido to 100 leaves icmsDiferido unchanged.
     */
    @Override
    public BigDecimal getPercentualIcmsDiferido() {
        return percentualIcmsDiferido;
    }

    @Override
    public void setPercentualIcmsDiferido(BigDecimal valor) {
        percentualIcmsDiferido = valor;
    }

    @Override
    public BigDecimal getIcmsDiferido() {
        return icmsDiferido;
    }

    @Override
    public void setIcmsDiferido(BigDecimal valor) {
        icmsDiferido = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIcmsDiferido() {
        return percentualReducaoIcmsDiferido;
    }

    @Override
    public void setPercentualReducaoIcmsDiferido(BigDecimal valor) {
        percentualReducaoIcmsDiferido = valor;
    }

    @Override
    public BigDecimal getBaseIcmsDiferido() {
        return baseIcmsDiferido;
    }

    @Override
    public void setBaseIcmsDiferido(BigDecimal valor) {
        baseIcmsDiferido = valor;
    }

    @Override
    public boolean isEnviarTagsDiferimentoTotal() {
        return enviarTagsDiferimentoTotal;
    }

    @Override
    public void setEnviarTagsDiferimentoTotal(boolean valor) {
        enviarTagsDiferimentoTotal = valor;
    }

    /**
     * The desonerado-sem-desconto triple and its reason are kept apart from motivoDesoneracaoIcms.
     */
    @Override
    public BigDecimal getBaseIcmsDesoneradoSemDesconto() {
        return baseIcmsDesoneradoSemDesconto;
    }

    @Override
    public void setBaseIcmsDesoneradoSemDesconto(BigDecimal valor) {
        baseIcmsDesoneradoSemDesconto = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsDesoneradoSemDesc() {
        return aliquotaIcmsDesoneradoSemDesc;
    }

    @Override
    public void setAliquotaIcmsDesoneradoSemDesc(BigDecimal valor) {
        aliquotaIcmsDesoneradoSemDesc = valor;
    }

    @Override
    public BigDecimal getValorIcmsDesoneradoSemDesconto() {
        return valorIcmsDesoneradoSemDesconto;
    }

    @Override
    public void setValorIcmsDesoneradoSemDesconto(BigDecimal valor) {
        valorIcmsDesoneradoSemDesconto = valor;
    }

    @Override
    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcmsSemDesc() {
        return motivoDesoneracaoIcmsSemDesc;
    }

    @Override
    public void setMotivoDesoneracaoIcmsSemDesc(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcmsSemDesc = valor;
    }

    /**
     * The Nfe presumido triple is distinct from baseIcmsPresumido, aliquotaIcmsPresumido and
     * valorIcmsPresumido above.
     */
    @Override
    public BigDecimal getBaseIcmsPresumidoNfe() {
        return baseIcmsPresumidoNfe;
    }

    @Override
    public void setBaseIcmsPresumidoNfe(BigDecimal valor) {
        baseIcmsPresumidoNfe = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsPresumidoNfe() {
        return aliquotaIcmsPresumidoNfe;
    }

    @Override
    public void setAliquotaIcmsPresumidoNfe(BigDecimal valor) {
        aliquotaIcmsPresumidoNfe = valor;
    }

    @Override
    public BigDecimal getValorIcmsPresumidoNfe() {
        return valorIcmsPresumidoNfe;
    }

    @Override
    public void setValorIcmsPresumidoNfe(BigDecimal valor) {
        valorIcmsPresumidoNfe = valor;
    }

    /**
     * Read-only here: this class declares no setter for icmsOrigem.
     */
    @Override
    public BigDecimal getIcmsOrigem() {
        return icmsOrigem;
    }

    @Override
    public BigDecimal getPercentualIcmsSubstituicao() {
        return percentualIcmsSubstituicao;
    }

    @Override
    public void setPercentualIcmsSubstituicao(BigDecimal valor) {
        percentualIcmsSubstituicao = valor;
    }

    @Override
    public BigDecimal getPercReducaoIcmsSubstituicao() {
        return percReducaoIcmsSubstituicao;
    }

    @Override
    public void setPercReducaoIcmsSubstituicao(BigDecimal valor) {
        percReducaoIcmsSubstituicao = valor;
    }

    /**
     * Enum holder for the substitution base mode; null until set.
     */
    @Override
    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsSt() {
        return modalidadeIcmsSt;
    }

    @Override
    public void setModalidadeIcmsSt(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeIcmsSt = valor;
    }

    /**
     * The margin, average load and margin reduction are stored only; baseIcmsSubstituicao is not
     * derived from them here.
     */
    @Override
    public BigDecimal getMargemValorAdicionado() {
        return margemValorAdicionado;
    }

    @Override
    public void setMargemValorAdicionado(BigDecimal valor) {
        margemValorAdicionado = valor;
    }

    @Override
    public BigDecimal getCargaTributariaMedia() {
        return cargaTributariaMedia;
    }

    @Override
    public void setCargaTributariaMedia(BigDecimal valor) {
        cargaTributariaMedia = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoMVA() {
        return percentualReducaoMVA;
    }

    @Override
    public void setPercentualReducaoMVA(BigDecimal valor) {
        percentualReducaoMVA = valor;
    }

    /**
     * Writes the field that getBaseIcmsSubstituicao, near the top of the class, returns.
     */
    @Override
    public void setBaseIcmsSubstituicao(BigDecimal valor) {
        baseIcmsSubstituicao = valor;
    }

    @Override
    public BigDecimal getBaseIcmsSTPresumido() {
        return baseIcmsSTPresumido;
    }

    @Override
    public void setBaseIcmsSTPresumido(BigDecimal valor) {
        baseIcmsSTPresumido = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsSTPresumido() {
        return aliquotaIcmsSTPresumido;
    }

    @Override
    public void setAliquotaIcmsSTPresumido(BigDecimal valor) {
        aliquotaIcmsSTPresumido = valor;
    }

    @Override
    public BigDecimal getValorIcmsSTPresumido() {
        return valorIcmsSTPresumido;
    }

    @Override
    public void setValorIcmsSTPresumido(BigDecimal valor) {
        valorIcmsSTPresumido = valor;
    }

    /**
     * Writes the field that getIcmsSubstituicao, near the top of the class, returns.
     */
    @Override
    public void setIcmsSubstituicao(BigDecimal valor) {
        icmsSubstituicao = valor;
    }

    @Override
    public boolean isNaoPossuiICMSSTNotaOrigem() {
        return naoPossuiICMSSTNotaOrigem;
    }

    @Override
    public void setNaoPossuiICMSSTNotaOrigem(boolean valor) {
        naoPossuiICMSSTNotaOrigem = valor;
    }

    /**
     * The Anterior ST triple and valorIcmsSubstituto are separate nullable holders.
     */
    @Override
    public BigDecimal getBaseICMSSTAnterior() {
        return baseICMSSTAnterior;
    }

    @Override
    public void setBaseICMSSTAnterior(BigDecimal valor) {
        baseICMSSTAnterior = valor;
    }

    @Override
    public BigDecimal getAliquotaICMSSTAnterior() {
        return aliquotaICMSSTAnterior;
    }

    @Override
    public void setAliquotaICMSSTAnterior(BigDecimal valor) {
        aliquotaICMSSTAnterior = valor;
    }

    @Override
    public BigDecimal getValorIcmsSubstituto() {
        return valorIcmsSubstituto;
    }

    @Override
    public void setValorIcmsSubstituto(BigDecimal valor) {
        valorIcmsSubstituto = valor;
    }

    @Override
    public BigDecimal getValorICMSSTAnterior() {
        return valorICMSSTAnterior;
    }

    @Override
    public void setValorICMSSTAnterior(BigDecimal valor) {
        valorICMSSTAnterior = valor;
    }

    /**
     * Base and value for the destination state, both stored as given.
     */
    @Override
    public BigDecimal getBaseSTUFDestino() {
        return baseSTUFDestino;
    }

    @Override
    public void setBaseSTUFDestino(BigDecimal valor) {
        baseSTUFDestino = valor;
    }

    @Override
    public BigDecimal getValorSTUFDestino() {
        return valorSTUFDestino;
    }

    @Override
    public void setValorSTUFDestino(BigDecimal valor) {
        valorSTUFDestino = valor;
    }

    /**
     * percentualFunrural and funrural are not linked: setting a percentage of 1.5 leaves funrural
     * at its previous value.
     */
    @Override
    public BigDecimal getPercentualFunrural() {
        return percentualFunrural;
    }

    @Override
    public void setPercentualFunrural(BigDecimal valor) {
        percentualFunrural = valor;
    }

    @Override
    public BigDecimal getFunrural() {
        return funrural;
    }

    @Override
    public void setFunrural(BigDecimal valor) {
        funrural = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximado() {
        return percImpostoAproximado;
    }

    @Override
    public void setPercImpostoAproximado(BigDecimal valor) {
        percImpostoAproximado = valor;
    }

    @Override
    public BigDecimal getBaseImpostoAproximado() {
        return baseImpostoAproximado;
    }

    @Override
    public void setBaseImpostoAproximado(BigDecimal valor) {
        baseImpostoAproximado = valor;
    }

    /**
     * Stored as given, including null or blank text.
     */
    @Override
    public String getChaveIbpt() {
        return chaveIbpt;
    }

    @Override
    public void setChaveIbpt(String valor) {
        chaveIbpt = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximadoMunicipal() {
        return percImpostoAproximadoMunicipal;
    }

    @Override
    public void setPercImpostoAproximadoMunicipal(BigDecimal valor) {
        percImpostoAproximadoMunicipal = valor;
    }

    @Override
    public BigDecimal getImpostoAproximadoMunicipal() {
        return impostoAproximadoMunicipal;
    }

    @Override
    public void setImpostoAproximadoMunicipal(BigDecimal valor) {
        impostoAproximadoMunicipal = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximadoEstadual() {
        return percImpostoAproximadoEstadual;
    }

    @Override
    public void setPercImpostoAproximadoEstadual(BigDecimal valor) {
        percImpostoAproximadoEstadual = valor;
    }

    @Override
    public BigDecimal getImpostoAproximadoEstadual() {
        return impostoAproximadoEstadual;
    }

    @Override
    public void setImpostoAproximadoEstadual(BigDecimal valor) {
        impostoAproximadoEstadual = valor;
    }

    @Override
    public BigDecimal getPercImpostoAproximadoFederal() {
        return percImpostoAproximadoFederal;
    }

    @Override
    public void setPercImpostoAproximadoFederal(BigDecimal valor) {
        percImpostoAproximadoFederal = valor;
    }

    @Override
    public BigDecimal getImpostoAproximadoFederal() {
        return impostoAproximadoFederal;
    }

    @Override
    public void setImpostoAproximadoFederal(BigDecimal valor) {
        impostoAproximadoFederal = valor;
    }

    @Override
    public String getFonteIbpt() {
        return fonteIbpt;
    }

    @Override
    public void setFonteIbpt(String valor) {
        fonteIbpt = valor;
    }

    /**
     * Its own field, not the sum of the municipal, state and federal parts. With those parts at 1,
     * 2 and 3, this still returns whatever setImpostoAproximado last stored.
     */
    @Override
    public BigDecimal getImpostoAproximado() {
        return impostoAproximado;
    }

    @Override
    public void setImpostoAproximado(BigDecimal valor) {
        impostoAproximado = valor;
    }

    /**
     * A separate total; the PIS, COFINS and ICMS incentive values are not added into it.
     */
    @Override
    public BigDecimal getValorImpostosIncentivados() {
        return valorImpostosIncentivados;
    }

    @Override
    public void setValorImpostosIncentivados(BigDecimal valor) {
        valorImpostosIncentivados = valor;
    }

    @Override
    public BigDecimal getValorPisIncentivado() {
        return valorPisIncentivado;
    }

    @Override
    public void setValorPisIncentivado(BigDecimal valor) {
        valorPisIncentivado = valor;
    }

    @Override
    public BigDecimal getValorCofinsIncentivado() {
        return valorCofinsIncentivado;
    }

    @Override
    public void setValorCofinsIncentivado(BigDecimal valor) {
        valorCofinsIncentivado = valor;
    }

    @Override
    public BigDecimal getValorIcmsIncentivado() {
        return valorIcmsIncentivado;
    }

    @Override
    public void setValorIcmsIncentivado(BigDecimal valor) {
        valorIcmsIncentivado = valor;
    }

    @Override
    public BigDecimal getAliquotaPisIncentivado() {
        return aliquotaPisIncentivado;
    }

    @Override
    public void setAliquotaPisIncentivado(BigDecimal valor) {
        aliquotaPisIncentivado = valor;
    }

    @Override
    public BigDecimal getAliquotaCofinsIncentivado() {
        return aliquotaCofinsIncentivado;
    }

    @Override
    public void setAliquotaCofinsIncentivado(BigDecimal valor) {
        aliquotaCofinsIncentivado = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsIncentivado() {
        return aliquotaIcmsIncentivado;
    }

    @Override
    public void setAliquotaIcmsIncentivado(BigDecimal valor) {
        aliquotaIcmsIncentivado = valor;
    }

    /**
     * The matching setter sits further down, after the baseCalculoIcmsDifal accessors.
     */
    @Override
    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    /**
     * The interstate, destination and sharing percentages are stored only; icmsDestino and
     * icmsRemetente are not split from them here.
     */
    @Override
    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    @Override
    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        percentualIcmsInterestadual = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    @Override
    public void setPercentualIcmsDestino(BigDecimal valor) {
        percentualIcmsDestino = valor;
    }

    @Override
    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    @Override
    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        percentualPartilhaIcmsEstados = valor;
    }

    @Override
    public BigDecimal getIcmsDestino() {
        return icmsDestino;
    }

    @Override
    public void setIcmsDestino(BigDecimal valor) {
        icmsDestino = valor;
    }

    @Override
    public BigDecimal getIcmsRemetente() {
        return icmsRemetente;
    }

    @Override
    public void setIcmsRemetente(BigDecimal valor) {
        icmsRemetente = valor;
    }

    /**
     * The fundo pobreza percentage and value are independent holders.
     */
    @Override
    public BigDecimal getPercentualIcmsFundoPobreza() {
        return percentualIcmsFundoPobreza;
    }

    @Override
    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        percentualIcmsFundoPobreza = valor;
    }

    @Override
    public BigDecimal getIcmsFundoPobreza() {
        return icmsFundoPobreza;
    }

    @Override
    public void setIcmsFundoPobreza(BigDecimal valor) {
        icmsFundoPobreza = valor;
    }

    @Override
    public BigDecimal getPercIcmsFundoPobrezaInterno() {
        return percIcmsFundoPobrezaInterno;
    }

    @Override
    public void setPercIcmsFundoPobrezaInterno(BigDecimal valor) {
        percIcmsFundoPobrezaInterno = valor;
    }

    @Override
    public BigDecimal getBaseFundoPobrezaInterno() {
        return baseFundoPobrezaInterno;
    }

    @Override
    public void setBaseFundoPobrezaInterno(BigDecimal valor) {
        baseFundoPobrezaInterno = valor;
    }

    /**
     * Writes the field that getIcmsFundoPobrezaInterno, near the top of the class, returns. Its
     * percentage and base are set through the two setters above.
     */
    @Override
    public void setIcmsFundoPobrezaInterno(BigDecimal valor) {
        icmsFundoPobrezaInterno = valor;
    }

    /**
     * The Virtual counterparts of the internal fundo pobreza fields. The non-virtual accessors
     * never read them.
     */
    @Override
    public BigDecimal getPercIcmsFundoPobInternoVirtual() {
        return percIcmsFundoPobInternoVirtual;
    }

    @Override
    public void setPercIcmsFundoPobInternoVirtual(BigDecimal valor) {
        percIcmsFundoPobInternoVirtual = valor;
    }

    @Override
    public BigDecimal getBaseFundoPobrezaInternoVirtual() {
        return baseFundoPobrezaInternoVirtual;
    }

    @Override
    public void setBaseFundoPobrezaInternoVirtual(BigDecimal valor) {
        baseFundoPobrezaInternoVirtual = valor;
    }

    @Override
    public BigDecimal getIcmsFundoPobrezaInternoVirtual() {
        return icmsFundoPobrezaInternoVirtual;
    }

    @Override
    public void setIcmsFundoPobrezaInternoVirtual(BigDecimal valor) {
        icmsFundoPobrezaInternoVirtual = valor;
    }

    @Override
    public BigDecimal getBaseFundoPobrezaST() {
        return baseFundoPobrezaST;
    }

    @Override
    public void setBaseFundoPobrezaST(BigDecimal valor) {
        baseFundoPobrezaST = valor;
    }

    @Override
    public BigDecimal getPercentualIcmsFundoPobrezaST() {
        return percentualIcmsFundoPobrezaST;
    }

    @Override
    public void setPercentualIcmsFundoPobrezaST(BigDecimal valor) {
        percentualIcmsFundoPobrezaST = valor;
    }

    /**
     * Writes the field that getIcmsFundoPobrezaST, near the top of the class, returns;
     * baseFundoPobrezaST and its percentage are stored separately.
     */
    @Override
    public void setIcmsFundoPobrezaST(BigDecimal valor) {
        icmsFundoPobrezaST = valor;
    }

    /**
     * The Anterior FCP ST triple, each member a nullable holder.
     */
    @Override
    public BigDecimal getBaseFcpSTAnterior() {
        return baseFcpSTAnterior;
    }

    @Override
    public void setBaseFcpSTAnterior(BigDecimal valor) {
        baseFcpSTAnterior = valor;
    }

    @Override
    public BigDecimal getValorFcpSTAnterior() {
        return valorFcpSTAnterior;
    }

    @Override
    public void setValorFcpSTAnterior(BigDecimal valor) {
        valorFcpSTAnterior = valor;
    }

    @Override
    public BigDecimal getAliquotaFcpSTAnterior() {
        return aliquotaFcpSTAnterior;
    }

    @Override
    public void setAliquotaFcpSTAnterior(BigDecimal valor) {
        aliquotaFcpSTAnterior = valor;
    }

    /**
     * The Efetivo reduction, base, rate and value are four holders with no link between them.
     */
    @Override
    public BigDecimal getPercentualRedBaseIcmsEfetivo() {
        return percentualRedBaseIcmsEfetivo;
    }

    @Override
    public void setPercentualRedBaseIcmsEfetivo(BigDecimal valor) {
        percentualRedBaseIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getBaseIcmsEfetivo() {
        return baseIcmsEfetivo;
    }

    @Override
    public void setBaseIcmsEfetivo(BigDecimal valor) {
        baseIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsEfetivo() {
        return aliquotaIcmsEfetivo;
    }

    @Override
    public void setAliquotaIcmsEfetivo(BigDecimal valor) {
        aliquotaIcmsEfetivo = valor;
    }

    @Override
    public BigDecimal getValorIcmsEfetivo() {
        return valorIcmsEfetivo;
    }

    @Override
    public void setValorIcmsEfetivo(BigDecimal valor) {
        valorIcmsEfetivo = valor;
    }

    /**
     * Nullable holder for baseCalculoIcmsDifal.
     */
    @Override
    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal;
    }

    @Override
    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        baseCalculoIcmsDifal = valor;
    }

    /**
     * Writes the field that getMotivoDesoneracaoIcms, above, returns.
     */
    @Override
    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    /**
     * The Mono proprio triple; valorIcmsMonoProprio is not computed from the base and rate.
     */
    @Override
    public BigDecimal getBaseIcmsMonoProprio() {
        return baseIcmsMonoProprio;
    }

    @Override
    public void setBaseIcmsMonoProprio(BigDecimal valor) {
        baseIcmsMonoProprio = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoProprio() {
        return aliquotaIcmsMonoProprio;
    }

    @Override
    public void setAliquotaIcmsMonoProprio(BigDecimal valor) {
        aliquotaIcmsMonoProprio = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoProprio() {
        return valorIcmsMonoProprio;
    }

    @Override
    public void setValorIcmsMonoProprio(BigDecimal valor) {
        valorIcmsMonoProprio = valor;
    }

    /**
     * The Mono retencao triple, with each value stored independently.
     */
    @Override
    public BigDecimal getBaseIcmsMonoRetencao() {
        return baseIcmsMonoRetencao;
    }

    @Override
    public void setBaseIcmsMonoRetencao(BigDecimal valor) {
        baseIcmsMonoRetencao = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoRetencao() {
        return aliquotaIcmsMonoRetencao;
    }

    @Override
    public void setAliquotaIcmsMonoRetencao(BigDecimal valor) {
        aliquotaIcmsMonoRetencao = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoRetencao() {
        return valorIcmsMonoRetencao;
    }

    @Override
    public void setValorIcmsMonoRetencao(BigDecimal valor) {
        valorIcmsMonoRetencao = valor;
    }

    /**
     * The Mono diferido triple, with each value stored independently.
     */
    @Override
    public BigDecimal getBaseIcmsMonoDiferido() {
        return baseIcmsMonoDiferido;
    }

    @Override
    public void setBaseIcmsMonoDiferido(BigDecimal valor) {
        baseIcmsMonoDiferido = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoDiferido() {
        return aliquotaIcmsMonoDiferido;
    }

    @Override
    public void setAliquotaIcmsMonoDiferido(BigDecimal valor) {
        aliquotaIcmsMonoDiferido = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoDiferido() {
        return valorIcmsMonoDiferido;
    }

    @Override
    public void setValorIcmsMonoDiferido(BigDecimal valor) {
        valorIcmsMonoDiferido = valor;
    }

    /**
     * The Mono retencao anterior triple, with each value stored independently.
     */
    @Override
    public BigDecimal getBaseIcmsMonoRetAnterior() {
        return baseIcmsMonoRetAnterior;
    }

    @Override
    public void setBaseIcmsMonoRetAnterior(BigDecimal valor) {
        baseIcmsMonoRetAnterior = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsMonoRetAnterior() {
        return aliquotaIcmsMonoRetAnterior;
    }

    @Override
    public void setAliquotaIcmsMonoRetAnterior(BigDecimal valor) {
        aliquotaIcmsMonoRetAnterior = valor;
    }

    @Override
    public BigDecimal getValorIcmsMonoRetAnterior() {
        return valorIcmsMonoRetAnterior;
    }

    @Override
    public void setValorIcmsMonoRetAnterior(BigDecimal valor) {
        valorIcmsMonoRetAnterior = valor;
    }

    /**
     * PIS and COFINS have separate reasons; setting one leaves the other null if it was unset.
     */
    @Override
    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoPis() {
        return motivoDesoneracaoPis;
    }

    @Override
    public void setMotivoDesoneracaoPis(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoPis = valor;
    }

    @Override
    public MotivoDesoneracaoPisCofins getMotivoDesoneracaoCofins() {
        return motivoDesoneracaoCofins;
    }

    @Override
    public void setMotivoDesoneracaoCofins(MotivoDesoneracaoPisCofins valor) {
        motivoDesoneracaoCofins = valor;
    }

    /**
     * The ISS percentage, base, reduction and value are stored independently: a base of 1000 with
     * percentualIss at 5 does not fill iss.
     */
    @Override
    public BigDecimal getPercentualIss() {
        return percentualIss;
    }

    @Override
    public void setPercentualIss(BigDecimal valor) {
        percentualIss = valor;
    }

    @Override
    public BigDecimal getBaseIss() {
        return baseIss;
    }

    @Override
    public void setBaseIss(BigDecimal valor) {
        baseIss = valor;
    }

    @Override
    public BigDecimal getPercentualReducaoIss() {
        return percentualReducaoIss;
    }

    @Override
    public void setPercentualReducaoIss(BigDecimal valor) {
        percentualReducaoIss = valor;
    }

    @Override
    public BigDecimal getIss() {
        return iss;
    }

    @Override
    public void setIss(BigDecimal valor) {
        iss = valor;
    }

    /**
     * The ISS withholding percentage and value, stored as given.
     */
    @Override
    public BigDecimal getPercentualRetencaoISS() {
        return percentualRetencaoISS;
    }

    @Override
    public void setPercentualRetencaoISS(BigDecimal valor) {
        percentualRetencaoISS = valor;
    }

    @Override
    public BigDecimal getRetencaoISS() {
        return retencaoISS;
    }

    @Override
    public void setRetencaoISS(BigDecimal valor) {
        retencaoISS = valor;
    }

    /**
     * Each setter for the national ISS enums and reference strings replaces only its own field.
     */
    @Override
    public TributacaoISS getTributacaoISSNacional() {
        return tributacaoISSNacional;
    }

    @Override
    public void setTributacaoISSNacional(TributacaoISS valor) {
        tributacaoISSNacional = valor;
    }

    @Override
    public String getNumeroBeneficioISSNacional() {
        return numeroBeneficioISSNacional;
    }

    @Override
    public void setNumeroBeneficioISSNacional(String valor) {
        numeroBeneficioISSNacional = valor;
    }

    @Override
    public TipoExigibilidadeSuspensa getTipoSuspensaoISSNacional() {
        return tipoSuspensaoISSNacional;
    }

    @Override
    public void setTipoSuspensaoISSNacional(TipoExigibilidadeSuspensa valor) {
        tipoSuspensaoISSNacional = valor;
    }

    @Override
    public String getNumeroProcessoISSNacional() {
        return numeroProcessoISSNacional;
    }

    @Override
    public void setNumeroProcessoISSNacional(String valor) {
        numeroProcessoISSNacional = valor;
    }

    @Override
    public TipoImunidade getTipoImunidadeISSNacional() {
        return tipoImunidadeISSNacional;
    }

    @Override
    public void setTipoImunidadeISSNacional(TipoImunidade valor) {
        tipoImunidadeISSNacional = valor;
    }

    @Override
    public TipoRetencaoISS getTipoRetencaoISSNacional() {
        return tipoRetencaoISSNacional;
    }

    @Override
    public void setTipoRetencaoISSNacional(TipoRetencaoISS valor) {
        tipoRetencaoISSNacional = valor;
    }

    /**
     * The contribuicao social percentage, base and value are independent holders.
     */
    @Override
    public BigDecimal getPercContribuicaoSocial() {
        return percContribuicaoSocial;
    }

    @Override
    public void setPercContribuicaoSocial(BigDecimal valor) {
        percContribuicaoSocial = valor;
    }

    @Override
    public BigDecimal getBaseContribuicaoSocial() {
        return baseContribuicaoSocial;
    }

    @Override
    public void setBaseContribuicaoSocial(BigDecimal valor) {
        baseContribuicaoSocial = valor;
    }

    @Override
    public BigDecimal getContribuicaoSocial() {
        return contribuicaoSocial;
    }

    @Override
    public void setContribuicaoSocial(BigDecimal valor) {
        contribuicaoSocial = valor;
    }

    /**
     * The imposto de renda base, percentage and value are independent holders.
     */
    @Override
    public BigDecimal getBaseImpostoRenda() {
        return baseImpostoRenda;
    }

    @Override
    public void setBaseImpostoRenda(BigDecimal valor) {
        baseImpostoRenda = valor;
    }

    @Override
    public BigDecimal getPercImpostoRenda() {
        return percImpostoRenda;
    }

    @Override
    public void setPercImpostoRenda(BigDecimal valor) {
        percImpostoRenda = valor;
    }

    @Override
    public BigDecimal getImpostoRenda() {
        return impostoRenda;
    }

    @Override
    public void setImpostoRenda(BigDecimal valor) {
        impostoRenda = valor;
    }

    /**
     * The INSS reduction, base, percentage and value; no method here applies the reduction to the
     * base.
     */
    @Override
    public BigDecimal getAliquotaReducaoBaseCalculoInss() {
        return aliquotaReducaoBaseCalculoInss;
    }

    @Override
    public void setAliquotaReducaoBaseCalculoInss(BigDecimal valor) {
        aliquotaReducaoBaseCalculoInss = valor;
    }

    @Override
    public BigDecimal getBaseInss() {
        return baseInss;
    }

    @Override
    public void setBaseInss(BigDecimal valor) {
        baseInss = valor;
    }

    @Override
    public BigDecimal getPercInss() {
        return percInss;
    }

    @Override
    public void setPercInss(BigDecimal valor) {
        percInss = valor;
    }

    @Override
    public BigDecimal getInss() {
        return inss;
    }

    @Override
    public void setInss(BigDecimal valor) {
        inss = valor;
    }

    /**
     * The withheld PIS and COFINS rates, bases and values, each set separately.
     */
    @Override
    public BigDecimal getAliquotaPisRetido() {
        return aliquotaPisRetido;
    }

    @Override
    public void setAliquotaPisRetido(BigDecimal valor) {
        aliquotaPisRetido = valor;
    }

    @Override
    public BigDecimal getAliquotaCofinsRetido() {
        return aliquotaCofinsRetido;
    }

    @Override
    public void setAliquotaCofinsRetido(BigDecimal valor) {
        aliquotaCofinsRetido = valor;
    }

    @Override
    public BigDecimal getBasePisRetido() {
        return basePisRetido;
    }

    @Override
    public void setBasePisRetido(BigDecimal valor) {
        basePisRetido = valor;
    }

    @Override
    public BigDecimal getBaseCofinsRetido() {
        return baseCofinsRetido;
    }

    @Override
    public void setBaseCofinsRetido(BigDecimal valor) {
        baseCofinsRetido = valor;
    }

    @Override
    public BigDecimal getPisRetido() {
        return pisRetido;
    }

    @Override
    public void setPisRetido(BigDecimal valor) {
        pisRetido = valor;
    }

    @Override
    public BigDecimal getCofinsRetido() {
        return cofinsRetido;
    }

    @Override
    public void setCofinsRetido(BigDecimal valor) {
        cofinsRetido = valor;
    }

    /**
     * Overrides the interface getter, while its setter near the end of the class is a plain
     * method; both use quantidadeTributavel.
     */
    @Override
    public BigDecimal getQuantidadeTributavel() {
        return quantidadeTributavel;
    }

    /**
     * Never returns null: an unset seguro reads as BigDecimal.ZERO, so callers can add it
     * directly. For example, 0 plus 15.50 gives 15.50 instead of a NullPointerException.
     */
    @Override
    public BigDecimal getSeguro() {
        return seguro == null ? BigDecimal.ZERO : seguro;
    }

    /**
     * These import getters return the stored value, or null when unset, and this class declares no
     * setters for them.
     */
    @Override
    public BigDecimal getImpostoImportacao() {
        return impostoImportacao;
    }

    @Override
    public BigDecimal getBaseImpostoImportacao() {
        return baseImpostoImportacao;
    }

    @Override
    public BigDecimal getDespesasAduaneiras() {
        return despesasAduaneiras;
    }

    @Override
    public BigDecimal getIof() {
        return iof;
    }

    @Override
    public boolean isVeiculoNovo() {
        return veiculoNovo;
    }

    /**
     * The matching setter, setIdUnidadeMedidaTributavel, is near the end of the class.
     */
    @Override
    public Long getIdUnidadeMedidaTributavel() {
        return idUnidadeMedidaTributavel;
    }

    @Override
    public int getTipoValorICMS() {
        return tipoValorICMS;
    }

    @Override
    public void setTipoValorICMS(int valor) {
        tipoValorICMS = valor;
    }

    /**
     * Interface getter; its setter, setTipoValorIPI near the end of the class, is not an override.
     */
    @Override
    public int getTipoValorIPI() {
        return tipoValorIPI;
    }

    /**
     * Null reads as zero, as it does in getSeguro.
     */
    @Override
    public BigDecimal getValorDiferencaImportacaoXml() {
        return valorDiferencaImportacaoXml == null ? BigDecimal.ZERO : valorDiferencaImportacaoXml;
    }

    /**
     * Unlike getSeguro, this and getValorAfrmm return null when unset.
     */
    @Override
    public BigDecimal getTaxaSiscomex() {
        return taxaSiscomex;
    }

    @Override
    public BigDecimal getValorAfrmm() {
        return valorAfrmm;
    }

    /**
     * The entrada differential value and rate are stored independently.
     */
    @Override
    public BigDecimal getValorIcmsDiferencialEntrada() {
        return valorIcmsDiferencialEntrada;
    }

    @Override
    public void setValorIcmsDiferencialEntrada(BigDecimal valor) {
        valorIcmsDiferencialEntrada = valor;
    }

    @Override
    public BigDecimal getAliquotaIcmsDiferencialEntrada() {
        return aliquotaIcmsDiferencialEntrada;
    }

    @Override
    public void setAliquotaIcmsDiferencialEntrada(BigDecimal valor) {
        aliquotaIcmsDiferencialEntrada = valor;
    }

    /**
     * Two reference ids, nullable and stored as given.
     */
    @Override
    public Long getIdObservacaoLancamentoFiscal() {
        return idObservacaoLancamentoFiscal;
    }

    @Override
    public void setIdObservacaoLancamentoFiscal(Long valor) {
        idObservacaoLancamentoFiscal = valor;
    }

    @Override
    public Long getIdAjusteDocumentoFiscal() {
        return idAjusteDocumentoFiscal;
    }

    @Override
    public void setIdAjusteDocumentoFiscal(Long valor) {
        idAjusteDocumentoFiscal = valor;
    }

    /** Numero de serie de um item que nao tem tabela propria de numeros de serie. */
    public static class NumeroSerie extends AbstractFaturamentoItemSerie {

        private static final long serialVersionUID = 1L;
    }

    /**
     * Creates the list on first use, so the result is never null. Its wildcard type stops callers
     * from adding non-null elements through it, but removing or clearing still changes the item's
     * own rows.
     */
    public List<? extends AbstractFaturamentoItemSerie> getItensNumeroSerie() {
        if (itensNumeroSerie == null) {
            itensNumeroSerie = new ArrayList<>();
        }
        return itensNumeroSerie;
    }

    /** Refaz as linhas de numero de serie do item a partir dos numeros informados. */
    public void setNumerosSerie(List<String> numeros) {
        // Builds a fresh list instead of editing the old one, so a list obtained earlier from
        // getItensNumeroSerie keeps the old rows.
        List<NumeroSerie> itens = new ArrayList<>();
        // A null argument makes this loop throw NullPointerException before the old rows are
        // replaced, and an empty list yields no rows. Order and duplicates are kept: "A", "A"
        // gives two rows.
        for (String numero : numeros) {
            NumeroSerie itemSerie = new NumeroSerie();
            itemSerie.setNumeroSerie(numero);
            itens.add(itemSerie);
        }
        // The new list is swapped in only after every row has been built.
        itensNumeroSerie = itens;
    }

    public void setNaoConsiderarValorTotalNota(boolean valor) {
        naoConsiderarValorTotalNota = valor;
    }

    /**
     * A plain setter, not an override, for the value that getQuantidadeTributavel returns.
     */
    public void setQuantidadeTributavel(BigDecimal valor) {
        quantidadeTributavel = valor;
    }

    public void setIdUnidadeMedidaTributavel(Long valor) {
        idUnidadeMedidaTributavel = valor;
    }

    /**
     * Plain holder; null when unset.
     */
    public Long getIdEmbalagemTributavel() {
        return idEmbalagemTributavel;
    }

    public void setIdEmbalagemTributavel(Long valor) {
        idEmbalagemTributavel = valor;
    }

    public void setTipoValorIPI(int valor) {
        tipoValorIPI = valor;
    }

    /**
     * Enum holder; null when unset.
     */
    public TipoProdutoEspecifico getTipoProdutoEspecifico() {
        return tipoProdutoEspecifico;
    }

    public void setTipoProdutoEspecifico(TipoProdutoEspecifico valor) {
        tipoProdutoEspecifico = valor;
    }

    /**
     * Forwards to setPercentualdesconto, so both spellings set one value.
     */
    public void setPercentualDesconto(BigDecimal valor) {
        setPercentualdesconto(valor);
    }

    /** Uma arma so pode ser faturada com o tipo, a descricao e os numeros de serie da arma e do cano informados. */
    public boolean isArmaValida() {
        // Blank text counts as missing, because each string is trimmed before the emptiness test.
        // For example, with tipoArma set, descricaoArma "ABC" and numeroSerieArma "  ", the trim
        // gives "" and the result is false. descricaoArma is read from its field, while the two
        // serial numbers go through their getters.
        return tipoArma != null && descricaoArma != null && !descricaoArma.trim().isEmpty()
                && getNumeroSerieArma() != null && !getNumeroSerieArma().trim().isEmpty()
                && getNumeroSerieCanoArma() != null && !getNumeroSerieCanoArma().trim().isEmpty();
    }

    /** Quantidades por variacao, lidas do texto de variacoes do item. */
    @Override
    public Map<Integer, Integer> getMapVariacoes() {
        // Parses the text on every call. Editing the returned map leaves the stored text
        // unchanged, so pass the map back through setMapVariacoes to keep a change. Returns null
        // when Util.stringNullOrEmpty reports the text as missing.
        return Util.stringNullOrEmpty(getVariacoes()) ? null : VariacaoCommonRN.getInstance().stringToMap(getVariacoes());
    }

    /** Grava as quantidades por variacao no texto de variacoes do item. */
    @Override
    public void setMapVariacoes(Map<Integer, Integer> valor) {
        // A null map sets the variation text to null. Otherwise the text is replaced by
        // VariacaoCommonRN's rendering of the map, which getMapVariacoes parses back.
        setVariacoes(valor == null ? null : VariacaoCommonRN.getInstance().mapToString(valor));
    }
}
