/*
 * When the action bottom sheet is dismissed, the shared holder is set to null so that code holding
 * the same reference knows no dialog is open.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CreditCustomerActionDismissListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // The let block writes through the captured property and does not use it.
        mBottomSheetDialog.let {
            mBottomSheetDialog.element = null
        }
    }
}
