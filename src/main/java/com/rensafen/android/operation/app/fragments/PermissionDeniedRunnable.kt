/*
 * Reached through the load runnable's fragment: it dismisses mDialog, then shows a warning built
 * from the fragment's string resources. The warning's button closes the dialog and opens
 * MenuActivity.
 */
package com.rensafen.android.operation.app.fragments

import android.content.DialogInterface
import android.content.Intent
import com.rensafen.android.operation.app.MenuActivity
import com.rensafen.android.operation.app.R
import com.rensafen.android.operation.helpers.NotificationHelper

internal class PermissionDeniedRunnable(private val fetcher: ActiveOrdersLoadRunnable) : Runnable {

    override fun run() {
        fetcher.fragment.mDialog?.dismiss()
        // requireContext throws if the fragment is detached when this runs.
        NotificationHelper.getInstance().showWarning(
            fetcher.fragment.getString(R.string.warn_title),
            fetcher.fragment.getString(R.string.no_permissions_active_orders),
            fetcher.fragment.requireContext(),
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // Also uses requireContext, so the fragment must still be attached when the button
                // is pressed.
                val intent =
                    Intent(fetcher.fragment.requireContext(), MenuActivity::class.java)
                fetcher.fragment.startActivity(intent)
            }
        )

    }

}
