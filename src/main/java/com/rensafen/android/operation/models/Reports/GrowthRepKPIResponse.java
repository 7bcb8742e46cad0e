/*
 * Holds a flat set of numeric report figures that Gson fills from the JSON keys named in each
 * @SerializedName, such as "gmv_target" and "total_revenue". Every figure is a primitive double,
 * so a key missing from the payload leaves its field at 0.0 rather than null, and a caller cannot
 * tell a missing figure from a real zero. The getters and setters only read and write fields.
 * Nothing is computed here, so a total such as total_revenue is used exactly as sent.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrowthRepKPIResponse {
    @SerializedName("gmv_target")
    @Expose
    private double gmvTarget;
    @SerializedName("customer_care_revenue")
    @Expose
    private double customerCareRevenue;
    @SerializedName("customer_app_revenue")
    @Expose
    private double customerAppRevenue;
    @SerializedName("credit_revenue")
    @Expose
    private double creditRevenue;
    @SerializedName("cash_revenue")
    @Expose
    private double cashRevenue;
    @SerializedName("total_revenue")
    @Expose
    private double totalRevenue;
    @SerializedName("daily_collection_needed")
    @Expose
    private double dailyCollectionNeeded;

    public double getGmvTarget() {
        return gmvTarget;
    }

    public void setGmvTarget(double gmvTarget) {
        this.gmvTarget = gmvTarget;
    }

    public double getCustomerCareRevenue() {
        return customerCareRevenue;
    }

    public void setCustomerCareRevenue(double customerCareRevenue) {
        this.customerCareRevenue = customerCareRevenue;
    }

    public double getCustomerAppRevenue() {
        return customerAppRevenue;
    }

    public void setCustomerAppRevenue(double customerAppRevenue) {
        this.customerAppRevenue = customerAppRevenue;
    }

    public double getCreditRevenue() {
        return creditRevenue;
    }

    public void setCreditRevenue(double creditRevenue) {
        this.creditRevenue = creditRevenue;
    }

    public double getCashRevenue() {
        return cashRevenue;
    }

    public void setCashRevenue(double cashRevenue) {
        this.cashRevenue = cashRevenue;
    }

    public double getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(double totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    /**
     * This accessor pair reads and writes the field bound to "daily_collection_needed". The
     * accessor names differ from both the field and the key, so code looking for that JSON name
     * must come here.
     */
    public double getTotalToCollect() {
        return dailyCollectionNeeded;
    }

    public void setTotalToCollect(double toCollect) {
        this.dailyCollectionNeeded = toCollect;
    }
}
