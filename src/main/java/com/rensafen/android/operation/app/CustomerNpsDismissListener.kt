/*
 * Sets the shared bottom sheet holder to null after the NPS dialog has been dismissed.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CustomerNpsDismissListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(p0: DialogInterface?) {
        // The block only clears the element; the DialogInterface argument is not used.
        mBottomSheetDialog.let{
            it.element = null
        }
    }
}
