/*
 * Dismisses the photo bottom sheet held in the shared reference when its view is clicked.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class DisplayPhotoClickListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The ?. call does nothing once the holder has already been set to null.
        mBottomSheetDialog.element?.dismiss()
    }
}
