/*
 * Sets the shared bottom sheet holder to null when the dialog closes, so the code holding the same
 * reference sees no open dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CaptureShopLocationDialogDismissListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // This runs for every kind of dismiss, whether by button, swipe or back press.
        mBottomSheetDialog.element = null
    }
}
