/*
 * Four boolean segment flags, mapped by Gson under their own keys and also usable with Java
 * serialization through Serializable.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Segements implements Serializable {

    @SerializedName("incubation")
    @Expose
    private boolean incubation;

    /**
     * The only flag with a true default: a fresh instance, or one parsed from JSON without a
     * "retention" key, has retention on and the other three flags off.
     */
    @SerializedName("retention")
    @Expose
    private boolean retention = true;


    @SerializedName("reactivation")
    @Expose
    private boolean reactivation;

    /**
     * The key is the upper-case "NPS", matching the field name exactly.
     */
    @SerializedName("NPS")
    @Expose
    private boolean NPS;


    public boolean isIncubation() {
        return incubation;
    }

    public void setIncubation(boolean incubation) {
        this.incubation = incubation;
    }

    public boolean isRetention() {
        return retention;
    }

    public void setRetention(boolean retention) {
        this.retention = retention;
    }

    public boolean isReactivation() {
        return reactivation;
    }

    public void setReactivation(boolean reactivation) {
        this.reactivation = reactivation;
    }

    public boolean isNPS() {
        return NPS;
    }

    public void setNPS(boolean NPS) {
        this.NPS = NPS;
    }
}
