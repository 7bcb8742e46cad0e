/*
 * Handles the "no answer" choice. It stores the remark and call duration, resets the call-ended
 * flag of PhoneStateBroadcastReceiver, posts the call details on a new thread and closes the
 * bottom sheet. Then it shows list.mDialog and searches for the customer or posts the customer
 * details.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

import kotlin.jvm.internal.Ref

class CustomerNotAvailableNoAnswerListener(
    val list: NewCustomerList,
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        list.isAfterCall = false
        list.callDetails.remarks = "no answer"
        list.callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
        // Resets the receiver's static flag, so a later check reads false until the flag is set
        // again.
        PhoneStateBroadcastReceiver.isCallEndend = false
        Thread(CustomerNotAvailableNoAnswerRunnable(this)).start()
        mBottomSheetDialog.element?.dismiss()
        try {
            list.mDialog.show()
            // Searching wins for these user types; other types branch on isSearchCustomer.
            if (list.userType == "growth_rep" || list.userType == "credit" || list.userType == "customer_all_country"){
                list.searchCustomer()
            } else if (!list.isSearchCustomer) {
                list.searchCustomer()
            }else if (list.isSearchCustomer) {
                list.postCustomerDetails()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
