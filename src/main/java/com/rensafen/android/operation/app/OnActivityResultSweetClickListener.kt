/*
 * Dismisses the alert stored in the shared holder, not the dialog passed to onClick. The holder
 * must be filled before any click, or the !! throws.
 */
package com.rensafen.android.operation.app

import cn.pedant.SweetAlert.SweetAlertDialog

import kotlin.jvm.internal.Ref

class OnActivityResultSweetClickListener(private val sDialog: Ref.ObjectRef<SweetAlertDialog?>) : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog) {
        sDialog.element!!.dismiss()
    }
}
