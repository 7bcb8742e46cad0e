/*
 * Gson model shared by several replies: a status code, the error pair, and optional ids in
 * call_list_id or nested data.visit.id. Data and Visit are static nested classes, so Gson can
 * create them without an outer instance.
 */
package com.rensafen.android.operation.models.reponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of the customer, call-list and visit calls: status 200 on success, else the server's
 * error and error_description. call_list_id and data carry the ids a successful post returns.
 */
public class ErrorResponse {
    /**
     * A primitive int, so a reply without status reads as 0 rather than 200.
     */
    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("error_description")
    @Expose
    private String errorDescription;

    @SerializedName("call_list_id")
    @Expose
    private String call_list_id;

    /**
     * Null unless the reply has a data object; reading the visit id means checking getData() and
     * then getVisit() for null, e.g. {"data":{}} gives a Data with a null visit.
     */
    @SerializedName("data")
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    /**
     * Setters exist alongside the getters, so an instance can be filled in code as well as by
     * Gson.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getCall_list_id() {
        return call_list_id;
    }

    public void setCall_list_id(String call_list_id) {
        this.call_list_id = call_list_id;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The "data" of a visit reply: {"data":{"visit":{"id":...}}}.
     */
    public static class Data {
        @SerializedName("visit")
        @Expose
        private Visit visit;

        public Visit getVisit() {
            return visit;
        }
    }

    public static class Visit {
        @SerializedName("id")
        @Expose
        private String visitId;

        public String getVisitId() {
            return visitId;
        }
    }
}
