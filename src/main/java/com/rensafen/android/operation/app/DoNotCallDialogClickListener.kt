/*
 * Closes the bottom sheet held in the shared reference when the view is clicked.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class DoNotCallDialogClickListener(
    private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Once the holder has been set to null, further clicks do nothing.
        mBottomSheetDialog.element?.dismiss()
    }
}
