/*
 * On any click, dismisses the bottom sheet in the shared ObjectRef; when the ref is already null,
 * the click does nothing.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class StockDialogDismissClickListener (private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {
    override fun onClick(v: View?) {
        mBottomSheetDialog.element?.dismiss()
    }

}
