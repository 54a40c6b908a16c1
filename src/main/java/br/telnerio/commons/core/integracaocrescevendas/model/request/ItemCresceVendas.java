package br.telnerio.commons.core.integracaocrescevendas.model.request;

public class ItemCresceVendas {

    private String discountValue;
    private String code;
    private String quantity;
    private String discountItem;

    public String getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(String discountValue) {
        this.discountValue = discountValue;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getDiscountItem() {
        return discountItem;
    }

    public void setDiscountItem(String discountItem) {
        this.discountItem = discountItem;
    }
}
