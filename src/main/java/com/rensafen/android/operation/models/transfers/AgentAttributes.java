/*
 * Maps an agent record from JSON: id, first and last name, a nested user account and the agent's
 * warehouse, plus a selected flag kept on the client only. The class, its User and
 * WarehouseAttributes all implement Serializable, so a whole agent can be put into an Intent or
 * Bundle. toString joins the two names for display.
 */
package com.rensafen.android.operation.models.transfers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes;

import java.io.Serializable;

/**
 * A delivery agent from GET api/v1/agents: the agent's user and own warehouse.
 */
public class AgentAttributes implements Serializable {
    @SerializedName("id")
    @Expose
    private String agentId;

    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("warehouse")
    @Expose
    private WarehouseAttributes warehouse;

    /**
     * Carries no JSON annotation and starts false; setSelected marks the agent as chosen.
     */
    private boolean selected;

    public String getAgentId() {
        return agentId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public User getUser() {
        return user;
    }

    public WarehouseAttributes getWarehouse() {
        return warehouse;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The agent spinners show this.
     */
    @Override
    public String toString() {
        // Plain string concatenation: a null part prints as the word null, so first name Joseph
        // with no last name gives "Joseph null".
        return firstName + " " + lastName;
    }

    /**
     * The agent's user account.
     */
    public static class User implements Serializable {
        /**
         * Gson fills these fields the same way as the outer class's id and names, but from the
         * nested user object.
         */
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("first_name")
        @Expose
        private String firstName;

        @SerializedName("last_name")
        @Expose
        private String lastName;

        public String getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
