package br.telnerio.commons.core.documentosfiscais.unfse.provedor.prefeituraModerna.json;

import java.math.BigDecimal;

public class ValoresModerna {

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
    private BigDecimal aliquota;
    private BigDecimal valorIss;
    private BigDecimal valorCredito;
    private BigDecimal valorTotalNota;

    public void setValorServicos(BigDecimal value) {
        this.valorServicos = value;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.valorDeducoes = value;
    }

    public void setValorPis(BigDecimal value) {
        this.valorPis = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.valorCofins = value;
    }

    public void setValorInss(BigDecimal value) {
        this.valorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.valorIr = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.valorCsll = value;
    }

    public void setOutrasRetencoes(BigDecimal value) {
        this.outrasRetencoes = value;
    }

    public void setDescontoIncondicionado(BigDecimal value) {
        this.descontoIncondicionado = value;
    }

    public void setDescontoCondicionado(BigDecimal value) {
        this.descontoCondicionado = value;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.baseCalculo = value;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public void setValorIss(BigDecimal value) {
        this.valorIss = value;
    }

    public void setValorCredito(BigDecimal value) {
        this.valorCredito = value;
    }

    public void setValorTotalNota(BigDecimal value) {
        this.valorTotalNota = value;
    }
}
