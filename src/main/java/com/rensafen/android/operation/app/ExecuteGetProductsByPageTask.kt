/*
 * Runs against a PromotionsItems screen: closes its loading dialog and, unless the activity is
 * finishing, shows a warning about missing region permissions whose button dismisses the warning
 * and starts MenuActivity.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import com.rensafen.android.operation.helpers.NotificationHelper

class ExecuteGetProductsByPageTask (promotionsItemsContext: PromotionsItems) : Runnable {

    private val promotionsItems = promotionsItemsContext
    override fun run() {
        promotionsItems.mDialog.dismiss()
        // When the activity is finishing, only the loading dialog closes and no warning is shown.
        if (!promotionsItems.isFinishing)
            NotificationHelper.getInstance()
                .showWarning(promotionsItems.getString(R.string.warn_title),
                    promotionsItems.getString(R.string.no_permissions_to_view_regions),
                    promotionsItems,
                    DialogInterface.OnClickListener { d, i ->
                        d.dismiss()
                        val intent = Intent(promotionsItems, MenuActivity::class.java)
                        promotionsItems.startActivity(intent)
                    }
                )
    }
}
