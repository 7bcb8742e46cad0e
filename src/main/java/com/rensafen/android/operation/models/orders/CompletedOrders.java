/*
 * Wraps the data array of completed order entries that Gson parses.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CompletedOrders {

    /**
     * The empty default survives only when the data key is missing. An explicit JSON null
     * overwrites it with null.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<CompletedOrdersAttributes> completedOrdersAttributes = new ArrayList<CompletedOrdersAttributes>();

    public ArrayList<CompletedOrdersAttributes> getCompletedOrdersAttributes() {
        return completedOrdersAttributes;
    }

    public void setCompletedOrdersAttributes(ArrayList<CompletedOrdersAttributes> completedOrdersAttributes) {
        this.completedOrdersAttributes = completedOrdersAttributes;
    }

}
