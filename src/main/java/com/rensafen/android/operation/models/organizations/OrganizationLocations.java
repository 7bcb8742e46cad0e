/*
 * Gson model of a location that also carries a selection flag; it is Serializable so it can be put
 * into an Intent or Bundle.
 */
package com.rensafen.android.operation.models.organizations;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A location of a region.
 */
public class OrganizationLocations implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The spinners that list locations show this.
     */
    @Override
    public String toString() {
        return name;
    }
}
