/*
 * Holds one delivery note line as Gson parses it: the line id, the product and its chosen package,
 * three integer counts, and seven monetary or rate values. Each value is stored as received, and
 * no getter derives one amount from another, so this class never makes gross, tax and net figures
 * agree. Primitive fields read 0 or 0.0 when their key is missing, while the id and the two nested
 * objects read null.
 */
package com.rensafen.android.operation.models.dnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.productlist.ProductAttribute;
import com.rensafen.android.operation.models.productlist.ProductPackage;

public class DeliveryNoteItemsAttribute {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The nested product and package objects come from the product list models and are null when
     * their keys are absent.
     */
    @SerializedName("product")
    @Expose
    private ProductAttribute product;
    @SerializedName("product_package")
    @Expose
    private ProductPackage productPackage;

    /**
     * The three counts are int, so Gson rejects a fractional JSON value such as 2.5 with a
     * JsonSyntaxException rather than truncating it.
     */
    @SerializedName("pack_quantity")
    @Expose
    private int packQuantity;
    @SerializedName("product_quantity")
    @Expose
    private int productQuantity;
    @SerializedName("current_stock")
    @Expose
    private int currentStock;

    /**
     * Money values are doubles, so sums can carry binary rounding error; for example 0.1 + 0.2
     * gives 0.30000000000000004. Round before you display or compare them.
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
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;
    @SerializedName("tax_amount")
    @Expose
    private double taxAmount;
    @SerializedName("net_amount")
    @Expose
    private double netAmount;
    /**
     * Nothing in this class uses the rate to compute taxAmount; both are independent values from
     * the payload.
     */
    @SerializedName("tax_rate")
    @Expose
    private double taxRate;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ProductAttribute getProduct() {
        return product;
    }

    public void setProduct(ProductAttribute product) {
        this.product = product;
    }

    public ProductPackage getProductPackage() {
        return productPackage;
    }

    public void setProductPackage(ProductPackage productPackage) {
        this.productPackage = productPackage;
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

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public int getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(int packQuantity) {
        this.packQuantity = packQuantity;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public int getCurrentStock() {
        return currentStock;
    }

    public void setCurrentStock(int currentStock) {
        this.currentStock = currentStock;
    }
}
