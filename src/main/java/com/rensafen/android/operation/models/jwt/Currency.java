/*
 * Token currency that serves both as a Gson model and as an object embedded in a Room entity.
 */
package com.rensafen.android.operation.models.jwt;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's currency, from the token; embedded in UserInfo as currency_id and currency_name.
 */
public class Currency {
    @SerializedName("currency_id")
    @Expose
    @ColumnInfo(name = "currency_id")
    private String currency_id;

    /**
     * JSON key "name" but column "currency_name": UserInfo already has its own name column, and an
     * embedded field with the same column name would clash in that table.
     */
    @SerializedName("name")
    @Expose
    @ColumnInfo(name = "currency_name")
    private String name;

    public String getCurrency_id() {
        return currency_id;
    }

    public void setCurrency_id(String currency_id) {
        this.currency_id = currency_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
