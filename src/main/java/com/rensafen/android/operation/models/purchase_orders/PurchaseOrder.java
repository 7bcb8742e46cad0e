/*
 * Models one purchase order as Gson maps it from JSON: identity and status strings, the line
 * items, one supplier and one warehouse object, a creation date, and the gross, tax and net
 * totals. Each line item is a PurchaseOrderAttributes carrying its own product, pack and
 * quantities. Every accessor is a plain pass-through, so the class computes nothing and does not
 * check that the totals agree with the items.
 */
package com.rensafen.android.operation.models.purchase_orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrder {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * "purchase_order_number" here and "order_number" below are read into separate fields. Neither
     * is derived from the other, so each must be set on its own.
     */
    @SerializedName("purchase_order_number")
    @Expose
    private String purchaseOrderNumber;

    @SerializedName("purchase_order_items_attributes")
    @Expose
    private List<PurchaseOrderAttributes> purchaseOrderAttributesList = new ArrayList<>();

    @SerializedName("supplier")
    @Expose
    private Supplier suppliers;

    @SerializedName("warehouse")
    @Expose
    private PurchaseWarehouse purchaseWarehouses;


    @SerializedName("order_number")
    @Expose
    private String orderNumber;

    /**
     * Kept as the raw JSON string with no date parsing, so its format is whatever the server
     * sends.
     */
    @SerializedName("creation_date")
    @Expose
    private String dateCreated;

    /**
     * The totals are strings and must be parsed before any arithmetic. An empty or non-numeric
     * value fails at that parse, not during deserialization.
     */
    @SerializedName("gross_amount")
    @Expose
    private String gross_amount;

    @SerializedName("tax_amount")
    @Expose
    private String tax_amount;

    @SerializedName("net_amount")
    @Expose
    private String net_amount;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public List<PurchaseOrderAttributes> getPurchaseOrderAttributesList() {
        return purchaseOrderAttributesList;
    }

    public void setPurchaseOrderAttributesList(List<PurchaseOrderAttributes> purchaseOrderAttributesList) {
        this.purchaseOrderAttributesList = purchaseOrderAttributesList;
    }

    public Supplier getSuppliers() {
        return suppliers;
    }

    public void setSuppliers(Supplier suppliers) {
        this.suppliers = suppliers;
    }

    public PurchaseWarehouse getPurchaseWarehouses() {
        return purchaseWarehouses;
    }

    public void setPurchaseWarehouses(PurchaseWarehouse purchaseWarehouses) {
        this.purchaseWarehouses = purchaseWarehouses;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getGross_amount() {
        return gross_amount;
    }

    public void setGross_amount(String gross_amount) {
        this.gross_amount = gross_amount;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }

    public String getNet_amount() {
        return net_amount;
    }

    public void setNet_amount(String net_amount) {
        this.net_amount = net_amount;
    }
}
