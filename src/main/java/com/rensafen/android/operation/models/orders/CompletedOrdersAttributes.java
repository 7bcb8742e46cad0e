/*
 * Models one completed order: id, booking channel, gross and net amounts, status and delivery
 * flags, the booker, cancellation details, customer, agent and line items. Gson fills it directly,
 * and no method derives or checks any value. Net and gross are therefore independent, and the
 * cancellation fields stay null when the payload has none.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.customer.Customer;

import java.util.ArrayList;
import java.util.List;

public class CompletedOrdersAttributes {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("booked_through")
    @Expose
    private String bookedThrough;
    /**
     * Both amounts are doubles and may carry binary rounding error, so round before you compare
     * net with gross or show either.
     */
    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;
    @SerializedName("net_amount")
    @Expose
    private double netAmount;
    /**
     * The primitive status reads false when its key is missing, while the boxed delivered flag
     * below reads null. Test delivered for null before unboxing it.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("delivered")
    @Expose
    private Boolean delivered;

    /**
     * The nested booker, customer and agent objects are null when their keys are absent.
     */
    @SerializedName("booked_by")
    @Expose
    private BookeBy bookedBy;

    /**
     * Kept as the raw string from the payload; any date parsing happens outside this class.
     */
    @SerializedName("cancelled_at")
    @Expose
    private String cancelledAt;

    @SerializedName("cancellation_reason")
    @Expose
    private String cancellationReason;

    /**
     * Null whenever the payload has no cancelled_by object.
     */
    @SerializedName("cancelled_by")
    @Expose
    private CancelledBy cancelledBy;

    @SerializedName("customer")
    @Expose
    private Customer customer;

    @SerializedName("agent")
    @Expose
    private DeliveryAgents agent;

    /**
     * Mapped from the delivery_note_items_attributes key, whereas OrdersAttributes fills the same
     * element type from sales_order_items_attributes. Changing either key affects only its own
     * class.
     */
    @SerializedName("delivery_note_items_attributes")
    @Expose
    private List<SalesOrderAttributes> salesOrderAttributesList = new ArrayList<SalesOrderAttributes>();

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public CancelledBy getCancelledBy() {
        return cancelledBy;
    }

    public void setCancelledBy(CancelledBy cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    public String getCancelledAt() {
        return cancelledAt;
    }

    public void setCancelledAt(String cancelledAt) {
        this.cancelledAt = cancelledAt;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
