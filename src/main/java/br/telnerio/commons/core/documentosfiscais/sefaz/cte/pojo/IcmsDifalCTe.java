/*
 * Maps the ICMSUFFim group as eight XStream-mapped values: the base vBCUFFim, the rates pFCPUFFim,
 * pICMSUFFim, pICMSInter and pICMSInterPart, and the values vFCPUFFim, vICMSUFFim and vICMSUFIni.
 * Every field is a BigDecimal run through XStreamBigDecimalCasasConverter with the argument 2, and
 * none is computed here. The caller fills base, rates and values through the setters. XStream
 * writes the fields in declaration order, not in the order of the accessor methods, which are
 * grouped with setters first and getters second.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;

@XStreamAlias("ICMSUFFim")
public class IcmsDifalCTe {

    @XStreamAlias("vBCUFFim")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal baseIcmsUfTermino;
    @XStreamAlias("pFCPUFFim")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquotaFcpUfTermino;
    @XStreamAlias("pICMSUFFim")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquotaIcmsUfTermino;
    /**
     * The rates pICMSInter and pICMSInterPart come after pICMSUFFim and before every value tag.
     * Reordering these fields changes the XML order.
     */
    @XStreamAlias("pICMSInter")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquotaInterEstadual;
    @XStreamAlias("pICMSInterPart")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal aliquotaPartilha;
    /**
     * The three value tags vFCPUFFim, vICMSUFFim and vICMSUFIni close the group. A null value is
     * omitted rather than written as zero.
     */
    @XStreamAlias("vFCPUFFim")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorFcp;
    @XStreamAlias("vICMSUFFim")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsPartilhaUfTermino;
    @XStreamAlias("vICMSUFIni")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorIcmsPartilhaUfInicio;

    /**
     * These setters do no checks, so negative or unscaled values are stored exactly as passed and
     * no field is cross-checked against another.
     */
    public void setBaseIcmsUfTermino(BigDecimal value) {
        this.baseIcmsUfTermino = value;
    }

    public void setAliquotaFcpUfTermino(BigDecimal value) {
        this.aliquotaFcpUfTermino = value;
    }

    public void setAliquotaIcmsUfTermino(BigDecimal value) {
        this.aliquotaIcmsUfTermino = value;
    }

    public void setAliquotaInterEstadual(BigDecimal value) {
        this.aliquotaInterEstadual = value;
    }

    public void setValorFcp(BigDecimal value) {
        this.valorFcp = value;
    }

    public void setValorIcmsPartilhaUfTermino(BigDecimal value) {
        this.valorIcmsPartilhaUfTermino = value;
    }

    public void setValorIcmsPartilhaUfInicio(BigDecimal value) {
        this.valorIcmsPartilhaUfInicio = value;
    }

    public void setAliquotaPartilha(BigDecimal value) {
        this.aliquotaPartilha = value;
    }

    /**
     * Each getter returns the stored reference, or null when its setter was never called.
     */
    public BigDecimal getBaseIcmsUfTermino() {
        return baseIcmsUfTermino;
    }

    public BigDecimal getAliquotaFcpUfTermino() {
        return aliquotaFcpUfTermino;
    }

    public BigDecimal getAliquotaIcmsUfTermino() {
        return aliquotaIcmsUfTermino;
    }

    public BigDecimal getAliquotaInterEstadual() {
        return aliquotaInterEstadual;
    }

    public BigDecimal getAliquotaPartilha() {
        return aliquotaPartilha;
    }

    public BigDecimal getValorFcp() {
        return valorFcp;
    }

    public BigDecimal getValorIcmsPartilhaUfTermino() {
        return valorIcmsPartilhaUfTermino;
    }

    public BigDecimal getValorIcmsPartilhaUfInicio() {
        return valorIcmsPartilhaUfInicio;
    }
}
