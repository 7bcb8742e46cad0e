/*
 * Builds the JSON body that records received goods. It carries header fields such as receipt date,
 * invoice number and amount, warehouse and supplier, plus a list of line items under
 * "goods_received_items_attributes". Gson writes each field under the key in its @SerializedName,
 * so renaming a Java field leaves the output unchanged, but changing a key changes what the server
 * receives. A caller fills the header through setters, adds PurchaseOrderRequestItemAttribute
 * entries to the list returned by the getter, and then serializes the whole object.
 */
package com.rensafen.android.operation.models.api.po;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderRequest {

    /**
     * The boolean flags default to false, so each is sent as false unless its setter is called.
     */
    @SerializedName("against_po")
    @Expose
    private boolean againstPo;

    @SerializedName("receipt_date")
    @Expose
    private String receiptDate;

    @SerializedName("purchase_order_id")
    @Expose
    private String purchaseOrderId;

    /**
     * Sent together with overall_discount. This class applies neither value; it only carries both
     * to the server.
     */
    @SerializedName("discount_in_amount")
    @Expose
    private boolean discountInAmount;

    @SerializedName("overall_discount")
    @Expose
    private double overallDiscount;

    /**
     * The invoice amount is a String, unlike the double discount, so whatever text the caller sets
     * is sent as is. A null value is left out of the output under Gson's default settings.
     */
    @SerializedName("invoice_amount")
    @Expose
    private String invoiceAmount;

    @SerializedName("invoice_number")
    @Expose
    private String invoiceNumber;

    @SerializedName("warehouse_id")
    @Expose
    private String warehouseId;

    @SerializedName("supplier_id")
    @Expose
    private String supplierId;

    /**
     * Starts empty so a caller can append items through the getter. The getter returns this same
     * list, not a copy.
     */
    @SerializedName("goods_received_items_attributes")
    @Expose
    private List<PurchaseOrderRequestItemAttribute> purchaseOrderRequestItemAttributes = new ArrayList<>();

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

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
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

    public List<PurchaseOrderRequestItemAttribute> getPurchaseOrderRequestItemAttributes() {
        return purchaseOrderRequestItemAttributes;
    }

    public void setPurchaseOrderRequestItemAttributes(List<PurchaseOrderRequestItemAttribute> purchaseOrderRequestItemAttributes) {
        this.purchaseOrderRequestItemAttributes = purchaseOrderRequestItemAttributes;
    }
}
