/*
 * Gson model for the location list reply; the JSON "data" array is read into
 * organizationLocations.
 */
package com.rensafen.android.operation.models.organizations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of GET /api/v1/location.
 */
public class Locations {
    /**
     * Empty when "data" is missing, null when it is explicitly null.
     */
    @SerializedName("data")
    @Expose
    private List<OrganizationLocations> organizationLocations = new ArrayList<>();

    public List<OrganizationLocations> getOrganizationLocations() {
        return organizationLocations;
    }
}
