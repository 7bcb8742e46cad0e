/*
 * Builds the body of an internal receipt: the transfer being received, the receipt date, the
 * source and destination values and the received item lines, each field mapped to the key in its
 * annotation. The getter returns the stored list itself. Callers can therefore add
 * InternalReceiptItemsAttribute objects to it directly without calling the setter.
 */
package com.rensafen.android.operation.models.transfers.internalReceipts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Receive {

    @SerializedName("internal_transfer_id")
    @Expose
    private String               internalTransferId;
    @SerializedName("receipt_date")
    @Expose
    private String               receiptDate;
    /**
     * to and from are plain strings written under the keys "to" and "from"; nothing here checks
     * their format.
     */
    @SerializedName("to")
    @Expose
    private String               to;
    @SerializedName("from")
    @Expose
    private String               from;
    /**
     * Starts empty, so a receipt with no lines writes an empty array.
     */
    @SerializedName("internal_receipt_items_attributes")
    @Expose
    private List<InternalReceiptItemsAttribute> internalReceiptItemsAttributes =new ArrayList<>();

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

    public List<InternalReceiptItemsAttribute> getInternalReceiptItemsAttributes() {
        return internalReceiptItemsAttributes;
    }

    public void setInternalReceiptItemsAttributes(List<InternalReceiptItemsAttribute> internalReceiptItemsAttributes) {
        this.internalReceiptItemsAttributes = internalReceiptItemsAttributes;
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
