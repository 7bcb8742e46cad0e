/*
 * Carries an internal transfer for Gson to write or read: the transfer id and date, the source and
 * destination warehouse ids, a replenish flag and the list of product lines. The Java names differ
 * from the JSON keys, so the annotations alone decide the wire names. Renaming a field leaves the
 * JSON unchanged, but editing an annotation changes it.
 */
package com.rensafen.android.operation.models.transfers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.sales.ProductAttributes;

import java.util.ArrayList;
import java.util.List;

public class TransferItem {

    @SerializedName("internal_transfer_id")
    @Expose
    private String       internalTransferId;
    @SerializedName("transfer_date")
    @Expose
    private String       transferDate;
    /**
     * toId maps to warehouse_to_id and fromId maps to warehouse_id, so the unqualified key is the
     * source warehouse.
     */
    @SerializedName("warehouse_to_id")
    @Expose
    private String       toId;
    @SerializedName("warehouse_id")
    @Expose
    private String       fromId;
    @SerializedName("is_replenish")
    @Expose
    private Boolean      isReplenish;
    /**
     * Product lines go out under internal_transfer_items_attributes; the list starts empty, so a
     * new item writes an empty array instead of leaving the key out.
     */
    @SerializedName("internal_transfer_items_attributes")
    @Expose
    private List<ProductAttributes> poItemsAttributes = new ArrayList<>();

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public Boolean getReplenish() {
        return isReplenish;
    }

    public void setReplenish(Boolean replenish) {
        isReplenish = replenish;
    }

    public List<ProductAttributes> getPoItemsAttributes() {
        return poItemsAttributes;
    }

    public void setPoItemsAttributes(List<ProductAttributes> poItemsAttributes) {
        this.poItemsAttributes = poItemsAttributes;
    }

    public String getInternalTransferId() {
        return internalTransferId;
    }

    public void setInternalTransferId(String internalTransferId) {
        this.internalTransferId = internalTransferId;
    }
}
