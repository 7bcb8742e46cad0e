/*
 * Runs the app under Robolectric against an AppStoreServer whose url() replaces SokoStore.apiUrl,
 * and checks what a launch from the splash screen leads to. A release on the store that is newer
 * than the installed app brings up the update dialog. A store without one brings up no dialog. A
 * downloaded archive that does not match the app is saved to disk but never handed to the package
 * installer. Each test starts its own server in setUp, which also fixes the device's ANDROID_ID so
 * the store files the launch under a known id, and tearDown stops that server. The tests poll with
 * Host.waitUntil rather than asserting at once.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.rensafen.android.operation.helpers.SokoStore
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.AppStoreServer
import java.io.File

/** The update check and device registration that the application class starts, against the store stand-in. */
@RunWith(RobolectricTestRunner::class)
class StoreUpdateTest {
    private lateinit var store: AppStoreServer
    private val appId = "com.rensafen.android.operation.app"
    private val device = "0123456789abcdef"

    @Before
    fun setUp() {
        // The server's url() becomes SokoStore's API address, so the app's store calls reach this
        // server.
        store = AppStoreServer.start(0)
        SokoStore.apiUrl = store.url()
        // The store keeps the device's record under this id, which startApp and the first test
        // look it up by.
        Settings.Secure.putString(Host.app.contentResolver, Settings.Secure.ANDROID_ID, device)
        Host.signOutWithSplashPermissions()
    }

    @After
    fun tearDown() {
        store.stop()
    }

    /**
     * Gives null when the latest dialog is not an AlertDialog or is no longer showing, so a
     * dismissed dialog does not count as shown.
     */
    private fun shownMessage(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** Starts the app at its splash and waits until the store has the device's launch. */
    private fun startApp() {
        Host.launch(SplashActivity::class.java)
        // Waits for an AppLaunch activity in the device's record, so registration has reached the
        // store before a test looks for a dialog or for its absence.
        Host.waitUntil {
            store.device(device)?.getAsJsonArray("activities")?.any { it.asJsonObject["activity_action"].asString == "AppLaunch" } == true
        }
    }

    @Test
    fun aHigherVersionOnTheStoreShowsTheUpdateDialog() {
        // Puts release 1.1 with code 2 on the store, which this test expects the app to take as an
        // update.
        store.release(appId, "1.1", 2, "release 1.1".toByteArray())
        startApp()
        Host.waitUntil { shownMessage() == Host.app.getString(R.string.update_message) }
        // The device's registration also carries the app's id.
        assertEquals(appId, store.device(device)!!["application_id"].asString)
    }

    @Test
    fun theInstalledVersionOnTheStoreShowsNoDialog() {
        startApp()
        // Nothing signals that no dialog will come, so the test waits a fixed 1.5 seconds after
        // the launch before checking.
        val end = System.currentTimeMillis() + 1500
        Host.waitUntil { System.currentTimeMillis() > end }
        assertNull(shownMessage())
    }

    @Test
    fun aDownloadSignedUnlikeTheAppIsNotInstalled() {
        // The archive is plain text, not a signed package.
        val file = "not this app's archive".toByteArray()
        store.release(appId, "1.1", 2, file)
        // Install requests are allowed, so a refusal to install comes from the archive check and
        // not from a missing permission.
        shadowOf(Host.app.packageManager).setCanRequestPackageInstalls(true)
        startApp()
        Host.waitUntil { shownMessage() == Host.app.getString(R.string.update_message) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil { shownMessage() == Host.app.getString(R.string.download_failed) }
        // The archive must have been saved byte for byte under Downloads/appstore/<appId>.apk.
        val downloaded = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "appstore/$appId.apk")
        assertArrayEquals(file, downloaded.readBytes())
        // Drains every intent started so far; none of them may be an install request.
        assertNull(generateSequence { Host.nextStarted() }.firstOrNull { it.action == Intent.ACTION_INSTALL_PACKAGE })
    }
}
