/*
 * Wraps the single nested object found under the JSON key "growth_rep" so that Gson maps it onto a
 * GrowthRepKPI field.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrowthRep {

    @SerializedName("growth_rep")
    @Expose
    private GrowthRepKPI growthRepKPI;

    public GrowthRepKPI getGrowthRepKPI() {
        return growthRepKPI;
    }

    public void setGrowthRepKPI(GrowthRepKPI growthRepKPI) {
        this.growthRepKPI = growthRepKPI;
    }
}
