package br.telnerio.commons.core.mercadopago.pagamentos;

import java.math.BigDecimal;

public class MPOrder {

    private BigDecimal amount;
    private String externalReference;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getExternalReference() {
        return externalReference;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }
}
