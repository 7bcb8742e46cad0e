/*
 * Clears the shared Ref holder when its bottom sheet is dismissed, so code that reads the holder
 * afterwards finds null rather than a closed dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class PhoneNumberDialogDismissListener(private val ref: Ref.ObjectRef<BottomSheetDialog?>) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        ref.element = null
    }
}
