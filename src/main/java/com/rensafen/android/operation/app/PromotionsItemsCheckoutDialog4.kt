/*
 * When the checkout bottom sheet is dismissed, the shared Ref is set to null, so later code can
 * tell that no sheet is showing.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class PromotionsItemsCheckoutDialog4 internal constructor(private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        bottomSheetDialog.element = null
    }
}
