/*
 * Gson model for the app language list reply, mapping "data" to Datum items; the list is null when
 * the key is missing.
 */
package com.rensafen.android.operation.models.languages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET /api/v1/languages.
 */
public class Language {
    @SerializedName("data")
    @Expose
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }
}
