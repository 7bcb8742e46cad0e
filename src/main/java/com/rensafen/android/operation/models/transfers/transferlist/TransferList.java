/*
 * Wraps the reply's data array. Gson fills the list, and getData returns it as read, or null when
 * the key is absent.
 */
package com.rensafen.android.operation.models.transfers.transferlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET /api/v1/transfers.
 */
public class TransferList {
    @SerializedName("data")
    @Expose
    private List<TransferInfo> data;

    public List<TransferInfo> getData() {
        return data;
    }
}
