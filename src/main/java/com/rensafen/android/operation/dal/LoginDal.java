/*
 * Contract for login data access; every method declares Exception, and isOnline returns a boxed
 * Boolean that fails on unboxing if null.
 */
package com.rensafen.android.operation.dal;

import com.rensafen.android.operation.models.Login;
import com.rensafen.android.operation.models.entities.UsersInfo;

public interface LoginDal {
    UsersInfo authenticateUser(String authRequestBody) throws Exception;

    UsersInfo getUsersInfo() throws Exception;

    UsersInfo getCurUser(Login usersInfo) throws Exception;

    Boolean isOnline() throws Exception;

    void logOutCurUser() throws Exception;

}
