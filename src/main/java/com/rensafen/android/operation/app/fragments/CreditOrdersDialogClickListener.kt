/*
 * Stateless singleton dialog click handler whose onClick ignores both the dialog and the pressed
 * button.
 */
package com.rensafen.android.operation.app.fragments

import android.content.DialogInterface

internal object CreditOrdersDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
