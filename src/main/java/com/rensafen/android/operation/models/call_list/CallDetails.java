/*
 * Gson-mapped record of one call to a customer. It holds who called, when and for how long,
 * remarks, call-back status and time, a do-not-call reason, the linked sales order, a segment and
 * origin, and nested customer NPS data. Fields are only stored and returned. Times and durations
 * stay as strings exactly as received or set, with no parsing or checks.
 */
package com.rensafen.android.operation.models.call_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallDetails {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("customer_id")
    @Expose
    private String customerId;

    @SerializedName("caller")
    @Expose
    private String caller;

    @SerializedName("time_called")
    @Expose
    private String timeCalled;

    @SerializedName("call_duration")
    @Expose
    private String callDuration;

    @SerializedName("remarks")
    @Expose
    private String remarks;

    /**
     * Primitive, so it defaults to false when the key is missing and is always sent;
     * calledBackTime is a separate field and is neither cleared nor checked against this flag.
     */
    @SerializedName("called_back")
    @Expose
    private boolean calledBack;

    @SerializedName("call_back_time")
    @Expose
    private String calledBackTime;

    @SerializedName("do_not_call_reason")
    @Expose
    private String doNotCallReason;

    /**
     * The Java name orderId is read and written under the key "sales_order_id", the same key
     * CallListUpdate uses.
     */
    @SerializedName("sales_order_id")
    @Expose
    private String orderId;

    /**
     * Nested object under "customer_nps_attributes"; it stays null until set or parsed, so callers
     * of getCustomerNPS must allow for null.
     */
    @SerializedName("customer_nps_attributes")
    @Expose
    private CustomerNPS customerNPS;

    @SerializedName("segment")
    @Expose
    private String segment;

    @SerializedName("origin")
    @Expose
    private String origin;

    /**
     * Stores the reference it is given, so later changes made through that CustomerNPS object show
     * up in this record.
     */
    public void setCustomerNPS(CustomerNPS customerNPS) {
        this.customerNPS = customerNPS;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public String getTimeCalled() {
        return timeCalled;
    }

    public void setTimeCalled(String timeCalled) {
        this.timeCalled = timeCalled;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isCalledBack() {
        return calledBack;
    }

    public void setCalledBack(boolean calledBack) {
        this.calledBack = calledBack;
    }

    public String getCalledBackTime() {
        return calledBackTime;
    }

    public void setCalledBackTime(String calledBackTime) {
        this.calledBackTime = calledBackTime;
    }

    public String getDoNotCallReason() {
        return doNotCallReason;
    }

    public void setDoNotCallReason(String doNotCallReason) {
        this.doNotCallReason = doNotCallReason;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public CustomerNPS getCustomerNPS() {
        return customerNPS;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
