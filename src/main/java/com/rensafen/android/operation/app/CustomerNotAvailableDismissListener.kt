/*
 * Sets the shared holder to null once the "customer not available" bottom sheet has been
 * dismissed.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CustomerNotAvailableDismissListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // The let block does not use its argument; it only clears the element.
        mBottomSheetDialog.let {
            mBottomSheetDialog.element = null
        }
    }
}
