package com.rensafen.android.operation.app

import android.Manifest.permission.*
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Switch
import com.karumi.dexter.DexterActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): the stand-in server in-process, then the app from its launcher activity, with
 * Robolectric doing the host's part: it grants the install-time permissions, starts each activity the
 * app asks to start, taps the permissions screen's all-permissions switch as a user would and grants
 * what the system dialog asks, and types nothing. It prints each activity reached and saves a PNG of
 * each screen under target/screens/. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val screens = File("target/screens").apply { mkdirs() }

    private fun shoot(step: Int, activity: Activity) {
        Host.waitUntil { true }
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val name = "%02d-%s.png".format(step, activity.javaClass.simpleName)
        File(screens, name).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("reached ${activity.javaClass.name} (target/screens/$name)")
    }

    @Test
    fun start() {
        val server = Host.startServer()
        println("stand-in server at ${server.url()}")
        shadowOf(Host.app).grantPermissions(ACCESS_NETWORK_STATE, WAKE_LOCK, INTERNET, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        var activity: Activity = Host.follow(Host.app.packageManager.getLaunchIntentForPackage(Host.app.packageName)!!)
        var requester = activity
        var step = 1
        shoot(step, activity)
        while (activity !is LoginActivity && step < 10) {
            var next = Host.nextStarted()
            if (next == null && activity is PermissionsActivity) {
                activity.findViewById<Switch>(R.id.allPermissions).performClick()
            }
            val end = System.currentTimeMillis() + 20000
            while (next == null && System.currentTimeMillis() < end) {
                Host.waitUntil { true }
                Thread.sleep(50)
                next = Host.nextStarted()
            }
            next ?: break
            if (next.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                // the system's permission dialog, answered as a user would: allow
                val asked = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
                shadowOf(Host.app).grantPermissions(*asked)
                requester.onRequestPermissionsResult(shadowOf(requester).lastRequestedPermission.requestCode, asked,
                    IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
                continue
            }
            val started = Host.follow(next)
            requester = started
            if (started is DexterActivity) continue
            activity = started
            shoot(++step, activity)
        }
        server.stop()
    }
}
