package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.reponse.ErrorResponse;

/**
 * Reply of POST /api/v1/sales_orders and /api/v1/customer_photos: the new record's id, or on
 * failure the server's errors.
 */
public class OrderResponse {
    @SerializedName("id")
    @Expose
    private String orderId = "";

    @SerializedName("error_response")
    @Expose
    private ErrorResponse errorResponse;

    public String getOrderId() {
        return orderId;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
