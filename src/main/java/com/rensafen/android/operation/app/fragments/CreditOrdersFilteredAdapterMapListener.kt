/*
 * Shows directions or a toast in the same way as the unfiltered map listener, but reads the
 * customer from the fragment's filteredList at the given position.
 */
package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

internal class CreditOrdersFilteredAdapterMapListener(
        private val adapter: CreditOrdersFragment.FilteredAdapter,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val latitude = adapter.fragment.filteredList[position].customer.latitude
        val longitude = adapter.fragment.filteredList[position].customer.longitude

        // A 0.0, 0.0 pair is treated as missing coordinates, so no maps intent is started.
        if (latitude == 0.0 && longitude == 0.0) {
            Toast.makeText(adapter.fragment.context,
                    "Location details for this customer have not been captured",
                    Toast.LENGTH_SHORT).show()
        } else {
            adapter.fragment.refreshCurrentLocation()
            // For example, current 1.5, 36.8 and customer -1.3, 36.9 give saddr=1.5,36.8(Your
            // current location)&daddr=-1.3,36.9 (Your destination).
            val uri = ("http://maps.google.com/maps?saddr=" +
                    adapter.fragment.currentLatitude
                    + "," + adapter.fragment.currentLongitude +
                    "(Your current location)&daddr=" + latitude + "," + longitude +
                    " (Your destination)")
            val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(uri))
            // Restricting the package means only the Google Maps app can handle the intent.
            intent.setPackage("com.google.android.apps.maps")
            adapter.fragment.startActivity(intent)
        }
    }
}
