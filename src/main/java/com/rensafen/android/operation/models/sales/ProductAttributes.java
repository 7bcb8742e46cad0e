/*
 * Represents one product line of a sale. The product and package ids, pack quantity, pack price
 * and supplier name go to JSON under their keys, while the pack description, product name and
 * received quantity carry no Gson annotations and are set through constructors or setters. Several
 * constructors cover different callers, and getTotal derives the line amount from quantity and
 * price.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductAttributes {

    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("product_package_id")
    @Expose
    private String packageId;
    /**
     * Quantity is a String here, but getTotal parses it as an int, so it must hold a plain whole
     * number such as "3".
     */
    @SerializedName("pack_quantity")
    @Expose
    private String quantity;
    @SerializedName("pack_price")
    @Expose
    private double unitPrice = 0;
    @SerializedName("supplier_name")
    @Expose
    private String supplier_name;


    private double total = 0;
    private String packDiscription;
    private String productName;
    private String receivedQuantity;

    /**
     * Leaves quantity null, so getTotal throws until setQuantity is called.
     */
    public ProductAttributes(String productId, String packageId) {
        this.productId = productId;
        this.packageId = packageId;
    }

    public ProductAttributes() {
    }

    public ProductAttributes(String productId, String quantity, String packDiscription, String productName, double mUnitPrice, String mPackageId) {
        this.productId = productId;
        this.quantity = quantity;
        this.packDiscription = packDiscription;
        this.productName = productName;
        this.unitPrice = mUnitPrice;
        this.packageId = mPackageId;
    }

    /**
     * Same as the six-argument constructor but also sets receivedQuantity, passed third; the
     * six-argument one leaves it null.
     */
    public ProductAttributes(String productId, String quantity, String receivedQuantity, String packDiscription, String productName, double mUnitPrice, String mPackageId) {
        this.productId = productId;
        this.quantity = quantity;
        this.packDiscription = packDiscription;
        this.productName = productName;
        this.unitPrice = mUnitPrice;
        this.packageId = mPackageId;
        this.receivedQuantity = receivedQuantity;
    }

    /**
     * Computed on every call from quantity and unitPrice: "3" and 2.5 give 7.5. A null, empty or
     * non-numeric quantity makes Integer.parseInt throw NumberFormatException.
     */
    public double getTotal() {
        return (Integer.parseInt(quantity)) * (unitPrice);
    }


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPackDiscription() {
        return packDiscription;
    }

    public void setPackDiscription(String packDiscription) {
        this.packDiscription = packDiscription;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(String receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }
}
