/*
 * Groups two lists parsed from one JSON object: revenue rows under "growth_rep_reports" and
 * customer rows under "growth_customer_reports".
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GrowthRepReports {

    /**
     * Starts as an empty list, so a response without this key still gives callers a list to
     * iterate. Passing null to the setter removes that guarantee.
     */
    @SerializedName("growth_rep_reports")
    @Expose
    private ArrayList<GrowthRepRevenueReport> growthRepRevenueReports = new ArrayList<>();

    @SerializedName("growth_customer_reports")
    @Expose
    private ArrayList<GrowthRepCustomersReport> growthRepCustomersReports = new ArrayList<>();

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes alter this object's
     * contents.
     */
    public ArrayList<GrowthRepRevenueReport> getGrowthRepRevenueReports() {
        return growthRepRevenueReports;
    }

    public void setGrowthRepRevenueReports(ArrayList<GrowthRepRevenueReport> growthRepRevenueReports) {
        this.growthRepRevenueReports = growthRepRevenueReports;
    }

    public ArrayList<GrowthRepCustomersReport> getGrowthRepCustomersReports() {
        return growthRepCustomersReports;
    }

    public void setGrowthRepCustomersReports(ArrayList<GrowthRepCustomersReport> growthRepCustomersReports) {
        this.growthRepCustomersReports = growthRepCustomersReports;
    }
}
