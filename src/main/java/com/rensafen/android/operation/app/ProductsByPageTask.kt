/*
 * Closes the activity's loading dialog and, unless the activity is already finishing, warns that
 * regions cannot be viewed. Confirming the warning sends the user to the menu screen.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent

import com.rensafen.android.operation.helpers.NotificationHelper

class ProductsByPageTask(private val activity: NewBookOrders) : Runnable {
    override fun run() {
        activity.mDialog.dismiss()
        // Skips the dialog for a finishing activity, whose window can no longer host it.
        if (!activity.isFinishing) {
            NotificationHelper.getInstance().showWarning(
                activity.getString(R.string.warn_title),
                activity.getString(R.string.no_permissions_to_view_regions), activity,
                DialogInterface.OnClickListener { sweetAlertDialog, _ ->
                    sweetAlertDialog.dismiss()
                    Intent(activity, MenuActivity::class.java).apply {
                        activity.startActivity(this)
                    }
                    // Finishing after starting the menu removes this screen from the back stack.
                    activity.finish()
                }
            )
        }
    }
}
