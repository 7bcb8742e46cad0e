/*
 * UI-thread step of paging. It inserts a newly loaded page into the products adapter, then
 * rebuilds owner.productList from originalProductList, sorted by description. When the search box
 * has text, the list is narrowed to descriptions containing that text. Finally the adapter is
 * refreshed.
 */
package com.rensafen.android.operation.app

import android.widget.EditText
import com.rensafen.android.operation.models.productlist.ProductAttribute
import kotlin.jvm.internal.Ref

class NextProductsUiUpdate(private val loader: NextDataLoader, private val nextProducts: Ref.ObjectRef<List<ProductAttribute>>) : Runnable {
    override fun run() {
        // element must already be set when this runs; NextDataLoader sets it while building the
        // runnable.
        loader.owner.products_adapter.insertData(nextProducts.element!!);
        loader.owner.productList = loader.owner.productList.sortedWith(compareBy {it.description})
        // if search is empty use the original product list.
        // if not filter the original product list by the search text.
        loader.owner.productList = if(loader.owner.findViewById<EditText>(R.id.search_view).text.toString().isEmpty())
            // Both sides are lowercased, so the search "Sug" keeps "Brown sugar".
            loader.owner.originalProductList.sortedWith(compareBy {it.description})
        else loader.owner.originalProductList.filter { it.description.toLowerCase().contains(loader.owner.findViewById<EditText>(R.id.search_view).text.toString().toLowerCase()) }.sortedWith(compareBy {it.description})

        // A full refresh is used because the rebuilt list can differ from the old one at any
        // position.
        loader.owner.products_adapter.notifyDataSetChanged()
    }

}
