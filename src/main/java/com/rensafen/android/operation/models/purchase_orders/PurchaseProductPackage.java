/*
 * Describes the pack a purchase-order line is ordered in, bound to the "product_package" object of
 * each line. It holds an id, three count figures, a nested pack description, and flags for whether
 * the pack is sellable, orderable and the default. PurchaseProductPackages reads the same count
 * keys into Integer and has a different set of flags, so the two types are not interchangeable for
 * the same JSON.
 */
package com.rensafen.android.operation.models.purchase_orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseProductPackage {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The counts are doubles, and an absent key reads as 0.0, which any caller dividing by a count
     * must handle.
     */
    @SerializedName("case_count")
    @Expose
    private double caseCount;

    @SerializedName("inner_count")
    @Expose
    private double innerCount;

    @SerializedName("outer_count")
    @Expose
    private double outerCount;

    @SerializedName("product_pack_description")
    @Expose
    private PurchaseProductPackDescription productPackDescriptions;

    /**
     * The flags default to false when their keys are absent, so a missing flag reads as not
     * sellable, not orderable or not the default pack.
     */
    @SerializedName("sellable")
    @Expose
    private boolean sellable;

    @SerializedName("orderable")
    @Expose
    private boolean orderable;

    @SerializedName("default_pack")
    @Expose
    private boolean defaultPack;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(double caseCount) {
        this.caseCount = caseCount;
    }

    public double getInnerCount() {
        return innerCount;
    }

    public void setInnerCount(double innerCount) {
        this.innerCount = innerCount;
    }

    public double getOuterCount() {
        return outerCount;
    }

    public void setOuterCount(double outerCount) {
        this.outerCount = outerCount;
    }

    public boolean isSellable() {
        return sellable;
    }

    public void setSellable(boolean sellable) {
        this.sellable = sellable;
    }

    public boolean isDefaultPack() {
        return defaultPack;
    }

    public void setDefaultPack(boolean defaultPack) {
        this.defaultPack = defaultPack;
    }

    public boolean isOrderable() {
        return orderable;
    }

    public void setOrderable(boolean orderable) {
        this.orderable = orderable;
    }

    public PurchaseProductPackDescription getProductPackDescriptions() {
        return productPackDescriptions;
    }

    public void setProductPackDescriptions(PurchaseProductPackDescription productPackDescriptions) {
        this.productPackDescriptions = productPackDescriptions;
    }
}
