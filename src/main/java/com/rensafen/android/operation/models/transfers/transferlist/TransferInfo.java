/*
 * Represents an internal transfer as returned in a list: id, number, date, status and exchange
 * rate, the destination and source warehouses, the agent, the money totals, a replenish flag and
 * the item lines. Gson fills the annotated fields from JSON. error carries no annotation and
 * starts as an empty string, so getError returns null only after setError(null). Two accessor
 * pairs cover the replenish flag, and both read and write the same field.
 */
package com.rensafen.android.operation.models.transfers.transferlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes;

import java.util.List;

public class TransferInfo {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * A missing "approved" key leaves this false, and so does a JSON null, because Gson skips
     * nulls for primitive fields.
     */
    @SerializedName("approved")
    @Expose
    private boolean isApproved = false;

    @SerializedName("transfer_number")
    @Expose
    private String transferNumber;

    @SerializedName("transfer_date")
    @Expose
    private String transferDate;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Stored as an int, so Gson can read only a whole number here; a fractional rate in the JSON
     * makes parsing fail.
     */
    @SerializedName("exchange_rate")
    @Expose
    private int exchangeRate;

    @SerializedName("warehouse_to")
    @Expose
    private WarehouseAttributes warehouseTo;

    @SerializedName("warehouse")
    @Expose
    private WarehouseAttributes warehouse;

    /**
     * Typed as Object, so Gson fills it in generic form: a JSON object becomes a map, an array a
     * list, a number a Double and a string a String.
     */
    @SerializedName("agent")
    @Expose
    private Object agent;

    @SerializedName("gross_amount")
    @Expose
    private double grossAmount;

    @SerializedName("tax_amount")
    @Expose
    private double taxAmount;

    @SerializedName("net_amount")
    @Expose
    private double netAmount;

    @SerializedName("is_replenish")
    @Expose
    private boolean isReplenish;

    /**
     * Starts null, and a missing key leaves it null, so callers must check it before iterating.
     */
    @SerializedName("internal_transfer_items_attributes")
    @Expose
    private List<InternalTransferItemsAttribute> internalTransferItemsAttributes = null;

    /**
     * Not annotated, so a Gson built with excludeFieldsWithoutExposeAnnotation ignores it, while a
     * default Gson instance maps it to the key "error".
     */
    private String error = "";


    public String getId() { return id; }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isApproved() { return isApproved; }

    public void setApproved(boolean approved) { isApproved = approved; }

    public String getTransferNumber() {
        return transferNumber;
    }

    public void setTransferNumber(String transferNumber) {
        this.transferNumber = transferNumber;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public WarehouseAttributes getWarehouseTo() {
        return warehouseTo;
    }

    public void setWarehouseTo(WarehouseAttributes warehouseTo) {
        this.warehouseTo = warehouseTo;
    }

    public WarehouseAttributes getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(WarehouseAttributes warehouse) {
        this.warehouse = warehouse;
    }

    public Object getAgent() {
        return agent;
    }

    public void setAgent(Object agent) {
        this.agent = agent;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    /**
     * Takes an int and widens it, so a fractional net amount cannot be set here, even though the
     * field and getter are double.
     */
    public void setNetAmount(int netAmount) {
        this.netAmount = netAmount;
    }

    public boolean isIsReplenish() {
        return isReplenish;
    }

    public void setIsReplenish(boolean isReplenish) {
        this.isReplenish = isReplenish;
    }

    public List<InternalTransferItemsAttribute> getInternalTransferItemsAttributes() {
        return internalTransferItemsAttributes;
    }

    public void setInternalTransferItemsAttributes(List<InternalTransferItemsAttribute> internalTransferItemsAttributes) {
        this.internalTransferItemsAttributes = internalTransferItemsAttributes;
    }

    /**
     * Uses the same field as isIsReplenish and setIsReplenish, so either pair reads and changes
     * the same flag.
     */
    public boolean isReplenish() {
        return isReplenish;
    }

    public void setReplenish(boolean replenish) {
        isReplenish = replenish;
    }

    public String getError() { return error; }

    public void setError(String error) { this.error = error; }
}
