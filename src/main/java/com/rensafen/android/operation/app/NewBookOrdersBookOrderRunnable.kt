/*
 * Places a new customer order: the run fills customerOrders from the activity's state, calls
 * transactionsBal.newBookOrder on whatever thread runs it, then moves to the UI thread to dismiss
 * the progress dialog and report the outcome. A non-empty orderId leads to a success dialog whose
 * confirm button posts call details and then either leaves the screen or attaches the order to the
 * current visit. Any failure ends in a warning dialog.
 */
package com.rensafen.android.operation.app

import android.util.Log
import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.orders.OrderResponse
import com.rensafen.android.operation.models.transfers.AgentAttributes
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import io.sentry.Sentry

internal class NewBookOrdersBookOrderRunnable(private val orders: NewBookOrders) : Runnable {

    override fun run() {

        orders.customerOrders.scheduledDeliveryTime = orders.deliveryTime
        orders.customerOrders.customerId = orders.customerId
        // userInfo must already be set; the !! throws otherwise, before the request is sent.
        orders.customerOrders.userId = orders.userInfo!!.userId
        orders.customerOrders.isStatus = true
        if (orders.isAgentSelected) {
            // The agent comes from agentsList at the agent spinner's selected position, so the
            // list and the spinner entries must stay in the same order.
            orders.customerOrders.agentId = (orders.agentsList[orders.findViewById<SearchableSpinner>(R.id.choose_agent).selectedItemPosition] as AgentAttributes).agentId
        } else {
            orders.customerOrders.agentId = null
        }
        orders.customerOrders.delivered = false
        orders.customerOrders.bookedThrough = "customer_care_app"
        orders.customerOrders.bookedBy = orders.userInfo!!.userId
        orders.customerOrders.poItemsAttributes = orders.saleOrder.orderItemsAttributes
        orders.customerOrders.latitude = orders.currentLatitude.toDouble()
        orders.customerOrders.longitude = orders.currentLongitude.toDouble()
        var response: OrderResponse?
        try {
            // Any exception is reported to Sentry and replaced by a new OrderResponse, so the UI
            // step below still runs and the progress dialog is dismissed.
            response = orders.transactionsBal.newBookOrder(orders.customerOrders)
        } catch (e: Exception) {
            Sentry.capture(e)
            response = OrderResponse()
            Log.d("##error", "  exception  $e")
        }
        orders.runOnUiThread {
            try {
                orders.mDialog.dismiss()
                // An empty orderId counts as failure, and the response's errorResponse is shown
                // instead.
                if (response!!.orderId.isNotEmpty()) {
                    orders.orderId = response.orderId
                    val sweetAlertDialog = SweetAlertDialog(orders, SweetAlertDialog.SUCCESS_TYPE)
                    sweetAlertDialog.setTitleText(R.string.success_title)
                    sweetAlertDialog.setContentText(orders.getString(R.string.successfull_created_order, orders.orderId))
                    sweetAlertDialog.setConfirmText(orders.getString(R.string.ok))
                    sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                    sweetAlertDialog.setCancelable(false)
                    sweetAlertDialog.setConfirmClickListener { sDialog ->
                        sweetAlertDialog.dismissWithAnimation()
                        orders.postCallDetails()
                        // Without a visit customer the screen is closed; otherwise the new order
                        // id is stored on the visit before its details are posted.
                        if (orders.visitObject.customerId==null){

                            orders.onBackPressed()
                        }else{
                            orders.visitObject.salesOrderId = orders.orderId
                            orders.postVisitDetails()


                        }
                    }
                    sweetAlertDialog.show()
                } else {
                    NotificationHelper.getInstance().showWarning(
                        response.errorResponse.error, response.errorResponse.errorDescription,
                        orders,
                        { dialog, _ -> dialog.dismiss() })

                }
            } catch (e: Exception) {
                Log.d("##error", " exception $e")
                // If showing the result throws, the warning uses the errorResponse description
                // when present, else a fixed message.
                val errorMsg: String = when {
                    response!!.errorResponse != null -> response.errorResponse.errorDescription
                    else -> {
                        "The order could not be placed at this time, try again later"
                    }
                }
                NotificationHelper.getInstance().showWarning(
                    orders.getString(R.string.warning),
                    errorMsg,
                    orders,
                    { dialog, _ -> dialog.dismiss() })
            }
        }
    }
}
