/*
 * Represents one account-statement line: date, amount, movement type, related payment id, running
 * balance and description. It does not extend UniRestResponse and appears here as the element of
 * ResponseExtrato.data.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.asaas.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ExtratoAsaas {

    private LocalDate date;
    private BigDecimal value;
    /**
     * Kept as a raw String. Nothing here converts it to TipoMovimentoAsaas, whose getCodigo
     * returns the constant name.
     */
    private String type;
    private String paymentId;
    private BigDecimal balance;
    private String description;

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
