/*
 * Holds one sales-order line read from or written to JSON through Gson. It pairs a product and its
 * chosen package with quantity, prices, gross amount, stock on hand and delivery state. Values are
 * only stored and returned, and nothing here computes grossAmount from packQuantity and a price,
 * so callers must keep those fields consistent. The three-argument constructor sets what a new
 * line needs; Gson or the setters fill the rest.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.productlist.ProductAttribute;
import com.rensafen.android.operation.models.productlist.ProductPackage;

public class SalesOrderAttributes {
   @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("product")
    @Expose
    private ProductAttribute productAttribute;
    /**
     * Stock on hand from the "soh" key; the explicit zero equals the double default, so a missing
     * key reads as 0.
     */
    @SerializedName("soh")
    @Expose
    private double soh = 0;
    @SerializedName("product_package")
    @Expose
    private ProductPackage productPackage;
    /**
     * Read from the "current_selling_price" key. The annotation, not the field name, fixes the
     * JSON key, so renaming the field keeps the wire format.
     */
    @SerializedName("current_selling_price")
    @Expose
    private double sellingPrice;
    @SerializedName("pack_quantity")
    @Expose
    private double packQuantity;
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;
    @SerializedName("delivered")
    @Expose
    private boolean delivered;
    @SerializedName("booked_through")
    @Expose
    private String bookedThrough;
    @SerializedName("pack_price")
    @Expose
    private double packPrice;

    /**
     * Sets only id, pack quantity and product; prices, soh, package, gross amount and delivery
     * stay 0, null or false until set. With no no-argument constructor, Gson creates instances
     * without calling this one.
     */
    public SalesOrderAttributes(String id, double packQuantity, ProductAttribute productAttribute) {
        this.id = id;
        this.packQuantity = packQuantity;
        this.productAttribute = productAttribute;
    }

    public double getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(double packPrice) {
        this.packPrice = packPrice;
    }

    public String getBookedThrough() {
        return bookedThrough;
    }

    public void setBookedThrough(String bookedThrough) {
        this.bookedThrough = bookedThrough;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ProductAttribute getProductAttribute() {
        return productAttribute;
    }

    public void setProductAttribute(ProductAttribute productAttribute) {
        this.productAttribute = productAttribute;
    }

    public double getSoh() {
        return soh;
    }

    public void setSoh(double soh) {
        this.soh = soh;
    }

    public ProductPackage getProductPackage() {
        return productPackage;
    }

    public void setProductPackage(ProductPackage productPackage) {
        this.productPackage = productPackage;
    }

    public double getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(double sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }
}
