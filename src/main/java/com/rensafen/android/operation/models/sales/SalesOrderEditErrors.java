package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Outcome of PATCH /api/v1/sales_orders/{id}: the HTTP status, and on 400 the server's error.
 */
public class SalesOrderEditErrors {
    // Set from the HTTP code, not read from the reply's body.
    private transient int status;

    @SerializedName("error_description")
    @Expose
    private String errorDescription;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
