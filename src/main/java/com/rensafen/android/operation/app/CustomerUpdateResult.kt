/*
 * Runs on the UI thread after a customer update finishes and turns the returned ErrorResponse into
 * feedback. It first closes the screen's mDialog. On an HTTP 200 status it shows a cancelable
 * success alert whose confirm button calls updateVisitDetails; otherwise it passes the error
 * description to showSuccessErrorDialogs.
 */
package com.rensafen.android.operation.app

import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry
import java.net.HttpURLConnection

internal class CustomerUpdateResult : Runnable {
    private var response: ErrorResponse
    private var task: CustomerUpdateTask

    constructor(task: CustomerUpdateTask, response: ErrorResponse) {
        this.task = task
        this.response = response
    }

    override fun run() {
        try {
            task.list.mDialog.dismiss()

            // Only a status of exactly 200 counts as success; every other code takes the error
            // branch.
            if (response.status == HttpURLConnection.HTTP_OK) {
                val sDialog = SweetAlertDialog(task.list, SweetAlertDialog.SUCCESS_TYPE)
                sDialog.setTitleText(R.string.success_title)
                sDialog.setContentText(task.list.getString(R.string.successfull_updated_customer))
                sDialog.setConfirmButtonBackgroundColor(sDialog.context.resources.getColor(R.color.colorPrimaryDark))
                sDialog.setCancelable(true)
                sDialog.setConfirmClickListener { dialog -> sDialog.dismiss()
                    task.list.updateVisitDetails()
                }
                    .show()
            } else {
                task.list.showSuccessErrorDialogs(
                    task.list.getString(R.string.error_title),
                    response.getErrorDescription()
                )
            }
        } catch (e: Exception) {
            // Failures while building the dialogs are printed and reported to Sentry instead of
            // crashing the UI thread.
            e.printStackTrace()
            Sentry.capture(e)
        }
    }
}
