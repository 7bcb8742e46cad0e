/*
 * Models one sales order as Gson parses it: id, booking channel, gross amount, status, loading
 * status, delivery flag, creation and scheduled times, booker, customer, agent, credit fee flag,
 * total discount, region id and line items. It implements Serializable, so an instance can be
 * written with Java serialization. Values are stored as received, and none is derived here.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.customer.Customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the nested booker, customer,
 * agent and item objects. Each of those types must be Serializable too, or writeObject throws
 * NotSerializableException.
 */
public class OrdersAttributes implements Serializable{

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("booked_through")
    @Expose
    private String bookedThrough;
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;
    @SerializedName("status")
    @Expose
    private boolean status;

    /**
     * Kept as a raw string; its accessor is named isLoadingStatus but returns this String, not a
     * boolean.
     */
    @SerializedName("loading_status")
    @Expose
    private String loadingStatus;

    @SerializedName("delivered")
    @Expose
    private Boolean delivered;

    /**
     * The creation and scheduled delivery times stay as the raw strings from the payload.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("booked_by")
    @Expose
    private BookeBy bookedBy;

    @SerializedName("customer")
    @Expose
    private Customer customer;

    @SerializedName("agent")
    @Expose
    private DeliveryAgents agent;

    /**
     * Primitive boolean, so a missing key reads as false and cannot be told apart from an explicit
     * false.
     */
    @SerializedName("paid_credit_fee")
    @Expose
    private boolean paidCreditFee;

    /**
     * An int, so a fractional total_discount in the payload fails parsing with a
     * JsonSyntaxException.
     */
    @SerializedName("total_discount")
    @Expose
    private int totalDiscount;

    /**
     * The Java name regionId maps to the JSON key customer_region_id.
     */
    @SerializedName("customer_region_id")
    @Expose
    private String regionId;

    @SerializedName("scheduled_delivery_time")
    @Expose
    private String scheduledDeliveryTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getScheduledDeliveryTime() {
        return scheduledDeliveryTime;
    }

    public void setScheduledDeliveryTime(String scheduledDeliveryTime) {
        this.scheduledDeliveryTime = scheduledDeliveryTime;
    }


    public String getBookedThrough() {
        return bookedThrough;
    }

    public void setBookedThrough(String bookedThrough) {
        this.bookedThrough = bookedThrough;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Boolean getDelivered() {
        return delivered;
    }

    public void setDelivered(Boolean delivered) {
        this.delivered = delivered;
    }

    public BookeBy getBookedBy() {
        return bookedBy;
    }

    public void setBookedBy(BookeBy bookedBy) {
        this.bookedBy = bookedBy;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DeliveryAgents getAgent() {
        return agent;
    }

    public void setAgent(DeliveryAgents agent) {
        this.agent = agent;
    }

    public List<SalesOrderAttributes> getSalesOrderAttributesList() {
        return salesOrderAttributesList;
    }

    public void setSalesOrderAttributesList(List<SalesOrderAttributes> salesOrderAttributesList) {
        this.salesOrderAttributesList = salesOrderAttributesList;
    }

    /**
     * Declared after its accessors, which matters neither to Java nor to Gson. It is filled from
     * sales_order_items_attributes, and an explicit null replaces the empty default.
     */
    @SerializedName("sales_order_items_attributes")
    @Expose
    private List<SalesOrderAttributes> salesOrderAttributesList = new ArrayList<SalesOrderAttributes>();

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public int getTotalDiscount() {
        return totalDiscount;
    }

    public void setTotalDiscount(int totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public boolean getPaidCreditFee() {
        return paidCreditFee;
    }

    public void setPaidCreditFee(boolean paidCreditFee) {
        this.paidCreditFee = paidCreditFee;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String isLoadingStatus() {
        return loadingStatus;
    }

    public void setLoadingStatus(String loadingStatus) {
        this.loadingStatus = loadingStatus;
    }
}
