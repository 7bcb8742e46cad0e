/*
 * Gson model with two name pairs, the user's and the manager's; any of the four getters returns
 * null when its key is missing, and which pair to show is left to the caller.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Who cancelled an order: the user, or else the manager named on it.
 */
public class CancelledBy {
    @SerializedName("first_name")
    @Expose
    private String firstName;

    @SerializedName("last_name")
    @Expose
    private String lastName;

    @SerializedName("manager_first_name")
    @Expose
    private String manager_first_name;

    @SerializedName("manager_last_name")
    @Expose
    private String manager_last_name;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Kept apart from firstName so both names survive when a reply carries them together.
     */
    public String getManager_first_name() {
        return manager_first_name;
    }

    public String getManager_last_name() {
        return manager_last_name;
    }
}
