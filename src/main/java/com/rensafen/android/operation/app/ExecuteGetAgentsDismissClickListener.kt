/*
 * Closes the dialog it is attached to, whichever button was pressed.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface

internal object ExecuteGetAgentsDismissClickListener : DialogInterface.OnClickListener {
  override fun onClick(di: DialogInterface, i: Int) {
    di.dismiss()
  }
}
