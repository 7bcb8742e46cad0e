/*
 * Fetches one page of products for the promotions items screen and keeps only products with at
 * least one sellable package. It sorts them and stores the result on the activity as both
 * productList and originalProductList. On the UI thread it then rebuilds the products adapter and
 * loads the next data for the same warehouse. If the fetch throws, the user is warned and offered
 * a way back to MenuActivity, the error goes to Sentry, and processing continues with an empty
 * ProductList. All dialog and adapter work is posted through runOnUiThread.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.widget.ArrayAdapter
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.productlist.ProductList
import io.sentry.Sentry

class GetProductsRunnable(
    private val items: PromotionsItems,
    private val isAgentSelected: Boolean,
    private val warehouseId: String,
    private val page: Int,
    private val pageSize: Int
) : Runnable {
    override fun run() {
        var products: ProductList
        try {
            // The agent's warehouse id and a false last flag are sent only when an agent is
            // selected and the delivery day is "Today". Otherwise an empty agent warehouse and
            // true are sent.
            products = if (isAgentSelected && items.selectedDeliveryDay == "Today")
                items.transactionsBal.getProducts(
                    warehouseId,
                    items.customerLocationId,
                    items.customerId,
                    isAgentSelected,
                    items.agentWarehouseId,
                    false,
                    page,
                    pageSize,
                    false
                )
            else
                items.transactionsBal.getProducts(
                    warehouseId,
                    items.customerLocationId,
                    items.customerId,
                    isAgentSelected,
                    "",
                    false,
                    page,
                    pageSize,
                    true
                )
        } catch (e: Exception) {
            Log.e("productsError", e.message ?: e.toString())
            items.runOnUiThread(Runnable {
                items.mDialog.dismiss()
                NotificationHelper.getInstance().showWarning(
                    items.getString(R.string.warn_title),
                    items.getString(R.string.no_permissions_to_view_regions),
                    items,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        // Confirming the warning opens MenuActivity.
                        val intent = Intent(items, MenuActivity::class.java)
                        items.startActivity(intent)
                    })
            })
            Sentry.capture(e)
            // A default ProductList lets the steps below still run and the UI still refresh after
            // a failed fetch.
            products = ProductList()
        }

        items.productList = products.data
        // totalPages falls back to 0 when the response has no meta.
        items.totalPages = products.meta?.totalPages ?: 0

        //Remove products from product list that have no sellable product packages
        items.productList =
            items.productList.filter { it.productPackages.any { it.isSellable } }
        Log.d("##prodlist1", items.productList.size.toString())
        //sort product list data
        items.productList =
            items.productList.sortedWith(compareBy({ !(it.oos >= 1) }, { it.description }))

        // The sort key !(oos >= 1) puts false before true, so products with oos of 1 or more come
        // first and ties go by description. For example, "Zinc" with oos 2 precedes "Apple" with
        // oos 0. originalProductList refers to this same filtered, sorted list.
        items.originalProductList = items.productList

        items.runOnUiThread(Runnable {
            try {
                items.mDialog.dismiss()
                items.cartRefresh = true
                // The adapter is rebuilt from the new productList before notifying.
                items.initializeProductsAdapter()
                items.products_adapter.notifyDataSetChanged()

                val eligibleCustomers: ArrayAdapter<*> = ArrayAdapter(
                    items,
                    android.R.layout.simple_spinner_dropdown_item,
                    items.productList as List<*>
                )
                // This loads with the warehouseId this runnable was built with.
                items.loadNextData(warehouseId)
            } catch (e: Exception) {
                // UI errors are only logged; the dialog is still closed.
                Log.d("##ex", ":" + e.message)
                items.mDialog.dismiss()
            }

        })
    }
}
