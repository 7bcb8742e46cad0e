/*
 * Shows the outcome of a visit update on the UI thread and moves the visit flow on from there. A
 * success alert either finishes an ended visit by clearing its state or, for a started visit,
 * records the current time and opens the end-visit dialog. A warning alert resets the visit and
 * usually reopens that dialog. The code reads and writes state shared with NewCustomerList, such
 * as isEndVisit, currentVisitId and visitObject.
 */
package com.rensafen.android.operation.app

import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry
import java.net.HttpURLConnection

internal class VisitUpdateResult : Runnable {
    private lateinit var task: VisitUpdateTask
    private var response: ErrorResponse


    constructor(task: VisitUpdateTask, response: ErrorResponse) {
        this.task = task
        this.response = response
    }

    override fun run() {
        // Dismisses the list's mDialog only while it is showing. This step runs outside the try,
        // so a failure here is not sent to Sentry.
        if (task.list.mDialog.isShowing) {
            task.list.mDialog.dismiss()
        }
        try {
            if (response.status == HttpURLConnection.HTTP_OK) {
                val sweetAlertDialog = SweetAlertDialog(task.list, SweetAlertDialog.SUCCESS_TYPE)
                sweetAlertDialog.setTitleText(R.string.success_title)
                sweetAlertDialog.setContentText(task.list.getString(R.string.visit_success))
                // The branch below replaces the text set just above, so the final message depends
                // only on isEndVisit.
                if (task.list.isEndVisit) {
                    sweetAlertDialog.setContentText(task.list.getString(R.string.visit_ended_success))
                    task.list.visitObject = VisitObject()
                } else {
                    sweetAlertDialog.setContentText(task.list.getString(R.string.visit_success))
                }
                sweetAlertDialog.setConfirmText(task.list.getString(R.string.ok))
                sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                // The dialog is not cancelable, so back presses and outside taps do not close it,
                // and the user must leave through the confirm handler.
                sweetAlertDialog.setCancelable(false)
                sweetAlertDialog.setConfirmClickListener {
                    sweetAlertDialog.dismissWithAnimation()
                    if (task.list.isEndVisit) {
                        task.list.isEndVisit = false
                        task.list.currentVisitId = ""
                        task.list.isPhysicalVisit = false
                    } else {
                        task.list.getCurrentDateTime()
                        task.list.endVisitDialog()
                    }


                }
                sweetAlertDialog.show()

            } else {
                val sweetAlertDialog = SweetAlertDialog(task.list, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText(R.string.warning)
                sweetAlertDialog.setContentText(response.errorDescription)
                sweetAlertDialog.setConfirmText(task.list.getString(R.string.ok))
                sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                sweetAlertDialog.setCancelable(false)
                sweetAlertDialog.setConfirmClickListener {
                    task.list.visitObject = VisitObject()
                    sweetAlertDialog.dismissWithAnimation()
                    // Users whose type is customer_experience get no end-visit dialog after a
                    // failed update.
                    if(task.list.userType != "customer_experience")
                    task.list.endVisitDialog()
                }
                sweetAlertDialog.show()

            }

        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }
}
