package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import java.math.BigDecimal;

public class TcValoresDeclaracaoServico2 {

    private BigDecimal Aliquota;
    private BigDecimal DescontoCondicionado;
    private BigDecimal DescontoIncondicionado;
    private BigDecimal OutrasRetencoes;
    private BigDecimal ValorCofins;
    private BigDecimal ValorCsll;
    private BigDecimal ValorDeducoes;
    private BigDecimal ValorInss;
    private BigDecimal ValorIr;
    private BigDecimal ValorIss;
    private BigDecimal ValorPis;
    private BigDecimal ValorServicos;
    private String SituacaoTributariaPISCOFINS;
    private BigDecimal AliquotaPis;
    private BigDecimal AliquotaCofins;
    private String CST;
    private String TpRetPisCofins;

    public void setAliquota(BigDecimal value) {
        this.Aliquota = value;
    }

    public void setDescontoCondicionado(BigDecimal value) {
        this.DescontoCondicionado = value;
    }

    public void setDescontoIncondicionado(BigDecimal value) {
        this.DescontoIncondicionado = value;
    }

    public void setOutrasRetencoes(BigDecimal value) {
        this.OutrasRetencoes = value;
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

    public void setValorPis(BigDecimal value) {
        this.ValorPis = value;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public void setSituacaoTributariaPISCOFINS(String value) {
        this.SituacaoTributariaPISCOFINS = value;
    }

    public void setAliquotaPis(BigDecimal value) {
        this.AliquotaPis = value;
    }

    public void setAliquotaCofins(BigDecimal value) {
        this.AliquotaCofins = value;
    }

    public void setCST(String value) {
        this.CST = value;
    }

    public void setTpRetPisCofins(String value) {
        this.TpRetPisCofins = value;
    }
}
