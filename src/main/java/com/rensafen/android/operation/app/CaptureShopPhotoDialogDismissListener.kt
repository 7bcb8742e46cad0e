/*
 * Clears the shared bottom sheet holder on dismiss, so code holding the same ObjectRef no longer
 * reaches a closed dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CaptureShopPhotoDialogDismissListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        // Replaces the held dialog with null; the dialog object itself is left as it is.
        mBottomSheetDialog.element = null
    }
}
