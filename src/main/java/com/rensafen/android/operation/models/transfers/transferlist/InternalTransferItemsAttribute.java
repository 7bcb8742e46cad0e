/*
 * Models one line of an internal transfer as read from JSON: the product and its package, the pack
 * and product quantities, the prices, the current stock, the received quantity and the net, tax
 * and gross amounts. A further field, newQuantity, lives only on the object. Nothing in the class
 * computes or checks these values; each getter returns exactly what Gson or a setter stored.
 */
package com.rensafen.android.operation.models.transfers.transferlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.productlist.ProductAttribute;
import com.rensafen.android.operation.models.productlist.ProductPackage;

public class InternalTransferItemsAttribute {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("product")
    @Expose
    private ProductAttribute product;
    @SerializedName("product_package")
    @Expose
    private ProductPackage productPackage;
    /**
     * Quantities are primitive ints, so a missing key reads as 0 and callers cannot tell an absent
     * value from zero.
     */
    @SerializedName("pack_quantity")
    @Expose
    private int packQuantity;
    @SerializedName("product_quantity")
    @Expose
    private int productQuantity;
    /**
     * Prices and amounts are doubles, and their setters take double except setPackPrice and
     * setNetAmount. Those two take an int and widen it, so a fractional value cannot be set
     * through them.
     */
    @SerializedName("pack_price")
    @Expose
    private double packPrice;
    @SerializedName("current_selling_price")
    @Expose
    private double currentSellingPrice;
    @SerializedName("current_stock")
    @Expose
    private int currentStock;
    @SerializedName("received_quantity")
    @Expose
    private int receivedQuantity;
    // set locally, has no JSON mapping
    private int newQuantity;

    /**
     * The tax fields are stored as received; no code here derives tax or gross from net and rate,
     * so the values can disagree when set separately.
     */
    @SerializedName("tax_rate")
    @Expose
    private double taxRate;
    @SerializedName("net_amount")
    @Expose
    private double netAmount;
    @SerializedName("tax_amount")
    @Expose
    private double taxAmount;
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public ProductAttribute getProduct() { return product; }
    public void setProduct(ProductAttribute product) { this.product = product; }

    public ProductPackage getProductPackage() {  return productPackage; }
    public void setProductPackage(ProductPackage productPackage) {  this.productPackage = productPackage; }

    public int getPackQuantity() { return packQuantity; }
    public void setPackQuantity(int packQuantity) { this.packQuantity = packQuantity; }

    public int getProductQuantity() { return productQuantity; }
    public void setProductQuantity(int productQuantity) {  this.productQuantity = productQuantity; }

    public double getPackPrice() {  return packPrice; }
    public void setPackPrice(int packPrice) {  this.packPrice = packPrice; }

    public double getCurrentSellingPrice() { return currentSellingPrice; }
    public void setCurrentSellingPrice(double currentSellingPrice) {  this.currentSellingPrice = currentSellingPrice; }

    public double getGrossAmount() {  return grossAmount; }
    public void setGrossAmount(double grossAmount) {  this.grossAmount = grossAmount; }

    public double getTaxAmount() {  return taxAmount; }
    public void setTaxAmount(double taxAmount) {  this.taxAmount = taxAmount; }

    public double getNetAmount() {  return netAmount; }
    public void setNetAmount(int netAmount) {  this.netAmount = netAmount; }

    public double getTaxRate() { return taxRate; }
    public void setTaxRate(double taxRate) { this.taxRate = taxRate; }

    public int getCurrentStock() {  return currentStock; }
    public void setCurrentStock(int currentStock) {  this.currentStock = currentStock; }

    public int getReceivedQuantity() { return receivedQuantity; }
    public void setReceivedQuantity(int receivedQuantity) { this.receivedQuantity = receivedQuantity; }

    public int getNewQuantity() { return newQuantity; }
    public void setNewQuantity(int newQuantity) { this.newQuantity = newQuantity; }
}
