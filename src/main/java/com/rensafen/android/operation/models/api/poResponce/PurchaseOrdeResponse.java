/*
 * Gson-mapped body for a goods-received entry. It has header fields naming the purchase order,
 * warehouse and supplier, receipt and invoice details and an overall discount, plus a list of line
 * items under "goods_received_items_attributes", each a PurchaseOrderResponseAttribute. Every
 * field is a plain getter and setter pair with no validation, so any agreement between header and
 * line values is left to the caller. @Expose matters only if the Gson instance excludes
 * unannotated fields; every field here carries it, so all of them are still mapped.
 */
package com.rensafen.android.operation.models.api.poResponce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrdeResponse {

    @SerializedName("purchase_order_id")
    @Expose
    private String purchaseOrderId;

    @SerializedName("warehouse_id")
    @Expose
    private String warehouseId;

    @SerializedName("supplier_id")
    @Expose
    private String supplierId;

    /**
     * Primitive boolean: an absent key reads as false and the value is always written out, so "not
     * against a PO" cannot be told apart from "not sent".
     */
    @SerializedName("against_po")
    @Expose
    private boolean againstPo;

    /**
     * Header-level flag with the same JSON key as the per-line flag in
     * PurchaseOrderResponseAttribute; the two are stored independently and nothing here keeps them
     * in agreement.
     */
    @SerializedName("discount_in_amount")
    @Expose
    private boolean discountInAmount;

    @SerializedName("receipt_date")
    @Expose
    private String receiptDate;

    @SerializedName("overall_discount")
    @Expose
    private double overallDiscount;

    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;

    /**
     * Held as a String, unlike the double overall_discount, so any arithmetic on it needs parsing
     * first.
     */
    @SerializedName("invoice_amount")
    @Expose
    private String invoiceAmount;

    /**
     * Starts as an empty list, so the getter returns a non-null list when the key is missing from
     * the JSON; the setter stores whatever reference it is given, including null.
     */
    @SerializedName("goods_received_items_attributes")
    @Expose
    private List<PurchaseOrderResponseAttribute> purchaseOrderResponseAttributes = new ArrayList<>();

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(String warehouseId) {
        this.warehouseId = warehouseId;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public boolean isAgainstPo() {
        return againstPo;
    }

    public void setAgainstPo(boolean againstPo) {
        this.againstPo = againstPo;
    }

    public boolean isDiscountInAmount() {
        return discountInAmount;
    }

    public void setDiscountInAmount(boolean discountInAmount) {
        this.discountInAmount = discountInAmount;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public double getOverallDiscount() {
        return overallDiscount;
    }

    public void setOverallDiscount(double overallDiscount) {
        this.overallDiscount = overallDiscount;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(String invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public List<PurchaseOrderResponseAttribute> getPurchaseOrderResponseAttributes() {
        return purchaseOrderResponseAttributes;
    }

    public void setPurchaseOrderResponseAttributes(List<PurchaseOrderResponseAttribute> purchaseOrderResponseAttributes) {
        this.purchaseOrderResponseAttributes = purchaseOrderResponseAttributes;
    }
}
