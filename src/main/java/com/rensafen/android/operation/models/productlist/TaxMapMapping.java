/*
 * Holds one JSON record that links a tax id to a tax map id, with an optional organization country
 * id and two booleans, afterDiscount and appliesOnGross. It only stores and returns these values;
 * no logic here reads the flags.
 */
package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaxMapMapping {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("tax_id")
    @Expose
    private String taxId;
    @SerializedName("tax_map_id")
    @Expose
    private String taxMapId;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a string gives String, a
     * number gives Double, an object gives a map, and null or a missing key gives null. Callers
     * must check the type before casting.
     */
    @SerializedName("organization_country_id")
    @Expose
    private Object organizationCountryId;
    /**
     * Both flags default to false when their keys are missing from the JSON.
     */
    @SerializedName("after_discount")
    @Expose
    private boolean afterDiscount;
    @SerializedName("applies_on_gross")
    @Expose
    private boolean appliesOnGross;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }

    public String getTaxMapId() {
        return taxMapId;
    }

    public void setTaxMapId(String taxMapId) {
        this.taxMapId = taxMapId;
    }

    public Object getOrganizationCountryId() {
        return organizationCountryId;
    }

    public void setOrganizationCountryId(Object organizationCountryId) {
        this.organizationCountryId = organizationCountryId;
    }

    public boolean isAfterDiscount() {
        return afterDiscount;
    }

    public void setAfterDiscount(boolean afterDiscount) {
        this.afterDiscount = afterDiscount;
    }

    public boolean isAppliesOnGross() {
        return appliesOnGross;
    }

    public void setAppliesOnGross(boolean appliesOnGross) {
        this.appliesOnGross = appliesOnGross;
    }
}
