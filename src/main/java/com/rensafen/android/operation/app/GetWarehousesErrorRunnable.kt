package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import com.rensafen.android.operation.helpers.NotificationHelper
import io.sentry.Sentry

class GetWarehousesErrorRunnable(private val outer: GetWarehousesRunnable) : Runnable {
    override fun run() {
        try {
            outer.items.mDialog.dismiss()
            NotificationHelper.getInstance().showWarning(
                outer.items.getString(R.string.warn_title),
                outer.items.getString(R.string.no_user_location),
                outer.items,
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                    val intent = Intent(outer.items, MenuActivity::class.java)
                    outer.items.startActivity(intent)
                    // finish() takes this screen off the back stack, so pressing back from the
                    // menu does not return to a screen with no location.
                    outer.items.finish()
                })
        } catch (e: Exception) {
            // If the dialog cannot be shown, the error is only reported and nothing is shown.
            Sentry.capture(e)
        }
    }
}
