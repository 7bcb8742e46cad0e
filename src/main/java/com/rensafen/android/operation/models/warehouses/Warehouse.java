/*
 * Wraps the data array of warehouses. getData returns the list Gson read, which is null if the key
 * is missing.
 */
package com.rensafen.android.operation.models.warehouses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET api/v1/warehouses.
 */
public class Warehouse {
    @SerializedName("data")
    @Expose
    private List<WarehouseAttributes> data;

    public List<WarehouseAttributes> getData() {
        return data;
    }
}
