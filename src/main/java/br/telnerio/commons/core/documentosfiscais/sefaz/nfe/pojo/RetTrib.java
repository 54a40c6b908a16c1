package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;

public class RetTrib {

    private String retencaoCsll;
    private String valorIr;
    private Object basePrevidenciaSocial;
    private String valorPrevidenciaSocial;
    private Object baseIr;
    private BigDecimal retencaoPis;
    private BigDecimal retencaoCofins;

    public void setRetencaoCsll(String value) {
        this.retencaoCsll = value;
    }

    public void setValorIr(String value) {
        this.valorIr = value;
    }

    public void setBasePrevidenciaSocial(Object value) {
        this.basePrevidenciaSocial = value;
    }

    public void setValorPrevidenciaSocial(String value) {
        this.valorPrevidenciaSocial = value;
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
