/*
 * Body of the price records posted in batches. Jackson reads the getters, so each getter name
 * gives one JSON key.
 */
package br.telnerio.commons.core.scanntechcanaisvenda.json;

public class Price {

    /**
     * currencyId and price are primitives, so they are always written, as 0 when unset. Null
     * originalPrice and salesChannelId are left out by the mapper's non-null rule.
     */
    private int currencyId;
    private double price;
    private Double originalPrice;
    private String productId;
    private String storeId;
    private Integer salesChannelId;

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public Integer getSalesChannelId() {
        return salesChannelId;
    }

    public void setSalesChannelId(Integer salesChannelId) {
        this.salesChannelId = salesChannelId;
    }
}
