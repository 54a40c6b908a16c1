package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

/**
 * Grupo de tributação regular (gTribRegular): CST e classificação da tributação regular com as alíquotas efetivas e valores de IBS UF, IBS municipal e CBS.
 */
public class TributacaoRegularIbsCbsNFE {

    private String cstRegular;
    private String classificacaoTributariaRegular;
    private BigDecimal aliquotaEfetivaIbsUf;
    private BigDecimal valorIbsUf;
    private BigDecimal aliquotaEfetivaIbsMun;
    private BigDecimal valorIbsMun;
    private BigDecimal aliquotaEfetivaCbs;
    private BigDecimal valorCbs;

    public String getCstRegular() {
        return cstRegular;
    }

    public void setCstRegular(String value) {
        this.cstRegular = value;
    }

    public String getClassificacaoTributariaRegular() {
        return classificacaoTributariaRegular;
    }

    public void setClassificacaoTributariaRegular(String value) {
        this.classificacaoTributariaRegular = value;
    }

    public BigDecimal getAliquotaEfetivaIbsUf() {
        return aliquotaEfetivaIbsUf;
    }

    public void setAliquotaEfetivaIbsUf(BigDecimal value) {
        this.aliquotaEfetivaIbsUf = value;
    }

    public BigDecimal getValorIbsUf() {
        return valorIbsUf;
    }

    public void setValorIbsUf(BigDecimal value) {
        this.valorIbsUf = value;
    }

    public BigDecimal getAliquotaEfetivaIbsMun() {
        return aliquotaEfetivaIbsMun;
    }

    public void setAliquotaEfetivaIbsMun(BigDecimal value) {
        this.aliquotaEfetivaIbsMun = value;
    }

    public BigDecimal getValorIbsMun() {
        return valorIbsMun;
    }

    public void setValorIbsMun(BigDecimal value) {
        this.valorIbsMun = value;
    }

    public BigDecimal getAliquotaEfetivaCbs() {
        return aliquotaEfetivaCbs;
    }

    public void setAliquotaEfetivaCbs(BigDecimal value) {
        this.aliquotaEfetivaCbs = value;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public void setValorCbs(BigDecimal value) {
        this.valorCbs = value;
    }
}
