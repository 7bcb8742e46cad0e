/*
 * Serializable delivery-note line for Gson: a product, its quantity and pack price, plus an id,
 * all read and written under the JSON keys on the fields.
 */
package com.rensafen.android.operation.models.NewCustomerObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.purchase_orders.PurchaseProduct;

import java.io.Serializable;

public class CustomerdeliveryNotesAttributes implements Serializable {

    /**
     * Holds the JSON "id" key despite its field name.
     */
    @SerializedName("id")
    @Expose
    private String customerId;

    @SerializedName("pack_price")
    @Expose
    private int packPrice;

    @SerializedName("product")
    @Expose
    private PurchaseProduct product;

    @SerializedName("product_quantity")
    @Expose
    private int quantity;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public PurchaseProduct getProduct() {
        return product;
    }

    public void setProduct(PurchaseProduct product) {
        this.product = product;
    }

    /**
     * Numbers are stored as primitive int but exposed as Integer. Passing null to a setter
     * therefore throws NullPointerException, and a missing JSON key reads back as 0.
     */
    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Integer getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(Integer packPrice) {
        this.packPrice = packPrice;
    }

}
