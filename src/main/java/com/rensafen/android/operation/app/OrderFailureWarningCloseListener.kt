/*
 * Button handler for the order-failure warning; any click just dismisses the dialog.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

internal object OrderFailureWarningCloseListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
