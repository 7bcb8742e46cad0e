/*
 * Filters and sorts the products on the promotions screen. performFiltering builds a new list from
 * originalProductList, and publishResults stores it in productList and attaches a fresh
 * ProductsAdapter to the products recycler.
 */
package com.rensafen.android.operation.app

import android.widget.Filter
import android.widget.Filter.FilterResults

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensafen.android.operation.models.productlist.ProductAttribute

class PromotionsItemsProductsFilter( // Member Variables
        private val adapter: PromotionsItems.ProductsAdapter) : Filter() {
    override fun performFiltering(constraint: CharSequence): FilterResults {
        // An empty constraint keeps every product; otherwise only items whose description contains
        // the constraint, ignoring case, remain, so "ab" matches "Cable". Both branches sort by
        // oos, then by description, into a new list and leave originalProductList unchanged.
        val filter = constraint.toString()
        // The new list is built here and passed through filterResults; publishResults assigns it
        // to productList.
        val productList = if (filter.isEmpty()) adapter.promotionsItems.originalProductList
                .sortedWith(ProductsAdapterFilterThenByDescription(
                        ProductsAdapterFilterOosComparator<ProductAttribute>())
                ) else adapter.promotionsItems.originalProductList
                .filter {
                    it.description.toLowerCase().contains(filter.toLowerCase())
                }
                .sortedWith(ProductsAdapterFilterMatchThenByDescription(
                        ProductsAdapterFilterMatchOosComparator<ProductAttribute>())
                )

        val filterResults = FilterResults()
        filterResults.values = productList
        return filterResults
    }

    override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
        // The cast matches the List that performFiltering built.
        @Suppress("UNCHECKED_CAST")
        adapter.promotionsItems.productList = filterResults.values as List<ProductAttribute>
        // A span count of 1 lays the grid out as a single column.
        val layoutManager: RecyclerView.LayoutManager = GridLayoutManager(
                adapter.promotionsItems, 1)
        // A new adapter and layout manager are created and attached on every publish, rather than
        // the current adapter being updated.
        adapter.promotionsItems.products_adapter = adapter.promotionsItems.ProductsAdapter()
        adapter.promotionsItems.findViewById<RecyclerView>(R.id.products_recycler).adapter = adapter.promotionsItems.products_adapter
        adapter.promotionsItems.findViewById<RecyclerView>(R.id.products_recycler).layoutManager = layoutManager
        adapter.promotionsItems.products_adapter.notifyDataSetChanged()
    }
}
