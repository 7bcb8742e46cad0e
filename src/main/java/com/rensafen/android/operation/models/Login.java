/*
 * Holds the login form's values, set only through the constructor and never changed afterwards.
 */
package com.rensafen.android.operation.models;

/**
 * What the login screen collects; LoginDalImpl turns it into an AuthRequest.
 */
public class Login {
    private String userName;
    /**
     * Stored, but it has no getter, so no code outside this class can read it back.
     */
    private LoginEnums loginType;
    private String password;
    private String token;
    private String versionName;

    public Login(String userName, LoginEnums loginType, String password, String token, String versionName) {
        this.userName = userName;
        this.loginType = loginType;
        this.password = password;
        this.token = token;
        this.versionName = versionName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getVersionName() {
        return versionName;
    }
}
