/*
 * Loads the warehouses for the customer's region on a background thread, then on the UI thread
 * takes the first one as activity.mainWarehouse and starts the product fetch for the current page
 * with a page size of 30. If loading fails, a warning is shown whose button opens MenuActivity and
 * finishes this activity. Errors raised inside the UI blocks go to Sentry and the activity logger
 * instead of propagating.
 */
package com.rensafen.android.operation.app

import android.content.Intent
import android.util.Log

import com.rensafen.android.operation.helpers.NotificationHelper

import io.sentry.Sentry

internal class GetWarehousesRunnable(private val activity: EditOrderItemsActivity) : Runnable {
    override fun run() {
        try {
            activity.warehouses = activity.transactionsBal.getWarehouses(activity.customerRegionId)
        } catch (e: Exception) {
            activity.runOnUiThread{
                try {
                    activity.mDialog.dismiss()

                    NotificationHelper.getInstance().showWarning(activity.getString(R.string.warn_title), activity.getString(R.string.no_user_location), activity) { dialog, _ ->
                        dialog.dismiss()
                        val intent = Intent(activity, MenuActivity::class.java)
                        activity.startActivity(intent)
                        activity.finish()
                    }
                } catch (e: Exception) {
                    Sentry.capture(e)
                    activity.sokoLogger.getLogger().e(e.message, e)
                }
            }
        }
        // This block is posted whether or not the fetch above failed; any exception in it, such as
        // indexing an empty warehouses list, is captured below.
        activity.runOnUiThread{
            try {
                if (activity.mDialog != null) {
                    activity.mDialog.dismiss()
                }
                Log.d("####MAINWAREHOUSE", ":" + activity.warehouses[0].warehouseId)
                activity.mainWarehouse = activity.warehouses[0].warehouseId
                activity.executeGetProducts(activity.mainWarehouse, activity.page, 30)
            } catch (e: Exception) {
                Sentry.capture(e)
                activity.sokoLogger.getLogger().e(e.message, e)
            }
        }
    }
}
