/*
 * Gson reads this object from JSON, and Room stores it in the entity that embeds it. Every column
 * name starts with warehouse_, so it can share a table with Region. Region's id already uses the
 * column region_id.
 */
package com.rensafen.android.operation.models.agents;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's warehouse, from the token; embedded in UserInfo under warehouse_* columns.
 */
public class Warehouse {
    /**
     * Read from warehouse_id, unlike Region, which reads its id from plain id.
     */
    @SerializedName("warehouse_id")
    @Expose
    @ColumnInfo(name = "warehouse_id")
    private String warehouseId;

    @SerializedName("region_id")
    @Expose
    @ColumnInfo(name = "warehouse_region_id")
    private String regionId;

    @SerializedName("code")
    @Expose
    @ColumnInfo(name = "warehouse_code")
    private String code;

    @SerializedName("name")
    @Expose
    @ColumnInfo(name = "warehouse_name")
    private String name;

    /**
     * A boxed Boolean, so a missing value stays null rather than false.
     */
    @SerializedName("warehouse_is_mobile")
    @Expose
    @ColumnInfo(name = "warehouse_is_mobile")
    private Boolean warehouseIsMobile;

    @SerializedName("status")
    @Expose
    @ColumnInfo(name = "warehouse_status")
    private Boolean status;

    @SerializedName("created_at")
    @Expose
    @ColumnInfo(name = "warehouse_created_at")
    private String createdAt;

    @SerializedName("updated_at")
    @Expose
    @ColumnInfo(name = "warehouse_updated_at")
    private String updatedAt;

    public String getWarehouseId() {
        return warehouseId;
    }

    /**
     * Room fills the private fields through these setters, so removing one breaks that column.
     */
    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getWarehouseIsMobile() {
        return warehouseIsMobile;
    }

    public void setWarehouseIsMobile(Boolean warehouseIsMobile) {
        this.warehouseIsMobile = warehouseIsMobile;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
