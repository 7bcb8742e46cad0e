/*
 * Handles the "line busy" choice: it records the remark, the call duration and a callback time 15
 * minutes ahead on the list's callDetails. It then posts those details on a new thread and closes
 * the bottom sheet. After that it shows list.mDialog and either searches for the customer or posts
 * the customer details, depending on the user type and isSearchCustomer.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

class CustomerNotAvailableLineBusyListener(
    val list: NewCustomerList,
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        list.isAfterCall = false
        list.callDetails.remarks = "line busy"
        val c = Calendar.getInstance()
        // The callback time is the current time plus 15 minutes; a call at 10:50 gives 11:05:00.x.
        c.add(Calendar.MINUTE, 15)
        list.callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
        // This SimpleDateFormat uses the default locale, and S adds the milliseconds.
        list.callDetails.calledBackTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(c.time).toString()
        // All callDetails fields are set before the thread starts, and Thread.start makes those
        // writes visible to the new thread.
        Thread(CustomerNotAvailableLineBusyRunnable(this)).start()
        mBottomSheetDialog.element?.dismiss()
        try {
            list.mDialog.show()
            // For these three user types the code always searches, whatever isSearchCustomer is.
            if (list.userType == "growth_rep" || list.userType == "credit" || list.userType == "customer_all_country"){
                list.searchCustomer()
            } else if (!list.isSearchCustomer) {
                list.searchCustomer()
            } else {
                list.postCustomerDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
