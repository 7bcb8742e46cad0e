/*
 * Places a phone call to the customer of the order at a fixed position in the adapter's orders
 * list when its view is tapped. Below API 23 the call intent is sent straight away. From API 23
 * on, the CALL_PHONE runtime permission is checked first and, when it is missing, requested from
 * the fragment's activity with request code 9. The order is looked up at click time, so position
 * indexes whatever the list holds then.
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

internal class CreditOrdersAdapterCallListener(private val adapter: CreditOrdersFragment.Adapter, private val position: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        // Before API 23 permissions are granted at install, so no runtime check is made here.
        if (Build.VERSION.SDK_INT < 23) {
            val callIntent = Intent(Intent.ACTION_CALL)

            val customer = adapter.orders[position].customer

            // A phoneNumber of 0712345678 becomes the URI tel:0712345678.
            callIntent.data = Uri.parse("tel:" + customer.phoneNumber)
            adapter.fragment.startActivity(callIntent)
        } else {
            //do the check for permissions
            if (adapter.fragment.context?.let {
                        ActivityCompat.checkSelfPermission(it,
                                Manifest.permission.CALL_PHONE)
                    } == PackageManager.PERMISSION_GRANTED) {
                val callIntent = Intent(Intent.ACTION_CALL)

                val customer = adapter.orders[position].customer

                callIntent.data = Uri.parse("tel:" + customer.phoneNumber)
                adapter.fragment.startActivity(callIntent)
            } else {
                val permissionCheck = adapter.fragment.context?.let {
                    ContextCompat.checkSelfPermission(it,
                            Manifest.permission.CALL_PHONE)
                }
                // Ask for permission
                if (permissionCheck != null) {
                    // This branch only asks for the permission, so the tap itself places no call.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(adapter.fragment.context as Activity,
                                arrayOf(Manifest.permission.CALL_PHONE), 9)
                    }
                } else {
                    (adapter.fragment.context as? Activity)?.let {
                        ActivityCompat.requestPermissions(it,
                                arrayOf(Manifest.permission.CALL_PHONE), 9)
                    }
                }
            }
        }
    }
}
