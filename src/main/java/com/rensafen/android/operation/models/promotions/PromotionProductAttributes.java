/*
 * Holds one product line of a promotion as Gson reads it from JSON: the nested product and pack
 * objects, how many units the line includes, whether it is the promotion's main product, a
 * whole-number pack price and a quantity cap. The getters and setters only pass values through,
 * with no checks and no derived values.
 */
package com.rensafen.android.operation.models.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.productlist.ProductAttribute;
import com.rensafen.android.operation.models.productlist.ProductPackage;

public class PromotionProductAttributes {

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
     * An absent key leaves 0, and a fractional JSON number cannot be read into this int field.
     */
    @SerializedName("quantity")
    @Expose
    private int quantity;

    @SerializedName("main")
    @Expose
    private boolean mainProduct;

    /**
     * Held as an int here, while purchase-order lines keep their pack price as a double, so values
     * moved between the two need an explicit conversion.
     */
    @SerializedName("pack_price")
    @Expose
    private int packPrice;

    /**
     * Reads as 0 when the key is absent, and nothing in this class keeps quantity at or below this
     * cap.
     */
    @SerializedName("max_quantity")
    @Expose
    private int maxQuantity;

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
