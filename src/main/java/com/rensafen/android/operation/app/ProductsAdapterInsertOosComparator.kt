/*
 * Puts items whose oos is 1 or more ahead of items with oos below 1, since false orders before
 * true.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class ProductsAdapterInsertOosComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues(
            (o1 as ProductAttribute).oos < 1,
            (o2 as ProductAttribute).oos < 1
    )
}
