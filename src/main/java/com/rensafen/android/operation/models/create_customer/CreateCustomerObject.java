/*
 * Callers fill each value through setters, and Gson writes it under its JSON key. Java names
 * differ from the wire keys: shopName goes out as store_name, and the shopkeeper names as
 * manager_first_name and manager_last_name. The photo has only a getter, so callers fill the
 * existing object in place.
 */
package com.rensafen.android.operation.models.create_customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.customer.Photo;

/**
 * A customer as POST and PATCH /api/v1/customers send it, under "customer".
 */
public class CreateCustomerObject {
    @SerializedName("store_name")
    @Expose
    private String shopName;

    /**
     * A primitive boolean, so it is always written; if never set, it goes out as false.
     */
    @SerializedName("status")
    @Expose
    private boolean customerStatus;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("land_mark")
    @Expose
    private String landMark;

    /**
     * Primitive doubles, so an unset location is sent as 0.0 rather than left out.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("manager_first_name")
    @Expose
    private String shopKeeperFirstName;

    @SerializedName("manager_last_name")
    @Expose
    private String shopKeeperLastName;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("location_id")
    @Expose
    private String locationId;

    @SerializedName("hierarchy_id")
    @Expose
    private String hierarchyId;

    /**
     * String fields that are never set stay null, and Gson by default leaves them out of the body.
     */
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    /**
     * Created with the object and never replaced, since there is no setter, so getPhoto never
     * returns null.
     */
    @SerializedName("photo")
    @Expose
    private Photo photo = new Photo();

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(boolean customerStatus) {
        this.customerStatus = customerStatus;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getShopKeeperFirstName() {
        return shopKeeperFirstName;
    }

    public void setShopKeeperFirstName(String shopKeeperFirstName) {
        this.shopKeeperFirstName = shopKeeperFirstName;
    }

    public String getShopKeeperLastName() {
        return shopKeeperLastName;
    }

    public void setShopKeeperLastName(String shopKeeperLastName) {
        this.shopKeeperLastName = shopKeeperLastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getHierarchyId() {
        return hierarchyId;
    }

    public void setHierarchyId(String hierarchyId) {
        this.hierarchyId = hierarchyId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Photo getPhoto() {
        return photo;
    }
}
