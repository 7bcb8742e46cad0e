/*
 * Shows the result of the visit update run by VisitDetailsUpdateRunnable on the UI thread. It
 * first closes the owner's progress dialog, then shows either a success or a warning SweetAlert.
 * Only status 200 counts as success; any other status shows the response's errorDescription.
 * Confirming either alert resets owner.visitObject. On success it then either leaves the screen or
 * opens the end-visit dialog, depending on isEndVisit. Exceptions while building or showing the
 * alerts are printed and sent to Sentry.
 */
package com.rensafen.android.operation.app

import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

class VisitDetailsResultRunnable(private val updater: VisitDetailsUpdateRunnable, private val response: ErrorResponse) : Runnable {
    override fun run() {
        // The progress dialog is closed before either alert so it does not stay open beneath it.
        updater.owner.mDialog.dismiss()

        try {
            if (response.status == 200) {
                val dialog = SweetAlertDialog(updater.owner, SweetAlertDialog.SUCCESS_TYPE)
                dialog.setTitleText(R.string.success_title)
                dialog.setContentText(updater.owner.getString(R.string.visit_success))
                dialog.setConfirmText(updater.owner.getString(R.string.ok))
                dialog.setConfirmButtonBackgroundColor(dialog.context.resources.getColor(R.color.colorPrimaryDark))
                // The alert is not cancelable, so back presses and outside taps do not close it
                // and the confirm button is the way out.
                dialog.setCancelable(false)
                dialog.setConfirmClickListener { mDialog ->
                    dialog.dismissWithAnimation()
                    updater.owner.visitObject = VisitObject()
                    // When ending the visit, customerId is cleared and the screen goes back;
                    // otherwise the visit continues and endVisitDialog is shown.
                    if (updater.owner.isEndVisit) {
                        updater.owner.customerId = ""
                        updater.owner.onBackPressed()
                    } else {
                        updater.owner.endVisitDialog()
                    }
                }
                dialog.show()
            } else {
                val dialog = SweetAlertDialog(updater.owner, SweetAlertDialog.WARNING_TYPE)
                dialog.setTitleText(R.string.warning)
                dialog.setContentText(response.errorDescription)
                dialog.setConfirmText(updater.owner.getString(R.string.ok))
                dialog.setConfirmButtonBackgroundColor(dialog.context.resources.getColor(R.color.colorPrimaryDark))
                dialog.setCancelable(false)
                // Confirming only resets the visit data and closes the alert; the screen stays
                // open.
                dialog.setConfirmClickListener { mDialog ->
                    updater.owner.visitObject = VisitObject()
                    dialog.dismissWithAnimation()
                }
                dialog.show()
            }
        } catch (e: Exception) {
            // Only failures while building or showing the alerts land here; a failed update
            // arrives as a non-200 response instead.
            e.printStackTrace()
            Sentry.capture(e)
        }
    }
}
