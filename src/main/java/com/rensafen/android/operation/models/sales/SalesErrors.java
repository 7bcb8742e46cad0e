/*
 * Reads an "errors" JSON array of strings. The list starts empty, so when the key is absent the
 * getter returns an empty list rather than null.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SalesErrors {

    @SerializedName("errors")
    @Expose
    private List<String> salesOrderItems = new ArrayList<>();

    public List<String> getSalesOrderItems() {
        return salesOrderItems;
    }

    public void setSalesOrderItems(List<String> salesOrderItems) {
        this.salesOrderItems = salesOrderItems;
    }
}
