/*
 * Closes the given dialog when its view is clicked, without touching the order.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.view.View

internal class PostCreateDismissListener(private val dialog: Dialog, private val parent: ConfirmOrderClickListener) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
