/*
 * Sets the shared Ref back to null once its bottom sheet closes, so no closed dialog stays
 * referenced there.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NewCustomerListShopFoundDialog5(val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>): DialogInterface.OnDismissListener  {

    override fun onDismiss(dialogInterface: DialogInterface?) {
        mBottomSheetDialog.element = null
    }

}
