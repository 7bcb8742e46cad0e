/*
 * Reports whether the system ConnectivityManager has an active network, and when it has none shows
 * a warning dialog through NotificationHelper that its OK button dismisses. The isOnline property
 * only delegates to isOnline(); its getter is renamed for the JVM so it doesn't clash with the
 * function.
 */
package com.rensafen.android.operation.helpers

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager

import com.wasoko.android.customercare.R

class NetworkConnectivity(private val context : Context)
{
    fun isOnline() : Boolean
    {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any non-null active network counts as online; its connected state isn't checked.
        return connectivityManager.activeNetworkInfo != null
    }

    val isOnline: Boolean
        @JvmName("isOnlineNow") get() = isOnline()

    fun returnOffline()
    {
        if (!NetworkConnectivity(context).isOnline())
            NotificationHelper
                .getInstance()
                .showException(
                        context.getString(R.string.warn_title),
                        context.getString(R.string.splash_offline),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                        context
                )
    }
}
