/*
 * Gson envelope whose "data" array becomes the list of customer records.
 */
package com.rensafen.android.operation.models.NewCustomerObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewCustomer {
    @SerializedName("data")
    @Expose
    private List<NewCustomerAttributes> customerAttributes = new ArrayList<>();

    public NewCustomer() {
    }

    public List<NewCustomerAttributes> getCustomerAttributes() {
        return customerAttributes;
    }

    public void setCustomerAttributes(List<NewCustomerAttributes> customerAttributes) {
        this.customerAttributes = customerAttributes;
    }
}
