/*
 * Wraps the data array of OrdersAttributes entries that Gson parses.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Orders {

    /**
     * An explicit null for data replaces the default empty list with null.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<OrdersAttributes> ordersAttributes = new ArrayList<OrdersAttributes>();

    public ArrayList<OrdersAttributes> getOrdersAttributes() {
        return ordersAttributes;
    }

    public void setOrdersAttributes(ArrayList<OrdersAttributes> ordersAttributes) {
        this.ordersAttributes = ordersAttributes;
    }

}
