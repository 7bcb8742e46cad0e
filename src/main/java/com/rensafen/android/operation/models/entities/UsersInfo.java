/*
 * Groups a list of locations with a login error and a user info object.
 */
package com.rensafen.android.operation.models.entities;

import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.LoginError;

import java.util.ArrayList;
import java.util.List;

public class UsersInfo {

    @SerializedName("locations")
    public List<Locations> locations = new ArrayList<>();

    /**
     * These two fields carry no annotations, so Gson maps them by their field names, loginError
     * and userInfo. They stay null when absent.
     */
    public LoginError loginError;
    public UserInfo userInfo;

    public LoginError getLoginError() {
        return loginError;
    }

    public void setLoginError(LoginError loginError) {
        this.loginError = loginError;
    }
}
