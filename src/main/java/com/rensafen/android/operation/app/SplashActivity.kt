/*
 * Runs the splash screen that starts the app, checks permissions, signs the user in when a network
 * is available, and then opens the permissions, login or menu screen. onPostCreate forces the
 * en_US locale and starts OnClearFromRecentService, then calls initApp. initApp does its work on
 * the AppExecutors disk executor and reports each stage through onProgressUpdate, which posts to
 * the UI thread. The final routing also runs on the UI thread and uses one error string:
 * "permissions" opens PermissionsActivity, an empty string goes on to login or menu, and any other
 * value shows a warning dialog that closes the app.
 */
package com.rensafen.android.operation.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.DrawerItemsHelper
import com.rensafen.android.operation.helpers.LocaleHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SokoStore
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.helpers.UIHelper
import com.rensafen.android.operation.logger.SokoLogger
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.services.OnClearFromRecentService
import java.util.Date

class SplashActivity : BaseActivity() {

    /**
     * Request code passed with the storage permission request in initApp, so the result of that
     * request can be told apart from others.
     */
    private val STORAGE_PERMISSIONS = 1256
    private val appExecutors = AppExecutors()

    /**
     * checkPermissionsGranted reads this list, and one denied entry is enough to send the user to
     * PermissionsActivity.
     */
    private val permissions = arrayOf(
        Manifest.permission.CALL_PHONE,
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.INTERNET,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Logger tagged with the runtime class, used when the init step fails.
     */
    private val sokoLogger: SokoLogger = SokoLoggerImpl(this.javaClass)
    /**
     * Provides authenticateUser during startup and the stored usersInfo read by loadSplash.
     */
    internal val loginBal: LoginBal = LoginBalImpl(this@SplashActivity)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    /**
     * onPostCreate runs after onCreate has set the layout, so the progress views that initApp's
     * updates look up already exist. A failure while setting the locale or starting the service is
     * only printed, and initApp still runs.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        try {
            SystemHelper.getInstance().systemLocale = "en_US"
            LocaleHelper.setLocale(SystemHelper.getInstance().systemLocale, this)
            startService(Intent(baseContext, OnClearFromRecentService::class.java))
        }catch (e: Exception){e.printStackTrace()}

        initApp()
    }

    /**
     * Waits one second on a new thread and refreshes SokoStore. It then opens login when there is
     * no stored userInfo or when the stored appVersion differs from the literal. For example, a
     * stored "5.1.5" against "5.1.6" shows login, while a match leaves the screen as it is.
     */
    private fun loadSplash() {
        val loadingThread = object : Thread() {
            override fun run() {
                try {
                    Thread.sleep(1000)
                    SokoStore.update(this@SplashActivity)

                } catch (e: InterruptedException) {
                    e.printStackTrace()

                } finally {
                    try {
                        if (loginBal.usersInfo.userInfo!=null)
                        {
                            val expYr = loginBal.usersInfo.userInfo?.expiresIn
                            val currentDate = Date()

                            val currentVrsn = loginBal.usersInfo?.userInfo?.appVersion
                            val appVrsn = "5.1.6"

                            if (appVrsn != currentVrsn) {
                                showLogin()
                                return
                            }

                        }
                        else{
                            showLogin()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Log.d("##EXCEPTION", ":" + ex)
                        showLogin()
                    }

                }
            }
        }
        loadingThread.start()
    }

    /**
     * Runs on the disk executor so the network sign-in does not block the UI thread. Progress
     * moves through 25, 50, 75 and 100, and a failed stage reports its negative value.
     */
    private fun initApp() {
        appExecutors.diskIO().execute {
            var error = ""
            onProgressUpdate(25)
            // Permissions are checked first, but the result is applied only after sign-in, so a
            // missing permission takes priority over any later error.
            val hasPermissions = checkPermissionsGranted()
            try {
                onProgressUpdate(50)
                Thread.sleep(100)
            } catch (ex: Exception) {
                onProgressUpdate(-50)
                sokoLogger.logger.e("Error Initializing Database", ex)
                error = ""
            }
            onProgressUpdate(75)
            try {
                // When offline, sign-in is skipped and the error becomes "network", which shows
                // the offline warning.
                val networkConnectivity = NetworkConnectivity(applicationContext)
                if (networkConnectivity.isOnline) {
                    // The installed versionName is sent with the authentication request.
                    val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                    val usersInfo = loginBal.authenticateUser(versionName)

                    // A null result leaves SystemHelper's user unchanged, so the routing below
                    // opens login if no user was set.
                    if (usersInfo != null) {
                        val userInfo = usersInfo.userInfo
                        // If userInfo is null, the !! throws here and the catch below sets an
                        // error string that matches no named branch, so the generic warning is
                        // shown.
                        val userId = userInfo!!.userId

                        SokoStore.user(userId)
                        SystemHelper.getInstance().setUser(usersInfo)
                        val drawerItemsHelper = DrawerItemsHelper.getInstance()

                    }

                } else {
                    error = "network"
                }
            } catch (ex: Exception) {
                // -75 turns the texts red and shows the get-config-failed message.
                onProgressUpdate(-75)
                error = "Error Inserting System DeliveryNoteList"
            }
            onProgressUpdate(100)
            // Missing permissions go first; otherwise an earlier error picks its warning below
            if (!hasPermissions) error = "permissions"
            // Routing runs on the UI thread because it starts activities and shows dialogs.
            runOnUiThread {
                if (error.equals("permissions", ignoreCase = true)) {
                    setResult(Activity.RESULT_OK, null)
                    showPermissions()

                } else if (error.equals("", ignoreCase = true)) {

                    // If both storage permissions are granted, the store is refreshed; otherwise
                    // they are requested. In either case the flow continues to login or menu
                    // without waiting for the request's result.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        //proceed to context
                        SokoStore.update(this)

                    } else {
                        ActivityCompat.requestPermissions(
                            this, arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ), STORAGE_PERMISSIONS
                        )
                    }



                    // No user was stored by sign-in, or sign-in was skipped, so login is shown
                    // instead of the menu.
                    if (SystemHelper.getInstance().user == null) {
                        setResult(Activity.RESULT_OK, null)
                        showLogin()

                    } else {

                        //region Firebase(Fcm)
                        val firebaseInstance = FirebaseMessaging.getInstance()

                        // The FCM token is fetched asynchronously, and the menu opens without
                        // waiting for it.
                        firebaseInstance.token.addOnCompleteListener(OnCompleteListener {
                            if (!it.isSuccessful) {
                                return@OnCompleteListener
                            }

                            // Get the FCM registration token
                            val token = it.result

                        })
                        //endregion
                        setResult(Activity.RESULT_OK, null)
                        showMenu()
                    }

                } else if (error.equals("offline_server", ignoreCase = true)) {
                    // Each warning dialog's button dismisses the dialog, finishes this activity
                    // and calls UIHelper.killApp, so startup never continues after a warning.
                    NotificationHelper.getInstance().showWarning(
                        getString(R.string.warn_title),
                        resources.getString(R.string.server_offline),
                        this,
                        { dialog, _ ->
                            dialog.dismiss()
                            finish()
                            UIHelper.killApp(true)
                        })

                } else if (error.equals("network", ignoreCase = true)) {
                    NotificationHelper.getInstance().showWarning(
                        getString(R.string.warn_title),
                        resources.getString(R.string.splash_offline),
                        this,
                        { dialog, _ ->
                            dialog.dismiss()
                            finish()
                            UIHelper.killApp(true)
                        })


                } else {
                    NotificationHelper.getInstance().showWarning(
                        getString(R.string.warn_title),
                        resources.getString(R.string.splash_ex_title),
                        this,
                        { dialog, _ ->
                            dialog.dismiss()
                            finish()
                            UIHelper.killApp(true)
                        })
                }
            }
        }

    }

    /**
     * Each show method starts its screen and then finishes the splash, so Back does not return
     * here. A failure to start is only printed.
     */
    internal fun showPermissions() {
        try {
            val permissionsIntent = Intent(applicationContext, PermissionsActivity::class.java)
            startActivity(permissionsIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    internal fun showLogin() {
        try {
            val loginIntent = Intent(applicationContext, LoginActivity::class.java)
            startActivity(loginIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    internal fun showMenu() {
        try {
            val menuIntent = Intent(applicationContext, MenuActivity::class.java)
            startActivity(menuIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true only when every listed permission is granted to the caller or this app. For
     * example, CAMERA denied gives false, even if all the others are granted.
     */
    internal fun checkPermissionsGranted(): Boolean {
        var localPermissionsGranted = true
        for (localPermission in permissions) {
            when (checkCallingOrSelfPermission(localPermission)) {
                PackageManager.PERMISSION_DENIED -> localPermissionsGranted = false
                PackageManager.PERMISSION_GRANTED -> {
                }
            }
            // Do nothing for granted permissions.
        }
        return localPermissionsGranted
    }

    /**
     * Called from the worker thread and posts to the UI thread. A value of zero or more sets the
     * bar and the percentage text. A negative value turns both texts red, using the themed
     * getColor on API 23 and later and ContextCompat below that.
     */
    internal fun onProgressUpdate(values: Int) {
        runOnUiThread {

            if (values >= 0) {
                val spinner = findViewById<View>(R.id.progressMain) as ProgressBar
                spinner.progress = values
                val progressText = findViewById<View>(R.id.txtProgress) as TextView
                progressText.text = getString(R.string.splash_progress_percentage, values)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val progressText = findViewById<TextView>(R.id.txtProgress)
                    progressText.setTextColor(
                        resources.getColor(
                            android.R.color.holo_red_light,
                            theme
                        )
                    )
                    val progressTextInfo = findViewById<TextView>(R.id.txtProgressInfo)
                    progressTextInfo.setTextColor(
                        resources.getColor(
                            android.R.color.holo_red_light,
                            theme
                        )
                    )

                } else {
                    val progressText = findViewById<TextView>(R.id.txtProgress)
                    progressText.setTextColor(
                        ContextCompat.getColor(
                            this, android.R.color.holo_red_light
                        )
                    )
                    val progressTextInfo = findViewById<TextView>(R.id.txtProgressInfo)
                    progressTextInfo.setTextColor(
                        ContextCompat.getColor(
                            this, android.R.color.holo_red_light
                        )
                    )
                }

            }

            // The message is picked by exact value: -50 shows the db-config-failed text, and a
            // value not listed, such as 10, leaves the info text unchanged.
            when (values) {
                -1 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_exception)
                25 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_db_check)
                50 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_db_config)
                75 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_get_config)
                100 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_init_done)
                -100 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_exception)
                -25 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_db_check_failed)
                -50 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_db_config_failed)
                -75 -> findViewById<TextView>(R.id.txtProgressInfo).setText(R.string.splash_get_config_failed)
            }
        }
    }


}
