package br.telnerio.commons.core.integracaomercafacil.model;

import java.math.BigDecimal;

public class ItemCouponMercaFacil {

    private String discountValue;
    private String sku;
    private BigDecimal totalValueWithoutDiscount;
    private String sale;

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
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
