/*
 * Describes one line of a goods receipt request: product and package ids, pack quantity, discount,
 * line amount and a discount flag, each written under its own JSON key. The only constructor takes
 * all seven values, so each item is built complete and then added to the item list of
 * PurchaseOrderRequest.
 */
package com.rensafen.android.operation.models.api.po;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrderRequestItemAttribute {

    @SerializedName("pack_quantity")
    @Expose
    private double packQuantity;

    @SerializedName("discount")
    @Expose
    private double discount;

    @SerializedName("product_package_id")
    @Expose
    private String productPackageId;

    @SerializedName("product_id")
    @Expose
    private String productId;

    /**
     * Each item carries its own discount_in_amount flag, separate from the one on
     * PurchaseOrderRequest. Neither flag is copied from the other here.
     */
    @SerializedName("discount_in_amount")
    @Expose
    private boolean discountInAmount;

    /**
     * The line amount is stored as given. This class does not derive it from pack quantity and
     * discount.
     */
    @SerializedName("line_amount")
    @Expose
    private double lineAmount;

    /**
     * Unlike the snake_case keys elsewhere, this key is the camel-case "productName", and the
     * server receives it with exactly that spelling.
     */
    @SerializedName("productName")
    @Expose
    private String productName;

    /**
     * The parameter order differs from the field order: productName comes first, and lineAmount
     * sits between discount and productId. Positional calls must follow this signature, not the
     * field list, or two doubles or two ids can be swapped without any compiler error.
     */
    public PurchaseOrderRequestItemAttribute(String productName, double packQuantity, double discount, double lineAmount, String productId, String productPackageId, boolean discountInAmount){
        this.packQuantity = packQuantity;
        this.discount = discount;
        this.lineAmount = lineAmount;
        this.productId = productId;
        this.productPackageId = productPackageId;
        this.discountInAmount = discountInAmount;
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPackQuantity() {
        return packQuantity;
    }

    public void setPackQuantity(double packQuantity) {
        this.packQuantity = packQuantity;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getProductPackageId() {
        return productPackageId;
    }

    public void setProductPackageId(String productPackageId) {
        this.productPackageId = productPackageId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isDiscountInAmount() {
        return discountInAmount;
    }

    public void setDiscountInAmount(boolean discountInAmount) {
        this.discountInAmount = discountInAmount;
    }

    public double getLineAmount() {
        return lineAmount;
    }

    public void setLineAmount(double lineAmount) {
        this.lineAmount = lineAmount;
    }
}
