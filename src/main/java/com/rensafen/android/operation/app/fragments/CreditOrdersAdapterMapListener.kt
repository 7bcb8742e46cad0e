/*
 * Opens Google Maps with directions from the device's refreshed location to the tapped order's
 * customer, or shows a toast when the customer has no stored coordinates.
 */
package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

internal class CreditOrdersAdapterMapListener(private val adapter: CreditOrdersFragment.Adapter, private val position: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        val latitude = adapter.orders[position].customer.latitude
        val longitude = adapter.orders[position].customer.longitude

        // Only the exact pair 0.0, 0.0 counts as not captured, so a customer at 0.0, 5.0 still
        // gets directions.
        if (latitude == 0.0 && longitude == 0.0) {
            Toast.makeText(adapter.fragment.context,
                    "Location details for this customer have not been captured",
                    Toast.LENGTH_SHORT).show()
        } else {
            // This is called before the URI is built, so it can update currentLatitude and
            // currentLongitude, which are used for saddr.
            adapter.fragment.refreshCurrentLocation()
            val uri = ("http://maps.google.com/maps?saddr=" +
                    adapter.fragment.currentLatitude
                    + "," + adapter.fragment.currentLongitude +
                    "(Your current location)&daddr=" + latitude + "," + longitude +
                    " (Your destination)")
            val intent = Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri))
            intent.setPackage("com.google.android.apps.maps")
            adapter.fragment.startActivity(intent)
        }
    }
}
