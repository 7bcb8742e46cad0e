/*
 * Gson model of a customer, read through getters only. It implements Serializable, so Java
 * serialization can write it; all its fields are strings or doubles.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The customer an order is for.
 */
public class Customer implements Serializable {
    @SerializedName("id")
    @Expose
    private String userId;

    @SerializedName("store_name")
    @Expose
    private String storeName;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    @SerializedName("location_id")
    @Expose
    private String locationId;

    /**
     * Primitive doubles, so a reply without coordinates gives 0.0, which cannot be told apart from
     * a real zero.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    public String getUserId() {
        return userId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLocationId() {
        return locationId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
