/*
 * Sends an order edit and reports the outcome. It calls TransactionsBalImpl.updateActiveOrders
 * with the edit attributes and their id, and counts only status 200 or 201 as success. Any
 * exception is reported to Sentry. It then switches to the UI thread, dismisses the activity's
 * mDialog and shows a success or error SweetAlertDialog. Either dialog's OK button opens
 * MenuActivity and finishes the edit activity.
 */
package com.rensafen.android.operation.app

import android.util.Log
import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.orders.EditOrderAttributes
import com.rensafen.android.operation.models.sales.SalesOrderEditErrors
import io.sentry.Sentry
import android.content.Intent

internal class UpdateOrderRunnable(
    private val activity: EditOrderItemsActivity,
    private val editOrderAttributes: EditOrderAttributes
) : Runnable {
    override fun run() {
        var salesOrderEditErrors: SalesOrderEditErrors? = null
        var updated = false
        try {
            val bal = TransactionsBalImpl(activity)
            salesOrderEditErrors = bal.updateActiveOrders(editOrderAttributes, editOrderAttributes.id)
            // If the call returns null, the !! throws a NullPointerException, which the catch
            // reports. This leaves updated false and the result null.
            Log.d("##log", "  code " + salesOrderEditErrors!!.status)
            // Any other status, such as 400, keeps updated false but keeps the response, so its
            // errorDescription can be shown.
            if (salesOrderEditErrors.status == 200 || salesOrderEditErrors.status == 201) {
                updated = true
            }
        } catch (e: Exception) {
            Sentry.capture(e)
        }

        // These read-only copies fix the outcome before it is handed to the lambda that runs on
        // the UI thread.
        val finalUpdated: Boolean = updated
        val finalSalesOrderEditErrors: SalesOrderEditErrors? = salesOrderEditErrors
        // The dialog and activity calls are posted here so they run on the main thread, whichever
        // thread runs this method.
        activity.runOnUiThread {
            // The progress dialog is dismissed whatever the outcome, before any result dialog
            // appears.
            activity.mDialog.dismiss()
            if (finalUpdated) {
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                val stColor = activity.resources.getColor(R.color.colorPrimaryDark)
                dialog.setTitleText(R.string.success_title)
                dialog.setContentText(activity.getString(R.string.successful_orderupdate))
                dialog.setConfirmText(activity.getString(R.string.ok))
                dialog.setConfirmButtonBackgroundColor(stColor)
                dialog.setCancelable(false)
                dialog.setConfirmClickListener { dialog12: SweetAlertDialog? ->
                    dialog.dismissWithAnimation()
                    val intent = Intent(activity.applicationContext, MenuActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                }
                dialog.show()
            } else {
                val dialog = SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                val stColor = activity.resources.getColor(R.color.colorPrimaryDark)
                dialog.setTitleText(R.string.order_new_failed_title)
                // A response with a non-success status shows its own errorDescription. The generic
                // not-updated text appears only when no response was obtained.
                if (finalSalesOrderEditErrors != null) dialog.setContentText(finalSalesOrderEditErrors.errorDescription) else dialog.setContentText(
                    activity.getString(
                        R.string.order_not_update
                    )
                )
                dialog.setConfirmText(activity.getString(R.string.ok))
                dialog.setConfirmButtonBackgroundColor(stColor)
                dialog.setCancelable(false)
                dialog.setConfirmClickListener { dialog12: SweetAlertDialog? ->
                    dialog.dismissWithAnimation()
                    val intent = Intent(activity.applicationContext, MenuActivity::class.java)
                    activity.startActivity(intent)
                    activity.finish()
                }
                dialog.show()
            }
        }
    }
}
