/*
 * Fetches one page of products for a warehouse, keeps only those with a sellable package, sorts
 * them, and stores the list and total page count on the activity. The result runnable is posted to
 * the UI thread afterwards, even when the fetch failed.
 */
package com.rensafen.android.operation.app

import android.util.Log

import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductList

import io.sentry.Sentry

class ProductsTask(
    val activity: NewBookOrders,
    private val isAgentSelected: Boolean,
    val warehouseId: String,
    private val page: Int,
    private val pageSize: Int,
) : Runnable {
    override fun run() {
        val products = try {
            // Only an agent selection with delivery day "Today" passes the agent's warehouse id
            // and false as the last argument. Every other case passes an empty string and true.
            if (isAgentSelected && activity.selectedDeliveryDay == "Today") {
                activity.transactionsBal.getProducts(
                    warehouseId,
                    activity.customerLocationId,
                    activity.customerId,
                    isAgentSelected,
                    activity.agentWarehouseId,
                    false,
                    page,
                    pageSize,
                    false
                )
            } else {
                activity.transactionsBal.getProducts(
                    warehouseId,
                    activity.customerLocationId,
                    activity.customerId,
                    isAgentSelected,
                    "",
                    false,
                    page,
                    pageSize,
                    true
                )
            }

        } catch (e: Exception) {
            Log.e("productsError", "${e.message}")
            activity.runOnUiThread(ProductsNoPermissionRunnable(this))
            Sentry.capture(e)
            // A default ProductList replaces the failed result, so the code below still runs after
            // the no-permission runnable is queued.
            ProductList()
        }

        activity.productList = products.data
        activity.totalPages = products.meta.totalPages
        // A product survives only if any of its packages is sellable, so one with no packages is
        // dropped.
        activity.productList =
            activity.productList.filter { it.productPackages.any { sellable -> sellable.isSellable } }
        // Items with oos 1 or more come first, and each group is ordered by description. For
        // example, A (oos 2, "Zinc"), B (oos 0, "Apple") and C (oos 5, "Bolt") become C, A, B.
        activity.productList =
            activity.productList.sortedWith(compareBy<ProductAttribute> { item ->
                item.oos < 1
            }.thenBy { item -> item.description })
        // originalProductList refers to the same filtered, sorted list.
        activity.originalProductList = activity.productList
        activity.runOnUiThread(ExecuteGetProductsResultRunnable(this))
    }
}
