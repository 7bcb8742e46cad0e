/*
 * Orders ProductAttribute items by description with compareValues, where a null description sorts
 * first.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

class ProductDescriptionComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as ProductAttribute).description, (o1 as ProductAttribute).description)
    }
}
