/*
 * Reports a failed warehouse lookup on the promotions screen held by the given
 * ExecuteGetWarehousesTask. It closes that screen's progress dialog and shows a no_user_location
 * warning.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import com.rensafen.android.operation.helpers.NotificationHelper
import io.sentry.Sentry

class GetWarehousesErrorRunnable(private val outer: ExecuteGetWarehousesTask) : Runnable {
    override fun run() {
        try {
            outer.promotionsItems.mDialog.dismiss()
            NotificationHelper.getInstance().showWarning(
                outer.promotionsItems.getString(R.string.warn_title),
                outer.promotionsItems.getString(R.string.no_user_location),
                outer.promotionsItems,
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                    // Confirming opens MenuActivity and finishes the promotions screen, so Back
                    // does not return to it.
                    val intent = Intent(outer.promotionsItems, MenuActivity::class.java)
                    outer.promotionsItems.startActivity(intent)
                    outer.promotionsItems.finish()
                })
        } catch (e: Exception) {
            // A failure while showing the warning is only reported to Sentry. Nothing is shown to
            // the user.
            Sentry.capture(e)
        }
    }
}
