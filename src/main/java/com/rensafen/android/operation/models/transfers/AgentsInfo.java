/*
 * Maps a JSON response whose "data" key holds a list of agent attribute objects; the list starts
 * empty, so an absent key leaves an empty list rather than null.
 */
package com.rensafen.android.operation.models.transfers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AgentsInfo {

    @SerializedName("data")
    @Expose
    private List<AgentAttributes> data = new ArrayList<>();

    public List<AgentAttributes> getData() {
        return data;
    }

    public void setData(List<AgentAttributes> data) {
        this.data = data;
    }
}
