/*
 * Gson model of an assigned agent, made Serializable so it can be put in an Intent or Bundle as a
 * whole.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The delivery agent an order is assigned to.
 */
public class DeliveryAgents implements Serializable {
    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    /**
     * Typed with the nested Warehouse, not the agents package one; it must be Serializable too, or
     * serializing an agent with a non-null warehouse throws NotSerializableException.
     */
    @SerializedName("warehouse")
    @Expose
    private Warehouse warehouse;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    /**
     * The agent's own (mobile) warehouse.
     */
    public static class Warehouse implements Serializable {
        @SerializedName("id")
        @Expose
        private String id;

        public String getId() {
            return id;
        }
    }
}
