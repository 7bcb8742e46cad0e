/*
 * Loads further product pages for NewBookOrders one after another and hands UI work back through
 * runOnUiThread. Each page keeps only products with at least one sellable package. Each kept
 * product is filled by setProductPackage, and the page goes to NextProductsUiUpdate. The loop
 * stops at the first page that is empty after filtering, then sets ifFinalPage and posts
 * HidePriceUpdatesRunnable. The loader shares owner.page with its owner and advances it before
 * every request.
 */
package com.rensafen.android.operation.app

import android.util.Log
import com.rensafen.android.operation.models.productlist.ProductAttribute
import kotlin.jvm.internal.Ref

class NextDataLoader(val owner: NewBookOrders, private val warehouseId: String) : Runnable {
    override fun run() {
        Log.d("##hasNext", ":" + owner.page)
        var hasNext = true
        while (hasNext) {
            // The page is advanced before the request, so the first request is for the page after
            // the current one: page 1 leads to a request for page 2.
            owner.page = owner.page + 1
            var nextProducts = owner.executeGetproductsByPage(warehouseId, page = owner.page, pageSize = owner.pageSize)
            // keep only products with at least one sellable package
            nextProducts  = nextProducts.filter { it.productPackages.filter { pp -> pp.isSellable }.isNotEmpty() }
            // if next products > 0 loop and load next products
            hasNext = nextProducts.isNotEmpty()
            val nextProductsFilled = if (owner.isKenyan) nextProducts.map { owner.setProductPackage(it) } else nextProducts.map { owner.setProductPackage(it) }
            // The list is wrapped in an ObjectRef for NextProductsUiUpdate, and the last, empty
            // page is still posted as an empty list.
            owner.runOnUiThread(NextProductsUiUpdate(this, Ref.ObjectRef<List<ProductAttribute>>().apply { element = nextProductsFilled }))
        }
        // Reached once a filtered page comes back empty; it marks the last page as loaded and
        // hides the price-updates bar on the UI thread.
        if (!hasNext) {
            owner.ifFinalPage = true
            owner.runOnUiThread(HidePriceUpdatesRunnable(this))
        }
    }
}
