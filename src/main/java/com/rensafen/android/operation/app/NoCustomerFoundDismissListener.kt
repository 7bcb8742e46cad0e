/*
 * Clears the shared bottom-sheet holder when its dialog is dismissed, so code that later reads the
 * holder finds null rather than a closed dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class NoCustomerFoundDismissListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        mBottomSheetDialog.element = null
    }
}
