/*
 * Gson model whose JSON "data" array is read into purchaseOrders; getPurchaseOrders returns null
 * when the reply lacks that key.
 */
package com.rensafen.android.operation.models.purchase_orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GET /api/v1/po.
 */
public class PurchaseOrders {
    @SerializedName("data")
    @Expose
    private List<PurchaseOrder> purchaseOrders;

    public List<PurchaseOrder> getPurchaseOrders() {
        return purchaseOrders;
    }
}
