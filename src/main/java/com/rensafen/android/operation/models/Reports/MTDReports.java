/*
 * Holds the "reports" object, pre-filled with an empty GrowthRepReports so that a response without
 * that key still gives callers two empty lists.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MTDReports {

    @SerializedName("reports")
    @Expose
    private GrowthRepReports reports = new GrowthRepReports();

    public GrowthRepReports getReports() {
        return reports;
    }

    public void setReports(GrowthRepReports reports) {
        this.reports = reports;
    }
}
