/*
 * Describes one item line of an internal transfer, with product and package ids, pack count and
 * pack price written to JSON under their keys. ReplenishReceive holds a list of these.
 */
package com.rensafen.android.operation.models.replenish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplenishInternalReceiptItemsAttribute
{
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("product_package_id")
    @Expose
    private String productPackageId;
    /**
     * Stored as receivedQuantity but written under "pack_quantity", so this count is what the JSON
     * carries as the pack quantity.
     */
    @SerializedName("pack_quantity")
    @Expose
    private int receivedQuantity;
    @SerializedName("pack_price")
    @Expose
    private double packPrice;

    /**
     * Arguments come in a different order than the fields: id is fourth and packPrice last.
     * packPrice has no getter or setter, so the value passed here is the one serialized.
     */
    public ReplenishInternalReceiptItemsAttribute(String productId, String productPackageId, int receivedQuantity, String id, double packPrice) {
        this.productId = productId;
        this.productPackageId = productPackageId;
        this.receivedQuantity = receivedQuantity;
        this.id = id;
        this.packPrice = packPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public String getProductPackageId()
    {
        return productPackageId;
    }

    public void setProductPackageId(String productPackageId)
    {
        this.productPackageId = productPackageId;
    }

    public int getReceivedQuantity()
    {
        return receivedQuantity;
    }

    public void setReceivedQuantity(int receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }
}
