package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class EndVisitDialogDismissListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>) :
    DialogInterface.OnDismissListener {
  override fun onDismiss(di: DialogInterface) {
    // Clears the shared reference once the sheet closes, so later reads of it see null.
    // The holder reads null from here on until another dialog is stored.
    mBottomSheetDialog.element = null
  }
}
