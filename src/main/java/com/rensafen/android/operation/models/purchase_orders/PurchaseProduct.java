package com.rensafen.android.operation.models.purchase_orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product on a purchase order or delivery note.
 */
public class PurchaseProduct implements Serializable {
    @SerializedName("description")
    @Expose
    private String description;

    public String getDescription() {
        return description;
    }
}
