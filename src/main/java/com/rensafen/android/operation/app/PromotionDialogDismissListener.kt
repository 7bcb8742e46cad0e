/*
 * Clears the shared bottom-sheet reference once the sheet is dismissed, so later null-safe calls
 * through that reference do nothing.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class PromotionDialogDismissListener(private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        bottomSheetDialog.element = null
    }
}
