/*
 * Dials the customer of the tapped row in the filtered active-orders view. It indexes the
 * fragment's filteredList rather than a list on the adapter, so index must still match that list
 * when the tap happens. Below API 23 the call starts at once. From API 23 it needs CALL_PHONE
 * already granted; without it the host activity is asked for the permission and no call is made on
 * this tap.
 */
package com.rensafen.android.operation.app.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class FilteredAdapterCallClickListener(
    private val adapter: ActiveOrdersFragment.FilteredAdapter,
    private val index: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Runtime permissions start at API 23; earlier devices were granted CALL_PHONE at install.
        if (Build.VERSION.SDK_INT < 23) {
            val callIntent = Intent(Intent.ACTION_CALL)
            // Throws if filteredList has shrunk below index or the order has no customer.
            callIntent.data = Uri.parse(
                "tel:" + adapter.fragment.filteredList[index].customer!!.phoneNumber
            )
            adapter.fragment.startActivity(callIntent)
        } else {
            if (adapter.fragment.context != null && ActivityCompat.checkSelfPermission(
                    adapter.fragment.context!!,
                    Manifest.permission.CALL_PHONE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.data = Uri.parse(
                    "tel:" + adapter.fragment.filteredList[index].customer!!.phoneNumber
                )
                adapter.fragment.startActivity(callIntent)
            } else {
                // A null context makes the check null, which differs from granted and so reaches
                // the request.
                if (adapter.fragment.context?.let {
                        ContextCompat.checkSelfPermission(
                            it,
                            Manifest.permission.CALL_PHONE
                        )
                    } != PackageManager.PERMISSION_GRANTED) {
                    (adapter.fragment.context as? Activity)?.let { ActivityCompat.requestPermissions(
                        it,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        9
                    ) }
                }
            }
        }
    }

}
