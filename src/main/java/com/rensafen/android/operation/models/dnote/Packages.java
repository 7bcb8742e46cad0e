/*
 * Describes one product package variant as Gson parses it: its id, case, inner and outer counts, a
 * selling price discount, two flags and a nested description. Every numeric and flag field is
 * boxed, so each is null rather than zero or false when its key is missing.
 */
package com.rensafen.android.operation.models.dnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Packages {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The counts are boxed Integer, so unboxing a null one, for instance in arithmetic, throws
     * NullPointerException. Check for null first.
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
    /**
     * Integer, so a fractional discount in the payload fails parsing with a JsonSyntaxException.
     */
    @SerializedName("sell_price_discount")
    @Expose
    private Integer sellPriceDiscount;
    /**
     * Both flags are boxed Boolean. A test such as if (pack.getSellable()) throws
     * NullPointerException when the key was absent, while Boolean.TRUE.equals(pack.getSellable())
     * treats null as false.
     */
    @SerializedName("sellable")
    @Expose
    private Boolean sellable;
    @SerializedName("default_pack")
    @Expose
    private Boolean defaultPack;

    @SerializedName("pack_description")
    @Expose
    private PackDescription packDescription;

    public PackDescription getPackDescription() {
        return packDescription;
    }

    public void setPackDescription(PackDescription packDescription) {
        this.packDescription = packDescription;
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

    public Integer getSellPriceDiscount() {
        return sellPriceDiscount;
    }

    public void setSellPriceDiscount(Integer sellPriceDiscount) {
        this.sellPriceDiscount = sellPriceDiscount;
    }

    public Boolean getSellable() {
        return sellable;
    }

    public void setSellable(Boolean sellable) {
        this.sellable = sellable;
    }

    public Boolean getDefaultPack() {
        return defaultPack;
    }

    public void setDefaultPack(Boolean defaultPack) {
        this.defaultPack = defaultPack;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
