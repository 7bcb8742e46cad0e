/*
 * Holds a product pack with its id, case, inner and outer counts, a pack description and two
 * sellability flags. It reads the same count keys as PurchaseProductPackage but into Integer
 * objects, reads "default_sellable" instead of "default_pack", and has no orderable flag.
 */
package com.rensafen.android.operation.models.purchase_orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseProductPackages {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The counts are Integer objects, so an absent key leaves null, and unboxing that into an int
     * throws NullPointerException. A fractional JSON number cannot be read into these fields.
     */
    @SerializedName("case_count")
    @Expose
    private Integer caseCount;

    @SerializedName("inner_count")
    @Expose
    private Integer innerCount;

    @SerializedName("outer_count")
    @Expose
    private Integer outerCount;

    @SerializedName("product_pack_description")
    @Expose
    private PurchaseProductPackDescription productPackDescriptions;

    /**
     * The field named salable is bound to the JSON key "sellable"; the annotation decides which
     * key is read.
     */
    @SerializedName("sellable")
    @Expose
    private boolean salable;

    @SerializedName("default_sellable")
    @Expose
    private boolean defaultSellable;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public Integer getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(Integer caseCount) {
        this.caseCount = caseCount;
    }

    public Integer getInnerCount() {
        return innerCount;
    }

    public void setInnerCount(Integer innerCount) {
        this.innerCount = innerCount;
    }

    public Integer getOuterCount() {
        return outerCount;
    }

    public void setOuterCount(Integer outerCount) {
        this.outerCount = outerCount;
    }

    public boolean isSalable() {
        return salable;
    }

    public void setSalable(boolean salable) {
        this.salable = salable;
    }

    public boolean isDefaultSellable() {
        return defaultSellable;
    }

    public void setDefaultSellable(boolean defaultSellable) {
        this.defaultSellable = defaultSellable;
    }

    public PurchaseProductPackDescription getProductPackDescriptions() {
        return productPackDescriptions;
    }

    public void setProductPackDescriptions(PurchaseProductPackDescription productPackDescriptions) {
        this.productPackDescriptions = productPackDescriptions;
    }
}
