/*
 * Shows a screen of switches for runtime permissions, lets the user request them one at a time or
 * all at once through Dexter, and moves on to SplashActivity once every entry in the list reports
 * granted. After creation, the switches are synced to the current grant state and the Dexter
 * listeners are built; taps reach permissionCheck, which picks a permission by the tapped view's
 * tag. Single requests run on a new thread where Dexter also delivers its callbacks, so the show*
 * callbacks hop to the UI thread before re-syncing the switches. Back and Up both ask for
 * confirmation before closing the app.
 */
package com.rensafen.android.operation.app

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.CALL_PHONE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.INTERNET
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
import android.Manifest.permission.WAKE_LOCK
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener
import com.karumi.dexter.listener.single.CompositePermissionListener
import com.karumi.dexter.listener.single.PermissionListener
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener
import com.rensafen.android.operation.helpers.LocaleHelper
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SokoStore
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.helpers.UIHelper
import com.rensafen.android.operation.helpers.permissions.BackgroundThreadPermissionListener
import com.rensafen.android.operation.helpers.permissions.ErrorListener
import com.rensafen.android.operation.helpers.permissions.MultiplePermissionListener
import com.rensafen.android.operation.helpers.permissions.SokoPermissionListener
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl

import kotlinx.android.synthetic.main.activity_permissions.*

class PermissionsActivity : BaseActivity() {

    private val sokoLogger = SokoLoggerImpl(javaClass)
    // These stay null until createPermissionListeners runs in onPostCreate; a switch tapped before
    // then hands null to Dexter as its listener.
    private var callPermissionListener: PermissionListener? = null
    private var storagePermissionListener: PermissionListener? = null
    private var locationPermissionListener: PermissionListener? = null
    private var batteryPermissionListener: PermissionListener? = null
    // Every entry is checked on each sync and requested together by the all-permissions switch,
    // but only four distinct permissions have a switch of their own.
    private val permissions = arrayOf(
            CALL_PHONE,
            CAMERA,
            ACCESS_FINE_LOCATION,
            ACCESS_NETWORK_STATE,
            WAKE_LOCK,
            INTERNET,
            CALL_PHONE,
            READ_PHONE_STATE,
            WRITE_EXTERNAL_STORAGE,
            REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
    )
    private var allPermissionsListener: MultiplePermissionsListener? = null
    private var errorListener: PermissionRequestErrorListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // Failures anywhere in setup are logged and swallowed, so the activity stays open with
            // whatever was set before the exception.
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_permissions)
            LocaleHelper.setLocale(SystemHelper.getInstance().systemLocale, this)
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        try {
            super.onPostCreate(savedInstanceState)
            // With no action bar, the !! throws and the catch below logs it, so neither the sync
            // nor listener creation runs.
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // Syncing before building listeners means that when everything is already granted the
            // activity forwards to SplashActivity at once; the listeners are still created
            // afterwards.
            checkPermissionsGranted()
            createPermissionListeners()
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }
    }

    // Syncs the switches with the granted permissions and moves on once everything is granted.
    private fun checkPermissionsGranted() {
        try {
            var allPermissionsGranted = true
            for (permission in permissions) {
                // One denied entry clears the flag for the whole list, while the loop still goes
                // on to update the remaining switches.
                val granted = checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                if (!granted) {
                    allPermissionsGranted = false
                }
                when (permission) {
                    // A granted switch is checked and disabled so it cannot be toggled off again;
                    // a denied one is only unchecked and keeps its enabled state.
                    CALL_PHONE -> if (granted) {
                        callSwitch.isChecked = true
                        callSwitch.isEnabled = false
                    } else {
                        callSwitch.isChecked = false
                    }
                    REQUEST_IGNORE_BATTERY_OPTIMIZATIONS -> if (granted) {
                        batterySwitch.isChecked = true
                        batterySwitch.isEnabled = false
                    } else {
                        batterySwitch.isChecked = false
                    }
                    ACCESS_FINE_LOCATION -> if (granted) {
                        locationSwitch.isChecked = true
                        locationSwitch.isEnabled = false
                    } else {
                        locationSwitch.isChecked = false
                    }
                    WRITE_EXTERNAL_STORAGE -> if (granted) {
                        storage.isChecked = true
                        storage.isEnabled = false
                    } else {
                        storage.isChecked = false
                    }
                    RECORD_AUDIO -> {
                    }
                }
            }
            // Example: with every entry granted except WRITE_EXTERNAL_STORAGE, the storage switch
            // is unchecked, the flag ends false, and the all-permissions switch is cleared instead
            // of forwarding.
            if (allPermissionsGranted) {
                startActivity(Intent(this, SplashActivity::class.java))
                // Finishing removes this screen from the back stack, so Back from the splash
                // screen does not return here.
                finish()
            } else {
                allPermissions.isChecked = false
            }
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }

    }

    private fun onAllPermissionsClicked() {
        try {
            // Requests the whole array in one Dexter call; results go to the composite listener
            // and request errors to errorListener.
            Dexter.withActivity(this)
                    .withPermissions(*permissions)
                    .withListener(allPermissionsListener)
                    .withErrorListener(errorListener)
                    .check()
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }

    }

    fun showPermissionRationale(token: PermissionToken) {
        // Continuing the token straight away lets the system prompt appear again with no
        // explanation step in between.
        token.continuePermissionRequest()
    }

    fun showPermissionGranted() {
        // Callbacks from singlePermissionCheck arrive on its worker thread, so the re-sync is
        // posted to the UI thread, where the switches may be changed.
        runOnUiThread { this.checkPermissionsGranted() }
    }

    fun showPermissionDenied(isPermanentlyDenied: Boolean) {
        try {
            // Only a permanent denial gets the dialog, since the system no longer prompts and the
            // grant can then be changed only on the app's settings page.
            if (isPermanentlyDenied) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.permission_app_settings_title)
                        .setMessage(R.string.permission_permanently_denied_message)
                        .setNegativeButton(
                                android.R.string.cancel
                        ) { dialog, _ -> dialog.dismiss() }
                        .setPositiveButton(android.R.string.ok) { dialog, _ ->
                            dialog.dismiss()
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // A Uri of the form package:<packageName> points the app-details
                            // settings screen at this app.
                            val uri = Uri.fromParts("package", packageName, null)
                            intent.data = uri
                            startActivityForResult(intent, permissionActivityForResult)
                        }
                        .show()
            }
            // Runs for temporary and permanent denials alike, so the switch the user just tapped
            // goes back to unchecked.
            runOnUiThread { this.checkPermissionsGranted() }
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }

    }

    private fun createPermissionListeners() {
        try {
            // This one dialog listener instance is shared by both the location and the storage
            // composites.
            val dialogOnDeniedPermissionListener: PermissionListener = SokoPermissionListener(this)
            val dialogMultiplePermissionListener = MultiplePermissionListener(this)
            // Each composite forwards every callback to both parts: the listener bound to this
            // activity and a snackbar on the contentView view that offers a settings button when
            // any permission is denied.
            allPermissionsListener = CompositeMultiplePermissionsListener(
                    dialogMultiplePermissionListener,
                    SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
                            .with(contentView, R.string.all_permissions_denied_feedback)
                            .withOpenSettingsButton(R.string.permission_rationale_settings_button_text)
                            .build()
            )

            locationPermissionListener = CompositePermissionListener(
                    dialogOnDeniedPermissionListener,
                    SnackbarOnDeniedPermissionListener.Builder
                            .with(contentView, R.string.contacts_permission_denied_feedback)
                            .withOpenSettingsButton(R.string.permission_rationale_settings_button_text)
                            .build()
            )
            // Storage reuses the same denial text as location.
            storagePermissionListener = CompositePermissionListener(
                    dialogOnDeniedPermissionListener,
                    SnackbarOnDeniedPermissionListener.Builder
                            .with(contentView, R.string.contacts_permission_denied_feedback)
                            .withOpenSettingsButton(R.string.permission_rationale_settings_button_text)
                            .build()
            )
            // Call and battery get no snackbar, only the listener bound to this activity.
            callPermissionListener = BackgroundThreadPermissionListener(this)
            batteryPermissionListener = BackgroundThreadPermissionListener(this)
            errorListener = ErrorListener()
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }

    }

    // Has the shape of an android:onClick handler; the view's tag string picks the permission and
    // its listener, and a tag outside these five does nothing.
    fun permissionCheck(view: View) {
        try {
            when (view.tag.toString()) {
                "storage" -> singlePermissionCheck(
                        WRITE_EXTERNAL_STORAGE, storagePermissionListener
                )
                "batterySwitch" -> singlePermissionCheck(
                        REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, batteryPermissionListener
                )
                "locationSwitch" -> singlePermissionCheck(
                        ACCESS_FINE_LOCATION, locationPermissionListener
                )
                "allPermissions" -> onAllPermissionsClicked()
                "callSwitch" -> singlePermissionCheck(
                        CALL_PHONE, callPermissionListener
                )
            }
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }

    }

    private fun singlePermissionCheck(permission: String, permissionListener: PermissionListener?) {
        // Each tap starts a new thread; onSameThread makes Dexter run the listener on that same
        // thread, which is why the callbacks post back to the UI thread. Exceptions thrown here
        // happen on the worker thread, so the catch in permissionCheck does not see them.
        Thread(Runnable {
            Dexter.withActivity(this@PermissionsActivity)
                    .withPermission(permission)
                    .withListener(permissionListener)
                    .withErrorListener(errorListener)
                    .onSameThread()
                    .check()
        }).start()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the same exit confirmation as Back; the base implementation still runs
        // afterwards and its result is returned.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // SokoStore is notified after the base start and before the base stop, keyed by this
        // class.
        SokoStore.onStart(javaClass)
    }

    override fun onStop() {
        SokoStore.onStop(javaClass)
        super.onStop()
    }

    override fun onBackPressed() {
        // Leaving this screen exits the app rather than returning anywhere, and only after the
        // user confirms.
        NotificationHelper.getInstance().requestConfirmation(
                getString(R.string.exit_title),
                getString(R.string.exit_message),
                { dialogInterface, _ ->
                    setResult(RESULT_CANCELED)
                    // On confirm, the result is set first, then finishAffinity closes this
                    // activity and those below it in the task with the same affinity, and killApp
                    // runs last.
                    dialogInterface.dismiss()
                    this.finishAffinity()
                    UIHelper.killApp(true)
                }, null, this
        )
    }

    companion object {

        /**
         * Request code for the app-details settings screen opened from the permanent-denial
         * dialog.
         */
        private const val permissionActivityForResult = 1
    }
}
