/*
 * Reply to the apply request, read by Jackson with unknown properties ignored: at most one coupon
 * for the whole sale and a list of per-item coupons. The field initializer and the null-replacing
 * setter keep the item list non-null, so callers can iterate it without a check.
 */
package br.telnerio.commons.core.integracaomercafacil.model.response;

import br.telnerio.commons.core.integracaomercafacil.model.ItemCouponMercaFacil;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Promoções aplicadas pela Mercafacil: o desconto no total da venda e os descontos por item.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionApplyResponse {

    private String requestId;
    private boolean loyalty;
    /**
     * Discount on the sale total; stays null when the reply carries none, so callers must check
     * it.
     */
    private ItemCouponMercaFacil absolute;
    private List<ItemCouponMercaFacil> items = new ArrayList<>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public boolean isLoyalty() {
        return loyalty;
    }

    public void setLoyalty(boolean loyalty) {
        this.loyalty = loyalty;
    }

    public ItemCouponMercaFacil getAbsolute() {
        return absolute;
    }

    public void setAbsolute(ItemCouponMercaFacil absolute) {
        this.absolute = absolute;
    }

    public List<ItemCouponMercaFacil> getItems() {
        return items;
    }

    public void setItems(List<ItemCouponMercaFacil> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }
}
