package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import java.math.BigDecimal;

public class TcValoresDeclaracaoServicoTecnos {

    private Object BaseCalculoCRS;
    private BigDecimal IrrfIndenizacao;
    private Object ValorServicos;
    private Object ValorDeducoes;
    private Object ValorPis;
    private Object ValorCofins;
    private Object ValorInss;
    private Object ValorIr;
    private Object ValorCsll;
    private Object OutrasRetencoes;
    private Object ValorIss;
    private Object Aliquota;
    private Object DescontoIncondicionado;
    private Object DescontoCondicionado;
    private Object IbsMunicipal;
    private Object ValorIbsMunicipal;
    private Object IbsEstadual;
    private Object ValorIbsEstadual;
    private Object Cbs;
    private Object ValorCbs;

    public void setBaseCalculoCRS(Object value) {
        this.BaseCalculoCRS = value;
    }

    public void setIrrfIndenizacao(BigDecimal value) {
        this.IrrfIndenizacao = value;
    }

    public void setValorServicos(Object value) {
        this.ValorServicos = value;
    }

    public void setValorDeducoes(Object value) {
        this.ValorDeducoes = value;
    }

    public void setValorPis(Object value) {
        this.ValorPis = value;
    }

    public void setValorCofins(Object value) {
        this.ValorCofins = value;
    }

    public void setValorInss(Object value) {
        this.ValorInss = value;
    }

    public void setValorIr(Object value) {
        this.ValorIr = value;
    }

    public void setValorCsll(Object value) {
        this.ValorCsll = value;
    }

    public void setOutrasRetencoes(Object value) {
        this.OutrasRetencoes = value;
    }

    public void setValorIss(Object value) {
        this.ValorIss = value;
    }

    public void setAliquota(Object value) {
        this.Aliquota = value;
    }

    public void setDescontoIncondicionado(Object value) {
        this.DescontoIncondicionado = value;
    }

    public void setDescontoCondicionado(Object value) {
        this.DescontoCondicionado = value;
    }

    public void setIbsMunicipal(Object value) {
        this.IbsMunicipal = value;
    }

    public void setValorIbsMunicipal(Object value) {
        this.ValorIbsMunicipal = value;
    }

    public void setIbsEstadual(Object value) {
        this.IbsEstadual = value;
    }

    public void setValorIbsEstadual(Object value) {
        this.ValorIbsEstadual = value;
    }

    public void setCbs(Object value) {
        this.Cbs = value;
    }

    public void setValorCbs(Object value) {
        this.ValorCbs = value;
    }
}
