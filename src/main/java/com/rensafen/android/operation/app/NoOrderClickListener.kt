/*
 * Handles the no-order outcome of a call: it records remarks and call duration on the activity's
 * call details, closes the bottom sheet, and posts the details on a separate thread. While that
 * thread runs, it shows the activity's progress dialog and then either refreshes the customer
 * search or posts customer details, depending on user type and search state.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver
import kotlin.jvm.internal.Ref

class NoOrderClickListener(
    val activity: NewCustomerList,
    val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.isAfterCall = false
        activity.callDetails.setRemarks("no order")
        activity.callDetails.setCallDuration(PhoneStateBroadcastReceiver.callDuration)
        mBottomSheetDialog.element?.dismiss()
        PhoneStateBroadcastReceiver.isCallEndend = false
        // The runnable receives this listener to reach the activity, so the call details must be
        // filled in before the thread starts.
        val myRunnable = NoOrderPostCallDetailsRunnable(this@NoOrderClickListener)
        val thread = Thread(myRunnable)
        thread.start()
        try {
            activity.mDialog.show()
            // These user types replace the search object with a new one before searching.
            if (activity.userType == "growth_rep"|| activity.userType == "credit" || activity.userType == "customer_all_country") {
                activity.searchObject = SearchCustomerObject()
                activity.searchCustomer()
            }else{
                // postCustomerDetails is reached only when isSearchCustomer is true; otherwise the
                // search runs.
                if (!activity.isSearchCustomer) {
                    activity.searchCustomer()
                } else {
                    if (!activity.isSearchCustomer) {
                        activity.searchCustomer()
                    } else {
                        activity.postCustomerDetails()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()

        }

    }

}
