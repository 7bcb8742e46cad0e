/*
 * Carries one sale as a Gson payload: the customer, a creation time, an order id, two int total
 * fields, an optional mobile money code and a map of sold products. Values are stored exactly as
 * set, and none is computed from another here.
 */
package com.rensafen.android.operation.models.makesale;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class MakeSale {

    /**
     * Declared as Object, so Gson writes whatever runtime type is set. On parsing it yields
     * generic maps, lists, strings, doubles or booleans rather than a customer class.
     */
    @SerializedName("customer")
    @Expose
    private Object customer;
    @SerializedName("created_at")
    @Expose
    private long createdAt;
    @SerializedName("order_id")
    @Expose
    private int orderId;
    @SerializedName("total")
    @Expose
    private int total;
    @SerializedName("total_cents")
    @Expose
    private int totalCents;
    @SerializedName("mobile_money_code")
    @Expose
    private String mobileMoneyCode;
    /**
     * Gson writes the map as a JSON object whose property names are the map keys. A null map is
     * omitted unless the Gson instance is set to serialize nulls.
     */
    @SerializedName("products_sold")
    @Expose
    private HashMap<String, SaleProduct> productsSold;

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Object getCustomer() {
        return customer;
    }

    public void setCustomer(Object customer) {
        this.customer = customer;
    }

    public String getMobileMoneyCode() {
        return mobileMoneyCode;
    }

    public void setMobileMoneyCode(String mobileMoneyCode) {
        this.mobileMoneyCode = mobileMoneyCode;
    }

    public HashMap<String, SaleProduct> getProductsSold() {
        return productsSold;
    }

    public void setProductsSold(HashMap<String, SaleProduct> productsSold) {
        this.productsSold = productsSold;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalCents() {
        return totalCents;
    }

    public void setTotalCents(int totalCents) {
        this.totalCents = totalCents;
    }
}
