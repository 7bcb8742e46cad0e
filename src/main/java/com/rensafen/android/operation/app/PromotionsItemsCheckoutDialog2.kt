/*
 * A click closes the bottom sheet held in the shared Ref. The !! requires the Ref to still hold
 * the sheet, which is no longer true once a dismiss listener has cleared it.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class PromotionsItemsCheckoutDialog2 internal constructor(private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) : View.OnClickListener {
    override fun onClick(view: View) {
        bottomSheetDialog.element!!.dismiss()
    }
}
