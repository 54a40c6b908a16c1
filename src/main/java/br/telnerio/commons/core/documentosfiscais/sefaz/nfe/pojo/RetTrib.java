package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class RetTrib {

    private BigDecimal retencaoCsll;
    private BigDecimal valorIr;
    private BigDecimal valorPrevidenciaSocial;
    private Object basePrevidenciaSocial;
    private Object baseIr;
    private BigDecimal retencaoPis;
    private BigDecimal retencaoCofins;

    public void setRetencaoCsll(BigDecimal value) {
        this.retencaoCsll = value;
    }

    public void setValorIr(BigDecimal value) {
        this.valorIr = value;
    }

    public void setValorPrevidenciaSocial(BigDecimal value) {
        this.valorPrevidenciaSocial = value;
    }

    public void setBasePrevidenciaSocial(Object value) {
        this.basePrevidenciaSocial = value;
    }

    public void setBaseIr(Object value) {
        this.baseIr = value;
    }

    public void setRetencaoPis(BigDecimal value) {
        this.retencaoPis = value;
    }

    public void setRetencaoCofins(BigDecimal value) {
        this.retencaoCofins = value;
    }
}
