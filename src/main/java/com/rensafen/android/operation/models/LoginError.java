/*
 * Gson model of an error body with an error code and a description.
 */
package com.rensafen.android.operation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginError {
    @SerializedName("error")
    @Expose
    private String error;

    /**
     * Read from the error_description key; it stays null when the reply lacks that key.
     */
    @SerializedName("error_description")
    @Expose
    private String errorDescription;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
