/*
 * Models a JSON response whose "data" array holds promotion entries, which Gson reads into a list
 * of PromotionAttributes.
 */
package com.rensafen.android.operation.models.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PromotionList {

    @SerializedName("data")
    @Expose
    private List<PromotionAttributes> data = new ArrayList<>();

    public List<PromotionAttributes> getData() {
        return data;
    }

    public void setData(List<PromotionAttributes> data) {
        this.data = data;
    }
}
