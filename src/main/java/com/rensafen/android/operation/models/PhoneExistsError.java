package com.rensafen.android.operation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A 400 reply to PATCH /api/v1/customers/{id} whose phone number is taken.
 */
public class PhoneExistsError {
    @SerializedName("error")
    @Expose
    private String error;

    @SerializedName("error_description")
    @Expose
    private String errorDescription;

    public String getErrorDescription() {
        return errorDescription;
    }
}
