/*
 * Dismisses the bottom sheet kept in a shared holder when the view is clicked; the holder must
 * still hold the sheet, or the !! throws.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class CheckoutDialogClickListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) :
    View.OnClickListener {
  override fun onClick(view: View) {
    mBottomSheetDialog.element!!.dismiss()
  }
}
