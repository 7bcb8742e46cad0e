/*
 * Fetches the warehouses for a region and, on success, starts loading products for the first one
 * when the delivery day is "Tomorrow". Credit and customer_all_country users are looked up by the
 * customer's region, and everyone else by their own profile's region. On failure the loader is
 * closed, a warning leads back to the menu screen, and run() returns early.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent

import com.rensafen.android.operation.helpers.NotificationHelper

import io.sentry.Sentry

class WarehousesTask(private val activity: NewBookOrders) : Runnable {
    override fun run() {
        try {
            activity.warehouses =
                if (activity.userType == "credit" || activity.userType == "customer_all_country") {
                    activity.transactionsBal.getWarehouses(activity.customerRegionId)
                } else {
                    // A null userInfo throws here, inside the try, so it takes the same failure
                    // path as a failed fetch.
                    activity.transactionsBal.getWarehouses(activity.userInfo!!.region.id)
                }
        } catch (e: Exception) {
            activity.runOnUiThread {
                try {
                    activity.mDialog.dismiss()
                    // Only isCreditUser depends on the user type; the message is the same in both
                    // branches.
                    activity.errorMessage = if (activity.userType == "credit") {
                        activity.isCreditUser = true
                        activity.getString(R.string.no_user_location)
                    } else {
                        activity.isCreditUser = false
                        activity.getString(R.string.no_user_location)
                    }
                    NotificationHelper.getInstance().showWarning(
                        activity.getString(R.string.warn_title), activity.errorMessage,
                        activity, DialogInterface.OnClickListener { sweetAlertDialog, _ ->
                            sweetAlertDialog.dismiss()
                            Intent(activity, MenuActivity::class.java).apply {
                                activity.startActivity(this)
                            }
                            activity.finish()
                        }
                    )
                } catch (e: Exception) {
                    // Errors while building the warning are reported rather than rethrown on the
                    // UI thread.
                    Sentry.capture(e)
                }
            }
            // Returning stops the success block below from also being posted.
            return
        }
        // Runs once the fetch succeeded and closes its loader. Products load, under their own
        // loader, only when there is at least one warehouse and the day is "Tomorrow".
        activity.runOnUiThread {
            try {
                activity.mDialog.dismiss()
                if (activity.warehouses.isNotEmpty()) {
                    if (activity.selectedDeliveryDay == "Tomorrow") {
                        activity.executeGetProducts(
                            activity.warehouses[0].warehouseId,
                            activity.isAgentSelected,
                            activity.page,
                            activity.pageSize
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Sentry.capture(e)
            }
        }
    }
}
