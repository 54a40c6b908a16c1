/*
 * Body of the stock records posted in batches. Each record names its warehouse through
 * warehouseId.
 */
package br.telnerio.commons.core.scanntechcanaisvenda.json;

import java.time.LocalDate;

public class Stock {

    private String productId;
    private String productDescription;
    /**
     * Written through ToStringSerializer as year-month-day text; a null date is omitted. quantity
     * is primitive, so it is always sent, as 0 when unset.
     */
    private LocalDate date;
    private double quantity;
    private Integer salesChannelId;
    private String warehouseId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public Integer getSalesChannelId() {
        return salesChannelId;
    }

    public void setSalesChannelId(Integer salesChannelId) {
        this.salesChannelId = salesChannelId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }
}
