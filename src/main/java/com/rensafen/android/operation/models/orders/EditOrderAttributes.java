/*
 * Request body filled through setters; Gson writes the lines under sales_order_items_attributes as
 * EditSalesOrderAttributes entries.
 */
package com.rensafen.android.operation.models.orders;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of PATCH /api/v1/sales_orders/{id}: the order's new status and lines.
 */
public class EditOrderAttributes {
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * A primitive, so it is sent as false unless setStatus(true) is called.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    /**
     * Starts as an empty list, so callers can add lines to the list the getter returns; passing
     * null to the setter leaves it null, and with Gson's default settings the key is then left
     * out.
     */
    @SerializedName("sales_order_items_attributes")
    @Expose
    private List<EditSalesOrderAttributes> editSalesOrderAttributes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<EditSalesOrderAttributes> getEditSalesOrderAttributes() {
        return editSalesOrderAttributes;
    }

    public void setEditSalesOrderAttributes(List<EditSalesOrderAttributes> editSalesOrderAttributes) {
        this.editSalesOrderAttributes = editSalesOrderAttributes;
    }
}
