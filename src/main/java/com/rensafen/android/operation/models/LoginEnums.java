/*
 * Login methods, each tied to a lowercase text label.
 */
package com.rensafen.android.operation.models;

public enum LoginEnums {
    MANUAL("manual"),
    PIN("pin");

    private final String loginType;

    private LoginEnums(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Matches ignoring case, so "PIN" yields PIN. An unknown label or null throws
     * IllegalArgumentException, since equalsIgnoreCase(null) is false.
     */
    public static LoginEnums valueOfName(String label) {
        for (LoginEnums loginEnums : values()) {
            if (loginEnums.loginType.equalsIgnoreCase(label)) {
                return loginEnums;
            }
        }
        throw new IllegalArgumentException(label);
    }

}
