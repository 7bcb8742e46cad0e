/*
 * Dismisses the dialog it was built with when its view is clicked; the click does nothing else.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.view.View

internal class PackagePopupClickListener(
    private val dialog: Dialog,
    private val activity: EditOrderItemsActivity,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
