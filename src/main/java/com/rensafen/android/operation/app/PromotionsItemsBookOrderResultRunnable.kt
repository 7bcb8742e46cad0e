/*
 * Handles the booking result on the UI thread. It closes the progress dialog and then does one of
 * three things: reports a failure, confirms the new order, or warns that the customer already has
 * an active order. On success it stores the order id on the PromotionsItems screen and queues a
 * call-list update on the network executor. It then shows a success dialog whose confirm button
 * drives the next step of the visit. Exceptions thrown while handling the result are caught and
 * shown as a warning.
 */
package com.rensafen.android.operation.app

import android.content.Context
import android.util.Log

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.models.call_list.CallListUpdate
import com.rensafen.android.operation.models.orders.OrderResponse

/**
 * Runs on the UI thread after booking. A non-empty orderId counts as success; an empty one shows
 * the active-order warning, and no response (a failed call) the failure message.
 */
class PromotionsItemsBookOrderResultRunnable internal constructor(private val bookOrder: PromotionsItemsBookOrderRunnable, private val response: OrderResponse?) : Runnable {
    override fun run() {
        try {
            // mDialog is closed first so it does not remain on screen over any of the dialogs
            // shown below.
            bookOrder.promotionsItems.mDialog.dismiss()
            // Every outcome is logged as JSON; a missing response is written as null.
            Log.e("##exception", ":" + Gson().toJson(response))
            if (response == null) {
                NotificationHelper.getInstance().showWarning(bookOrder.promotionsItems.getString(R.string.warn_title),
                        bookOrder.promotionsItems.getString(R.string.order_new_failed), bookOrder.promotionsItems, OrderFailureWarningCloseListener)
            } else if (!response.orderId.isNullOrEmpty()) {
                // Stored on the screen first, because the call-list update, the dialog text and
                // the confirm handler all read promotionsItems.orderId rather than response.
                bookOrder.promotionsItems.orderId = response.orderId
                // Fire-and-forget: for the customer_experience user type only, the call-list
                // update runs on the network executor. The success dialog is shown without waiting
                // for it or seeing its outcome.
                bookOrder.promotionsItems.appExecutors.networkIO().execute {
                    if (bookOrder.promotionsItems.userType == "customer_experience") {
                        val callListUpdate = CallListUpdate()
                        callListUpdate.salesOrder = bookOrder.promotionsItems.orderId
                        val balImpl = TransactionsBalImpl(bookOrder.promotionsItems.context)
                        balImpl.updateCallListDetails(callListUpdate, bookOrder.promotionsItems.callListId)
                    }
                }
                val sweetAlertDialog = SweetAlertDialog(bookOrder.promotionsItems, SweetAlertDialog.SUCCESS_TYPE)
                sweetAlertDialog.setTitleText(R.string.success_title)
                sweetAlertDialog.setContentText(bookOrder.promotionsItems.getString(R.string.successfull_created_order, bookOrder.promotionsItems.orderId))
                sweetAlertDialog.setConfirmText(bookOrder.promotionsItems.getString(R.string.ok))
                sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                // Not cancelable, so the only way out of the dialog is the confirm button, which
                // runs the follow-up steps below.
                sweetAlertDialog.setCancelable(false)
                // This handler runs later, when the user confirms, so exceptions thrown inside it
                // are not caught by the surrounding try.
                sweetAlertDialog.setConfirmClickListener {
                    sweetAlertDialog.dismissWithAnimation()
                    // postCallDetails runs on every confirm, before the branch on whether the
                    // visit has a customer.
                    bookOrder.promotionsItems.postCallDetails()
                    // If the visit has no customerId, the user's role is saved under the key held
                    // in user_type and the screen is closed. Otherwise the order id is attached to
                    // the visit and postVisitDetails follows.
                    if (bookOrder.promotionsItems.visitObject.customerId == null) {
                        val editor = bookOrder.promotionsItems.getSharedPreferences(bookOrder.promotionsItems.myPREFERENCES, Context.MODE_PRIVATE).edit()
                        editor.putString(bookOrder.promotionsItems.user_type, SystemHelper.instance.user!!.userInfo.role)
                        // commit writes synchronously, so the role is stored before onBackPressed
                        // leaves the screen.
                        editor.commit()
                        bookOrder.promotionsItems.onBackPressed()
                    } else {
                        bookOrder.promotionsItems.visitObject.salesOrderId = bookOrder.promotionsItems.orderId
                        bookOrder.promotionsItems.postVisitDetails()
                    }
                }
                sweetAlertDialog.show()
            } else {
                NotificationHelper.getInstance().showWarning(bookOrder.promotionsItems.getString(R.string.warn_title),
                        bookOrder.promotionsItems.getString(R.string.customer_has_active_order), bookOrder.promotionsItems, ActiveOrderWarningCloseListener)
            }
        } catch (e: Exception) {
            Log.e("##exception", ":" + e.message)
            // Shows the server's error description when the response carries one, and otherwise
            // the generic order-failure text. This covers any exception raised while handling the
            // result, including while building the success dialog.
            NotificationHelper.getInstance().showWarning(bookOrder.promotionsItems.getString(R.string.warn_title), response?.errorResponse?.errorDescription ?: bookOrder.promotionsItems.getString(R.string.order_new_failed),
                    bookOrder.promotionsItems, OrderFailureWarningCloseListener)
        }
    }

}
