/*
 * Gson model holding a single language name for a customer; name stays null when the key is
 * absent.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A customer's language.
 */
public class Language {
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
