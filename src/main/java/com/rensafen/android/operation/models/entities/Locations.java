/*
 * Room entity and Gson model at once: the same object is parsed from the token's location entries
 * and stored as a row, with userId set through setUserId to link the row to its owner. Fields
 * without @ColumnInfo (code, name, status) are stored under their field names.
 */
package com.rensafen.android.operation.models.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A location the signed-in user serves, from the token; rows are tied to the user by user_id.
 */
@Entity(indices = {@Index(value = {"location_id"}, unique = true)})
public class Locations {
    // Local row key, unrelated to location_id; a value of 0 on insert lets Room assign the next
    // id.
    @PrimaryKey(autoGenerate = true)
    private int id;

    // Carries no @SerializedName or @Expose, so it is not filled from the location JSON keys used
    // here; it stays null until setUserId is called.
    @ColumnInfo(name = "user_id")
    private String userId;

    // Unique across the whole table, not per user: storing the same location_id for a second user
    // clashes with the first row unless the insert replaces or ignores conflicts; SQLite lets
    // several NULL values through.
    @SerializedName("location_id")
    @Expose
    @ColumnInfo(name = "location_id")
    private String locationId;

    @SerializedName("region_id")
    @Expose
    @ColumnInfo(name = "region_id")
    private String regionId;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("created_at")
    @Expose
    @ColumnInfo(name = "created_at")
    private String createdAt;

    @SerializedName("updated_at")
    @Expose
    @ColumnInfo(name = "updated_at")
    private String updatedAt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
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
