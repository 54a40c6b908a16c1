/*
 * Immutable request that names only the sale's transaction UUID for cancellation; the constructor
 * fixes the UUID without checking it, so it may be null.
 */
package br.telnerio.commons.core.integracaomercafacil.model.request;

import java.util.UUID;

/**
 * Requisição à Mercafacil que se refere só à transação (a venda).
 */
public class TransactionCancelRequest {

    private final UUID transactionId;

    public TransactionCancelRequest(UUID transactionId) {
        this.transactionId = transactionId;
    }

    public UUID getTransactionId() {
        return transactionId;
    }
}
