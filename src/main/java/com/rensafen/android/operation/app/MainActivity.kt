/*
 * Routes app start-up by permission state. It checks each listed permission; if all are granted it
 * opens SplashActivity, otherwise PermissionsActivity. Either way this activity then finishes.
 */
package com.rensafen.android.operation.app

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import io.sentry.Sentry

class MainActivity : BaseActivity() {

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
     * Every entry is checked with no early exit, and a single denied permission makes the result
     * false.
     */
    private fun checkPermissionsGranted():Boolean{
        var isAllGranted = true
        for (permission in permissions) {
            if (checkCallingOrSelfPermission(permission) !=
                PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false
            }
        }
        return isAllGranted
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            val intent = if (checkPermissionsGranted()){
                Intent(applicationContext, SplashActivity::class.java)
            }else{
                Intent(applicationContext, PermissionsActivity::class.java)
            }
            startActivity(intent)
            // Finishing removes this routing screen, so Back from the next screen does not return
            // to it.
            finish()
        } catch (e: Exception) {
            // If starting the activity fails, the error is only reported to Sentry.
            Sentry.capture(e)
        }
    }
}
