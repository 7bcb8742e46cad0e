/*
 * Gson model of one order in the customer history, read through getters only.
 */
package com.rensafen.android.operation.models.NewCustomerObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One of a customer's recent orders, with the lines it was delivered with.
 */
public class CustomerOrdersAttributes {
    @SerializedName("booked_through")
    @Expose
    private String bookedThrough;

    /**
     * A double, and 0 when the reply omits it.
     */
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;

    /**
     * Kept as the string the server sends; nothing here parses it as a date.
     */
    @SerializedName("delivered_at")
    @Expose
    private String deliveredAt;

    /**
     * Defaults to an empty list, so an order without this key gives no lines instead of null.
     */
    @SerializedName("delivery_note_items_attributes")
    @Expose
    private List<CustomerdeliveryNotesAttributes> customerdeliveryNotesAttributes = new ArrayList<>();

    public String getBookedThrough() {
        return bookedThrough;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public String getDeliveredAt() {
        return deliveredAt;
    }

    public List<CustomerdeliveryNotesAttributes> getCustomerdeliveryNotesAttributes() {
        return customerdeliveryNotesAttributes;
    }
}
