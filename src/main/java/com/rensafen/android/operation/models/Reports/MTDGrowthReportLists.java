/*
 * Unwraps the "data" object of a response into MTDReports, whose nested "reports" object carries
 * the growth report lists.
 */
package com.rensafen.android.operation.models.Reports;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MTDGrowthReportLists {
    @SerializedName("data")
    @Expose
    private MTDReports data = new MTDReports();

    public MTDReports getData() {
        return data;
    }

    public void setData(MTDReports data) {
        this.data = data;
    }

}
