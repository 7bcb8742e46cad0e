/*
 * Carries the user id, delivered flag and item lines of a new sales order, each mapped by Gson to
 * the JSON key in its annotation; lines are added through the list the getter returns.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A new order being filled on the booking screen, posted with POST api/v1/sales_orders.
 */
public class SaleOrder {
    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * A primitive boolean, so it is written as false when never set, not left out as a null boxed
     * value would be.
     */
    @SerializedName("delivered")
    @Expose
    private boolean delivered;

    @SerializedName("sales_order_items_attributes")
    @Expose
    private List<ProductAttributes> orderItemsAttributes = new ArrayList<>();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    /**
     * Returns the list the object holds, so lines added to it are the ones posted.
     */
    public List<ProductAttributes> getOrderItemsAttributes() {
        return orderItemsAttributes;
    }
}
