/*
 * Carries two tax amounts of a sale, ICMS ST and IPI, as BigDecimal values that stay null until
 * set; nothing here computes, checks or rounds them.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo;

import java.math.BigDecimal;

public class ImpostosVendaREST {

    private BigDecimal valorIcmsST;
    private BigDecimal valorIpi;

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
