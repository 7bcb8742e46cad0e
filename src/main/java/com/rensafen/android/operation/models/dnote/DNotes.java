/*
 * Wraps a data array of SalesOrderList entries that Gson parses.
 */
package com.rensafen.android.operation.models.dnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.sales.SalesOrderList;

import java.util.ArrayList;
import java.util.List;

public class DNotes {

    /**
     * Starts empty, so a missing data key still yields an empty list. An explicit JSON null
     * replaces the list with null.
     */
    @SerializedName("data")
    @Expose
    private List<SalesOrderList> data = new ArrayList<SalesOrderList>();

    public List<SalesOrderList> getData() {
        return data;
    }

    public void setData(List<SalesOrderList> data) {
        this.data = data;
    }

}
