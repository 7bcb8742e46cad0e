/*
 * On any click, dismisses whatever bottom sheet the shared holder currently points to. An empty
 * holder makes the click do nothing.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class NoCustomerFoundClickListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {
    override fun onClick(view: View) {
        mBottomSheetDialog.element?.dismiss()
    }
}
