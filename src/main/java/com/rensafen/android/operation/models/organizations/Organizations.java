/*
 * Wraps the OrganizationAttributes list found under the JSON "data" key, so a whole response
 * parses into one object.
 */
package com.rensafen.android.operation.models.organizations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Organizations{
    /**
     * Starts empty, so a response without "data" gives an empty list rather than null; an explicit
     * JSON null or a null passed to the setter still leaves null.
     */
    @SerializedName("data")
    @Expose
    private List<OrganizationAttributes> organizationAttributesList = new ArrayList<OrganizationAttributes>();

    public List<OrganizationAttributes> getOrganizationAttributesList() {
        return organizationAttributesList;
    }

    public void setOrganizationAttributesList(List<OrganizationAttributes> organizationAttributesList) {
        this.organizationAttributesList = organizationAttributesList;
    }
}
