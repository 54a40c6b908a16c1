/*
 * Item bean used in both directions. Outgoing, it carries the sku, the quantity and the gross
 * value summed per product, while discountValue and sale stay null and are omitted from the JSON.
 * Incoming, Jackson fills in the discount that the promotion applied and ignores unknown fields.
 */
package br.telnerio.commons.core.integracaomercafacil.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * Item enviado à Mercafacil (produto, valor sem desconto) e devolvido com o desconto da promoção aplicada.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemCouponMercaFacil {

    private BigDecimal discountValue;
    private String sku;
    private BigDecimal quantity;
    /**
     * Sum of the rounded gross values of every kept line of this product.
     */
    private BigDecimal totalValueWithoutDiscount;
    /**
     * Only read from responses; the request builders shown here never set it.
     */
    private String sale;

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalValueWithoutDiscount() {
        return totalValueWithoutDiscount;
    }

    public void setTotalValueWithoutDiscount(BigDecimal totalValueWithoutDiscount) {
        this.totalValueWithoutDiscount = totalValueWithoutDiscount;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }
}
