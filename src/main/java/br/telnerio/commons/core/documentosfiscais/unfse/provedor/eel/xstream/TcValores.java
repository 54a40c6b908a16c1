package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import java.math.BigDecimal;

public class TcValores {

    private BigDecimal OutrosDescontos;
    private BigDecimal ValorPis;
    private BigDecimal ValorCofins;
    private BigDecimal ValorCsll;
    private BigDecimal ValorDeducoes;
    private BigDecimal ValorInss;
    private BigDecimal ValorIr;
    private BigDecimal ValorIss;
    private BigDecimal ValorIssRetido;
    private BigDecimal ValorLiquidoNfse;
    private BigDecimal ValorOutrasRetencoes;
    private BigDecimal ValorServicos;

    public void setOutrosDescontos(BigDecimal value) {
        this.OutrosDescontos = value;
    }

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorCofins(BigDecimal value) {
        this.ValorCofins = value;
    }

    public void setValorCsll(BigDecimal value) {
        this.ValorCsll = value;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.ValorDeducoes = value;
    }

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.ValorIr = value;
    }

    public void setValorIss(BigDecimal value) {
        this.ValorIss = value;
    }

    public void setValorIssRetido(BigDecimal value) {
        this.ValorIssRetido = value;
    }

    public void setValorLiquidoNfse(BigDecimal value) {
        this.ValorLiquidoNfse = value;
    }

    public void setValorOutrasRetencoes(BigDecimal value) {
        this.ValorOutrasRetencoes = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }
}
