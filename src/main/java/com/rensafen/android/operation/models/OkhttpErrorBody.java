package com.rensafen.android.operation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "errors" object of a 400 reply to PATCH /api/v1/customers/{id}: messages per field.
 */
public class OkhttpErrorBody {
    @SerializedName("email")
    @Expose
    private List<String> email;

    public List<String> getEmail() {
        return email;
    }
}
