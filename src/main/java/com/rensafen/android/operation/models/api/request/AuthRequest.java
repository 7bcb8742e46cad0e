/*
 * Callers build this body field by field through setters, and Gson writes each field under its
 * key. Only password has a getter, so the other values cannot be read back once set.
 */
package com.rensafen.android.operation.models.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /oauth/token.
 */
public class AuthRequest {
    @SerializedName("grant_type")
    @Expose
    private String grantType;

    @SerializedName("version")
    @Expose
    private String version;

    @SerializedName("user_type")
    @Expose
    private String userType;

    @SerializedName("username")
    @Expose
    private String userName;

    @SerializedName("password")
    @Expose
    private String password;

    /**
     * Any field left unset stays null, and Gson by default leaves null fields out of the body.
     */
    @SerializedName("ftoken")
    @Expose
    private String ftoken;

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFtoken(String ftoken) {
        this.ftoken = ftoken;
    }
}
