/*
 * Carries a customer order that Gson maps to and from JSON: customer, user and agent ids, a promo
 * code, status and delivery flags, booking details, coordinates, a scheduled time, credit settings
 * and the ordered items. Callers fill fields through the setters and then hand the object to Gson.
 * By default Gson omits null fields such as an unset promoCode or creditLimit, while primitives
 * are always written.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.sales.ProductAttributes;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrder {

    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("agent_id")
    @Expose
    private String agentId;
    @SerializedName("promo_code")
    @Expose
    private String promoCode;
    private String error = "";


    @SerializedName("delivered")
    @Expose
    private Boolean delivered;
    @SerializedName("booked_by")
    @Expose
    private String bookedBy;

    @SerializedName("booked_through")
    @Expose
    private String bookedThrough;

    /**
     * Primitive doubles default to 0.0, so an order whose location was never set is sent with lat
     * and lon of 0.0 rather than without those keys.
     */
    @SerializedName("lat")
    @Expose
    private double latitude;

    @SerializedName("lon")
    @Expose
    private double longitude;

    @SerializedName("scheduled_delivery_time")
    @Expose
    private String scheduledDeliveryTime;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Starts false, so the key is sent as false unless changed. Setting it to null makes Gson omit
     * it on write, with default settings.
     */
    @SerializedName("wants_credit")
    @Expose
    private Boolean wantsCredit = false;

    /**
     * Boxed Double that is null when unset, so unboxing it in a comparison throws
     * NullPointerException.
     */
    @SerializedName("credit_limit")
    @Expose
    private Double creditLimit;

    /**
     * Serialized as is_credit_customer. Gson reads the field directly and ignores the
     * isCreditCustomer and setCreditCustomer accessors.
     */
    @SerializedName("is_credit_customer")
    @Expose
    private boolean isCreditCustomer;

    /**
     * Starts as an empty list, so callers can add items without a null check. Gson writes an empty
     * array when nothing is added.
     */
    @SerializedName("sales_order_items_attributes")
    @Expose
    private List<ProductAttributes> poItemsAttributes = new ArrayList<ProductAttributes>();


    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public Boolean getDelivered() {
        return delivered;
    }

    public void setDelivered(Boolean delivered) {
        this.delivered = delivered;
    }

    public String getBookedBy() {
        return bookedBy;
    }

    public void setBookedBy(String bookedBy) {
        this.bookedBy = bookedBy;
    }

    public List<ProductAttributes> getPoItemsAttributes() {
        return poItemsAttributes;
    }

    public void setPoItemsAttributes(List<ProductAttributes> poItemsAttributes) {
        this.poItemsAttributes = poItemsAttributes;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getBookedThrough() {
        return bookedThrough;
    }

    public void setBookedThrough(String bookedThrough) {
        this.bookedThrough = bookedThrough;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getScheduledDeliveryTime() {
        return scheduledDeliveryTime;
    }

    public void setScheduledDeliveryTime(String scheduledDeliveryTime) {
        this.scheduledDeliveryTime = scheduledDeliveryTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getWantsCredit() {
        return wantsCredit;
    }

    public void setWantsCredit(Boolean wantsCredit) {
        this.wantsCredit = wantsCredit;
    }

    public Double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(Double creditLimit) {
        this.creditLimit = creditLimit;
    }

    public boolean isCreditCustomer() {
        return isCreditCustomer;
    }

    public void setCreditCustomer(boolean creditCustomer) {
        isCreditCustomer = creditCustomer;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }
}
