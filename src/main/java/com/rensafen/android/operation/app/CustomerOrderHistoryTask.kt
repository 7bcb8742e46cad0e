/*
 * Loads the current customer's details into the activity. When the customer has agents, it records
 * the first agent's id as the last delivery agent. If the load fails, it shows a warning on the UI
 * thread that cannot be cancelled, and its confirm button dismisses the dialog and backs out of
 * the screen.
 */
package com.rensafen.android.operation.app

import android.util.Log

import cn.pedant.SweetAlert.SweetAlertDialog

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl

class CustomerOrderHistoryTask(private val activity: NewBookOrders) : Runnable {
    override fun run() {
        try {
            activity.customerAttributes =
                TransactionsBalImpl(activity).getCustomerInfo(activity.customerId)
            // An empty agent list leaves lastDeliveryAgent at whatever value it already held.
            if (activity.customerAttributes.agentList.size > 0) {
                activity.lastDeliveryAgent = activity.customerAttributes.agentList[0].id
            }
            Log.e("lastdelivery====>", ":" + activity.lastDeliveryAgent)
            activity.runOnUiThread {
            }
        } catch (e: Exception) {
            // The dialog is built inside runOnUiThread because it creates views, so run() itself
            // can execute on a worker thread.
            activity.runOnUiThread {
                val sweetAlertDialog =
                    SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText(R.string.warning)
                sweetAlertDialog.setContentText(activity.getString(R.string.no_permission))
                sweetAlertDialog.setConfirmText(activity.getString(R.string.ok))
                sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                sweetAlertDialog.setCancelable(false)
                sweetAlertDialog.setConfirmClickListener { sDialog ->
                    sweetAlertDialog.dismissWithAnimation()
                    activity.onBackPressed()
                }
                sweetAlertDialog.show()
            }
            e.printStackTrace()
        }
    }
}
