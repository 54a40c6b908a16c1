package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

/**
 * Grupo gMono do total: IBS e CBS monofásicos, sujeitos a retenção e retidos anteriormente.
 */
public class TotalMonofasiaIbsCbsNFE {

    private BigDecimal valorIbs;
    private BigDecimal valorCbs;
    private BigDecimal valorIbsRetencao;
    private BigDecimal valorCbsRetencao;
    private BigDecimal valorIbsRetido;
    private BigDecimal valorCbsRetido;

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal value) {
        this.valorIbs = value;
    }

    public BigDecimal getValorCbs() {
        return valorCbs;
    }

    public void setValorCbs(BigDecimal value) {
        this.valorCbs = value;
    }

    public BigDecimal getValorIbsRetencao() {
        return valorIbsRetencao;
    }

    public void setValorIbsRetencao(BigDecimal value) {
        this.valorIbsRetencao = value;
    }

    public BigDecimal getValorCbsRetencao() {
        return valorCbsRetencao;
    }

    public void setValorCbsRetencao(BigDecimal value) {
        this.valorCbsRetencao = value;
    }

    public BigDecimal getValorIbsRetido() {
        return valorIbsRetido;
    }

    public void setValorIbsRetido(BigDecimal value) {
        this.valorIbsRetido = value;
    }

    public BigDecimal getValorCbsRetido() {
        return valorCbsRetido;
    }

    public void setValorCbsRetido(BigDecimal value) {
        this.valorCbsRetido = value;
    }
}
