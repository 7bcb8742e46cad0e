/*
 * Stateless singleton view click handler whose onClick does nothing.
 */
package com.rensafen.android.operation.app.fragments

import android.view.View

internal object CreditOrdersMenuClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
