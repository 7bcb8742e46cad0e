package com.rensafen.android.operation.app

import android.content.DialogInterface

/**
 * Shared stateless listener for dialog buttons that need no action of their own.
 * Singleton listener that ignores every click, whatever button was pressed.
 */
object NoOpDialogClickListener:DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // NoOp
    }

}
