/*
 * Wraps SalesErrors under the "error" key, giving the shape {"error":{"errors":[...]}}; getErrors
 * returns null if "error" is missing.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesOrderErrors {
    @SerializedName("error")
    @Expose
    private SalesErrors errors;

    public SalesErrors getErrors() {
        return errors;
    }

    public void setErrors(SalesErrors errors) {
        this.errors = errors;
    }
}
