/*
 * Item entry shared by request and response: the code, quantity and value go out, the discount
 * fields come back, and unknown response properties are ignored.
 */
package br.telnerio.commons.core.integracaocrescevendas.model.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * Item de uma compra na CresceVendas (código do produto ou EAN, quantidade, valor) e o desconto devolvido para ele.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemCresceVendas {

    private String code;
    private BigDecimal quantity;
    private BigDecimal value;
    /**
     * Left null on requests, so the serializer omits it; set when a response is parsed.
     */
    private BigDecimal discountValue;
    private BigDecimal discountItem;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getDiscountValue() {
        // Never returns null: an item the response gave no discount value reads as zero, so
        // callers can add it directly.
        return discountValue == null ? BigDecimal.ZERO : discountValue;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    public BigDecimal getDiscountItem() {
        // Unlike getDiscountValue, returns null when the response had no value.
        return discountItem;
    }

    public void setDiscountItem(BigDecimal discountItem) {
        this.discountItem = discountItem;
    }
}
