/*
 * Closes the confirmation dialog. When the device is online, it shows the activity's progress
 * dialog, stores the scheduled date on editSaleOrder and calls updateOrder. When offline, it calls
 * returnOffline instead.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.view.View

import com.rensafen.android.operation.helpers.NetworkConnectivity

internal class PostCreateSubmitListener(private val dialog: Dialog, private val parent: ConfirmOrderClickListener): View.OnClickListener {
    override fun onClick(view: View) {
        // The date is taken before any branch, so both paths read it, though only the online path
        // uses it.
        val scheduleDate = parent.activity.dateFromToday(0)
        dialog.dismiss()
        if (NetworkConnectivity(parent.activity).isOnline)
        {
            //Set Schedule
            parent.activity.mDialog.show()
            parent.activity.editSaleOrder.scheduledDeliveryTime=scheduleDate
            parent.activity.updateOrder()
        }else{
            NetworkConnectivity(parent.activity).returnOffline()
        }
    }

}
