/*
 * Chains a tie-breaker onto another comparator: the wrapped result always wins, and only a 0 falls
 * through to comparing descriptions.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class ProductsAdapterFilterThenByDescription<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val result = previous.compare(o1, o2)
        // A 0 from the wrapped comparator means a tie.
        return if (result == 0) {
            compareValues(
                    (o1 as ProductAttribute).description,
                    (o2 as ProductAttribute).description
            )
        } else result
    }
}
