/*
 * Sorts by whether oos is below 1; false sorts before true, so items with oos under 1 go last.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class ProductsAdapterFilterOosComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues(
            (o1 as ProductAttribute).oos < 1,
            (o2 as ProductAttribute).oos < 1
    )
}
