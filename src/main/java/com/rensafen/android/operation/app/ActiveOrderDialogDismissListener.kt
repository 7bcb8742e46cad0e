/*
 * Clears the shared bottom sheet holder when the dialog is dismissed, so that holder stops
 * pointing at a closed dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class ActiveOrderDialogDismissListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // The holder is a mutable box shared with whoever created this listener, so that code also
        // reads null afterwards.
        mBottomSheetDialog.element = null
    }
}
