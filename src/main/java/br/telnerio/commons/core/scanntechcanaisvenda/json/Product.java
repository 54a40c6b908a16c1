/*
 * Body of the product records posted once per filial in batches. Jackson reads the getters, so
 * each getter name gives one JSON key.
 */
package br.telnerio.commons.core.scanntechcanaisvenda.json;

import java.util.List;

public class Product {

    private String id;
    private String description;
    /**
     * weighted is primitive, so it is always sent, as false unless set; the isWeighted getter
     * gives the key "weighted". Null unitWeight, salesChannels or barcodes are left out.
     */
    private boolean weighted;
    private String unitWeight;
    private List<String> salesChannels;
    private List<String> barcodes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isWeighted() {
        return weighted;
    }

    public void setWeighted(boolean weighted) {
        this.weighted = weighted;
    }

    public String getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(String unitWeight) {
        this.unitWeight = unitWeight;
    }

    public List<String> getSalesChannels() {
        return salesChannels;
    }

    public void setSalesChannels(List<String> salesChannels) {
        this.salesChannels = salesChannels;
    }

    public List<String> getBarcodes() {
        return barcodes;
    }

    public void setBarcodes(List<String> barcodes) {
        this.barcodes = barcodes;
    }
}
