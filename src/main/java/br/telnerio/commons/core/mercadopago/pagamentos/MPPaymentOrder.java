/*
 * Request body for ClientMPPagamento.criarPagamento, written by the shared snake_case mapper, so
 * only the fields that are set are sent, except the amount, which is always sent.
 */
package br.telnerio.commons.core.mercadopago.pagamentos;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Pagamento (PIX) criado no Mercado Pago: valor, descrição, meio de pagamento, pagador, validade e a referência da
 * venda.
 */
public class MPPaymentOrder {

    private MPPayer payer;
    private String dateOfExpiration;
    private String externalReference;
    /**
     * A primitive double, so it is always sent, as 0.0 when never set, and it holds a binary
     * floating-point value rather than exact cents.
     */
    private double transactionAmount;
    private String paymentMethodId;
    private String description;

    public MPPayer getPayer() {
        return payer;
    }

    public void setPayer(MPPayer payer) {
        this.payer = payer;
    }

    public String getDateOfExpiration() {
        return dateOfExpiration;
    }

    public void setDateOfExpiration(ZonedDateTime dateOfExpiration) {
        // Stored already formatted in the ISO offset form, ending with the zone offset such as
        // -03:00. A null argument clears it, so it is not sent.
        this.dateOfExpiration = dateOfExpiration == null ? null : dateOfExpiration.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    public String getExternalReference() {
        return externalReference;
    }

    public void setExternalReference(String externalReference) {
        this.externalReference = externalReference;
    }

    public double getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(double transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
