/*
 * On any click, dismisses the bottom sheet held in the shared ObjectRef; the ref must still hold a
 * dialog when clicked.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NoCreditDismissClickListener(private val mBottomSheetDialog:Ref.ObjectRef<BottomSheetDialog>) : View.OnClickListener {
    override fun onClick(v: View?) {
        mBottomSheetDialog.element!!.dismiss()
    }

}
