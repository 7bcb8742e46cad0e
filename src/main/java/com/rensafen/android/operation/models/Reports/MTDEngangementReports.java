/*
 * Holds one month of engagement figures read from JSON: calls picked, orders generated, average
 * order revenue and orders revenue, each under its own key. Every field is a String, so the
 * numbers stay as text. A caller that needs arithmetic must parse them and handle values that fail
 * to parse.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MTDEngangementReports {

    @SerializedName("call_picked")
    @Expose
    private String callsPicked;

    /**
     * Bound to "orders_generated"; the accessors keep the field's own spelling, not the key's.
     */
    @SerializedName("orders_generated")
    @Expose
    private String numberOdOrdersGenerated;

    /**
     * Bound to "average_order_revenue" although the field is named for order size. The value is
     * taken as sent and is not computed from orders_revenue and orders_generated.
     */
    @SerializedName("average_order_revenue")
    @Expose
    private String  averageOrderSize;

    @SerializedName("orders_revenue")
    @Expose
    private String ordersRevenue;

    @SerializedName("month")
    @Expose
    private String month;

    public String getCallsPicked() {
        return callsPicked;
    }

    public void setCallsPicked(String callsPicked) {
        this.callsPicked = callsPicked;
    }

    public String getOrdersRevenue() {
        return ordersRevenue;
    }

    public void setOrdersRevenue(String ordersRevenue) {
        this.ordersRevenue = ordersRevenue;
    }


    public String getNumberOdOrdersGenerated() {
        return numberOdOrdersGenerated;
    }

    public void setNumberOdOrdersGenerated(String numberOdOrdersGenerated) {
        this.numberOdOrdersGenerated = numberOdOrdersGenerated;
    }

    public String getAverageOrderSize() {
        return averageOrderSize;
    }

    public void setAverageOrderSize(String averageOrderSize) {
        this.averageOrderSize = averageOrderSize;
    }


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
