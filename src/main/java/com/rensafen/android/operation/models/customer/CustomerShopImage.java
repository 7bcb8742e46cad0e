/*
 * Request model for a shop photo upload: callers fill the ids and coordinates through setters and
 * the image through the nested Photo, and Gson turns the result into JSON.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A photo of a customer's shop and where it was taken.
 */
public class CustomerShopImage {
    @SerializedName("customer_id")
    @Expose
    private String customerId;

    /**
     * Coordinates are kept as strings, so the caller picks the number format before setting them.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * Created up front and given no setter, so a freshly built object always has a Photo and the
     * image is set with getPhoto().setData(...).
     */
    @SerializedName("photo")
    @Expose
    private Photo photo = new Photo();

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Photo getPhoto() {
        return photo;
    }
}
