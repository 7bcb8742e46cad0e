/*
 * Request body for a customer search; the caller sets the text and Gson sends it under
 * "query_string".
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /api/v2/customer_list for a search.
 */
public class SearchCustomerObject {
    /**
     * With Gson's default settings a null value is left out of the body entirely.
     */
    @SerializedName("query_string")
    @Expose
    private String queryString;

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
}
