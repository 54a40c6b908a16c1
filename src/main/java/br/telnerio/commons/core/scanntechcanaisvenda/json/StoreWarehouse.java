/*
 * Body posted by WarehouseManager. storeId also builds that request's path, and a null description
 * is omitted from the JSON.
 */
package br.telnerio.commons.core.scanntechcanaisvenda.json;

public class StoreWarehouse {

    private String id;
    private String description;
    private String storeId;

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

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
