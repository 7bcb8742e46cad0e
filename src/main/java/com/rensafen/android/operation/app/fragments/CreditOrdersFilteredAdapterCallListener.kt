/*
 * Places a phone call to the customer of an order in the fragment's filteredList when its view is
 * tapped. Below API 23 it sends the call intent at once. From API 23 on it needs the CALL_PHONE
 * permission and, when that is missing, requests it with request code 9 instead of calling. The
 * entry is read from filteredList at click time, so position must index that list and not the
 * adapter's own orders.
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

internal class CreditOrdersFilteredAdapterCallListener(
        private val adapter: CreditOrdersFragment.FilteredAdapter,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Runtime permissions start at API 23, and earlier versions grant CALL_PHONE at install.
        if (Build.VERSION.SDK_INT < 23) {
            val callIntent = Intent(Intent.ACTION_CALL)

            val customer = adapter.fragment.filteredList[position].customer

            callIntent.data = Uri.parse("tel:" + customer.phoneNumber)
            adapter.fragment.startActivity(callIntent)
        } else {
            //do the check for permissions
            if (adapter.fragment.context?.let {
                        ActivityCompat.checkSelfPermission(it,
                                Manifest.permission.CALL_PHONE)
                    } == PackageManager.PERMISSION_GRANTED) {
                val callIntent = Intent(Intent.ACTION_CALL)

                val customer = adapter.fragment.filteredList[position].customer
                // A phoneNumber of 0712345678 gives the data URI tel:0712345678, which ACTION_CALL
                // dials directly instead of opening a dialer.
                callIntent.data = Uri.parse("tel:" + customer.phoneNumber)
                adapter.fragment.startActivity(callIntent)
            } else {
                val permissionCheck = adapter.fragment.context?.let {
                    ContextCompat.checkSelfPermission(it,
                            Manifest.permission.CALL_PHONE)
                }
                // Ask for permission
                if (permissionCheck != null) {
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(adapter.fragment.context as Activity,
                                arrayOf(Manifest.permission.CALL_PHONE), 9)
                    }
                } else {
                    (adapter.fragment.context as? Activity)?.let { ActivityCompat.requestPermissions(it,
                            arrayOf(Manifest.permission.CALL_PHONE), 9) }
                }
            }
        }
    }
}
