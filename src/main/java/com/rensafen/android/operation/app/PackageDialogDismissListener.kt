/*
 * Click handler that only closes the activity's package dialog and leaves every selection
 * unchanged.
 */
package com.rensafen.android.operation.app

import android.view.View

class PackageDialogDismissListener(private val packageAdapter: EditOrderItemsActivity.PackageAdapter) : View.OnClickListener {
    override fun onClick(view: View) {
        packageAdapter.activity.dialog.dismiss()
    }
}
