/*
 * On click, dismisses the bottom sheet held in a shared reference; the reference must not be null
 * then, since the !! throws.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NoEnoughCreditAmountDialogClickListener (sheetDialog : Ref.ObjectRef<BottomSheetDialog>): View.OnClickListener {
    private val mBottomSheetDialog = sheetDialog
    override fun onClick(view: View?) {
        mBottomSheetDialog.element!!.dismiss()
    }
}
