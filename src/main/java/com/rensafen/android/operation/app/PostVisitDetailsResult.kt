/*
 * Shows the outcome of posting visit details on the UI thread after closing the progress dialog.
 * Status 200 yields a success dialog whose text depends on isEndVisit. Any other status yields a
 * warning carrying the response's errorDescription. Both dialogs are non-cancelable, so their
 * confirm listeners are where visitObject and the visit state kept on list get updated. Exceptions
 * while building the dialogs are printed and reported to Sentry.
 */
package com.rensafen.android.operation.app

import android.util.Log
import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

internal class PostVisitDetailsResult(private val task: PostVisitDetailsTask,
                                      private val response: ErrorResponse) : Runnable {

    override fun run() {
        task.list.mDialog.dismiss()
        try {

            if (response.status == 200) {
                val sweetAlertDialog = SweetAlertDialog(task.list,
                        SweetAlertDialog.SUCCESS_TYPE)

                sweetAlertDialog.setTitleText(R.string.success_title)

                if (task.list.isEndVisit) {
                    sweetAlertDialog.contentText = task.list.getString(R.string.visit_ended_success)

                } else {
                    sweetAlertDialog.contentText = task.list.getString(R.string.visit_started_success)
                }

                sweetAlertDialog.confirmText = task.list.getString(R.string.ok)
                sweetAlertDialog.confirmButtonBackgroundColor = sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark)
                // Not cancelable, so the visit state below changes only when the confirm button is
                // pressed.
                sweetAlertDialog.setCancelable(false)

                sweetAlertDialog.setConfirmClickListener {

                    task.list.visitObject=VisitObject()

                    // Kept on list as the open visit id; when the visit has just ended it is
                    // overwritten with an empty string below.
                    task.list.currentVisitId = response.data.visit.visitId
                    Log.d("##visitResponse", "==>" + response.data.visit.visitId)
                    sweetAlertDialog.dismissWithAnimation()

                    // After starting a visit the shop dialog follows; after ending one, the visit
                    // id, end flag and visitObject are all reset.
                    if (!task.list.isEndVisit) {
                        task.list.shopFoundDialog()
                    } else {
                        task.list.currentVisitId = ""
                        task.list.isEndVisit = false
                        task.list.visitObject = VisitObject()
                    }
                }

                sweetAlertDialog.show()
            } else {
                val sweetAlertDialog = SweetAlertDialog(task.list, SweetAlertDialog.WARNING_TYPE)

                sweetAlertDialog.setTitleText(R.string.warning)
                sweetAlertDialog.contentText = response.errorDescription
                sweetAlertDialog.confirmText = task.list.getString(R.string.ok)
                sweetAlertDialog.confirmButtonBackgroundColor = sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark)
                sweetAlertDialog.setCancelable(false)

                sweetAlertDialog.setConfirmClickListener {
                    // A failed post also discards the pending visitObject, so it has to be filled
                    // again before another attempt.
                    task.list.visitObject = VisitObject()
                    sweetAlertDialog.dismissWithAnimation()
                }

                sweetAlertDialog.show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }


}
