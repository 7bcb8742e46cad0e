package com.rensafen.android.operation.models.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Stock of a product held in a warehouse.
 */
public class Stocks implements Serializable {
    @SerializedName("quantity")
    @Expose
    private double quantity;

    public double getQuantity() {
        return quantity;
    }
}
