/*
 * Nulls out the bottom-sheet Ref on dismissal, so code that checks the Ref afterwards sees no
 * dialog held there.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class NewCustomerListTalkedToCustomer8(val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>): DialogInterface.OnDismissListener  {

    override fun onDismiss(dialogInterface: DialogInterface?) {
        mBottomSheetDialog.element = null
    }

}
