/*
 * Wrapper that holds a CustomerShopImage under the "customer_photo" key. Unlike CustomerObject it
 * starts empty, so getCustomerShopImage returns null until a value is set or parsed.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerImage {
    @SerializedName("customer_photo")
    @Expose
    private CustomerShopImage customerShopImage;

    public CustomerShopImage getCustomerShopImage() {
        return customerShopImage;
    }

    public void setCustomerShopImage(CustomerShopImage customerShopImage) {
        this.customerShopImage = customerShopImage;
    }
}
