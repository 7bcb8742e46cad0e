/*
 * Maps one warehouse's id, the id of its main warehouse and whether it is mobile. It is
 * Serializable so it can travel inside a Serializable AgentAttributes.
 */
package com.rensafen.android.operation.models.warehouses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A warehouse of a region.
 */
public class WarehouseAttributes implements Serializable {
    @SerializedName("id")
    @Expose
    private String warehouseId;

    @SerializedName("main_warehouse_id")
    @Expose
    private String mainWarehouseId;

    /**
     * A primitive, so a missing key reads as false.
     */
    @SerializedName("warehouse_is_mobile")
    @Expose
    private boolean warehouseIsMobile;

    public String getWarehouseId() {
        return warehouseId;
    }

    public String getMainWarehouseId() {
        return mainWarehouseId;
    }

    public boolean isWarehouseIsMobile() {
        return warehouseIsMobile;
    }
}
