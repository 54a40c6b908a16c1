package br.telnerio.commons.core.mercadopago.pagamentos;

public class MPPaymentOrder {

    private MPPayer payer;
    private Object dateOfExpiration;
    private String externalReference;
    private double transactionAmount;

    public MPPayer getPayer() {
        return payer;
    }

    public void setPayer(MPPayer payer) {
        this.payer = payer;
    }

    public Object getDateOfExpiration() {
        return dateOfExpiration;
    }

    public void setDateOfExpiration(Object dateOfExpiration) {
        this.dateOfExpiration = dateOfExpiration;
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
}
