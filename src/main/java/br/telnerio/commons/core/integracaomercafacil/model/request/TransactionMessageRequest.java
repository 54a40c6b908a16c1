package br.telnerio.commons.core.integracaomercafacil.model.request;

public class TransactionMessageRequest {

    private Object transactionId;
    private String intpuValue;
    private String documentNo;

    public Object getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(Object transactionId) {
        this.transactionId = transactionId;
    }

    public String getIntpuValue() {
        return intpuValue;
    }

    public void setIntpuValue(String intpuValue) {
        this.intpuValue = intpuValue;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public void setDocumentNo(String documentNo) {
        this.documentNo = documentNo;
    }
}
