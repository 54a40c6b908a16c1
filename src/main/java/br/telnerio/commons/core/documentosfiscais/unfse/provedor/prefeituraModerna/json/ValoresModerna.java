/*
 * Monetary figures of a note for this provider: service value, deductions, the federal
 * withholdings, other retentions, conditional and unconditional discounts, calculation base, rate,
 * ISS, credit and total. Every field is a BigDecimal set on its own, and no setter computes one
 * field from another. The caller must therefore keep them consistent, for example by setting
 * baseCalculo, aliquota and valorIss from the same figures.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import java.math.BigDecimal;

public class ValoresModerna {

    /**
     * All fields start null; a field never set stays null rather than zero, and what is sent for
     * it depends on the serializer.
     */
    private BigDecimal valorServicos;
    private BigDecimal valorDeducoes;
    private BigDecimal valorPis;
    private BigDecimal valorCofins;
    private BigDecimal valorInss;
    private BigDecimal valorIr;
    private BigDecimal valorCsll;
    private BigDecimal outrasRetencoes;
    private BigDecimal descontoIncondicionado;
    private BigDecimal descontoCondicionado;
    private BigDecimal baseCalculo;
    /**
     * Stored as given; nothing here decides whether the rate is a fraction or a percentage, so
     * both 5 and 0.05 are accepted.
     */
    private BigDecimal aliquota;
    /**
     * Not derived from baseCalculo and aliquota: with a base of 1000.00 and a rate of 5 given as a
     * percentage, the caller must set 50.00 here itself.
     */
    private BigDecimal valorIss;
    private BigDecimal valorCredito;
    /**
     * Set directly, not summed from the other fields.
     */
    private BigDecimal valorTotalNota;

    public BigDecimal getValorServicos() {
        return valorServicos;
    }

    /**
     * Scale is kept as passed: 100.0 and 100.00 are distinct BigDecimal values by equals and may
     * be written differently.
     */
    public void setValorServicos(BigDecimal value) {
        this.valorServicos = value;
    }

    public BigDecimal getValorDeducoes() {
        return valorDeducoes;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.valorDeducoes = value;
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public void setValorPis(BigDecimal value) {
        this.valorPis = value;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    public void setValorCofins(BigDecimal value) {
        this.valorCofins = value;
    }

    public BigDecimal getValorInss() {
        return valorInss;
    }

    public void setValorInss(BigDecimal value) {
        this.valorInss = value;
    }

    public BigDecimal getValorIr() {
        return valorIr;
    }

    public void setValorIr(BigDecimal value) {
        this.valorIr = value;
    }

    public BigDecimal getValorCsll() {
        return valorCsll;
    }

    public void setValorCsll(BigDecimal value) {
        this.valorCsll = value;
    }

    public BigDecimal getOutrasRetencoes() {
        return outrasRetencoes;
    }

    public void setOutrasRetencoes(BigDecimal value) {
        this.outrasRetencoes = value;
    }

    public BigDecimal getDescontoIncondicionado() {
        return descontoIncondicionado;
    }

    public void setDescontoIncondicionado(BigDecimal value) {
        this.descontoIncondicionado = value;
    }

    public BigDecimal getDescontoCondicionado() {
        return descontoCondicionado;
    }

    public void setDescontoCondicionado(BigDecimal value) {
        this.descontoCondicionado = value;
    }

    public BigDecimal getBaseCalculo() {
        return baseCalculo;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.baseCalculo = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValorIss() {
        return valorIss;
    }

    public void setValorIss(BigDecimal value) {
        this.valorIss = value;
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public void setValorCredito(BigDecimal value) {
        this.valorCredito = value;
    }

    public BigDecimal getValorTotalNota() {
        return valorTotalNota;
    }

    public void setValorTotalNota(BigDecimal value) {
        this.valorTotalNota = value;
    }
}
