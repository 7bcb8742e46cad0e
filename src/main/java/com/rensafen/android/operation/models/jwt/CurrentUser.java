/*
 * Gson model of the user claim inside the token; it turns the claim into a UserInfo for storage
 * and hands its locations straight out as Room Locations rows.
 */
package com.rensafen.android.operation.models.jwt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.agents.Region;
import com.rensafen.android.operation.models.agents.Warehouse;
import com.rensafen.android.operation.models.entities.Locations;
import com.rensafen.android.operation.models.entities.UserInfo;

import java.util.List;

/**
 * The "user" claim of the access token.
 */
public class CurrentUser {
    @SerializedName("user_id")
    @Expose
    private String userId;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    @SerializedName("employee_id")
    @Expose
    private String employeeId;

    @SerializedName("role")
    @Expose
    private String role;

    @SerializedName("warehouse")
    @Expose
    private Warehouse warehouse;

    @SerializedName("region")
    @Expose
    private Region region;

    @SerializedName("currency")
    @Expose
    private Currency currency;

    @SerializedName("locations")
    @Expose
    private List<Locations> locations;

    /**
     * A new UserInfo without token or password; the caller adds those before storing it.
     */
    public UserInfo getUserInfo() {
        // Argument order must follow the UserInfo constructor, with role last and password null in
        // fifth place; id, accessToken, expiresIn, expiryDate and appVersion keep their defaults
        // (0, null, 0, null, null).
        return new UserInfo(userId, email, name, phoneNumber, null, employeeId, warehouse, region, currency, role);
    }

    /**
     * Null when the claim has no locations key; each element comes with id 0 and no userId, so
     * userId must be set and id is generated when the row is stored.
     */
    public List<Locations> getLocation() {
        return locations;
    }

    public Currency getCurrency() {
        return currency;
    }
}
