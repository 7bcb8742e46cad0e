/*
 * Gathers one replenishment receipt: the transfer date and id, the approval and replenish flags,
 * the two warehouse ids, and a list of ReplenishInternalReceiptItemsAttribute lines. Gson maps it
 * to and from JSON by the @SerializedName keys, and callers build it through the empty constructor
 * and setters.
 */
package com.rensafen.android.operation.models.replenish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReplenishReceive {

    @SerializedName("transfer_date")
    @Expose
    private String receiptDate;
    @SerializedName("internal_transfer_id")
    @Expose
    private String internalTransferId;
    @SerializedName("is_replenish")
    @Expose
    private boolean isReplenish;
    @SerializedName("approved")
    @Expose
    private boolean approved;
    /**
     * Field names differ from the keys: "warehouse_to_id" is held in to and "warehouse_id" in
     * from, so getFrom returns the "warehouse_id" value.
     */
    @SerializedName("warehouse_to_id")
    @Expose
    private String to;
    @SerializedName("warehouse_id")
    @Expose
    private String from;
    @SerializedName("internal_transfer_items_attributes")
    @Expose
    private List<ReplenishInternalReceiptItemsAttribute> internalReceiptItemsAttributes = new ArrayList<>();

    public ReplenishReceive() {
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public String getInternalTransferId() {
        return internalTransferId;
    }

    public void setInternalTransferId(String internalTransferId) {
        this.internalTransferId = internalTransferId;
    }

    public List<ReplenishInternalReceiptItemsAttribute> getInternalReceiptItemsAttributes() {
        return internalReceiptItemsAttributes;
    }

    public void setInternalReceiptItemsAttributes(List<ReplenishInternalReceiptItemsAttribute> internalReceiptItemsAttributes) {
        this.internalReceiptItemsAttributes = internalReceiptItemsAttributes;
    }

    public boolean isReplenish() {
        return isReplenish;
    }

    public void setReplenish(boolean replenish) {
        isReplenish = replenish;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
