/*
 * Gson fills the fields by their JSON keys. The class has getters and no setters, so the app reads
 * the reply but does not change it.
 */
package com.rensafen.android.operation.models.NewCustomerObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.customer.Agent;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GET /api/v1/customers/{customer_id}: a customer's recent orders, the agents who served
 * them and their ordering figures.
 */
public class CustomerOrderHistory {
    @SerializedName("store_name")
    @Expose
    private String storeName;

    /**
     * Kept as a double like the other figures; a reply without the key leaves 0.
     */
    @SerializedName("days_since_last_order")
    @Expose
    private double sinceLastOrder;

    @SerializedName("total_orders")
    @Expose
    private double totalOrders;

    @SerializedName("order_frequency")
    @Expose
    private double orderFrequency;

    @SerializedName("credit_limit")
    @Expose
    private double creditLimit;

    /**
     * Starts as an empty list, so code can loop over it when the reply has no sales_orders key.
     */
    @SerializedName("sales_orders")
    @Expose
    private List<CustomerOrdersAttributes> ordersAttributes = new ArrayList<>();

    /**
     * Empty rather than null when the reply has no last_two_delivery_agents key.
     */
    @SerializedName("last_two_delivery_agents")
    @Expose
    private List<Agent> agentList = new ArrayList<>();

    public String getStoreName() {
        return storeName;
    }

    public double getSinceLastOrder() {
        return sinceLastOrder;
    }

    public double getTotalOrders() {
        return totalOrders;
    }

    public double getOrderFrequency() {
        return orderFrequency;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public List<CustomerOrdersAttributes> getOrdersAttributes() {
        return ordersAttributes;
    }

    public List<Agent> getAgentList() {
        return agentList;
    }
}
