package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import java.math.BigDecimal;

public class TcValoresGinfes {

    private BigDecimal Aliquota;
    private BigDecimal BaseCalculo;
    private Object IssRetido;
    private BigDecimal ValorPis;
    private BigDecimal ValorCofins;
    private BigDecimal ValorCsll;
    private BigDecimal ValorInss;
    private BigDecimal ValorIr;
    private BigDecimal ValorLiquidoNfse;
    private BigDecimal ValorServicos;
    private BigDecimal ValorIssRetido;
    private BigDecimal ValorIss;
    private BigDecimal DescontoCondicionado;
    private BigDecimal DescontoIncondicionado;

    public BigDecimal getAliquota() {
        return Aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.Aliquota = value;
    }

    public void setBaseCalculo(BigDecimal value) {
        this.BaseCalculo = value;
    }

    public void setIssRetido(Object value) {
        this.IssRetido = value;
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

    public void setValorInss(BigDecimal value) {
        this.ValorInss = value;
    }

    public void setValorIr(BigDecimal value) {
        this.ValorIr = value;
    }

    public void setValorLiquidoNfse(BigDecimal value) {
        this.ValorLiquidoNfse = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public BigDecimal getValorIssRetido() {
        return ValorIssRetido;
    }

    public void setValorIssRetido(BigDecimal value) {
        this.ValorIssRetido = value;
    }

    public BigDecimal getValorIss() {
        return ValorIss;
    }

    public void setValorIss(BigDecimal value) {
        this.ValorIss = value;
    }

    public void setDescontoCondicionado(BigDecimal value) {
        this.DescontoCondicionado = value;
    }

    public void setDescontoIncondicionado(BigDecimal value) {
        this.DescontoIncondicionado = value;
    }
}
