/*
 * Dismisses the bottom sheet held in the shared reference when clicked; nothing happens once the
 * reference has been cleared to null.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal class SelectCallBackDateTimeClickListener(
        private val bottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>): View.OnClickListener {

    override fun onClick(v: View) {
        bottomSheetDialog.element?.dismiss()
    }

}
