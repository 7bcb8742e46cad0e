/*
 * Fetches one page of products on a background thread, picking the main-warehouse query or the
 * regular warehouse query from the activity's delivery day, isKenyan flag, warehouse id and
 * awaitingReplenish flag. Products without a sellable package are dropped. The result replaces
 * activity.productList and is handed to the products adapter on the UI thread. The first completed
 * run sets first_refresh and starts LoadNextDataRunnable to fetch the remaining pages. Later runs
 * instead reset quantity_map for the order's products and copy saved quantities from editSaleOrder
 * into it.
 */
package com.rensafen.android.operation.app

import android.util.Log
import android.view.View
import android.widget.LinearLayout

/**
 * Loads one page of products off the UI thread, then publishes it on the UI thread and, if the
 * fetch succeeded, sets activity.page to page + 1.
 */
internal class EditOrderItemsGetProductsRunnable(private val activity: EditOrderItemsActivity, private val mainWarehouseId: String, private val page: Int, private val pageSize: Int) : Runnable {
    override fun run() {
        var fetchFailed = false
        // Tomorrow delivery or a Kenyan customer always uses the main-warehouse query;
        // awaitingReplenish only flips the sixth argument.
        if (activity.deliveryDay == "Tomorrow" || activity.isKenyan) {
            activity.productList = try {
                if (activity.awaitingReplenish) {
                    activity.transactionsBal.getMainwarehouseProducts(mainWarehouseId, activity.customerLocationId, activity.customerId, false, activity.agentWarehouseId, true, page, pageSize)
                } else {
                    activity.transactionsBal.getMainwarehouseProducts(mainWarehouseId, activity.customerLocationId, activity.customerId, false, activity.agentWarehouseId, false, page, pageSize)
                }
            } catch (e: Exception) {
                Log.e("EditOrderItemsProducts", "Failed to load products page $page", e)
                fetchFailed = true
                activity.mDialog.dismiss()
                // On failure the empty list still flows through the filter and the UI step, so the
                // adapter is refreshed with nothing new and the page number is kept.
                ArrayList()
            }
        } else if (activity.warehouseId.isEmpty()) {
            activity.productList = try {
                if (activity.awaitingReplenish) {
                    activity.transactionsBal.getMainwarehouseProducts(mainWarehouseId, activity.customerLocationId, activity.customerId, false, activity.agentWarehouseId, true, page, pageSize)
                } else {
                    activity.transactionsBal.getMainwarehouseProducts(mainWarehouseId, activity.customerLocationId, activity.customerId, false, activity.agentWarehouseId, false, page, pageSize)
                }
            } catch (e: Exception) {
                Log.e("EditOrderItemsProducts", "Failed to load products page $page", e)
                fetchFailed = true
                activity.mDialog.dismiss()
                ArrayList()
            }
        } else {
            activity.productList = try {
                if (activity.awaitingReplenish) {
                    activity.transactionsBal.getMainwarehouseProducts(mainWarehouseId, activity.customerLocationId, activity.customerId, false, activity.agentWarehouseId, true, page, pageSize)
                } else {
                    // Only this case, with a warehouse set and no pending replenish, reads from
                    // activity.warehouseId through getProducts, whose result is unwrapped from
                    // data.
                    activity.transactionsBal.getProducts(activity.warehouseId, activity.customerLocationId, activity.customerId, false, activity.agentWarehouseId, false, page, pageSize, false).data
                }
            } catch (e: Exception) {
                Log.e("EditOrderItemsProducts", "Failed to load products page $page", e)
                fetchFailed = true
                activity.mDialog.dismiss()
                ArrayList()
            }
        }
        // Keep only products that have at least one sellable package
        activity.productList = activity.productList.filter { it.productPackages.filter { itt -> itt.isSellable }.isNotEmpty() }
        activity.runOnUiThread {
            if (!fetchFailed) activity.page = page + 1
            activity.products_adapter.insertData(activity.productList)
            activity.products_adapter.notifyDataSetChanged()

            activity.mDialog.dismiss()
            // On the first run the remaining pages are queued on the network executor, and the
            // return skips the quantity restore below for this run.
            if (!activity.first_refresh) {
                activity.first_refresh = true
                activity.appExecutors.networkIO().execute(LoadNextDataRunnable(activity, mainWarehouseId))
                return@runOnUiThread
            }
            for (pro_att in activity.orders.salesOrderAttributesList) {
                // Every order product starts at 0. Saved order quantities then overwrite products
                // found in the order's lines; other saved items are ignored.
                activity.quantity_map[pro_att.productAttribute.id] = 0
            }
            if (activity.editSaleOrder.orderItemsAttributes != null) {
                for (order_att in activity.editSaleOrder.orderItemsAttributes) {
                    for (pro_att in activity.orders.salesOrderAttributesList) {
                        if (pro_att.productAttribute.id == order_att.productId) {
                            // If two saved items share a product, the later one wins, because each
                            // assignment overwrites the map entry rather than adding to it.
                            activity.quantity_map[order_att.productId] = order_att.quantity.toInt()
                        }
                    }
                }
            }
            // A second refresh is needed so that rows show the quantities restored after the first
            // notify.
            activity.products_adapter.notifyDataSetChanged()
            activity.findViewById<LinearLayout>(R.id.price_updates).visibility = View.GONE
        }
    }
}
