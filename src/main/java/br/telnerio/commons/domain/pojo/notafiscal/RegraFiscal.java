package br.telnerio.commons.domain.pojo.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;

import java.math.BigDecimal;
import java.util.List;

public class RegraFiscal extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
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
    private Long idNaturezaOperacaoAplicacao;
    private Long idObsLancFiscalAplicacao;
    private Long idAjusteDocFiscalAplicacao;
    private Long idFilialFiltro;
    private Long idEntidadeFiltro;
    private Long idEstadoOrigemFiltro;
    private Long idEstadoDestinoFiltro;
    private Long idTipoEntidadeFiltro;
    private String tipoContribuinteFiltro;
    private String tipoProdutoFiltro;
    private String cstICMSFiltro;
    private String cstSNICMSFiltro;
    private String enquadramentoOrigemFiltro;
    private String tipoDocumentoFiltro;
    private int possuiProduto;
    private int possuiGrupoProduto;
    private int possuiNcm;
    private int possuiCest;
    private int possuiCfopXml;
    private Long idBeneficioFiscalAplicacao;
    private CstSNICMS cstSNICMSAplicacao;
    private CstICMS cstICMSAplicacao;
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
    private String complementoC197Aplicacao;
    private String complementoC195Aplicacao;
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

    public List<RegraFiscalCest> getCests() {
        return cests;
    }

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

    public String getTipoContribuinteFiltro() {
        return tipoContribuinteFiltro;
    }

    public String getTipoProdutoFiltro() {
        return tipoProdutoFiltro;
    }

    public String getCstICMSFiltro() {
        return cstICMSFiltro;
    }

    public String getCstSNICMSFiltro() {
        return cstSNICMSFiltro;
    }

    public String getEnquadramentoOrigemFiltro() {
        return enquadramentoOrigemFiltro;
    }

    public String getTipoDocumentoFiltro() {
        return tipoDocumentoFiltro;
    }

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

    public boolean aplicaIcms(TipoEnquadramentoFilial enquadramento) {
        if (enquadramento == TipoEnquadramentoFilial.SIMPLESNACIONAL) {
            return cstSNICMSAplicacao != null;
        }
        return cstICMSAplicacao != null;
    }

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
}
