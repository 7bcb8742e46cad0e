/*
 * On click, dismisses the bottom sheet held in a shared reference; that reference must hold a
 * dialog at that point, or the !! throws.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NoCustomerDialogClickListener (sheetDialog : Ref.ObjectRef<BottomSheetDialog>): View.OnClickListener {
    private val mBottomSheetDialog = sheetDialog
    override fun onClick(view: View?) {
        mBottomSheetDialog.element!!.dismiss()
    }
}
