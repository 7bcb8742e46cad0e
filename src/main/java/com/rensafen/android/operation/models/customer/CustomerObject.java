/*
 * Gson model of the customer list reply, whose "data" array becomes a list of Customer objects.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET /api/v1/customers.
 */
public class CustomerObject {
    /**
     * Stays null when the reply has no "data" key.
     */
    @SerializedName("data")
    @Expose
    private List<Customer> data;

    public List<Customer> getData() {
        return data;
    }
}
