/*
 * Handles a finished shop-image upload on the UI thread. It closes the progress dialog, then does
 * one of two things. A non-empty order id is recorded as the photo id and a success dialog is
 * shown. An empty id shows an error dialog instead.
 */
package com.rensafen.android.operation.app

import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.models.orders.OrderResponse

internal class PostCustomerShopDetailsSuccess(private val task: PostCustomerShopDetailsTask,
                                              private val success: OrderResponse) : Runnable {

    override fun run() {
        task.list.mDialog.dismiss()
        if (success.orderId.isNotEmpty())
        {
            // The order id doubles as the photo id and is copied into visitObject before
            // updateVisitDetails runs from the confirm button.
            task.list.photoId = success.orderId
            task.list.visitObject.photoId = task.list.photoId

            val sDialog = SweetAlertDialog(task.list, SweetAlertDialog.SUCCESS_TYPE).apply {
                setTitleText(R.string.success_title)
                contentText = task.list.getString(R.string.image_update_success)
                confirmButtonBackgroundColor = context.resources.getColor(R.color.colorPrimaryDark)
                setCancelable(true)
            }
            sDialog.setConfirmClickListener {
                sDialog.dismiss()
                task.list.updateVisitDetails()
            }
                    .show()
        }else
        {
            task.list.showSuccessErrorDialogs(task.list.getString(R.string.error_title), task.list.getString(R.string.error_image_update))

        }
    }
}
