/*
 * Any button click on the warning simply dismisses the dialog, whichever button was pressed.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

internal object ActiveOrderWarningCloseListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
