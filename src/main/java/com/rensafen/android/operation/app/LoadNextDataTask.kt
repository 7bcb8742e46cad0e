/*
 * Pages through one warehouse's remaining products on the thread running it, inserting each page
 * into the PromotionsItems adapter and rebuilding the sorted list on the UI thread. The screen's
 * page counter is shared: each loop adds one, and the UI step takes one back after an empty page.
 * When paging ends, the screen is marked final and the price updates bar is hidden.
 */
package com.rensafen.android.operation.app

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

class LoadNextDataTask (promotionsItemsContext: PromotionsItems, wareHouseId : String): Runnable {

    private val promotionsItems = promotionsItemsContext
    private val warehouseId = wareHouseId

    override fun run() {
        var hasNext = true
        Log.d("##hasNext", ":${promotionsItems.page}")
        while (hasNext) {
            promotionsItems.page = promotionsItems.page + 1
            var nextProducts = promotionsItems.executeGetproductsByPage(warehouseId, promotionsItems.page, promotionsItems.pageSize)
            // Only products with at least one sellable package are kept; a page left empty this
            // way ends the loop.
            nextProducts = nextProducts.asSequence().filter { it.productPackages.asSequence().filter {
                    it.isSellable }.toList().isNotEmpty()
                }.toList()
            hasNext = nextProducts.isNotEmpty()
            // Captured so the later UI lambda sees this iteration's result.
            val pageHasNext = hasNext
            nextProducts =
                if (promotionsItems.isKenyan) nextProducts.map { promotionsItems.setProductPackage(it) }
                else nextProducts.map { promotionsItems.setProductPackage(it)}

            promotionsItems.runOnUiThread {
                promotionsItems.products_adapter.insertData(nextProducts)
                promotionsItems.productList = promotionsItems.productList
                    .sortedWith(compareBy({ it.oos < 1 },{ it.description }))
                promotionsItems.productList = when {
                    // Rebuilt from originalProductList, filtered case-insensitively by the search
                    // text when it has any, with the same ordering.
                    promotionsItems.findViewById<EditText>(R.id.search_view_promos).text.toString().isEmpty() -> {
                        promotionsItems.originalProductList.sortedWith(compareBy({ it.oos < 1 },{ it.description }))
                    }
                    else -> {
                        promotionsItems.originalProductList.filter { it.description.toLowerCase().contains(promotionsItems
                            .findViewById<EditText>(R.id.search_view_promos).text.toString().toLowerCase()) }
                            .sortedWith(compareBy({ it.oos < 1 },{ it.description }))
                    }
                }
                promotionsItems.products_adapter.notifyDataSetChanged()

                if (!pageHasNext) promotionsItems.page = promotionsItems.page - 1
            }
        }
        if (!hasNext) {
            promotionsItems.ifFinalPage = true
            promotionsItems.runOnUiThread {
                val priceUpdates: LinearLayout = promotionsItems.findViewById(com.wasoko.android.customercare.R.id.price_updates)
                priceUpdates.visibility = View.GONE
            }
        }
    }
}
