/*
 * On dismissal, sets the nullable ObjectRef shared with StockDialogDismissClickListener to null,
 * so later clicks on that listener do nothing.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class StockDialogDismissListener (private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        mBottomSheetDialog.element = null
    }

}
