/*
 * Request body for the voucher balance check: the consumer document and the amount, serialized by
 * ClientCresceVendas with null fields omitted.
 */
package br.telnerio.commons.core.integracaocrescevendas.model.request;

import java.math.BigDecimal;

public class ConsultaValeCompraCresceVendas {

    private String registration;
    private BigDecimal balance;

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }
}
