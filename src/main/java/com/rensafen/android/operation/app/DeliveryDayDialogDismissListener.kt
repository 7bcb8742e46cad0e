/*
 * When the delivery-day sheet closes, this empties the shared holder, so code that shares it sees
 * no open sheet.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class DeliveryDayDialogDismissListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) :
    DialogInterface.OnDismissListener {
  override fun onDismiss(di: DialogInterface) {
    mBottomSheetDialog.element = null
  }
}
