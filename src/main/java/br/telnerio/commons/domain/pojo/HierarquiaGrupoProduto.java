/*
 * Extends Hierarquia with a product group's tax, CFOP, pricing and commission settings, so each
 * node of the group tree carries them beside the inherited codigo, nome, children and level
 * checks. Nearly everything is a plain field behind accessors; nothing here derives or
 * cross-checks values, so paired fields such as an Entrada setting and its counterpart, or idNcm
 * and ncm, agree only if callers set both. Many fields expose a getter only, the lists are held by
 * reference, and the sixteen per-pauta commission fields start at zero while the other BigDecimals
 * start null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;

import java.math.BigDecimal;
import java.util.List;

/**
 * The inherited isQuintoNivel and isSegundoNivel look at codigo length, so a group's level follows
 * its codigo rather than any field declared here.
 */
public class HierarquiaGrupoProduto extends Hierarquia {

    private static final long serialVersionUID = 1L;
    /**
     * Getter only, like tabelaFinanciamento below: neither has a setter in this class, and they
     * start at their Java defaults, false and null.
     */
    private boolean pedeVendedor;
    /**
     * A String kept apart from the Long idTabelaFinanciamento further down; nothing here keeps the
     * two aligned.
     */
    private String tabelaFinanciamento;
    /**
     * Independent of the String ncm at the end of the class: setIdNcm does not touch ncm and
     * setNcm does not touch idNcm, so a caller changing one must update the other itself.
     */
    private Long idNcm;
    private Long idCest;
    /**
     * cstICMS pairs with situacaoTributariaEntrada, which has a getter only; setting one never
     * fills the other, and the same independent split repeats for cstSNICMS and
     * situacaoTributariaSNEntrada.
     */
    private CstICMS cstICMS;
    private CstICMS situacaoTributariaEntrada;
    private CstSNICMS cstSNICMS;
    private CstSNICMS situacaoTributariaSNEntrada;
    /**
     * IPI comes as three fields, CST, ModoCalculoIPI and the ipi rate, each repeated with an
     * Entrada suffix; both CSTs can be set, while the Entrada mode and rate have getters only.
     */
    private CstIPI situacaoTributariaIPI;
    private ModoCalculoIPI modoCalculoIPI;
    private BigDecimal ipi;
    private CstIPI situacaoTributariaIPIEntrada;
    private ModoCalculoIPI modoCalculoIPIEntrada;
    private BigDecimal ipiEntrada;
    /**
     * Of the four PIS and COFINS CSTs only cstPis and cstPisEntrada have setters; cstCofins and
     * cstCofinsEntrada are getter-only, so setting a PIS CST never fills the COFINS one. All four
     * rates have setters.
     */
    private CstPisCofins cstPis;
    private CstPisCofins cstCofins;
    private BigDecimal aliquotaPis;
    private BigDecimal aliquotaCofins;
    private CstPisCofins cstPisEntrada;
    private CstPisCofins cstCofinsEntrada;
    private BigDecimal aliquotaPisEntrada;
    private BigDecimal aliquotaCofinsEntrada;
    /**
     * A String, whereas tributacaoSN and tributacaoEspecialNfceSat are enums and
     * tributacaoEspecial below is another String; all four are getter-only.
     */
    private String tributacao;
    private CstSNICMS tributacaoSN;
    /**
     * ICMS rates here and further down, aliquotaIcmsInterna, aliquotaIcmsNf, aliquotaIcmsPresu and
     * aliquotaIcmsNfPresu, are separate getter-only values; none falls back to another when null.
     */
    private BigDecimal aliquotaIcmsInterna;
    /**
     * aliquotaFcp and aliquotaFcpNf are separate getter-only rates, and
     * possuiAliquotaCombatePobreza is a flag not derived from either, so a group can hold a rate
     * while the flag reads false.
     */
    private BigDecimal aliquotaFcp;
    /**
     * Getter-only, like percentualReducaoICMS below; the two reduction values are not linked.
     */
    private BigDecimal aliquotaReducaoIcmsNfceSat;
    private CstICMS tributacaoEspecialNfceSat;
    /**
     * Both motivo fields share the MotivoDesoneracaoIcms type and both have setters, yet each is
     * stored on its own.
     */
    private MotivoDesoneracaoIcms motivoDesoneracaoIcms;
    /**
     * Both ids here have setters and start null.
     */
    private Long idTipoCredito;
    private Long idReceitaSemContribuicao;
    /**
     * The two benefit ids here and the Presu pair further down are separate getter-only Long
     * references.
     */
    private Long idBeneficioFiscalNf;
    private Long idBeneficioFiscalOperacao;
    private MotivoDesoneracaoIcms motivoDesoneracaoNf;
    private boolean possuiAliquotaCombatePobreza;
    private BigDecimal aliquotaIcmsNf;
    private BigDecimal aliquotaFcpNf;
    private BigDecimal percentualReducaoICMS;
    /**
     * Lucro bruto and markup minimum and maximum pairs with setters; nothing here checks that a
     * minimum stays at or below its maximum, so callers setting both must keep them ordered. The
     * markdown pair further down is getter-only.
     */
    private BigDecimal lucroBrutoMinimo;
    private BigDecimal lucroBrutoMaximo;
    private BigDecimal percentualMarkupMinimo;
    private BigDecimal percentualMarkupMaximo;
    /**
     * comissao and its AVista, APrazo and Quitacao variants start null and have setters, unlike
     * the per-pauta fields below, which start at BigDecimal.ZERO; comissaoGestaoPreco is a
     * separate getter-only value.
     */
    private BigDecimal comissao;
    /**
     * Read by both isProdutoTeraCotacao and getProdutoTeraCotacao, so either naming convention
     * sees the same value.
     */
    private boolean produtoTeraCotacao;
    private boolean precoDiferenciado;
    /**
     * The GestaoPreco fields here and the GestaoCusto fields further down are getter-only
     * BigDecimals that start null.
     */
    private BigDecimal custoVariavelGestaoPreco;
    private BigDecimal outrasDespesasGestaoPreco;
    private BigDecimal outrosImpostosGestaoPreco;
    private BigDecimal comissaoGestaoPreco;
    private BigDecimal percentualMarkdownMinimo;
    private BigDecimal percentualMarkdownMaximo;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoQuitacao;
    /**
     * ModalidadeDeterminacaoBcIcmsSt has no import, so it lives in this package; it, valorIcmsST,
     * percentualReducaoMVA and idTabelaMVA all have setters.
     */
    private ModalidadeDeterminacaoBcIcmsSt modalidadeIcmsST;
    private BigDecimal valorIcmsST;
    private BigDecimal percentualReducaoMVA;
    private Long idTabelaMVA;
    /**
     * Has a setter and starts null; no range is enforced.
     */
    private BigDecimal percentualCustoIndireto;
    /**
     * idContribuicaoSocialApurada and idContribuicaoPrevidenciaria have setters; the similar
     * idContribuicaoSocialApurCofins further down does not, and none fills another.
     */
    private Long idContribuicaoSocialApurada;
    private Long idContribuicaoPrevidenciaria;
    /**
     * Four enum settings, all with setters and null until assigned.
     */
    private TipoProduto tipoProduto;
    private IAT iat;
    private IPPT ippt;
    private OrigemProduto origem;
    /**
     * Fifteen CFOP ids, one per case named in the field: Entrada and Saida, each with Externa,
     * Devolucao and Transf variants, plus SaidaExternaNaoContrib, ControlePerda and SaidaNfce. All
     * have both accessors and none falls back to another, so an unset variant reads null rather
     * than idCfopEntrada or idCfopSaida.
     */
    private Long idCfopEntrada;
    private Long idCfopEntradaExterna;
    private Long idCfopEntradaDevolucaoInterna;
    private Long idCfopEntradaDevolucaoExterna;
    private Long idCfopEntradaTransfInterna;
    private Long idCfopEntradaTransfExterna;
    private Long idCfopSaida;
    private Long idCfopSaidaExterna;
    private Long idCfopSaidaDevolucaoInterna;
    private Long idCfopSaidaDevolucaoExterna;
    private Long idCfopSaidaTransfInterna;
    private Long idCfopSaidaTransfExterna;
    private Long idCfopSaidaExternaNaoContrib;
    private Long idCfopControlePerda;
    private Long idCfopSaidaNfce;
    /**
     * Getter-only, like idNovoGrupo below; both start at their Java defaults.
     */
    private boolean movendoGrupo;
    private Long idNovoGrupo;
    /**
     * Held by reference: setPautasPreco keeps the caller's list, so later changes to it show
     * through getPautasPreco, and each entry's idGrupoProduto is not filled from this group here.
     */
    @BDTransient
    private List<GrupoProdutoPautaPreco> pautasPreco;
    /**
     * Raw List like listaClassificacaoTributariaIbsCbs below: elements come back as Object, so
     * callers cast them and the compiler checks nothing on insert.
     */
    @BDTransient
    private List listaTributacaoEstado;
    @BDTransient
    private List listaClassificacaoTributariaIbsCbs;
    /**
     * identificaconsumidor, produtoSeraModeloFichaTecnica and enviamobile are getter-only
     * booleans, false by default.
     */
    private boolean identificaconsumidor;
    private String tributacaoEspecial;
    private Long idContribuicaoSocialApurCofins;
    /**
     * Getter-only, and separate from the inherited codigo; neither is built from the other here.
     */
    private String prefixoGrupoProduto;
    private Long idBeneficioFiscalPresu;
    private BigDecimal aliquotaIcmsPresu;
    private Long idBeneficioFiscalNfPresu;
    private BigDecimal aliquotaIcmsNfPresu;
    private boolean produtoSeraModeloFichaTecnica;
    /**
     * idComprador and idRepositor are getter-only Long references, null by default.
     */
    private Long idComprador;
    private boolean enviamobile;
    private BigDecimal diferencialIcmsGestaoCusto;
    private BigDecimal outrosValoresCredGestaoCusto;
    private BigDecimal outrosValoresDebGestaoCusto;
    private Long idRepositor;
    /**
     * Sixteen per-pauta commissions, four kinds (plain, AVista, APrazo, Quitacao) for pautas 1 to
     * 4, initialized to BigDecimal.ZERO. With no setters in this class, their getters return that
     * zero unless the fields are assigned another way, so sums over them need no null check. They
     * are separate from the pautasPreco list, whose entries carry the same four kinds but start
     * null.
     */
    private BigDecimal comissaoPauta1 = BigDecimal.ZERO;
    private BigDecimal comissaoAVistaPauta1 = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazoPauta1 = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacaoPauta1 = BigDecimal.ZERO;
    private BigDecimal comissaoPauta2 = BigDecimal.ZERO;
    private BigDecimal comissaoAVistaPauta2 = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazoPauta2 = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacaoPauta2 = BigDecimal.ZERO;
    private BigDecimal comissaoPauta3 = BigDecimal.ZERO;
    private BigDecimal comissaoAVistaPauta3 = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazoPauta3 = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacaoPauta3 = BigDecimal.ZERO;
    private BigDecimal comissaoPauta4 = BigDecimal.ZERO;
    private BigDecimal comissaoAVistaPauta4 = BigDecimal.ZERO;
    private BigDecimal comissaoAPrazoPauta4 = BigDecimal.ZERO;
    private BigDecimal comissaoQuitacaoPauta4 = BigDecimal.ZERO;
    /**
     * Getter-only Long, independent of the String tabelaFinanciamento.
     */
    private Long idTabelaFinanciamento;
    /**
     * Has a setter and getter but no link to idNcm, which must be kept in step by the caller.
     */
    private String ncm;

    public boolean isPedeVendedor() {
        return pedeVendedor;
    }

    public String getTabelaFinanciamento() {
        return tabelaFinanciamento;
    }

    public Long getIdNcm() {
        return idNcm;
    }

    public void setIdNcm(Long valor) {
        idNcm = valor;
    }

    public Long getIdCest() {
        return idCest;
    }

    public void setIdCest(Long valor) {
        idCest = valor;
    }

    public CstICMS getCstICMS() {
        return cstICMS;
    }

    public void setCstICMS(CstICMS valor) {
        cstICMS = valor;
    }

    public CstICMS getSituacaoTributariaEntrada() {
        return situacaoTributariaEntrada;
    }

    public CstSNICMS getCstSNICMS() {
        return cstSNICMS;
    }

    public CstSNICMS getSituacaoTributariaSNEntrada() {
        return situacaoTributariaSNEntrada;
    }

    public CstIPI getSituacaoTributariaIPI() {
        return situacaoTributariaIPI;
    }

    public void setSituacaoTributariaIPI(CstIPI valor) {
        situacaoTributariaIPI = valor;
    }

    public ModoCalculoIPI getModoCalculoIPI() {
        return modoCalculoIPI;
    }

    public void setModoCalculoIPI(ModoCalculoIPI valor) {
        modoCalculoIPI = valor;
    }

    public BigDecimal getIpi() {
        return ipi;
    }

    public void setIpi(BigDecimal valor) {
        ipi = valor;
    }

    public CstIPI getSituacaoTributariaIPIEntrada() {
        return situacaoTributariaIPIEntrada;
    }

    public void setSituacaoTributariaIPIEntrada(CstIPI valor) {
        situacaoTributariaIPIEntrada = valor;
    }

    public ModoCalculoIPI getModoCalculoIPIEntrada() {
        return modoCalculoIPIEntrada;
    }

    public BigDecimal getIpiEntrada() {
        return ipiEntrada;
    }

    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins valor) {
        cstPis = valor;
    }

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public BigDecimal getAliquotaPis() {
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        aliquotaPis = valor;
    }

    public BigDecimal getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        aliquotaCofins = valor;
    }

    public CstPisCofins getCstPisEntrada() {
        return cstPisEntrada;
    }

    public void setCstPisEntrada(CstPisCofins valor) {
        cstPisEntrada = valor;
    }

    public CstPisCofins getCstCofinsEntrada() {
        return cstCofinsEntrada;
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

    public String getTributacao() {
        return tributacao;
    }

    public CstSNICMS getTributacaoSN() {
        return tributacaoSN;
    }

    public BigDecimal getAliquotaIcmsInterna() {
        return aliquotaIcmsInterna;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    public BigDecimal getAliquotaReducaoIcmsNfceSat() {
        return aliquotaReducaoIcmsNfceSat;
    }

    public CstICMS getTributacaoEspecialNfceSat() {
        return tributacaoEspecialNfceSat;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoIcms() {
        return motivoDesoneracaoIcms;
    }

    public void setMotivoDesoneracaoIcms(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoIcms = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        idTipoCredito = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        idReceitaSemContribuicao = valor;
    }

    public Long getIdBeneficioFiscalNf() {
        return idBeneficioFiscalNf;
    }

    public Long getIdBeneficioFiscalOperacao() {
        return idBeneficioFiscalOperacao;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoNf() {
        return motivoDesoneracaoNf;
    }

    public void setMotivoDesoneracaoNf(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoNf = valor;
    }

    public boolean isPossuiAliquotaCombatePobreza() {
        return possuiAliquotaCombatePobreza;
    }

    public BigDecimal getAliquotaIcmsNf() {
        return aliquotaIcmsNf;
    }

    public BigDecimal getAliquotaFcpNf() {
        return aliquotaFcpNf;
    }

    public BigDecimal getPercentualReducaoICMS() {
        return percentualReducaoICMS;
    }

    public BigDecimal getLucroBrutoMinimo() {
        return lucroBrutoMinimo;
    }

    public void setLucroBrutoMinimo(BigDecimal valor) {
        lucroBrutoMinimo = valor;
    }

    public BigDecimal getLucroBrutoMaximo() {
        return lucroBrutoMaximo;
    }

    public void setLucroBrutoMaximo(BigDecimal valor) {
        lucroBrutoMaximo = valor;
    }

    public BigDecimal getPercentualMarkupMinimo() {
        return percentualMarkupMinimo;
    }

    public void setPercentualMarkupMinimo(BigDecimal valor) {
        percentualMarkupMinimo = valor;
    }

    public BigDecimal getPercentualMarkupMaximo() {
        return percentualMarkupMaximo;
    }

    public void setPercentualMarkupMaximo(BigDecimal valor) {
        percentualMarkupMaximo = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public boolean isProdutoTeraCotacao() {
        return produtoTeraCotacao;
    }

    public boolean getProdutoTeraCotacao() {
        return produtoTeraCotacao;
    }

    public boolean isPrecoDiferenciado() {
        return precoDiferenciado;
    }

    public BigDecimal getCustoVariavelGestaoPreco() {
        return custoVariavelGestaoPreco;
    }

    public BigDecimal getOutrasDespesasGestaoPreco() {
        return outrasDespesasGestaoPreco;
    }

    public BigDecimal getOutrosImpostosGestaoPreco() {
        return outrosImpostosGestaoPreco;
    }

    public BigDecimal getComissaoGestaoPreco() {
        return comissaoGestaoPreco;
    }

    public BigDecimal getPercentualMarkdownMinimo() {
        return percentualMarkdownMinimo;
    }

    public BigDecimal getPercentualMarkdownMaximo() {
        return percentualMarkdownMaximo;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public ModalidadeDeterminacaoBcIcmsSt getModalidadeIcmsST() {
        return modalidadeIcmsST;
    }

    public void setModalidadeIcmsST(ModalidadeDeterminacaoBcIcmsSt valor) {
        modalidadeIcmsST = valor;
    }

    public BigDecimal getValorIcmsST() {
        return valorIcmsST;
    }

    public void setValorIcmsST(BigDecimal valor) {
        valorIcmsST = valor;
    }

    public BigDecimal getPercentualReducaoMVA() {
        return percentualReducaoMVA;
    }

    public void setPercentualReducaoMVA(BigDecimal valor) {
        percentualReducaoMVA = valor;
    }

    public Long getIdTabelaMVA() {
        return idTabelaMVA;
    }

    public void setIdTabelaMVA(Long valor) {
        idTabelaMVA = valor;
    }

    public BigDecimal getPercentualCustoIndireto() {
        return percentualCustoIndireto;
    }

    public void setPercentualCustoIndireto(BigDecimal valor) {
        percentualCustoIndireto = valor;
    }

    public Long getIdContribuicaoSocialApurada() {
        return idContribuicaoSocialApurada;
    }

    public void setIdContribuicaoSocialApurada(Long valor) {
        idContribuicaoSocialApurada = valor;
    }

    public Long getIdContribuicaoPrevidenciaria() {
        return idContribuicaoPrevidenciaria;
    }

    public void setIdContribuicaoPrevidenciaria(Long valor) {
        idContribuicaoPrevidenciaria = valor;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoProduto valor) {
        tipoProduto = valor;
    }

    public IAT getIat() {
        return iat;
    }

    public void setIat(IAT valor) {
        iat = valor;
    }

    public IPPT getIppt() {
        return ippt;
    }

    public void setIppt(IPPT valor) {
        ippt = valor;
    }

    public OrigemProduto getOrigem() {
        return origem;
    }

    public void setOrigem(OrigemProduto valor) {
        origem = valor;
    }

    public Long getIdCfopEntrada() {
        return idCfopEntrada;
    }

    public void setIdCfopEntrada(Long valor) {
        idCfopEntrada = valor;
    }

    public Long getIdCfopEntradaExterna() {
        return idCfopEntradaExterna;
    }

    public void setIdCfopEntradaExterna(Long valor) {
        idCfopEntradaExterna = valor;
    }

    public Long getIdCfopEntradaDevolucaoInterna() {
        return idCfopEntradaDevolucaoInterna;
    }

    public void setIdCfopEntradaDevolucaoInterna(Long valor) {
        idCfopEntradaDevolucaoInterna = valor;
    }

    public Long getIdCfopEntradaDevolucaoExterna() {
        return idCfopEntradaDevolucaoExterna;
    }

    public void setIdCfopEntradaDevolucaoExterna(Long valor) {
        idCfopEntradaDevolucaoExterna = valor;
    }

    public Long getIdCfopEntradaTransfInterna() {
        return idCfopEntradaTransfInterna;
    }

    public void setIdCfopEntradaTransfInterna(Long valor) {
        idCfopEntradaTransfInterna = valor;
    }

    public Long getIdCfopEntradaTransfExterna() {
        return idCfopEntradaTransfExterna;
    }

    public void setIdCfopEntradaTransfExterna(Long valor) {
        idCfopEntradaTransfExterna = valor;
    }

    public Long getIdCfopSaida() {
        return idCfopSaida;
    }

    public void setIdCfopSaida(Long valor) {
        idCfopSaida = valor;
    }

    public Long getIdCfopSaidaExterna() {
        return idCfopSaidaExterna;
    }

    public void setIdCfopSaidaExterna(Long valor) {
        idCfopSaidaExterna = valor;
    }

    public Long getIdCfopSaidaDevolucaoInterna() {
        return idCfopSaidaDevolucaoInterna;
    }

    public void setIdCfopSaidaDevolucaoInterna(Long valor) {
        idCfopSaidaDevolucaoInterna = valor;
    }

    public Long getIdCfopSaidaDevolucaoExterna() {
        return idCfopSaidaDevolucaoExterna;
    }

    public void setIdCfopSaidaDevolucaoExterna(Long valor) {
        idCfopSaidaDevolucaoExterna = valor;
    }

    public Long getIdCfopSaidaTransfInterna() {
        return idCfopSaidaTransfInterna;
    }

    public void setIdCfopSaidaTransfInterna(Long valor) {
        idCfopSaidaTransfInterna = valor;
    }

    public Long getIdCfopSaidaTransfExterna() {
        return idCfopSaidaTransfExterna;
    }

    public void setIdCfopSaidaTransfExterna(Long valor) {
        idCfopSaidaTransfExterna = valor;
    }

    public Long getIdCfopSaidaExternaNaoContrib() {
        return idCfopSaidaExternaNaoContrib;
    }

    public void setIdCfopSaidaExternaNaoContrib(Long valor) {
        idCfopSaidaExternaNaoContrib = valor;
    }

    public Long getIdCfopControlePerda() {
        return idCfopControlePerda;
    }

    public void setIdCfopControlePerda(Long valor) {
        idCfopControlePerda = valor;
    }

    public Long getIdCfopSaidaNfce() {
        return idCfopSaidaNfce;
    }

    public void setIdCfopSaidaNfce(Long valor) {
        idCfopSaidaNfce = valor;
    }

    public boolean isMovendoGrupo() {
        return movendoGrupo;
    }

    public Long getIdNovoGrupo() {
        return idNovoGrupo;
    }

    public List<GrupoProdutoPautaPreco> getPautasPreco() {
        return pautasPreco;
    }

    /**
     * Returns the stored raw list itself, or null if none was set.
     */
    public List getListaTributacaoEstado() {
        return listaTributacaoEstado;
    }

    public void setListaTributacaoEstado(List listaTributacaoEstado) {
        this.listaTributacaoEstado = listaTributacaoEstado;
    }

    public List getListaClassificacaoTributariaIbsCbs() {
        return listaClassificacaoTributariaIbsCbs;
    }

    public void setListaClassificacaoTributariaIbsCbs(List listaClassificacaoTributariaIbsCbs) {
        this.listaClassificacaoTributariaIbsCbs = listaClassificacaoTributariaIbsCbs;
    }

    public boolean isIdentificaconsumidor() {
        return identificaconsumidor;
    }

    public String getTributacaoEspecial() {
        return tributacaoEspecial;
    }

    public Long getIdContribuicaoSocialApurCofins() {
        return idContribuicaoSocialApurCofins;
    }

    public String getPrefixoGrupoProduto() {
        return prefixoGrupoProduto;
    }

    public Long getIdBeneficioFiscalPresu() {
        return idBeneficioFiscalPresu;
    }

    public BigDecimal getAliquotaIcmsPresu() {
        return aliquotaIcmsPresu;
    }

    public Long getIdBeneficioFiscalNfPresu() {
        return idBeneficioFiscalNfPresu;
    }

    public BigDecimal getAliquotaIcmsNfPresu() {
        return aliquotaIcmsNfPresu;
    }

    public boolean isProdutoSeraModeloFichaTecnica() {
        return produtoSeraModeloFichaTecnica;
    }

    public Long getIdComprador() {
        return idComprador;
    }

    public boolean isEnviamobile() {
        return enviamobile;
    }

    public BigDecimal getDiferencialIcmsGestaoCusto() {
        return diferencialIcmsGestaoCusto;
    }

    public BigDecimal getOutrosValoresCredGestaoCusto() {
        return outrosValoresCredGestaoCusto;
    }

    public BigDecimal getOutrosValoresDebGestaoCusto() {
        return outrosValoresDebGestaoCusto;
    }

    public Long getIdRepositor() {
        return idRepositor;
    }

    public BigDecimal getComissaoPauta1() {
        return comissaoPauta1;
    }

    public BigDecimal getComissaoAVistaPauta1() {
        return comissaoAVistaPauta1;
    }

    public BigDecimal getComissaoAPrazoPauta1() {
        return comissaoAPrazoPauta1;
    }

    public BigDecimal getComissaoQuitacaoPauta1() {
        return comissaoQuitacaoPauta1;
    }

    public BigDecimal getComissaoPauta2() {
        return comissaoPauta2;
    }

    public BigDecimal getComissaoAVistaPauta2() {
        return comissaoAVistaPauta2;
    }

    public BigDecimal getComissaoAPrazoPauta2() {
        return comissaoAPrazoPauta2;
    }

    public BigDecimal getComissaoQuitacaoPauta2() {
        return comissaoQuitacaoPauta2;
    }

    public BigDecimal getComissaoPauta3() {
        return comissaoPauta3;
    }

    public BigDecimal getComissaoAVistaPauta3() {
        return comissaoAVistaPauta3;
    }

    public BigDecimal getComissaoAPrazoPauta3() {
        return comissaoAPrazoPauta3;
    }

    public BigDecimal getComissaoQuitacaoPauta3() {
        return comissaoQuitacaoPauta3;
    }

    public BigDecimal getComissaoPauta4() {
        return comissaoPauta4;
    }

    public BigDecimal getComissaoAVistaPauta4() {
        return comissaoAVistaPauta4;
    }

    public BigDecimal getComissaoAPrazoPauta4() {
        return comissaoAPrazoPauta4;
    }

    public BigDecimal getComissaoQuitacaoPauta4() {
        return comissaoQuitacaoPauta4;
    }

    public Long getIdTabelaFinanciamento() {
        return idTabelaFinanciamento;
    }

    public void setNcm(String valor) {
        ncm = valor;
    }

    /**
     * Stores the given list, not a copy, and accepts null.
     */
    public void setPautasPreco(List<GrupoProdutoPautaPreco> valor) {
        pautasPreco = valor;
    }

    /**
     * The only setter among the SN fields; situacaoTributariaSNEntrada and tributacaoSN stay as
     * they are.
     */
    public void setCstSNICMS(CstSNICMS valor) {
        cstSNICMS = valor;
    }

    public String getNcm() {
        return ncm;
    }
}
