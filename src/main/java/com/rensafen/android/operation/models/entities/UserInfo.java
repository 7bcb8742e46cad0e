/*
 * Room entity for the signed-in user that merges token claims with session data: the constructor
 * takes the claim values, setters add the token, expiry, password and app version later, and three
 * embedded objects add their columns to the same row.
 */
package com.rensafen.android.operation.models.entities;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.rensafen.android.operation.models.agents.Region;
import com.rensafen.android.operation.models.agents.Warehouse;
import com.rensafen.android.operation.models.jwt.Currency;

/**
 * The signed-in user, built from the token's payload and kept in Room with the token and the
 * credentials that authenticateUser signs in again with.
 */
@Entity(indices = {@Index(value = {"user_id"}, unique = true)})
public class UserInfo {
    // Local row key; when it is 0 on insert, Room assigns it.
    @PrimaryKey(autoGenerate = true)
    private int id;

    // Unique: a second insert for the same user conflicts with the stored row unless the insert
    // replaces or ignores it.
    @ColumnInfo(name = "user_id")
    private String userId;

    private String email;

    private String name;

    @ColumnInfo(name = "phone_number")
    private String phoneNumber;

    private String password;

    @ColumnInfo(name = "employee_id")
    private String employeeId;

    @ColumnInfo(name = "access_token")
    private String accessToken;

    // A primitive long, so a row stored before setExpiresIn is called holds 0.
    @ColumnInfo(name = "expires_in")
    private long expiresIn;

    private String role;

    @ColumnInfo(name = "expiry_date")
    private String expiryDate;

    // No @ColumnInfo, so the column is named appVersion after the field.
    private String appVersion;

    // When every column of an embedded object is null in a row, Room reads that object back as
    // null, so getWarehouse, getRegion and getCurrency can return null.
    @Embedded
    private Warehouse warehouse;

    @Embedded
    public Region region;

    @Embedded
    private Currency currency;

    // Parameter names match the field names, which lets Room build rows through this constructor;
    // the fields it sets have no setters, so Room has no other way to fill them.
    public UserInfo(String userId, String email, String name, String phoneNumber, String password, String employeeId,
                    Warehouse warehouse, Region region, Currency currency, String role) {
        this.userId = userId;
        this.email = email;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.employeeId = employeeId;
        this.warehouse = warehouse;
        this.region = region;
        this.currency = currency;
        this.role = role;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRole() {
        return role;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Warehouse getWarehouse() {
        return warehouse;
    }

    public Region getRegion() {
        return region;
    }

    public Currency getCurrency() {
        return currency;
    }
}
