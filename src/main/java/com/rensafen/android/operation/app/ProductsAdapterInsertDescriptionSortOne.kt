/*
 * Orders ProductAttribute items by description alone; any argument that is not a ProductAttribute
 * throws ClassCastException.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class ProductsAdapterInsertDescriptionSortOne<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues(
            (o1 as ProductAttribute).description,
            (o2 as ProductAttribute).description
    )
}
