/*
 * Pairs a payment date with an amount. The no-argument constructor leaves both null, while the
 * two-argument one sets both at once. Unlike the response classes in this package, it does not
 * extend UniRestResponse.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class PagamentoAsaas {

    private LocalDate paymentDate;
    private BigDecimal value;

    public LocalDate getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(LocalDate paymentDate) {
        this.paymentDate = paymentDate;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public PagamentoAsaas() {
    }

    public PagamentoAsaas(LocalDate paymentDate, BigDecimal value) {
        this.paymentDate = paymentDate;
        this.value = value;
    }
}
