/*
 * Gson-mapped set of customer filters: a region, a location, segment flags, a free-text query, a
 * last order date and agent options. Values are stored as given, and none are combined or checked
 * here.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewCustomerObject {

    @SerializedName("organization_region_id")
    @Expose
    private String organizationId;


    /**
     * Holds one id string under "location_id"; getLocations and setLocations read and write that
     * single value.
     */
    @SerializedName("location_id")
    @Expose
    private String locations;

    /**
     * Nested Segements object under "segments". It is null until set, and once created its own
     * defaults apply, with retention true.
     */
    @SerializedName("segments")
    @Expose
    private Segements segements;

    @SerializedName("query_string")
    @Expose
    private String queryString;

    @SerializedName("last_order_date")
    @Expose
    private String last_order_date;

    /**
     * Boolean wrapper, so null is possible and distinct from false; unboxing getFreq_agent into a
     * boolean while it is null throws NullPointerException.
     */
    @SerializedName("freq_agent")
    @Expose
    private Boolean freq_agent;

    @SerializedName("agent_id")
    @Expose
    private String agent_id;


    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public Segements getSegements() {
        return segements;
    }

    public void setSegements(Segements segements) {
        this.segements = segements;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getLast_order_date() {
        return last_order_date;
    }

    public void setLast_order_date(String last_order_date) {
        this.last_order_date = last_order_date;
    }

    public Boolean getFreq_agent() {
        return freq_agent;
    }

    public void setFreq_agent(Boolean freq_agent) {
        this.freq_agent = freq_agent;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }
}
