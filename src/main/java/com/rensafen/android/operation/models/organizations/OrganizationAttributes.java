/*
 * Gson model of one region's flags and its location list, all read-only.
 */
package com.rensafen.android.operation.models.organizations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A region (organization) and its settings, from GET /api/v1/region.
 */
public class OrganizationAttributes {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Both flags are primitives, so a missing key reads as false: a region without loading_enabled
     * counts as loading disabled.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("loading_enabled")
    @Expose
    private boolean loadingEnabled;

    /**
     * No initializer, so this is null, not empty, when the key is absent.
     */
    @SerializedName("locations")
    @Expose
    private List<OrganizationLocations> organizationLocations;

    public String getId() {
        return id;
    }

    public boolean isStatus() {
        return status;
    }

    public List<OrganizationLocations> getOrganizationLocations() {
        return organizationLocations;
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }
}
