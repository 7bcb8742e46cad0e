/*
 * Fetches the pages after the first in a loop on the calling thread, stopping at the first page
 * with no sellable products. Each page is passed through setProductPackage and appended to the
 * adapter on the UI thread. When the empty page is reached, activity.page is stepped back. If
 * first_refresh is set, editSaleOrder.orderItemsAttributes is rebuilt from the order's lines, with
 * one merged item per product and a zero quantity_map entry for each. For returns, the rebuilt
 * list is then emptied.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.widget.LinearLayout

import com.rensafen.android.operation.models.sales.EditProductAttributes

internal class LoadNextDataRunnable(private val activity: EditOrderItemsActivity, private val warehouseId: String) : Runnable {
    override fun run() {
        var hasNext = true
        while (hasNext) {
            // The page number advances before each fetch, so each loop asks for the page after the
            // one previously held in activity.page.
            activity.page += 1
            var nextProducts = activity.executeGetproductsByPage(warehouseId, activity.page, 30)

            nextProducts = nextProducts.filter {
                                it.productPackages.filter { itt -> itt.isSellable }.isNotEmpty() }

            nextProducts = if (activity.isKenyan) {
                nextProducts.map { activity.setProductPackage(it) }
            } else {
                nextProducts.map { activity.setProductPackage(it) }
            }

            // A page whose products all lack a sellable package counts as the end, even if the
            // server returned rows.
            hasNext = nextProducts.isNotEmpty()
            // Copied to a val so the posted lambda sees this loop's value, not the var that a
            // later loop may reassign.
            val pageHasNext = hasNext

            activity.runOnUiThread {
                activity.products_adapter.insertData(nextProducts)
                activity.runOnUiThread {
                    activity.products_adapter.notifyDataSetChanged()
                }
                if (!pageHasNext) {
                    // Undoes the advance that produced the empty page, so activity.page again
                    // names the last page that was fetched.
                    activity.page--
                    activity.runOnUiThread {
                        if (activity.first_refresh) {
                            activity.orders.salesOrderAttributesList
                            for (it in activity.orders.salesOrderAttributesList) {
                                // Order lines whose product is missing from activity.productList
                                // are skipped and get neither a quantity_map entry nor an item.
                                val productAttribute = activity.productList.find {
                                     itt -> itt.id == it.productAttribute.id
                                } ?: continue
                                activity.quantity_map[it.productAttribute.id] = 0
                                // The line price is sellPrice × caseCount × innerCount ×
                                // outerCount, for example 10 × 2 × 3 × 1 = 60.
                                activity.editSaleOrder.orderItemsAttributes.add(
                                    EditProductAttributes(it.id, it.productAttribute.id, it.packQuantity.toString(), it.productPackage.id, it.productAttribute.description, it.productPackage.productPackDescription.description, productAttribute.sellPrice * it.productPackage.caseCount * it.productPackage.innerCount * it.productPackage.outerCount)
                                )
                            }

                            // Merge duplicate order items of the same product into a single entry
                            for (productId in activity.quantity_map.keys) {
                                // This ends as the sum of the matching items' quantities.
                                var quantity2 = 0
                                // For example, items of product P with quantities "2" and "5" give
                                // quantity2 = 7.
                                for (pro_att in activity.editSaleOrder.orderItemsAttributes) {
                                    if (pro_att.productId == productId) {
                                        quantity2 += pro_att.quantity.toInt()
                                    }
                                }
                                val sameProducts = activity.editSaleOrder.orderItemsAttributes.filter {
                                    it.productId == productId
                                }
                                // The first match keeps the summed quantity. Removing every match
                                // and re-adding it leaves exactly one item per product, placed at
                                // the end of the list.
                                val product = sameProducts[0]
                                product.quantity = quantity2.toString()
                                for (sameProduct in sameProducts) {
                                    activity.editSaleOrder.orderItemsAttributes.remove(sameProduct)
                                }
                                activity.editSaleOrder.orderItemsAttributes.add(product)
                            }
                            if (activity.is_returns) {
                                // Returns start with no order items, so the merged list built
                                // above is discarded.
                                activity.editSaleOrder.orderItemsAttributes.clear()
                            }
                        }
                        (activity.findViewById<View>(R.id.price_updates) as LinearLayout).visibility = View.GONE
                    }
                }
            }
        }
    }
}
