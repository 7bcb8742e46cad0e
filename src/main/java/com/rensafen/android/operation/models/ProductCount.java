/*
 * Gson body pairing an agent id and a warehouse id with a list of product entries.
 */
package com.rensafen.android.operation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.sales.ProductAttributes;

import java.util.ArrayList;
import java.util.List;

public class ProductCount {

    @SerializedName("agent_id")
    @Expose
    private String agentId;
    /**
     * The warehouse field carries the "warehouse_id" key.
     */
    @SerializedName("warehouse_id")
    @Expose
    private String warehouse;

    /**
     * Starts empty, and neither constructor takes products, so callers add to getProducts or call
     * setProducts after building the object.
     */
    @SerializedName("products")
    @Expose
    private List<ProductAttributes> products = new ArrayList<>();

    public ProductCount() {
    }

    /**
     * Sets only the two ids; serializing straight away sends an empty "products" array.
     */
    public ProductCount(String agentId, String warehouse) {
        this.agentId = agentId;
        this.warehouse = warehouse;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public List<ProductAttributes> getProducts() {
        return products;
    }

    public void setProducts(List<ProductAttributes> products) {
        this.products = products;
    }
}
