/*
 * Closes the bottom sheet held in the shared reference when the attached view is clicked.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CaptureShopLocationDialogClickListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The ?. call does nothing when a dismiss listener has already set the holder to null.
        mBottomSheetDialog.element?.dismiss()
    }
}
