/*
 * Gson model for a package description, made Serializable so it can be put in an Intent or Bundle;
 * description is null when missing.
 */
package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product package's description, e.g. "Carton of 12".
 */
public class PackDiscription implements Serializable {
    @SerializedName("description")
    @Expose
    private String description;

    public String getDescription() {
        return description;
    }
}
