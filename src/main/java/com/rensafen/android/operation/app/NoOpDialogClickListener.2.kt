package com.rensafen.android.operation.app

import android.content.DialogInterface

/**
 * Singleton listener that ignores every click, whatever button was pressed.
 */
object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
