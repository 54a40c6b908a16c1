package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import java.math.BigDecimal;

/**
 * Grupo gIBS do total: totais do IBS da UF e do município e o total do IBS com os créditos presumidos.
 */
public class TotalIbsNFE {

    private TotalTributoIbsCbsNFE ibsUf;
    private TotalTributoIbsCbsNFE ibsMun;
    private BigDecimal valorIbs;
    private BigDecimal valorCreditoPresumido;
    private BigDecimal valorCreditoPresumidoCondicaoSuspensiva;

    public TotalTributoIbsCbsNFE getIbsUf() {
        return ibsUf;
    }

    public void setIbsUf(TotalTributoIbsCbsNFE value) {
        this.ibsUf = value;
    }

    public TotalTributoIbsCbsNFE getIbsMun() {
        return ibsMun;
    }

    public void setIbsMun(TotalTributoIbsCbsNFE value) {
        this.ibsMun = value;
    }

    public BigDecimal getValorIbs() {
        return valorIbs;
    }

    public void setValorIbs(BigDecimal value) {
        this.valorIbs = value;
    }

    public BigDecimal getValorCreditoPresumido() {
        return valorCreditoPresumido;
    }

    public void setValorCreditoPresumido(BigDecimal value) {
        this.valorCreditoPresumido = value;
    }

    public BigDecimal getValorCreditoPresumidoCondicaoSuspensiva() {
        return valorCreditoPresumidoCondicaoSuspensiva;
    }

    public void setValorCreditoPresumidoCondicaoSuspensiva(BigDecimal value) {
        this.valorCreditoPresumidoCondicaoSuspensiva = value;
    }
}
