/*
 * Models a response body that pairs an errors object with a delivery note list under the keys
 * errors and data. Gson leaves either one null when its key is absent, so check both before use.
 */
package com.rensafen.android.operation.models.dnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.sales.SalesErrors;

public class DNote {
    @SerializedName("errors")
    @Expose
    private SalesErrors errors;
    @SerializedName("data")
    @Expose
    private DeliveryNoteList data;

    public SalesErrors getErrors() {
        return errors;
    }

    public void setErrors(SalesErrors errors) {
        this.errors = errors;
    }


    public DeliveryNoteList getData() {
        return data;
    }

    public void setData(DeliveryNoteList data) {
        this.data = data;
    }

}
