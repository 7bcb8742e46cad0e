/*
 * Gson model for a customer search reply, holding the matched records as NewCustomerAttributes
 * from the NewCustomerObject model.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the v2 customer_list searches.
 */
public class QueryNewCustomerObject {
    /**
     * Starts empty so a reply without "data" still yields a list, but an explicit null in the JSON
     * leaves it null.
     */
    @SerializedName("data")
    @Expose
    private List<NewCustomerAttributes> data = new ArrayList<>();

    public List<NewCustomerAttributes> getData() {
        return data;
    }
}
