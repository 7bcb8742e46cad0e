/*
 * Sets up app-wide storage when the process starts, first the data store and then SokoStore.
 */
package com.rensafen.android.operation.app

import android.app.Application
import android.util.Log
import com.rensafen.android.operation.dal.utils.DataStoreInit
import com.rensafen.android.operation.helpers.SokoStore

class RensafenApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        DataStoreInit.initDataStore(this)
        // Both SokoStore arguments are the package name, and errors it passes to the callback are
        // only logged.
        SokoStore.init(packageName, packageName, SokoStore.CallBackHandler { e -> Log.e("SokoStore", e.message, e) })
    }
}
