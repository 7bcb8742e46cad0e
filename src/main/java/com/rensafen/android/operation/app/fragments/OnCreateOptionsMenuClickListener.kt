/*
 * Click listener that ignores the clicked view and does nothing.
 */
package com.rensafen.android.operation.app.fragments

import android.view.View

object OnCreateOptionsMenuClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // No-op.
    }
}
