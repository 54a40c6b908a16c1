/*
 * Immutable request that opens a transaction for a customer document and a sale UUID; the
 * constructor fixes both and only getters expose them, with no null or format check.
 */
package br.telnerio.commons.core.integracaomercafacil.model.request;

import java.util.UUID;

/**
 * Início da transação na Mercafacil: o documento do cliente e a transação (a venda).
 */
public class TransactionStartRequest {

    private final String documentNo;
    private final UUID transactionId;

    public TransactionStartRequest(String documentNo, UUID transactionId) {
        this.documentNo = documentNo;
        this.transactionId = transactionId;
    }

    public String getDocumentNo() {
        return documentNo;
    }

    public UUID getTransactionId() {
        return transactionId;
    }
}
