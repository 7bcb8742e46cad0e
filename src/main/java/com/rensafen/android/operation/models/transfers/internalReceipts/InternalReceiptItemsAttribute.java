/*
 * Represents one received product line of an internal receipt: product id, package id and received
 * quantity, each written under the JSON key in its annotation.
 */
package com.rensafen.android.operation.models.transfers.internalReceipts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InternalReceiptItemsAttribute {

    @SerializedName("product_id")
    @Expose
    private String product_id;
    @SerializedName("product_package_id")
    @Expose
    private String product_package_id;
    /**
     * A primitive int, so an absent key reads as 0, and the value is always written, even when it
     * is 0.
     */
    @SerializedName("received_quantity")
    @Expose
    private int received_quantity;

    /**
     * The only constructor, and it sets all three fields at once; there is no no-argument
     * constructor.
     */
    public InternalReceiptItemsAttribute(String product_id, String productPackageId, int receivedQuantity){
        this.product_id = product_id;
        this.product_package_id = productPackageId;
        this.received_quantity = receivedQuantity;
    }

    public String getProductId() {
        return product_id;
    }

    public void setProductId(String productId) {
        this.product_id = productId;
    }

    public String getProductPackageId() {
        return product_package_id;
    }

    public void setProductPackageId(String productPackageId) {
        this.product_package_id = productPackageId;
    }

    public int getReceivedQuantity() {
        return received_quantity;
    }

    public void setReceivedQuantity(int receivedQuantity) {
        this.received_quantity = receivedQuantity;
    }
}
