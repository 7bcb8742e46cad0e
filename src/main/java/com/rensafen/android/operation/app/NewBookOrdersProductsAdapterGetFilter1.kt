/*
 * Filters the product list by a case-insensitive match on description and rebuilds the products
 * RecyclerView from the result.
 */
package com.rensafen.android.operation.app

import android.widget.Filter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class NewBookOrdersProductsAdapterGetFilter1(private val orders: NewBookOrders) : Filter() {

    override fun performFiltering(charSequence: CharSequence): Filter.FilterResults {
        val charString = charSequence.toString()
        if (charString.isEmpty()) {
            // For the sort key, oos < 1 is false for stocked items and false sorts before true, so
            // products with oos of 1 or more come first, each group ordered by description; e.g.
            // oos 0 lands after oos 2.
            orders.productList = orders.originalProductList.sortedWith(compareBy({ it.oos < 1 }, { it.description }))
        } else {
            orders.productList = orders.originalProductList.filter { it.description.toLowerCase().contains(charString.toLowerCase()) }
                    .sortedWith(compareBy({ it.oos < 1 }, { it.description }))
        }
        val filterResults = Filter.FilterResults()
        filterResults.values = orders.productList

        return filterResults
    }

    override fun publishResults(charSequence: CharSequence, filterResults: Filter.FilterResults) {
        // region  Products list setup
        val mLayoutManager1 = GridLayoutManager(orders, 1)
        // A new ProductsAdapter is created and attached with a one-column grid on each publish.
        orders.products_adapter = orders.ProductsAdapter()
        orders.findViewById<RecyclerView>(R.id.products_recycler).adapter = orders.products_adapter
        orders.findViewById<RecyclerView>(R.id.products_recycler).layoutManager = mLayoutManager1
        orders.products_adapter.notifyDataSetChanged()
        // endregion
    }
}
