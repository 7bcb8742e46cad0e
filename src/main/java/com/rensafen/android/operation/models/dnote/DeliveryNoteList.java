package com.rensafen.android.operation.models.dnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The delivery note a booked order produced.
 */
public class DeliveryNoteList {
    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
