/*
 * One order line, built in code through its two constructors, that carries names and prices along
 * with the ids; quantity and supplier_name are the only values that can change after construction.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of an order being edited.
 */
public class EditProductAttributes {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("product_id")
    @Expose
    private String productId;

    /**
     * Kept as a String, so the caller formats the number and any parsing or checking happens
     * outside this class.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("product_package_id")
    @Expose
    private String packageId;

    @SerializedName("product_name")
    @Expose
    private String productName;

    @SerializedName("pack_description")
    @Expose
    private String packDescription;

    @SerializedName("unit_price")
    @Expose
    private double unitPrice;

    /**
     * Not covered by either constructor; it stays null until setSupplier_name is called.
     */
    @SerializedName("supplier_name")
    @Expose
    private String supplier_name;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPackDescription() {
        return packDescription;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    /**
     * Shorthand for a line with no id, delegating with id null; with Gson's default settings that
     * null id is then left out of the JSON, e.g. new
     * EditProductAttributes("p1","2","k1","Soap","Box",3.5) writes no "id" key.
     */
    public EditProductAttributes(String productId, String quantity, String packageId, String productName, String packDescription, double unitPrice) {
        this(null, productId, quantity, packageId, productName, packDescription, unitPrice);
    }

    /**
     * Sets every field except supplier_name; unitPrice is a primitive double, so it has no null
     * state and a zero is sent as 0.0.
     */
    public EditProductAttributes(String id, String productId, String quantity, String packageId, String productName, String packDescription, double unitPrice) {
        this.id = id;
        this.productId = productId;
        this.quantity = quantity;
        this.packageId = packageId;
        this.productName = productName;
        this.packDescription = packDescription;
        this.unitPrice = unitPrice;
    }
}
