/*
 * Gson model of the server status reply. It has two string fields, read only, which are null when
 * their keys are missing.
 */
package com.rensafen.android.operation.models.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of GET /api/v2/status.
 */
public class ServerStatus {
    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("version")
    @Expose
    private String version;

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }
}
