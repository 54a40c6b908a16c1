/*
 * Mutable request body that callers fill through the setters before sending: the client, the
 * sale's transaction UUID, the sale total and its items. Every field stays null until it is set.
 */
package br.telnerio.commons.core.integracaomercafacil.model.request;

import br.telnerio.commons.core.integracaomercafacil.model.ItemCouponMercaFacil;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Pedido de aplicação das promoções da Mercafacil à venda: o cliente, a transação, o total e os itens.
 */
public class TransactionApplyRequest {

    private String clientId;
    private UUID transactionId;
    private BigDecimal totalValue;
    /**
     * Kept by reference as given. It is not copied, and a null is not replaced, unlike the list in
     * the apply response.
     */
    private List<ItemCouponMercaFacil> items;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public UUID getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(UUID transactionId) {
        this.transactionId = transactionId;
    }

    public BigDecimal getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(BigDecimal totalValue) {
        this.totalValue = totalValue;
    }

    public List<ItemCouponMercaFacil> getItems() {
        return items;
    }

    public void setItems(List<ItemCouponMercaFacil> items) {
        this.items = items;
    }
}
