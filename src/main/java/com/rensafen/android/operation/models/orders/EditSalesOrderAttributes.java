/*
 * Carries the edited values for one sales order line: the line id, product and package ids, gross
 * amount, pack quantity, pack price and a delivered flag, which Gson maps to JSON.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditSalesOrderAttributes {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;
    /**
     * Declared double, so Gson writes a quantity of 3 as 3.0 and accepts fractional values on
     * read.
     */
    @SerializedName("pack_quantity")
    @Expose
    private double packQuantity;

    @SerializedName("product_id")
    @Expose
    private String productId;

    @SerializedName("product_package_id")
    @Expose
    private String productPackageId;

    /**
     * Primitive, so it is always written, as false when never set.
     */
    @SerializedName("delivered")
    @Expose
    private boolean delivered;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }


    /**
     * The Java name sellingPrice maps to the JSON key pack_price, so search by the key when
     * tracing the payload. Where a field sits in the class does not matter to Gson.
     */
    @SerializedName("pack_price")
    @Expose
    private double sellingPrice;

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPackageId() {
        return productPackageId;
    }

    public void setProductPackageId(String productPackageId) {
        this.productPackageId = productPackageId;
    }
}
