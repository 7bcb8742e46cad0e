/*
 * Handles "shop manager unavailable": it stores the remark and call duration on callDetails, posts
 * them on a new thread and dismisses the bottom sheet. After that it shows list.mDialog and,
 * depending on the user type and isSearchCustomer, searches for the customer or posts the customer
 * details.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

import kotlin.jvm.internal.Ref

class CustomerNotAvailableShopManagerListener(
    val list: NewCustomerList,
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        list.isAfterCall = false
        list.callDetails.remarks = "shop manager unavailable"
        list.callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
        // The post runs while the steps below continue on the calling thread, so the order in
        // which they finish is not fixed.
        Thread(CustomerNotAvailableShopManagerRunnable(this)).start()
        mBottomSheetDialog.element?.dismiss()
        try {
            // Exceptions here are caught and printed, so the click never throws.
            list.mDialog.show()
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
