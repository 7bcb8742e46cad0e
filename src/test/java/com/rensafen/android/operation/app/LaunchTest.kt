/*
 * Robolectric tests that check where the app goes at launch and what the permissions screen does
 * with the system's answer. Each test grants permissions on the shadow application, launches an
 * activity through Host, and reads the activities it started, in order, from Host.nextStarted.
 * askAll turns on the all-permissions switch and goes through Dexter's helper activity. It hands
 * back a granted or denied result for each permission that was asked for. The two tests after it
 * then look for the splash screen, or for the app-details settings intent after the dialog's
 * positive button is pressed.
 */
package com.rensafen.android.operation.app

import android.Manifest.permission.*
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.Switch
import android.app.AlertDialog
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Launch routing and the permissions screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * Permissions the tests grant on the shadow app before launch, without going through any
     * dialog.
     */
    private val installTime = arrayOf(ACCESS_NETWORK_STATE, WAKE_LOCK, INTERNET, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
    /**
     * The set askAll expects the switch to request; the first test leaves the last entry,
     * WRITE_EXTERNAL_STORAGE, ungranted.
     */
    private val runtime = arrayOf(CALL_PHONE, CAMERA, ACCESS_FINE_LOCATION, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)

    @Test
    fun launcherOpensPermissionsWhileOneIsMissingElseSplash() {
        // Grants everything except WRITE_EXTERNAL_STORAGE, so exactly one runtime permission is
        // missing and the launcher must start PermissionsActivity.
        shadowOf(Host.app).grantPermissions(*installTime, *runtime.dropLast(1).toTypedArray())
        Host.launch(MainActivity::class.java)
        assertEquals(PermissionsActivity::class.java.name, Host.nextStarted()!!.component!!.className)

        // With the last permission granted the set is complete, so the second launch must start
        // SplashActivity.
        shadowOf(Host.app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        Host.launch(MainActivity::class.java)
        assertEquals(SplashActivity::class.java.name, Host.nextStarted()!!.component!!.className)
    }

    /** Taps the all-permissions switch and answers the system's dialog. */
    private fun askAll(grant: Boolean): PermissionsActivity {
        shadowOf(Host.app).grantPermissions(*installTime)
        val screen = Host.launch(PermissionsActivity::class.java)
        screen.findViewById<Switch>(R.id.allPermissions).performClick()
        // Following the started intent creates Dexter's activity, so its permission request can be
        // read back from the shadow.
        val dexter = Host.follow(Host.nextStarted()!!) as DexterActivity
        val asked = shadowOf(dexter).lastRequestedPermission
        // containsAll rather than equality, so the request may ask for more than the runtime list.
        assertTrue(asked.requestedPermissions.toList().containsAll(runtime.toList()))
        // Granted on the shadow app before the callback, so any check made after the result finds
        // the permissions held.
        if (grant) shadowOf(Host.app).grantPermissions(*asked.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // One result code for each requested permission, all with the same value.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { result })
        Host.waitUntil { true }
        // On denial this empties the queue of started intents, so the next test reads only what
        // the dialog's button starts.
        while (grant.not() && Host.nextStarted() != null) Unit
        return screen
    }

    @Test
    fun grantingEveryPermissionOpensSplash() {
        askAll(grant = true)
        // Scans every started intent, because others may come before the splash screen.
        assertTrue(generateSequence { Host.nextStarted() }.any { it.component?.className == SplashActivity::class.java.name })
    }

    @Test
    fun aPermanentlyDeniedPermissionLeadsToTheAppSettings() {
        askAll(grant = false)
        // After a denial the screen shows an AlertDialog; its positive button must start the
        // application-details settings action.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.waitUntil { true }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.nextStarted()!!.action)
    }
}
