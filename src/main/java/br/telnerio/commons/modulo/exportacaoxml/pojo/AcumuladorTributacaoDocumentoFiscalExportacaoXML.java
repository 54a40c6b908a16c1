/*
 * Keeps running totals over TributacaoDocumentoFiscalExportacaoXML values, each sum starting at
 * zero.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import java.math.BigDecimal;

public class AcumuladorTributacaoDocumentoFiscalExportacaoXML {

    private BigDecimal total = BigDecimal.ZERO;
    private BigDecimal baseIcms = BigDecimal.ZERO;
    private BigDecimal icms = BigDecimal.ZERO;

    /** Soma ao acumulado o total, a base e o ICMS da tributação. */
    public void accumulator(TributacaoDocumentoFiscalExportacaoXML tributacao) {
        // A null part adds zero, but a null tributacao itself throws when its getters are called.
        // Example: totals of 10.00, null and 5.5 accumulate to 15.50, since BigDecimal addition
        // keeps the larger scale.
        total = total.add(nulo(tributacao.getTotal()));
        baseIcms = baseIcms.add(nulo(tributacao.getBaseIcms()));
        icms = icms.add(nulo(tributacao.getIcms()));
    }

    private static BigDecimal nulo(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getIcms() {
        return icms;
    }
}
