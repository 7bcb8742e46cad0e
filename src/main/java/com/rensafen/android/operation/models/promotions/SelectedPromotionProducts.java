/*
 * Describes a product picked from a promotion in flat form. The product and pack are held by id,
 * along with the product name, rather than as nested objects, next to the quantity, cap, pack
 * price, two discounts and the main-product flag. Its fields parallel PromotionProductAttributes,
 * so a change to one is worth checking against the other. Nothing here relates the fields to each
 * other, and the accessors store and return values unchanged.
 */
package com.rensafen.android.operation.models.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectedPromotionProducts {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The JSON keys mix camelCase ("productId", "instantDiscount") with snake_case
     * ("max_quantity", "pack_price"). The annotation string, not the field name, decides the wire
     * key, so changing it changes what is read and written.
     */
    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("productName")
    @Expose
    private String productName;

    @SerializedName("productPackageId")
    @Expose
    private String productPackageId;

    @SerializedName("quantity")
    @Expose
    private int quantity;

    @SerializedName("max_quantity")
    @Expose
    private int maxQuantity = 0;

    @SerializedName("pack_price")
    @Expose
    private int packPrice;

    /**
     * Both discounts are plain doubles. This class does not define how they are applied to the
     * pack price, and absent keys read as 0.0.
     */
    @SerializedName("instantDiscount")
    @Expose
    private double instantDiscount;

    @SerializedName("variableDiscount")
    @Expose
    private double variableDiscount;

    @SerializedName("main")
    @Expose
    private boolean mainProduct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPackageId() { return productPackageId; }

    public void setProductPackageId(String productPackageId) {
        this.productPackageId = productPackageId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPackPrice() {
        return packPrice;
    }

    public void setPackPrice(int packPrice) {
        this.packPrice = packPrice;
    }

    public double getInstantDiscount() {
        return instantDiscount;
    }

    public void setInstantDiscount(double instantDiscount) {
        this.instantDiscount = instantDiscount;
    }

    public double getVariableDiscount() {
        return variableDiscount;
    }

    public void setVariableDiscount(double variableDiscount) {
        this.variableDiscount = variableDiscount;
    }

    public boolean isMainProduct() {
        return mainProduct;
    }

    public void setMainProduct(boolean mainProduct) {
        this.mainProduct = mainProduct;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }
}
