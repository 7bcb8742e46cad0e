/*
 * Describes one month's row of revenue figures, each bound by Gson to the key on its field.
 * Instances arrive inside the "growth_rep_reports" list of GrowthRepReports. Counts such as orders
 * booked and customers booked are held as doubles, like the revenue amounts, so a caller showing
 * them as whole numbers must format or cast them.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrowthRepRevenueReport {

    @SerializedName("total_orders_booked")
    @Expose
    private double totalOrderBooked;

    /**
     * Bound to "focus_products_revenue"; the field and accessor names differ slightly from this
     * key.
     */
    @SerializedName("focus_products_revenue")
    @Expose
    private double focusedProductsRevenue;

    @SerializedName("customers_booked")
    @Expose
    private double customersBooked;

    @SerializedName("customer_revenue")
    @Expose
    private double customerRevenue;

    /**
     * The month is kept as the raw text the server sends. No date parsing happens here, so sorting
     * or comparing months is left to the caller.
     */
    @SerializedName("month")
    @Expose
    private String month;


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public double getTotalOrderBooked() {
        return totalOrderBooked;
    }

    public void setTotalOrderBooked(double totalOrderBooked) {
        this.totalOrderBooked = totalOrderBooked;
    }

    public double getFocusedProductsRevenue() {
        return focusedProductsRevenue;
    }

    public void setFocusedProductsRevenue(double focusedProductsRevenue) {
        this.focusedProductsRevenue = focusedProductsRevenue;
    }

    public double getCustomersBooked() {
        return customersBooked;
    }

    public void setCustomersBooked(double customersBooked) {
        this.customersBooked = customersBooked;
    }

    public double getCustomerRevenue() {
        return customerRevenue;
    }

    public void setCustomerRevenue(double customerRevenue) {
        this.customerRevenue = customerRevenue;
    }
}
