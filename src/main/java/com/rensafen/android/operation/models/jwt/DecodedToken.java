package com.rensafen.android.operation.models.jwt;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

/**
 * The payload of the access token, a JWT "header.payload.signature" whose parts are base64url
 * without padding. The signature is not checked here; the server checks it on every request.
 */
public class DecodedToken {
    @SerializedName("user")
    @Expose
    private CurrentUser user;

    @SerializedName("iat")
    @Expose
    private long iat;

    @SerializedName("exp")
    @Expose
    private long exp;

    public static DecodedToken getDecoded(String jwt) {
        String payload = jwt.split("\\.")[1];
        byte[] json = Base64.decode(payload, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new Gson().fromJson(new String(json, StandardCharsets.UTF_8), DecodedToken.class);
    }

    public CurrentUser getUser() {
        return user;
    }
}
