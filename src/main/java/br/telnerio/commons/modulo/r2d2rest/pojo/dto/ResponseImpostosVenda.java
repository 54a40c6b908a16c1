/*
 * Two tax totals for a sale, both starting at BigDecimal.ZERO, so a response with nothing computed
 * reads as zero rather than null; the setters accept any value, null included.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import java.math.BigDecimal;

/**
 * Impostos (ICMS ST e IPI) calculados para uma venda do aplicativo.
 */
public class ResponseImpostosVenda {

    private BigDecimal valorIcmsST = BigDecimal.ZERO;
    private BigDecimal valorIpi = BigDecimal.ZERO;

    public BigDecimal getValorIcmsST() {
        return valorIcmsST;
    }

    public void setValorIcmsST(BigDecimal valorIcmsST) {
        this.valorIcmsST = valorIcmsST;
    }

    public BigDecimal getValorIpi() {
        return valorIpi;
    }

    public void setValorIpi(BigDecimal valorIpi) {
        this.valorIpi = valorIpi;
    }
}
