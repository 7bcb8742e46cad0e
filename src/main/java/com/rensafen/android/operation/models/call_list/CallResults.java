/*
 * Gson body that reads a single "id" value into call_list_id, exposed through getCall_list_id and
 * setCall_list_id; no other key is mapped.
 */
package com.rensafen.android.operation.models.call_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallResults {

    @SerializedName("id")
    @Expose
    private String call_list_id;

    public String getCall_list_id() {
        return call_list_id;
    }

    public void setCall_list_id(String call_list_id) {
        this.call_list_id = call_list_id;
    }
}
