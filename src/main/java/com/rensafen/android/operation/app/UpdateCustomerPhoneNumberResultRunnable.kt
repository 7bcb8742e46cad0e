/*
 * Runs with the result of a customer update: it closes the progress dialog, then shows a success
 * alert or an error alert built from the response. On success, the flow either continues into the
 * visit or restarts the activity with its own intent. Acknowledging an error during a visit drops
 * the pending phone-number change and moves on to ending the visit.
 */
package com.rensafen.android.operation.app

import android.app.AlertDialog
import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

class UpdateCustomerPhoneNumberResultRunnable(
    private val parent: UpdateCustomerPhoneNumberRunnable,
    private val response: ErrorResponse
) : Runnable {

    override fun run() {
        try {
            parent.activity.mDialog.dismiss()
            // Only status 200 counts as success; any other status shows the response's error
            // description.
            if (response.getStatus() == 200) {
                val pDialog = SweetAlertDialog(parent.activity, SweetAlertDialog.SUCCESS_TYPE)
                pDialog.setTitleText(R.string.success_title)
                pDialog.setContentText(parent.activity.getString(R.string.successfull_updated_customer))
                pDialog.setConfirmButtonBackgroundColor(pDialog.context.resources.getColor(R.color.colorPrimaryDark))
                pDialog.setCancelable(true)
                pDialog.setConfirmClickListener {
                    pDialog.dismiss()
                    if (parent.activity.isVisit) {
                        parent.activity.updateVisitDetails()
                    } else {
                        // The intent is read before finish, so the same screen is started again
                        // with that intent.
                        val refresh = parent.activity.intent
                        parent.activity.finish()
                        parent.activity.startActivity(refresh)
                    }
                }
                pDialog.show()
            } else {
                val alertDialog: AlertDialog
                val builder = AlertDialog.Builder(parent.activity)
                builder.setIcon(R.drawable.ic_warning_24dp)
                builder.setTitle(parent.activity.getString(R.string.error_title))
                builder.setMessage(response.getErrorDescription())
                builder.setPositiveButton(
                    "OK"
                ) { dialog, which ->
                    if (parent.activity.isVisit) {
                        // Clears the changed flag and the new number, so the visit ends without
                        // the phone change.
                        parent.activity.visitObject.setPhoneNumberChanged(false)
                        parent.activity.visitObject.setNewPhoneNumber("")
                        parent.activity.endVisitDialog()
                    }
                }
                alertDialog = builder.create()
                alertDialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in this block is printed and reported to Sentry, and no dialog is shown
            // for it.
            Sentry.capture(e)
        }
    }
}
