/*
 * Plain holder filled field by field through its setters before it is sent; nothing is validated,
 * so any field left unset stays null.
 */
package br.telnerio.commons.core.integracaomercafacil.model.request;

import java.util.UUID;

/**
 * Resposta do operador a uma mensagem da Mercafacil: a transação, a tag da resposta, o dado informado e o documento.
 */
public class TransactionMessageRequest {

    private UUID transactionId;
    /**
     * Holds the value the operator typed in answer to the message, kept as text with no format
     * check here.
     */
    private String intpuValue;
    private String documentNo;
    private String tag;

    public UUID getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(UUID transactionId) {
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
