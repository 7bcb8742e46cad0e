package com.rensafen.android.operation.models.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of POST /oauth/token. expires_in is in milliseconds: LoginDalImpl adds it to
 * System.currentTimeMillis().
 */
public class AuthToken {
    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("expires_in")
    @Expose
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
