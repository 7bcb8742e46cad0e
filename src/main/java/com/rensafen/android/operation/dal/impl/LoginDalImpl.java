/*
 * Signs the user in against the REST auth endpoint and caches the result in the local database, so
 * later calls can reuse it without a network round trip. getCurUser clears any cached rows, posts
 * a password grant, decodes the returned access token and stores its user with an absolute expiry
 * time, along with that user's locations tagged with the user id. authenticateUser starts from
 * that cached user: it returns stored data until the expiry passes, then repeats the grant with
 * the stored email and password. A 400 reply yields a UsersInfo carrying a LoginError instead of
 * null, while other failures yield null. Requests run synchronously with execute(), so callers
 * need to be off the Android main thread.
 */
package com.rensafen.android.operation.dal.impl;

import android.content.Context;
import android.util.Log;

import com.rensafen.android.operation.dal.LoginDal;
import com.rensafen.android.operation.dal.Rest.RestUtils;
import com.rensafen.android.operation.dal.Rest.constants.Environment;
import com.rensafen.android.operation.dal.Rest.utils.RetrofitUtil;
import com.rensafen.android.operation.dal.dao.RensafenDatabase;
import com.rensafen.android.operation.dal.dao.UserInfoDao;
import com.rensafen.android.operation.models.Login;
import com.rensafen.android.operation.models.LoginError;
import com.rensafen.android.operation.models.api.ServerStatus;
import com.rensafen.android.operation.models.api.request.AuthRequest;
import com.rensafen.android.operation.models.api.response.AuthToken;
import com.rensafen.android.operation.models.entities.Locations;
import com.rensafen.android.operation.models.entities.UserInfo;
import com.rensafen.android.operation.models.entities.UsersInfo;
import com.rensafen.android.operation.models.jwt.CurrentUser;
import com.rensafen.android.operation.models.jwt.DecodedToken;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginDalImpl implements LoginDal {

    /**
     * Both fields are created once in the constructor from the same context and shared by every
     * method.
     */
    private final RetrofitUtil retrofitUtil;
    private final UserInfoDao userDao;

    public LoginDalImpl(Context context) {
        retrofitUtil = new RetrofitUtil(context);
        userDao = RensafenDatabase.getAppDatabase(context).userDao();
    }

    @Override
    public Boolean isOnline() {
        // The server counts as online only when the call succeeds, the body is present, and status
        // and version match exactly.
        RestUtils restUtils = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        Call<ServerStatus> serverStatusCall = restUtils.getServerStatus();
        try {
            Response<ServerStatus> response = serverStatusCall.execute();
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    return response.body().getStatus().equals("Alive") && response.body().getVersion().equals("v2");
                } else {
                    return false;
                }
            }
        }catch (Exception exception){
            // A network or parsing exception is logged and swallowed, so failure to reach the
            // server reads as offline.
            exception.printStackTrace();
        }

        return false;
    }

    @Override
    public void logOutCurUser() {
        // Clears the cached locations and users that getCurUser and authenticateUser store.
        userDao.deleteLocations();
        userDao.deleteUsers();
    }

    @Override
    public UsersInfo authenticateUser(String appVersion) throws Exception {
        UserInfo curUser =  userDao.getCurrentUser();
        // With no cached user there is nothing to refresh, and null tells the caller a full login
        // is needed.
        if(curUser == null){
            return null;
        }else {
            // expiresIn holds an absolute epoch-millisecond time, set further down as "now + token
            // lifetime". For example, a token received at 1,000,000 ms with a lifetime of
            // 3,600,000 is reused until 4,600,000.
            if (System.currentTimeMillis() < curUser.getExpiresIn()){
                return userDao.getUsersInfo();
            }else{
                // Once expired, the same password grant is re-sent using the email and password
                // kept on the cached user.
                RestUtils restUtils = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
                AuthRequest authRequest = new AuthRequest();
                authRequest.setGrantType("password");
                authRequest.setVersion(appVersion);
                authRequest.setUserType("customer_care_app");
                authRequest.setUserName(curUser.getEmail());
                authRequest.setPassword(curUser.getPassword());

                Response<AuthToken> response= restUtils.postAuthToken(authRequest).execute();
                // A 400 reply gets special handling. The JSON error body's "error" and
                // "error_description" fields are copied into a LoginError attached to the returned
                // UsersInfo. If the body has no "error" key or fails to parse, the UsersInfo comes
                // back without a LoginError.
                if(response.code()==400){
                    LoginError error = new LoginError();
                    UsersInfo usersInfo = new UsersInfo();
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if(jObjError.has("error")){
                            Log.e("###ERRORBODY", "==>" + jObjError.get("error"));
                            error.setError(jObjError.get("error").toString());
                            error.setErrorDescription(jObjError.get("error_description").toString());
                            usersInfo.setLoginError(error);
                        }
                    } catch (Exception e) {
                        try {
                            Log.e("###ERRORBODY", "==>" + e.getMessage());
                        } catch (Exception e1) {
                            Log.e("###ERRORBODY", "==>" + e1.getMessage());
                        }
                    }
                    return usersInfo;
                }else {
                    if(response.isSuccessful()){
                        if(response.body()!=null){
                            AuthToken authToken = response.body();
                            // The user, currency and locations come from claims inside the access
                            // token, not from separate requests.
                            DecodedToken decodedToken = DecodedToken.getDecoded(authToken.getAccessToken());
                            CurrentUser currentUser = decodedToken.getUser();
                            if (currentUser != null) {
                                // This is logging only; the null check keeps it from touching a
                                // token with no user.
                                Log.e("##decodedCOUNTRY", "==>" + currentUser.getCurrency().getName());
                            }
                            // The expiry is computed from the local clock at the moment the
                            // response arrives.
                            long expiry = System.currentTimeMillis() + authToken.getExpiresIn();
                            if (currentUser != null) {
                                // The token's user gets the new access token, the submitted
                                // password and the expiry before it is inserted.
                                UserInfo userInfo = currentUser.getUserInfo();
                                userInfo.setAccessToken(authToken.getAccessToken());
                                userInfo.setPassword(authRequest.getPassword());
                                userInfo.setExpiresIn(expiry);
                                userDao.insertUserInfo(userInfo);
                                //And now the location
                                if (currentUser.getLocation() != null) {
                                    // Each location is stamped with the user's id so it is stored
                                    // against the user just inserted.
                                    for (Locations locations : currentUser.getLocation()) {
                                        locations.setUserId(userInfo.getUserId());
                                        userDao.insertLocations(locations);
                                    }
                                }
                                // The result is read back from the DAO rather than built from the
                                // objects just inserted.
                                return userDao.getUsersInfo();
                            }
                        }else{
                            // A successful status with an empty body gives null, as does any
                            // non-400 failure below.
                            return null;
                        }
                    }else{
                        return null;
                    }
                }
            }
        }
        // This is reached when the decoded token carries no user, so nothing was stored.
        return null;
    }

    @Override
    public UsersInfo getCurUser(Login login) throws Exception {
        //First remove any previous Users
        userDao.deleteLocations();
        // Cached rows are cleared before the request, so a failed login leaves no previous user
        // behind.
        userDao.deleteUsers();

        RestUtils restUtils = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        AuthRequest authRequest = new AuthRequest();
        authRequest.setGrantType("password");
        authRequest.setVersion(login.getVersionName());
        authRequest.setUserType("customer_care_app");
        authRequest.setUserName(login.getUserName());
        authRequest.setPassword(login.getPassword());
        authRequest.setPassword(login.getPassword());
        // Besides the credentials, the request also carries the login's token as Ftoken.
        authRequest.setFtoken(login.getToken());

        Response<AuthToken> response= restUtils.postAuthToken(authRequest).execute();
        if(response.code()==400){
            LoginError error = new LoginError();
            UsersInfo usersInfo = new UsersInfo();
            try {
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                if(jObjError.has("error")){
                    Log.e("###ERRORBODY", "==>" + jObjError.get("error"));
                    error.setError(jObjError.get("error").toString());
                    error.setErrorDescription(jObjError.get("error_description").toString());
                    usersInfo.setLoginError(error);
                }
            } catch (Exception e) {
                // Unlike authenticateUser, a body that cannot be parsed still produces a
                // LoginError, with the exception message as its description, so the caller always
                // sees an error on a 400.
                error.setErrorDescription(e.getMessage());
                usersInfo.setLoginError(error);
                try {
                    Log.e("###ERRORBODY", "==>" + e.getMessage());
                } catch (Exception e1) {
                    Log.e("###ERRORBODY", "==>" + e1.getMessage());
                }
            }
            return usersInfo;
        }else{
            if (response.isSuccessful()) {
                if(response.body()!=null){
                    AuthToken authToken = response.body();
                    DecodedToken decodedToken = DecodedToken.getDecoded(authToken.getAccessToken());
                    CurrentUser currentUser = decodedToken.getUser();
                    long expiry = System.currentTimeMillis() + authToken.getExpiresIn();
                    Log.e("###authToken", "==>" + authToken.getExpiresIn());
                    if (currentUser != null) {
                        UserInfo userInfo = currentUser.getUserInfo();
                        userInfo.setAccessToken(authToken.getAccessToken());
                        userInfo.setPassword(login.getPassword());
                        // This path also records the app version, which authenticateUser does not
                        // update.
                        userInfo.setAppVersion(login.getVersionName());
                        userInfo.setExpiresIn(expiry);
                        userDao.insertUserInfo(userInfo);
                        //And now the location
                        if (currentUser.getLocation() != null) {
                            for (Locations locations : currentUser.getLocation()) {
                                locations.setUserId(userInfo.getUserId());
                                userDao.insertLocations(locations);
                            }
                        }
                        return userDao.getUsersInfo();
                    }
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
        
        // This is reached when the decoded token has no user; the tables stay empty after the
        // earlier clear.
        return null;
    }

    @Override
    public UsersInfo getUsersInfo() {
        // Reads only the local cache; no request is made.
        return userDao.getUsersInfo();
    }
}
