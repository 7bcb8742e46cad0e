/*
 * Gson reads this object from JSON keys, and Room stores it as columns of the entity that embeds
 * it. Embedded columns share one table, so most column names carry a region_ prefix to avoid
 * clashes. city_id and activation_id keep plain names.
 */
package com.rensafen.android.operation.models.agents;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's region, from the token; embedded in UserInfo. Its id is the hierarchy_id most
 * requests send.
 */
public class Region {
    @SerializedName("id")
    @Expose
    @ColumnInfo(name = "region_id")
    private String id;

    @SerializedName("city_id")
    @Expose
    @ColumnInfo(name = "city_id")
    private String cityId;

    @SerializedName("activation_id")
    @Expose
    @ColumnInfo(name = "activation_id")
    private String activationId;

    @SerializedName("code")
    @Expose
    @ColumnInfo(name = "region_code")
    private String code;

    @SerializedName("name")
    @Expose
    @ColumnInfo(name = "region_name")
    private String name;

    /**
     * A boxed Boolean, so a missing status stays null rather than becoming false.
     */
    @SerializedName("status")
    @Expose
    @ColumnInfo(name = "region_status")
    private Boolean status;

    /**
     * Timestamps stay as the server's strings.
     */
    @SerializedName("created_at")
    @Expose
    @ColumnInfo(name = "region_created_at")
    private String createdAt;

    @SerializedName("updated_at")
    @Expose
    @ColumnInfo(name = "region_updated_at")
    private String updatedAt;

    public String getId() {
        return id;
    }

    /**
     * Room reads and writes the private fields through these getters and setters, so each column
     * needs both.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getActivationId() {
        return activationId;
    }

    public void setActivationId(String activationId) {
        this.activationId = activationId;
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
