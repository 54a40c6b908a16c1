/*
 * Plain bean that ClientMercafacil's mapper serializes as the coupon body. Null fields are left
 * out, which lets a cancellation carry only the coupon id. Jackson writes transactionId as the
 * standard UUID text, and GeraCouponMercafacil sets totalValue to the sale's net value.
 */
package br.telnerio.commons.core.integracaomercafacil.model;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * Cupom (venda) enviado à Mercafacil: o identificador do cupom, o cliente, a transação, o total e os itens.
 */
public class CouponMercaFacil {

    private String coupon;
    private String clientId;
    private UUID transactionId;
    private BigDecimal totalValue;
    /**
     * One entry per product SKU, already summed by GeraItemDescontoMercafacil.
     */
    private List<ItemCouponMercaFacil> items;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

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
