/*
 * One goods-received line item as Gson maps it: the product and its package, a pack quantity, a
 * discount, whether that discount is an amount, and the line amount. The numeric values are
 * primitive doubles, so absent keys read as 0.0 and a value cannot be marked as unset.
 */
package com.rensafen.android.operation.models.api.poResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrderResponseAttribute {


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
     * Tells how the discount value is to be read; nothing here derives lineAmount from quantity
     * and discount, so a caller that changes one must update the other itself.
     */
    @SerializedName("discount_in_amount")
    @Expose
    private boolean discountInAmount;

    @SerializedName("line_amount")
    @Expose
    private double lineAmount;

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
