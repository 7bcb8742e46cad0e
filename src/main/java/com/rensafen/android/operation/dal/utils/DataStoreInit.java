/*
 * Opens or creates the app database early by requesting it once with the application context.
 */
package com.rensafen.android.operation.dal.utils;

import android.app.Application;

import com.rensafen.android.operation.dal.dao.RensafenDatabase;

public class DataStoreInit {


    public static void initDataStore(Application application) {
        RensafenDatabase.getAppDatabase(application);
    }


}
