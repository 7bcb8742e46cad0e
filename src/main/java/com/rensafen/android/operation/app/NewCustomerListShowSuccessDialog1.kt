/*
 * Closes the bottom sheet held in the shared Ref when the bound view is tapped; a null Ref makes
 * the tap do nothing.
 */
package com.rensafen.android.operation.app

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NewCustomerListShowSuccessDialog1(val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>): View.OnClickListener  {
    override fun onClick(v: View?) {
        mBottomSheetDialog.element?.dismiss()
    }

}
