/*
 * Holds the editable parts of an existing sales order (customer id, delivered flag, scheduled
 * delivery time and item lines), each mapped by Gson to the JSON key named in its @SerializedName.
 * Callers set the scalar fields through setters and fill the lines through the list the getter
 * hands back.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An order being edited: the customer, delivery time and lines, sent with PATCH
 * /api/v1/sales_orders/{id}.
 */
public class EditSaleOrder {
    @SerializedName("customer_id")
    @Expose
    private String customerId;

    /**
     * A boxed Boolean, so it stays null until set; Gson by default leaves null fields out of the
     * JSON it writes.
     */
    @SerializedName("delivered")
    @Expose
    private Boolean delivered;

    @SerializedName("scheduled_delivery_time")
    @Expose
    private String scheduledDeliveryTime;

    /**
     * Starts empty and has no setter, so lines are added to this list only through
     * getOrderItemsAttributes.
     */
    @SerializedName("sales_order_items_attributes")
    @Expose
    private List<EditProductAttributes> orderItemsAttributes = new ArrayList<>();

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Boolean getDelivered() {
        return delivered;
    }

    public void setDelivered(Boolean delivered) {
        this.delivered = delivered;
    }

    public String getScheduledDeliveryTime() {
        return scheduledDeliveryTime;
    }

    public void setScheduledDeliveryTime(String scheduledDeliveryTime) {
        this.scheduledDeliveryTime = scheduledDeliveryTime;
    }

    /**
     * Returns the field itself rather than a copy, so whatever a caller adds here is what gets
     * serialized.
     */
    public List<EditProductAttributes> getOrderItemsAttributes() {
        return orderItemsAttributes;
    }
}
