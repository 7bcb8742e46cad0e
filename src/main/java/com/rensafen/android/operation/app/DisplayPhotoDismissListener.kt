/*
 * Clears the shared holder when the photo bottom sheet closes, so the code holding the same
 * ObjectRef sees null.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class DisplayPhotoDismissListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // The dialog is not released here; only this reference to it is removed.
        mBottomSheetDialog.element = null
    }
}
