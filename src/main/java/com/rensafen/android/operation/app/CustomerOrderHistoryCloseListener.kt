/*
 * Click listener that closes the dialog it was built with, whichever view was clicked.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.view.View

class CustomerOrderHistoryCloseListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
