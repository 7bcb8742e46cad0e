/*
 * Maps one entry of a team ranking list from JSON: one agent with id, name, sales summary, date
 * and retention rate. The accessors only copy fields.
 */
package com.rensafen.android.operation.models.rankings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamRanking {

    @SerializedName("agentId")
    @Expose
    private Integer agentId;
    @SerializedName("agentName")
    @Expose
    private String agentName;
    @SerializedName("salesSummary")
    @Expose
    private String salesSummary;
    @SerializedName("currentDate")
    @Expose
    private String currentDate;
    /**
     * Unlike the boxed values above, a primitive double cannot be null. An entry without
     * "retentionRate" reads as 0.0 and cannot be told apart from a real rate of zero.
     */
    @SerializedName("retentionRate")
    @Expose
    private double retentionRate;


    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }


    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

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

    public double getRetentionRate() {
        return retentionRate;
    }

    public void setRetentionRate(double retentionRate) {
        this.retentionRate = retentionRate;
    }
}
