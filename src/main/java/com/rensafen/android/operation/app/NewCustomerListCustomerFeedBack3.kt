/*
 * Clears the shared bottom sheet reference when its dialog is dismissed, so later readers of that
 * Ref get null.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class NewCustomerListCustomerFeedBack3(private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        bottomSheetDialog.element = null
    }
}
