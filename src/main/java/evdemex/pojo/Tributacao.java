/*
 * Holds one product's ICMS tax setup: base, effective and relieved rates, reduction percentages,
 * the FCP, presumed and mono-ret-anterior rates, the tax text, both CST enums and a relief motive.
 * Everything is stored as set, with no defaults and no cross-checks between fields. The BigDecimal
 * and enum fields start null and the boolean starts false, so callers must guard against unset
 * values.
 */
package evdemex.pojo;

import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;

import java.math.BigDecimal;

// Tributação de ICMS de um produto no PDV
public class Tributacao {

    /**
     * tributacaoIcms is free text that nothing ties to cst or cstSN, so the three can disagree
     * unless the caller keeps them in step.
     */
    private String tributacaoIcms;
    /**
     * Rates have no default, so an unset rate reads as null, unlike the zero defaults in
     * ParametroCalculoEncargoFinanceiro.
     */
    private BigDecimal aliquota;
    /**
     * The effective rate and effective reduction are stored beside aliquota and percentualReducao
     * and are not computed from them, so updating one pair leaves the other unchanged.
     */
    private BigDecimal aliquotaEfetiva;
    private BigDecimal percentualReducaoEfetivo;
    private BigDecimal aliquotaDesonerada;
    /**
     * Defaults to false when never set.
     */
    private boolean possuiIncentivoFiscal;
    private BigDecimal percentualReducao;
    private BigDecimal aliquotaFcp;
    private BigDecimal aliquotaIcmsMonoRetAnterior;
    private BigDecimal aliquotaIcmsPresumido;
    /**
     * cstSN and cst are independent fields, so both may be set, and nothing here chooses which one
     * applies.
     */
    private CstSNICMS cstSN;
    private CstICMS cst;
    /**
     * Null until set, and not linked to aliquotaDesonerada in any way.
     */
    private MotivoDesoneracaoIcms motivoDesoneracao;

    public String getTributacaoIcms() {
        return tributacaoIcms;
    }

    public void setTributacaoIcms(String tributacaoIcms) {
        this.tributacaoIcms = tributacaoIcms;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal aliquota) {
        this.aliquota = aliquota;
    }

    public BigDecimal getAliquotaEfetiva() {
        return aliquotaEfetiva;
    }

    public void setAliquotaEfetiva(BigDecimal aliquotaEfetiva) {
        this.aliquotaEfetiva = aliquotaEfetiva;
    }

    public BigDecimal getPercentualReducaoEfetivo() {
        return percentualReducaoEfetivo;
    }

    public void setPercentualReducaoEfetivo(BigDecimal percentualReducaoEfetivo) {
        this.percentualReducaoEfetivo = percentualReducaoEfetivo;
    }

    public BigDecimal getAliquotaDesonerada() {
        return aliquotaDesonerada;
    }

    public void setAliquotaDesonerada(BigDecimal aliquotaDesonerada) {
        this.aliquotaDesonerada = aliquotaDesonerada;
    }

    public boolean isPossuiIncentivoFiscal() {
        return possuiIncentivoFiscal;
    }

    public void setPossuiIncentivoFiscal(boolean possuiIncentivoFiscal) {
        this.possuiIncentivoFiscal = possuiIncentivoFiscal;
    }

    public BigDecimal getPercentualReducao() {
        return percentualReducao;
    }

    public void setPercentualReducao(BigDecimal percentualReducao) {
        this.percentualReducao = percentualReducao;
    }

    public BigDecimal getAliquotaFcp() {
        return aliquotaFcp;
    }

    public void setAliquotaFcp(BigDecimal aliquotaFcp) {
        this.aliquotaFcp = aliquotaFcp;
    }

    public BigDecimal getAliquotaIcmsMonoRetAnterior() {
        return aliquotaIcmsMonoRetAnterior;
    }

    public void setAliquotaIcmsMonoRetAnterior(BigDecimal aliquotaIcmsMonoRetAnterior) {
        this.aliquotaIcmsMonoRetAnterior = aliquotaIcmsMonoRetAnterior;
    }

    public BigDecimal getAliquotaIcmsPresumido() {
        return aliquotaIcmsPresumido;
    }

    public void setAliquotaIcmsPresumido(BigDecimal aliquotaIcmsPresumido) {
        this.aliquotaIcmsPresumido = aliquotaIcmsPresumido;
    }

    public CstSNICMS getCstSN() {
        return cstSN;
    }

    public void setCstSN(CstSNICMS cstSN) {
        this.cstSN = cstSN;
    }

    public CstICMS getCst() {
        return cst;
    }

    public void setCst(CstICMS cst) {
        this.cst = cst;
    }

    public MotivoDesoneracaoIcms getMotivoDesoneracao() {
        return motivoDesoneracao;
    }

    public void setMotivoDesoneracao(MotivoDesoneracaoIcms motivoDesoneracao) {
        this.motivoDesoneracao = motivoDesoneracao;
    }
}
