/*
 * Lets the given comparator decide first, and compares descriptions only when it reports equality,
 * giving a two-level sort.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class ProductsAdapterInsertThenByDescription<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val result = previous.compare(o1, o2)
        // Ties from the wrapped comparator fall through to the description comparison.
        return if (result == 0) {
            compareValues(
                    (o1 as ProductAttribute).description,
                    (o2 as ProductAttribute).description
            )
        } else result
    }
}
