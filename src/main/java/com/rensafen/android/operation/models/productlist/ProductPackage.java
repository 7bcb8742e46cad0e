/*
 * Describes one packaging option of a product as received in JSON. It carries ids, sellable and
 * default flags, price discounts, three count fields, a pack description, and an order line's pack
 * quantity and gross amount. ProductAttribute.getOOS multiplies caseCount, innerCount and
 * outerCount of the first package to get units per pack. The class is Serializable, so the
 * PackDiscription object it holds must be Serializable too.
 */
package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductPackage implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("packaging_and_scan_code_id")
    @Expose
    private String packagingAndScanCodeId;
    @SerializedName("sellable")
    @Expose
    private boolean sellable;
    @SerializedName("default_sellable")
    @Expose
    private boolean defaultSellable;
    /**
     * Both discounts are stored as given; nothing in this class applies them to a price.
     */
    @SerializedName("cost_price_discount")
    @Expose
    private double costPriceDiscount;
    @SerializedName("sell_price_discount")
    @Expose
    private double sellPriceDiscount;
    /**
     * The three counts default to 0 when their keys are missing. That makes units per pack 0 in
     * ProductAttribute.getOOS, which then yields a flag of 0.
     */
    @SerializedName("case_count")
    @Expose
    private int caseCount;
    @SerializedName("inner_count")
    @Expose
    private int innerCount;
    @SerializedName("outer_count")
    @Expose
    private int outerCount;
    @SerializedName("product_pack_description")
    @Expose
    private PackDiscription productPackDescription;

    private boolean selected;

    /**
     * "default_pack" and "default_sellable" are separate keys with separate accessors, and neither
     * setter changes the other flag.
     */
    @SerializedName("default_pack")
    @Expose
    private boolean defaultPack;
    /**
     * Stored as given; gross amount is not computed from pack quantity here.
     */
    @SerializedName("pack_quantity")
    @Expose
    private double packQuantity;
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagingAndScanCodeId() {
        return packagingAndScanCodeId;
    }

    public void setPackagingAndScanCodeId(String packagingAndScanCodeId) {
        this.packagingAndScanCodeId = packagingAndScanCodeId;
    }

    public boolean isDefaultSellable() {
        return defaultSellable;
    }

    public void setDefaultSellable(boolean defaultSellable) {
        this.defaultSellable = defaultSellable;
    }

    public PackDiscription getProductPackDescription() {
        return productPackDescription;
    }

    public void setProductPackDescription(PackDiscription productPackDescription) {
        this.productPackDescription = productPackDescription;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

    public int getInnerCount() {
        return innerCount;
    }

    public void setInnerCount(int innerCount) {
        this.innerCount = innerCount;
    }

    public int getOuterCount() {
        return outerCount;
    }

    public void setOuterCount(int outerCount) {
        this.outerCount = outerCount;
    }

    public double getSellPriceDiscount() {
        return sellPriceDiscount;
    }

    public void setSellPriceDiscount(double sellPriceDiscount) {
        this.sellPriceDiscount = sellPriceDiscount;
    }

    public double getCostPriceDiscount() {
        return costPriceDiscount;
    }

    public void setCostPriceDiscount(double costPriceDiscount) {
        this.costPriceDiscount = costPriceDiscount;
    }

    public boolean isSellable() {
        return sellable;
    }

    public void setSellable(boolean sellable) {
        this.sellable = sellable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public boolean isDefaultPack() {
        return defaultPack;
    }

    public void setDefaultPack(boolean defaultPack) {
        this.defaultPack = defaultPack;
    }
}
