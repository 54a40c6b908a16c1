package br.telnerio.commons.core.integracaomercafacil.model.request;

public class TransactionApplyRequest {

    private Long clientId;
    private Long transactionId;

    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Long transactionId) {
        this.transactionId = transactionId;
    }
}
