/*
 * Describes one purchase-order line item: the product and the pack it is ordered in, quantities by
 * pack and by product, pack and selling prices, a discount, received and remaining quantities, and
 * a figure under the key "soh". Every number is a double, so fractional values read without error
 * and missing keys read as 0.0. Accessors only store and return values, and nothing here enforces
 * a relation between ordered, received and remaining quantities.
 */
package com.rensafen.android.operation.models.purchase_orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrderAttributes {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("product")
    @Expose
    private PurchaseProduct products;

    @SerializedName("product_package")
    @Expose
    private PurchaseProductPackage purchaseProductPackages;

    /**
     * The pack and product quantities are independent fields; nothing here derives one from the
     * other through the pack's counts, so a caller changing one must update the other itself.
     */
    @SerializedName("pack_quantity")
    @Expose
    private double packQuantity;

    @SerializedName("product_quantity")
    @Expose
    private double productQuantity;

    /**
     * A double here, while the promotion classes hold pack price as an int.
     */
    @SerializedName("pack_price")
    @Expose
    private double packPrice;

    @SerializedName("current_selling_price")
    @Expose
    private double currentSellingPrice;

    @SerializedName("discount")
    @Expose
    private double discount;

    /**
     * Received and remaining quantities are stored separately. For example, ordering 10 and
     * receiving 4 leaves remaining at whatever was last set, not 6, unless a caller sets it.
     */
    @SerializedName("received_quantity")
    @Expose
    private double receivedQuantity;

    @SerializedName("remaining_quantity")
    @Expose
    private double remainingQuantity;

    @SerializedName("soh")
    @Expose
    private double soh;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PurchaseProduct getProducts() {
        return products;
    }

    public void setProducts(PurchaseProduct products) {
        this.products = products;
    }

    public PurchaseProductPackage getPurchaseProductPackages() {
        return purchaseProductPackages;
    }

    public void setPurchaseProductPackages(PurchaseProductPackage purchaseProductPackages) {
        this.purchaseProductPackages = purchaseProductPackages;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public double getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(double productQuantity) {
        this.productQuantity = productQuantity;
    }

    public double getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(double packPrice) {
        this.packPrice = packPrice;
    }

    public double getCurrentSellingPrice() {
        return currentSellingPrice;
    }

    public void setCurrentSellingPrice(double currentSellingPrice) {
        this.currentSellingPrice = currentSellingPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getReceivedQuantity() {
        return receivedQuantity;
    }

    public void setReceivedQuantity(double receivedQuantity) {
        this.receivedQuantity = receivedQuantity;
    }

    public double getRemainingQuantity() {
        return remainingQuantity;
    }

    public void setRemainingQuantity(double remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public double getSoh() {
        return soh;
    }

    public void setSoh(double soh) {
        this.soh = soh;
    }
}
