/*
 * Holds one fiscal rule whose fields fall into two groups named by suffix: *Filtro values plus the
 * @BDTransient lists of CEST, NCM, product, group and CFOP entries, and *Aplicacao values such as
 * CSTs, rates, reductions, linked ids, complement texts and formula strings. The class does no
 * matching or computing itself apart from aplicaIcms and aplicaPisCofins, which only test whether
 * the relevant CST is set. Every field starts null, or 0 for the int possui fields, so an unset
 * value looks the same as one cleared on purpose.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;

import java.math.BigDecimal;
import java.util.List;

public class RegraFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The five lists start null, not empty, unlike the collections in
     * NotaFiscalObsLancamentoFiscal, so a caller must set them before iterating what the getters
     * return.
     */
    @BDTransient
    private List<RegraFiscalCest> cests;
    @BDTransient
    private List<RegraFiscalNcm> ncms;
    @BDTransient
    private List<RegraFiscalProduto> produtos;
    @BDTransient
    private List<RegraFiscalGrupoProduto> grupos;
    @BDTransient
    private List<RegraFiscalCfopXml> cfops;
    /**
     * The id*Aplicacao fields are plain Long ids of linked records; no object is loaded alongside
     * them here.
     */
    private Long idNaturezaOperacaoAplicacao;
    private Long idObsLancFiscalAplicacao;
    private Long idAjusteDocFiscalAplicacao;
    /**
     * Each filter id is null until set, and nothing here tells "no filter" apart from "not
     * loaded"; how null is read is up to the code that reads these fields.
     */
    private Long idFilialFiltro;
    private Long idEntidadeFiltro;
    private Long idEstadoOrigemFiltro;
    private Long idEstadoDestinoFiltro;
    private Long idTipoEntidadeFiltro;
    /**
     * The enum filters are also null until set; enquadramentoOrigemFiltro has the same
     * TipoEnquadramentoFilial type that aplicaIcms takes as its argument.
     */
    private TipoContribuinte tipoContribuinteFiltro;
    private TipoProduto tipoProdutoFiltro;
    private CstICMS cstICMSFiltro;
    private CstSNICMS cstSNICMSFiltro;
    private TipoEnquadramentoFilial enquadramentoOrigemFiltro;
    private TipoNotaFiscal tipoDocumentoFiltro;
    @BDTransient
    private int possuiProduto;
    @BDTransient
    private int possuiGrupoProduto;
    @BDTransient
    private int possuiNcm;
    @BDTransient
    private int possuiCest;
    @BDTransient
    private int possuiCfopXml;
    /**
     * The *Aplicacao values start null; the CST pair below drives aplicaIcms, and
     * cstPisCofinsAplicacao drives aplicaPisCofins.
     */
    private Long idBeneficioFiscalAplicacao;
    /**
     * Both CST kinds can be set at once; aplicaIcms reads only one of them, chosen by the
     * enquadramento it receives.
     */
    private CstSNICMS cstSNICMSAplicacao;
    private CstICMS cstICMSAplicacao;
    /**
     * BigDecimal rates and percentages are stored as given, at their caller's scale; nothing here
     * rounds them or checks their range.
     */
    private BigDecimal percentualReducaoIcmsAplicacao;
    private BigDecimal percIcmsDiferidoAplicacao;
    private BigDecimal aliquotaIcmsAplicacao;
    private BigDecimal aliquotaFcpAplicacao;
    private MotivoDesoneracaoIcms motivoDesoneracaoICMSAplicacao;
    private CstPisCofins cstPisCofinsAplicacao;
    private BigDecimal percRedPisCofinsAplicacao;
    private BigDecimal aliquotaPisAplicacao;
    private BigDecimal aliquotaCofinsAplicacao;
    private Long idReceitaSemContrAplicacao;
    private Long idTipoCreditoAplicacao;
    /**
     * Free text stored as given; empty and null stay distinct.
     */
    private String complementoC197Aplicacao;
    private String complementoC195Aplicacao;
    /**
     * The formula strings are stored as text and are neither parsed nor evaluated here.
     */
    private String formulaBaseAplicacao;
    private String formulaAliquotaAplicacao;
    private String formulaICMSAplicacao;
    private String formulaOutrosAplicacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object; it
     * returns null until setCests runs.
     */
    public List<RegraFiscalCest> getCests() {
        return cests;
    }

    /**
     * Stores the reference without copying it; passing null clears the list.
     */
    public void setCests(List<RegraFiscalCest> valor) {
        cests = valor;
    }

    public List<RegraFiscalNcm> getNcms() {
        return ncms;
    }

    public void setNcms(List<RegraFiscalNcm> valor) {
        ncms = valor;
    }

    public List<RegraFiscalProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<RegraFiscalProduto> valor) {
        produtos = valor;
    }

    public List<RegraFiscalGrupoProduto> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<RegraFiscalGrupoProduto> valor) {
        grupos = valor;
    }

    public List<RegraFiscalCfopXml> getCfops() {
        return cfops;
    }

    public void setCfops(List<RegraFiscalCfopXml> valor) {
        cfops = valor;
    }

    public Long getIdNaturezaOperacaoAplicacao() {
        return idNaturezaOperacaoAplicacao;
    }

    public Long getIdObsLancFiscalAplicacao() {
        return idObsLancFiscalAplicacao;
    }

    public Long getIdAjusteDocFiscalAplicacao() {
        return idAjusteDocFiscalAplicacao;
    }

    public Long getIdFilialFiltro() {
        return idFilialFiltro;
    }

    public Long getIdEntidadeFiltro() {
        return idEntidadeFiltro;
    }

    public Long getIdEstadoOrigemFiltro() {
        return idEstadoOrigemFiltro;
    }

    public Long getIdEstadoDestinoFiltro() {
        return idEstadoDestinoFiltro;
    }

    public Long getIdTipoEntidadeFiltro() {
        return idTipoEntidadeFiltro;
    }

    public TipoContribuinte getTipoContribuinteFiltro() {
        return tipoContribuinteFiltro;
    }

    public TipoProduto getTipoProdutoFiltro() {
        return tipoProdutoFiltro;
    }

    public CstICMS getCstICMSFiltro() {
        return cstICMSFiltro;
    }

    public CstSNICMS getCstSNICMSFiltro() {
        return cstSNICMSFiltro;
    }

    public TipoEnquadramentoFilial getEnquadramentoOrigemFiltro() {
        return enquadramentoOrigemFiltro;
    }

    public TipoNotaFiscal getTipoDocumentoFiltro() {
        return tipoDocumentoFiltro;
    }

    /**
     * Returns the raw int, 0 by default, and gives no meaning to nonzero values.
     */
    public int getPossuiProduto() {
        return possuiProduto;
    }

    public int getPossuiGrupoProduto() {
        return possuiGrupoProduto;
    }

    public int getPossuiNcm() {
        return possuiNcm;
    }

    public int getPossuiCest() {
        return possuiCest;
    }

    public int getPossuiCfopXml() {
        return possuiCfopXml;
    }

    public Long getIdBeneficioFiscalAplicacao() {
        return idBeneficioFiscalAplicacao;
    }

    public CstSNICMS getCstSNICMSAplicacao() {
        return cstSNICMSAplicacao;
    }

    public CstICMS getCstICMSAplicacao() {
        return cstICMSAplicacao;
    }

    public BigDecimal getPercentualReducaoIcmsAplicacao() {
        return percentualReducaoIcmsAplicacao;
    }

    public BigDecimal getPercIcmsDiferidoAplicacao() {
        return percIcmsDiferidoAplicacao;
    }

    public BigDecimal getAliquotaIcmsAplicacao() {
        return aliquotaIcmsAplicacao;
    }

    public BigDecimal getAliquotaFcpAplicacao() {
        return aliquotaFcpAplicacao;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracaoICMSAplicacao() {
        return motivoDesoneracaoICMSAplicacao;
    }

    public CstPisCofins getCstPisCofinsAplicacao() {
        return cstPisCofinsAplicacao;
    }

    public BigDecimal getPercRedPisCofinsAplicacao() {
        return percRedPisCofinsAplicacao;
    }

    public BigDecimal getAliquotaPisAplicacao() {
        return aliquotaPisAplicacao;
    }

    public BigDecimal getAliquotaCofinsAplicacao() {
        return aliquotaCofinsAplicacao;
    }

    public Long getIdReceitaSemContrAplicacao() {
        return idReceitaSemContrAplicacao;
    }

    public Long getIdTipoCreditoAplicacao() {
        return idTipoCreditoAplicacao;
    }

    public String getComplementoC197Aplicacao() {
        return complementoC197Aplicacao;
    }

    public String getComplementoC195Aplicacao() {
        return complementoC195Aplicacao;
    }

    /**
     * Reports whether the rule sets an ICMS CST for the given regime, choosing which CST to test
     * from the argument. For example, with cstSNICMSAplicacao null and cstICMSAplicacao set,
     * SIMPLESNACIONAL gives false and any other value gives true. A null enquadramento fails the
     * == test and falls through to the cstICMSAplicacao check, so it never throws.
     */
    public boolean aplicaIcms(TipoEnquadramentoFilial enquadramento) {
        if (enquadramento == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            return cstSNICMSAplicacao != null;
        }
        return cstICMSAplicacao != null;
    }

    /**
     * Returns true exactly when cstPisCofinsAplicacao is set; the rates and the reduction
     * percentage are not consulted, so a rule with a CST but null rates still answers true.
     */
    public boolean aplicaPisCofins(TipoNotaFiscal tipoNota) {
        return cstPisCofinsAplicacao != null;
    }

    public String getFormulaBaseAplicacao() {
        return formulaBaseAplicacao;
    }

    public String getFormulaAliquotaAplicacao() {
        return formulaAliquotaAplicacao;
    }

    public String getFormulaICMSAplicacao() {
        return formulaICMSAplicacao;
    }

    public String getFormulaOutrosAplicacao() {
        return formulaOutrosAplicacao;
    }

    public void setTipoProdutoFiltro(TipoProduto valor) {
        tipoProdutoFiltro = valor;
    }

    public void setCstICMSFiltro(CstICMS valor) {
        cstICMSFiltro = valor;
    }

    public void setCstSNICMSFiltro(CstSNICMS valor) {
        cstSNICMSFiltro = valor;
    }

    public void setEnquadramentoOrigemFiltro(TipoEnquadramentoFilial valor) {
        enquadramentoOrigemFiltro = valor;
    }

    public void setTipoDocumentoFiltro(TipoNotaFiscal valor) {
        tipoDocumentoFiltro = valor;
    }

    /**
     * Setting this does not clear cstICMSAplicacao, so a rule can carry both, and aplicaIcms still
     * picks between them by regime.
     */
    public void setCstSNICMSAplicacao(CstSNICMS valor) {
        cstSNICMSAplicacao = valor;
    }

    public void setCstICMSAplicacao(CstICMS valor) {
        cstICMSAplicacao = valor;
    }

    public void setPercentualReducaoIcmsAplicacao(BigDecimal valor) {
        percentualReducaoIcmsAplicacao = valor;
    }

    public void setPercIcmsDiferidoAplicacao(BigDecimal valor) {
        percIcmsDiferidoAplicacao = valor;
    }

    public void setAliquotaIcmsAplicacao(BigDecimal valor) {
        aliquotaIcmsAplicacao = valor;
    }

    public void setMotivoDesoneracaoICMSAplicacao(MotivoDesoneracaoIcms valor) {
        motivoDesoneracaoICMSAplicacao = valor;
    }

    /**
     * Setting this to a non-null value is what makes aplicaPisCofins return true; null turns that
     * off.
     */
    public void setCstPisCofinsAplicacao(CstPisCofins valor) {
        cstPisCofinsAplicacao = valor;
    }

    public void setPercRedPisCofinsAplicacao(BigDecimal valor) {
        percRedPisCofinsAplicacao = valor;
    }

    public void setAliquotaPisAplicacao(BigDecimal valor) {
        aliquotaPisAplicacao = valor;
    }

    public void setAliquotaCofinsAplicacao(BigDecimal valor) {
        aliquotaCofinsAplicacao = valor;
    }

    public void setComplementoC197Aplicacao(String valor) {
        complementoC197Aplicacao = valor;
    }

    public void setComplementoC195Aplicacao(String valor) {
        complementoC195Aplicacao = valor;
    }

    /**
     * Stored verbatim; no syntax check happens here.
     */
    public void setFormulaBaseAplicacao(String valor) {
        formulaBaseAplicacao = valor;
    }

    public void setFormulaAliquotaAplicacao(String valor) {
        formulaAliquotaAplicacao = valor;
    }

    public void setFormulaICMSAplicacao(String valor) {
        formulaICMSAplicacao = valor;
    }

    public void setFormulaOutrosAplicacao(String valor) {
        formulaOutrosAplicacao = valor;
    }

    /**
     * Plain id assignment; nothing here looks up whether the referenced record exists.
     */
    public void setIdNaturezaOperacaoAplicacao(Long valor) {
        idNaturezaOperacaoAplicacao = valor;
    }

    public void setIdObsLancFiscalAplicacao(Long valor) {
        idObsLancFiscalAplicacao = valor;
    }

    public void setIdAjusteDocFiscalAplicacao(Long valor) {
        idAjusteDocFiscalAplicacao = valor;
    }

    /**
     * The filter setters store null as readily as a value, which returns the filter to its
     * default.
     */
    public void setIdFilialFiltro(Long valor) {
        idFilialFiltro = valor;
    }

    public void setIdEntidadeFiltro(Long valor) {
        idEntidadeFiltro = valor;
    }

    public void setIdEstadoOrigemFiltro(Long valor) {
        idEstadoOrigemFiltro = valor;
    }

    public void setIdEstadoDestinoFiltro(Long valor) {
        idEstadoDestinoFiltro = valor;
    }

    public void setIdTipoEntidadeFiltro(Long valor) {
        idTipoEntidadeFiltro = valor;
    }

    public void setTipoContribuinteFiltro(TipoContribuinte valor) {
        tipoContribuinteFiltro = valor;
    }

    /**
     * Accepts any int, negatives included; nothing ties it to the size of the list beside it.
     */
    public void setPossuiProduto(int valor) {
        possuiProduto = valor;
    }

    public void setPossuiGrupoProduto(int valor) {
        possuiGrupoProduto = valor;
    }

    public void setPossuiNcm(int valor) {
        possuiNcm = valor;
    }

    public void setPossuiCest(int valor) {
        possuiCest = valor;
    }

    public void setPossuiCfopXml(int valor) {
        possuiCfopXml = valor;
    }

    public void setIdBeneficioFiscalAplicacao(Long valor) {
        idBeneficioFiscalAplicacao = valor;
    }

    /**
     * Stored as given, with no change of scale or range.
     */
    public void setAliquotaFcpAplicacao(BigDecimal valor) {
        aliquotaFcpAplicacao = valor;
    }

    public void setIdReceitaSemContrAplicacao(Long valor) {
        idReceitaSemContrAplicacao = valor;
    }

    /**
     * Like the rest, it assigns its field directly and has no effect on the other fields.
     */
    public void setIdTipoCreditoAplicacao(Long valor) {
        idTipoCreditoAplicacao = valor;
    }
}
