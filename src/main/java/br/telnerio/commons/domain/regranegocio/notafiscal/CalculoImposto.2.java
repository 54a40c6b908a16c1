package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    @AnotacaoItemTributavel(nomeAtributo = "aplicouRegraFiscalIcms")
    private boolean aplicouRegraFiscalIcms;
    /**
     * These flags and tipoCalculoImpostoAcionado are marked vincularItemTributavel = false, unlike
     * aplicouRegraFiscalIcms. They hold control state for a calculation run rather than item
     * values.
     */
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private boolean aplicouRegraFiscalPisCofins;
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private boolean recalculoCompleto;
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private boolean recalculoCompletoPisCofins;
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private boolean recalculoCompletoIcms;
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private boolean recalculoCompletoIcmsEfetivo;
    @AnotacaoItemTributavel(vincularItemTributavel = false)
    private TipoCalculoImposto tipoCalculoImpostoAcionado;

    /**
     * The numeric fields marked zerarAtributoNumericoParaRateio all have zero-on-null getters.
     * Code that reads them through the getters never receives null, even when the value was never
     * set.
     */
    @AnotacaoItemTributavel(nomeAtributo = "deducaoIcmsBasePis", zerarAtributoNumericoParaRateio = true)
    private BigDecimal deducaoIcmsBasePis;
    @AnotacaoItemTributavel(nomeAtributo = "basePis", zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseCalculoPis;
    @AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaPis;
    /**
     * cstPis, cstCofins, cstIcms and cstSNIcms use converterEnum = true. cstIpi does not, even
     * though it is also an enum.
     */
    @AnotacaoItemTributavel(nomeAtributo = "cstPis", converterEnum = true)
    private CstPisCofins cstPis;
    @AnotacaoItemTributavel(nomeAtributo = "deducaoIcmsBaseCofins", zerarAtributoNumericoParaRateio = true)
    private BigDecimal deducaoIcmsBaseCofins;
    @AnotacaoItemTributavel(nomeAtributo = "baseCofins", zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseCalculoCofins;
    @AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaCofins;
    @AnotacaoItemTributavel(nomeAtributo = "cofins", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorCofins;
    @AnotacaoItemTributavel(nomeAtributo = "cstCofins", converterEnum = true)
    private CstPisCofins cstCofins;
    @AnotacaoItemTributavel(nomeAtributo = "pis", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorPis;
    /**
     * idTipoCredito, idReceitaSemContribuicao and origem carry no AnotacaoItemTributavel, unlike
     * the other fields. Any processing driven by that annotation does not see them.
     */
    private Long idTipoCredito;
    private Long idReceitaSemContribuicao;
    @AnotacaoItemTributavel(nomeAtributo = "idContribuicaoSocialApurada")
    private Long idContribuicaoSocialApuradaPis;
    @AnotacaoItemTributavel(nomeAtributo = "idContribuicaoSocialApurCofins")
    private Long idContribuicaoSocialApuradaCofins;

    @AnotacaoItemTributavel(nomeAtributo = "situacaoTributariaIPI")
    private CstIPI cstIpi;
    @AnotacaoItemTributavel(nomeAtributo = "baseIpi", zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseCalculoIpi;
    @AnotacaoItemTributavel(nomeAtributo = "percentualIpi", zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaIpi;
    @AnotacaoItemTributavel(nomeAtributo = "ipi", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorIpi;
    @AnotacaoItemTributavel(nomeAtributo = "ipiNaoDestacado", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorIpiNaoDestacado;
    @AnotacaoItemTributavel(nomeAtributo = "idEnquadramentoIPI")
    private Long idEnquadramentoIPI;

    @AnotacaoItemTributavel
    private int tipoValorICMS;
    @AnotacaoItemTributavel(nomeAtributo = "situacaotributaria", converterEnum = true)
    private CstICMS cstIcms;
    private int origem;
    @AnotacaoItemTributavel(nomeAtributo = "situacaotributariaSN", converterEnum = true)
    private CstSNICMS cstSNIcms;
    @AnotacaoItemTributavel(nomeAtributo = "baseIcmsPresumido", zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseIcmsPresumido;
    @AnotacaoItemTributavel(nomeAtributo = "aliquotaIcmsPresumido", zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaIcmsPresumido;
    @AnotacaoItemTributavel(nomeAtributo = "valorIcmsPresumido", zerarAtributoNumericoParaRateio = true)
    private BigDecimal valorIcmsPresumido;

    /**
     * Starts at ZERO rather than null because diminuiBaseCalculoIcmsEfetivo subtracts from it
     * without a null check.
     */
    @AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
    private BigDecimal baseIcmsEfetivo = BigDecimal.ZERO;

    /**
     * Indicates whether an ICMS fiscal rule was applied. It defaults to false.
     */
    public boolean isAplicouRegraFiscalIcms() {
        return aplicouRegraFiscalIcms;
    }

    public void setAplicouRegraFiscalIcms(boolean valor) {
        this.aplicouRegraFiscalIcms = valor;
    }

    /**
     * Indicates whether a PIS/COFINS fiscal rule was applied. It defaults to false.
     */
    public boolean isAplicouRegraFiscalPisCofins() {
        return aplicouRegraFiscalPisCofins;
    }

    public void setAplicouRegraFiscalPisCofins(boolean valor) {
        this.aplicouRegraFiscalPisCofins = valor;
    }

    /**
     * recalculoCompleto is a separate flag from the per-tax PIS/COFINS, ICMS and effective-ICMS
     * flags. Setting one does not change the others.
     */
    public boolean isRecalculoCompleto() {
        return recalculoCompleto;
    }

    public void setRecalculoCompleto(boolean valor) {
        this.recalculoCompleto = valor;
    }

    public boolean isRecalculoCompletoPisCofins() {
        return recalculoCompletoPisCofins;
    }

    public void setRecalculoCompletoPisCofins(boolean valor) {
        this.recalculoCompletoPisCofins = valor;
    }

    public boolean isRecalculoCompletoIcms() {
        return recalculoCompletoIcms;
    }

    public void setRecalculoCompletoIcms(boolean valor) {
        this.recalculoCompletoIcms = valor;
    }

    public boolean isRecalculoCompletoIcmsEfetivo() {
        return recalculoCompletoIcmsEfetivo;
    }

    public void setRecalculoCompletoIcmsEfetivo(boolean valor) {
        this.recalculoCompletoIcmsEfetivo = valor;
    }

    /**
     * Returns null until a calculation type has been set.
     */
    public TipoCalculoImposto getTipoCalculoImpostoAcionado() {
        return tipoCalculoImpostoAcionado;
    }

    public void setTipoCalculoImpostoAcionado(TipoCalculoImposto valor) {
        this.tipoCalculoImpostoAcionado = valor;
    }

    /**
     * Getters of this kind return zero instead of null and store that zero in the field, so a read
     * changes the object's state. A caller can set the field to null and read it back as zero.
     */
    public BigDecimal getDeducaoIcmsBasePis() {
        if (this.deducaoIcmsBasePis == null) {
            this.deducaoIcmsBasePis = BigDecimal.ZERO;
        }
        return deducaoIcmsBasePis;
    }

    public void setDeducaoIcmsBasePis(BigDecimal valor) {
        this.deducaoIcmsBasePis = valor;
    }

    /**
     * This goes through the getter, so an unset deduction counts as zero. For example, null plus 5
     * gives 5. A null argument makes BigDecimal.add throw a NullPointerException.
     */
    public void somaDeducaoIcmsBasePis(BigDecimal valor) {
        this.deducaoIcmsBasePis = this.getDeducaoIcmsBasePis().add(valor);
    }

    public BigDecimal getBaseCalculoPis() {
        if (this.baseCalculoPis == null) {
            this.baseCalculoPis = BigDecimal.ZERO;
        }
        return baseCalculoPis;
    }

    public void setBaseCalculoPis(BigDecimal valor) {
        this.baseCalculoPis = valor;
    }

    /**
     * Adds to the PIS base, treating an unset base as zero. For example, a base of 100 with 20
     * added becomes 120.
     */
    public void somaBaseCalculoPis(BigDecimal valor) {
        this.baseCalculoPis = this.getBaseCalculoPis().add(valor);
    }

    /**
     * Subtracts from the PIS base, treating an unset base as zero. No lower bound is enforced, so
     * the base can become negative. For example, 0 minus 15 gives -15.
     */
    public void diminuiBaseCalculoPis(BigDecimal valor) {
        this.baseCalculoPis = this.getBaseCalculoPis().subtract(valor);
    }

    public BigDecimal getAliquotaPis() {
        if (this.aliquotaPis == null) {
            this.aliquotaPis = BigDecimal.ZERO;
        }
        return aliquotaPis;
    }

    public void setAliquotaPis(BigDecimal valor) {
        this.aliquotaPis = valor;
    }

    public BigDecimal getValorPis() {
        if (this.valorPis == null) {
            this.valorPis = BigDecimal.ZERO;
        }
        return valorPis;
    }

    public void setValorPis(BigDecimal valor) {
        this.valorPis = valor;
    }

    /**
     * CST getters have no default, so they return null when unset. Callers must handle null here,
     * unlike with the BigDecimal amounts.
     */
    public CstPisCofins getCstPis() {
        return cstPis;
    }

    public void setCstPis(CstPisCofins valor) {
        this.cstPis = valor;
    }

    public BigDecimal getDeducaoIcmsBaseCofins() {
        if (this.deducaoIcmsBaseCofins == null) {
            this.deducaoIcmsBaseCofins = BigDecimal.ZERO;
        }
        return deducaoIcmsBaseCofins;
    }

    public void setDeducaoIcmsBaseCofins(BigDecimal valor) {
        this.deducaoIcmsBaseCofins = valor;
    }

    public void somaDeducaoIcmsBaseCofins(BigDecimal valor) {
        this.deducaoIcmsBaseCofins = this.getDeducaoIcmsBaseCofins().add(valor);
    }

    public BigDecimal getBaseCalculoCofins() {
        if (this.baseCalculoCofins == null) {
            this.baseCalculoCofins = BigDecimal.ZERO;
        }
        return baseCalculoCofins;
    }

    public void setBaseCalculoCofins(BigDecimal valor) {
        this.baseCalculoCofins = valor;
    }

    /**
     * Adds to the COFINS base, with the same zero-on-null behaviour as the PIS base.
     */
    public void somaBaseCalculoCofins(BigDecimal valor) {
        this.baseCalculoCofins = this.getBaseCalculoCofins().add(valor);
    }

    /**
     * Subtracts from the COFINS base, with no floor. A base of 50 minus 80 gives -30.
     */
    public void diminuiBaseCalculoCofins(BigDecimal valor) {
        this.baseCalculoCofins = this.getBaseCalculoCofins().subtract(valor);
    }

    public BigDecimal getAliquotaCofins() {
        if (this.aliquotaCofins == null) {
            this.aliquotaCofins = BigDecimal.ZERO;
        }
        return aliquotaCofins;
    }

    public void setAliquotaCofins(BigDecimal valor) {
        this.aliquotaCofins = valor;
    }

    public BigDecimal getValorCofins() {
        if (this.valorCofins == null) {
            this.valorCofins = BigDecimal.ZERO;
        }
        return valorCofins;
    }

    public void setValorCofins(BigDecimal valor) {
        this.valorCofins = valor;
    }

    public CstPisCofins getCstCofins() {
        return cstCofins;
    }

    public void setCstCofins(CstPisCofins valor) {
        this.cstCofins = valor;
    }

    public BigDecimal getBaseCalculoIpi() {
        if (this.baseCalculoIpi == null) {
            this.baseCalculoIpi = BigDecimal.ZERO;
        }
        return baseCalculoIpi;
    }

    public void setBaseCalculoIpi(BigDecimal valor) {
        this.baseCalculoIpi = valor;
    }

    /**
     * Adds to the IPI base, treating an unset base as zero. This method only adds; nothing here
     * subtracts from it.
     */
    public void somaBaseCalculoIpi(BigDecimal valor) {
        this.baseCalculoIpi = this.getBaseCalculoIpi().add(valor);
    }

    public BigDecimal getAliquotaIpi() {
        if (this.aliquotaIpi == null) {
            this.aliquotaIpi = BigDecimal.ZERO;
        }
        return aliquotaIpi;
    }

    public void setAliquotaIpi(BigDecimal valor) {
        this.aliquotaIpi = valor;
    }

    public BigDecimal getValorIpi() {
        if (this.valorIpi == null) {
            this.valorIpi = BigDecimal.ZERO;
        }
        return valorIpi;
    }

    public void setValorIpi(BigDecimal valor) {
        this.valorIpi = valor;
    }

    public BigDecimal getValorIpiNaoDestacado() {
        if (this.valorIpiNaoDestacado == null) {
            this.valorIpiNaoDestacado = BigDecimal.ZERO;
        }
        return valorIpiNaoDestacado;
    }

    public void setValorIpiNaoDestacado(BigDecimal valor) {
        this.valorIpiNaoDestacado = valor;
    }

    public Long getIdEnquadramentoIPI() {
        return idEnquadramentoIPI;
    }

    public void setIdEnquadramentoIPI(Long valor) {
        this.idEnquadramentoIPI = valor;
    }

    public CstIPI getCstIpi() {
        return cstIpi;
    }

    public void setCstIpi(CstIPI valor) {
        this.cstIpi = valor;
    }

    /**
     * tipoValorICMS is a primitive, so it defaults to 0 when never set and can never be null.
     */
    public int getTipoValorICMS() {
        return tipoValorICMS;
    }

    public void setTipoValorICMS(int valor) {
        this.tipoValorICMS = valor;
    }

    /**
     * This reads the field directly instead of using a null-safe getter. It depends on the ZERO
     * initializer on baseIcmsEfetivo, since no setter here can make it null. Like the other
     * subtractions, it has no floor. For example, 0 minus 10 gives -10.
     */
    public void diminuiBaseCalculoIcmsEfetivo(BigDecimal valor) {
        this.baseIcmsEfetivo = this.baseIcmsEfetivo.subtract(valor);
    }

    public CstICMS getCstIcms() {
        return cstIcms;
    }

    public void setCstIcms(CstICMS valor) {
        this.cstIcms = valor;
    }

    /**
     * origem is a primitive int and defaults to 0 when unset.
     */
    public int getOrigem() {
        return origem;
    }

    public void setOrigem(int valor) {
        this.origem = valor;
    }

    public CstSNICMS getCstSNIcms() {
        return cstSNIcms;
    }

    public void setCstSNIcms(CstSNICMS valor) {
        this.cstSNIcms = valor;
    }

    public BigDecimal getBaseIcmsPresumido() {
        if (this.baseIcmsPresumido == null) {
            this.baseIcmsPresumido = BigDecimal.ZERO;
        }
        return baseIcmsPresumido;
    }

    public void setBaseIcmsPresumido(BigDecimal valor) {
        this.baseIcmsPresumido = valor;
    }

    public BigDecimal getAliquotaIcmsPresumido() {
        if (this.aliquotaIcmsPresumido == null) {
            this.aliquotaIcmsPresumido = BigDecimal.ZERO;
        }
        return aliquotaIcmsPresumido;
    }

    public void setAliquotaIcmsPresumido(BigDecimal valor) {
        this.aliquotaIcmsPresumido = valor;
    }

    public BigDecimal getValorIcmsPresumido() {
        if (this.valorIcmsPresumido == null) {
            this.valorIcmsPresumido = BigDecimal.ZERO;
        }
        return valorIcmsPresumido;
    }

    public void setValorIcmsPresumido(BigDecimal valor) {
        this.valorIcmsPresumido = valor;
    }

    public Long getIdTipoCredito() {
        return idTipoCredito;
    }

    public void setIdTipoCredito(Long valor) {
        this.idTipoCredito = valor;
    }

    public Long getIdReceitaSemContribuicao() {
        return idReceitaSemContribuicao;
    }

    public void setIdReceitaSemContribuicao(Long valor) {
        this.idReceitaSemContribuicao = valor;
    }

    public Long getIdContribuicaoSocialApuradaPis() {
        return idContribuicaoSocialApuradaPis;
    }

    public void setIdContribuicaoSocialApuradaPis(Long valor) {
        this.idContribuicaoSocialApuradaPis = valor;
    }

    public Long getIdContribuicaoSocialApuradaCofins() {
        return idContribuicaoSocialApuradaCofins;
    }

    public void setIdContribuicaoSocialApuradaCofins(Long valor) {
        this.idContribuicaoSocialApuradaCofins = valor;
    }

    /**
     * This getter and the other interstate ICMS getters without a null check return null when
     * unset. Only the poverty-fund percentages, the poverty-fund ST amount and the ST rates
     * default to zero.
     */
    public BigDecimal getPercentualIcmsDestino() {
        return percentualIcmsDestino;
    }

    public void setPercentualIcmsDestino(BigDecimal valor) {
        this.percentualIcmsDestino = valor;
    }

    public BigDecimal getPercentualIcmsInterestadual() {
        return percentualIcmsInterestadual;
    }

    public void setPercentualIcmsInterestadual(BigDecimal valor) {
        this.percentualIcmsInterestadual = valor;
    }

    public BigDecimal getPercentualPartilhaIcmsEstados() {
        return percentualPartilhaIcmsEstados;
    }

    public void setPercentualPartilhaIcmsEstados(BigDecimal valor) {
        this.percentualPartilhaIcmsEstados = valor;
    }

    /**
     * Defaults to zero on first read. Its sibling getValorIcmsFundoPobreza does not, and can
     * return null.
     */
    public BigDecimal getPercentualIcmsFundoPobreza() {
        if (this.percentualIcmsFundoPobreza == null) {
            this.percentualIcmsFundoPobreza = BigDecimal.ZERO;
        }
        return percentualIcmsFundoPobreza;
    }

    public void setPercentualIcmsFundoPobreza(BigDecimal valor) {
        this.percentualIcmsFundoPobreza = valor;
    }

    public BigDecimal getPercentualIcmsFundoPobrezaST() {
        if (this.percentualIcmsFundoPobrezaST == null) {
            this.percentualIcmsFundoPobrezaST = BigDecimal.ZERO;
        }
        return percentualIcmsFundoPobrezaST;
    }

    public void setPercentualIcmsFundoPobrezaST(BigDecimal valor) {
        this.percentualIcmsFundoPobrezaST = valor;
    }

    public BigDecimal getValorIcmsFundoPobrezaST() {
        if (this.valorIcmsFundoPobrezaST == null) {
            this.valorIcmsFundoPobrezaST = BigDecimal.ZERO;
        }
        return valorIcmsFundoPobrezaST;
    }

    public void setValorIcmsFundoPobrezaST(BigDecimal valor) {
        this.valorIcmsFundoPobrezaST = valor;
    }

    /**
     * Returns null when unset, so arithmetic on the result needs a null check.
     */
    public BigDecimal getValorIcmsDestino() {
        return valorIcmsDestino;
    }

    public void setValorIcmsDestino(BigDecimal valor) {
        this.valorIcmsDestino = valor;
    }

    public BigDecimal getValorIcmsRemetente() {
        return valorIcmsRemetente;
    }

    public void setValorIcmsRemetente(BigDecimal valor) {
        this.valorIcmsRemetente = valor;
    }

    public BigDecimal getValorIcmsFundoPobreza() {
        return valorIcmsFundoPobreza;
    }

    public void setValorIcmsFundoPobreza(BigDecimal valor) {
        this.valorIcmsFundoPobreza = valor;
    }

    public BigDecimal getBaseCalculoIcmsDifal() {
        return baseCalculoIcmsDifal;
    }

    public void setBaseCalculoIcmsDifal(BigDecimal valor) {
        this.baseCalculoIcmsDifal = valor;
    }

    /**
     * Defaults to zero, so an unset ST rate gives zero tax instead of an exception when
     * multiplied.
     */
    public BigDecimal getAliquotaIcmsSt() {
        if (this.aliquotaIcmsSt == null) {
            this.aliquotaIcmsSt = BigDecimal.ZERO;
        }
        return aliquotaIcmsSt;
    }

    public void setAliquotaIcmsSt(BigDecimal valor) {
        this.aliquotaIcmsSt = valor;
    }

    /**
     * An unset reduction rate reads as zero, which means no reduction is applied.
     */
    public BigDecimal getAliquotaReducaoIcmsSt() {
        if (this.aliquotaReducaoIcmsSt == null) {
            this.aliquotaReducaoIcmsSt = BigDecimal.ZERO;
        }
        return aliquotaReducaoIcmsSt;
    }

    public void setAliquotaReducaoIcmsSt(BigDecimal valor) {
        this.aliquotaReducaoIcmsSt = valor;
    }

}
