/*
 * Clears the shared bottom sheet reference when the dialog is dismissed, so holders of the same
 * reference no longer point at the closed dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NoCustomerDialogDismissListener (sheetDialog : Ref.ObjectRef<BottomSheetDialog>): DialogInterface.OnDismissListener {
    private val mBottomSheetDialog = sheetDialog
    override fun onDismiss(dialog: DialogInterface?) {
        mBottomSheetDialog.element = null
    }
}
