/*
 * Orders ProductAttribute items so that those with oos of 1 or more come first, because false
 * sorts before true.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

class OosFirstComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int = compareValues((o as ProductAttribute).oos < 1, (o1 as ProductAttribute).oos < 1)
}
