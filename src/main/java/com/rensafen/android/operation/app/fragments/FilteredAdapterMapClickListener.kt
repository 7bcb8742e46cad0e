/*
 * Starts directions from the device to the customer of the tapped row in the fragment's
 * filteredList. Coordinates of exactly 0.0, 0.0 mean no captured location and only show a toast.
 * Any other pair refreshes the fragment's current position, builds a maps URL with that start and
 * the customer as destination, and opens it in the maps app package.
 */
package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

internal class FilteredAdapterMapClickListener(
    private val adapter: ActiveOrdersFragment.FilteredAdapter,
    private val index: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {

        val latitude = adapter.fragment.filteredList[index].customer!!.latitude
        val longitude = adapter.fragment.filteredList[index].customer!!.longitude
        // Both must be zero; a customer with only one zero coordinate still gets a route.
        if (latitude == 0.0 && longitude == 0.0) {
            Toast.makeText(
                adapter.fragment.context,
                "Location details for this customer have not been captured",
                Toast.LENGTH_SHORT
            )
                .show()
        } else {
            // Must run before the current coordinates are appended, so the URL uses whatever it
            // sets.
            adapter.fragment.refreshCurrentLocation()
            val stringBuilder = StringBuilder()
            stringBuilder.append("http://maps.google.com/maps?saddr=")
            stringBuilder.append(adapter.fragment.currentLatitude)
            stringBuilder.append(",")
            stringBuilder.append(adapter.fragment.currentLongitude)
            stringBuilder.append("(Your current location)")
            stringBuilder.append("&daddr=")
            stringBuilder.append(latitude)
            stringBuilder.append(",")
            stringBuilder.append(longitude)
            // The destination label keeps a leading space, unlike the source label.
            stringBuilder.append(" (Your destination)")
            val displayNavIntent = Intent(
                Intent.ACTION_VIEW, Uri.parse(
                    stringBuilder.toString()
                )
            )
            displayNavIntent.setPackage("com.google.android.apps.maps")
            adapter.fragment.startActivity(displayNavIntent)
        }
    }

}
