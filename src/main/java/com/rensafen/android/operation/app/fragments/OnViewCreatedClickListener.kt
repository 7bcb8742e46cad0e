/*
 * Dialog listener that ignores both the dialog and the button index, doing nothing.
 */
package com.rensafen.android.operation.app.fragments

import android.content.DialogInterface

object OnViewCreatedClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // No-op.
    }
}
