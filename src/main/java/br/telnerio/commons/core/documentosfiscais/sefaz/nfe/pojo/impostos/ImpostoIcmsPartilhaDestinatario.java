package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

public class ImpostoIcmsPartilhaDestinatario {

    private Object aliquotaIcmsDestinatario;
    private Object aliquotaIcmsInterestadual;
    private BigDecimal baseCalculoIcms;
    private Object percentualPartilha;
    private BigDecimal valorIcmsDestinatario;
    private BigDecimal valorIcmsRemetente;
    private Object aliquotaIcmsFundoCombatePobreza;
    private BigDecimal valorIcmsFundoCombatePobreza;
    private BigDecimal baseCalculoFCP;

    public void setAliquotaIcmsDestinatario(Object value) {
        this.aliquotaIcmsDestinatario = value;
    }

    public void setAliquotaIcmsInterestadual(Object value) {
        this.aliquotaIcmsInterestadual = value;
    }

    public void setBaseCalculoIcms(BigDecimal value) {
        this.baseCalculoIcms = value;
    }

    public void setPercentualPartilha(Object value) {
        this.percentualPartilha = value;
    }

    public void setValorIcmsDestinatario(BigDecimal value) {
        this.valorIcmsDestinatario = value;
    }

    public void setValorIcmsRemetente(BigDecimal value) {
        this.valorIcmsRemetente = value;
    }

    public void setAliquotaIcmsFundoCombatePobreza(Object value) {
        this.aliquotaIcmsFundoCombatePobreza = value;
    }

    public void setValorIcmsFundoCombatePobreza(BigDecimal value) {
        this.valorIcmsFundoCombatePobreza = value;
    }

    public void setBaseCalculoFCP(BigDecimal value) {
        this.baseCalculoFCP = value;
    }
}
