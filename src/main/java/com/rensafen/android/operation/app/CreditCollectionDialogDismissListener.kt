/*
 * Sets the shared bottom sheet holder to null once the credit collection dialog is dismissed.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

class CreditCollectionDialogDismissListener(private val mBottomSheetDialog: Ref.ObjectRef<BottomSheetDialog?>):
    DialogInterface.OnDismissListener {
    /**
     * The let block only passes the holder along; the block returns Unit, which matches the return
     * type of onDismiss.
     */
    override fun onDismiss(di: DialogInterface?) = mBottomSheetDialog.let{
        it.element = null
    }
}
