/*
 * Wraps the "data" array of a response into a list of MTDEngangementReports rows, one per element.
 * The list starts empty, so a payload without "data" yields zero rows rather than null.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MTDEngangementReportLists {

    @SerializedName("data")
    @Expose
    private List<MTDEngangementReports> data = new ArrayList<>();

    public List<MTDEngangementReports> getData() {
        return data;
    }

    public void setData(List<MTDEngangementReports> data) {
        this.data = data;
    }
}
