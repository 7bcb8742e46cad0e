/*
 * Resets the shared bottom sheet holder to null whenever the dialog is dismissed.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class BookOrderDialogDismissListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>): DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface?) {
        // Code holding the same ObjectRef then sees no dialog and can create a new one.
        mBottomSheetDialog.element = null

    }

}
