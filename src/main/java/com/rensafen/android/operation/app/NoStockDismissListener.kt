/*
 * On dismissal, sets the ObjectRef shared with NoStockDismissClickListener to null, so it no
 * longer refers to a closed sheet.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NoStockDismissListener (private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialogInterface: DialogInterface?) {
        mBottomSheetDialog.element = null
    }

}
