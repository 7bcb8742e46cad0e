/*
 * Holds one ranking response read from JSON by Gson: the agent's own totals and position, plus
 * nested lists of pending customers and team entries. Each field is matched to its JSON key by
 * @SerializedName, and the getters and setters only read and write the fields.
 */
package com.rensafen.android.operation.models.rankings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ranking {

    @SerializedName("salesSummary")
    @Expose
    private String salesSummary;
    @SerializedName("currentDate")
    @Expose
    private String currentDate;
    /**
     * Numbers use boxed Integer and Float, so a key missing from the JSON leaves null rather than
     * 0. Callers must check for null before unboxing, or assigning the value to an int throws
     * NullPointerException.
     */
    @SerializedName("currentPosition")
    @Expose
    private Integer currentPosition;
    @SerializedName("deliveredCustomersCount")
    @Expose
    private Integer deliveredCustomersCount;
    @SerializedName("pendingCustomersCount")
    @Expose
    private Integer pendingCustomersCount;
    @SerializedName("lastMonthRetention")
    @Expose
    private Float lastMonthRetention;
    /**
     * Both lists start as null, not empty. When the response omits "pendingCustomers" or
     * "teamRanking", the getter returns null, and a loop over it fails unless guarded.
     */
    @SerializedName("pendingCustomers")
    @Expose
    private List<PendingCustomer> pendingCustomers = null;
    @SerializedName("teamRanking")
    @Expose
    private List<TeamRanking> teamRanking = null;

    public String getSalesSummary() {
        return salesSummary;
    }

    public void setSalesSummary(String salesSummary) {
        this.salesSummary = salesSummary;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public Integer getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Integer currentPosition) {
        this.currentPosition = currentPosition;
    }

    public Integer getDeliveredCustomersCount() {
        return deliveredCustomersCount;
    }

    public void setDeliveredCustomersCount(Integer deliveredCustomersCount) {
        this.deliveredCustomersCount = deliveredCustomersCount;
    }

    public Integer getPendingCustomersCount() {
        return pendingCustomersCount;
    }

    public void setPendingCustomersCount(Integer pendingCustomersCount) {
        this.pendingCustomersCount = pendingCustomersCount;
    }

    public Float getLastMonthRetention() {
        return lastMonthRetention;
    }

    public void setLastMonthRetention(Float lastMonthRetention) {
        this.lastMonthRetention = lastMonthRetention;
    }

    public List<PendingCustomer> getPendingCustomers() {
        return pendingCustomers;
    }

    public void setPendingCustomers(List<PendingCustomer> pendingCustomers) {
        this.pendingCustomers = pendingCustomers;
    }

    public List<TeamRanking> getTeamRanking() {
        return teamRanking;
    }

    public void setTeamRanking(List<TeamRanking> teamRanking) {
        this.teamRanking = teamRanking;
    }

}
