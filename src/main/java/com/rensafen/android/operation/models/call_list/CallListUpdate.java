/*
 * Gson body carrying only a sales order id under "sales_order_id"; while the field is null, Gson's
 * default settings leave the key out of the output.
 */
package com.rensafen.android.operation.models.call_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallListUpdate {

    @SerializedName("sales_order_id")
    @Expose
    private String salesOrder;

    public String getSalesOrder() {
        return salesOrder;
    }

    public void setSalesOrder(String salesOrder) {
        this.salesOrder = salesOrder;
    }
}
