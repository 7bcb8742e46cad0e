/*
 * Gson model holding a single id, read and written through its getter and setter.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whose monthly KPIs a report is for.
 */
public class GrowthRepKPI {
    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
