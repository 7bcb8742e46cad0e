/*
 * Builds a loading dialog with a transparent background that the user cannot cancel. Every read
 * creates a new Dialog, so callers must keep the one they show in order to dismiss it.
 */
package com.rensafen.android.operation.helpers

import android.app.Dialog
import android.content.Context
import com.wasoko.android.customercare.R

class LoadingHelper(private val context: Context) {
    fun getDialog() = dialog

    val dialog: Dialog
        /**
         * Named dialog on the JVM so it doesn't clash with getDialog().
         */
        @JvmName("dialog") get() {
            val dialog = Dialog(context)
            dialog.window?.let { window ->
                window.setContentView(R.layout.activity_loading_progress)
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // Only applied when the dialog has a window.
                dialog.setCancelable(false)
            }
            return dialog
        }
}
