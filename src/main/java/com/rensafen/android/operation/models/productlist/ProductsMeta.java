/*
 * Serializable holder of the page count read by Gson.
 */
package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging of a product list reply.
 */
public class ProductsMeta implements Serializable {
    /**
     * A primitive int: a reply without total_pages gives 0 rather than null.
     */
    @SerializedName("total_pages")
    @Expose
    private int totalPages;

    public int getTotalPages() {
        return totalPages;
    }
}
