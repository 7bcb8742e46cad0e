/*
 * Runnable that hides the price_updates layout on the loader's owner screen. It touches views, so
 * NextDataLoader posts it through runOnUiThread once paging ends.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.widget.LinearLayout

class HidePriceUpdatesRunnable(private val loader: NextDataLoader) : Runnable {
    override fun run() {
        loader.owner.findViewById<LinearLayout>(com.wasoko.android.customercare.R.id.price_updates).visibility = View.GONE
    }
}
