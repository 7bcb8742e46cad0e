/*
 * Uses the wrapped comparator first and breaks its ties by description. For example, wrapping
 * OosFirstComparator gives oos-first, then alphabetical order.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

class ThenByDescriptionComparator<T>(private val first: Comparator<T>) : Comparator<T> {
    override fun compare(o: T, o1: T) = first.compare(o, o1).takeIf { it != 0 }
        ?: compareValues((o as ProductAttribute).description, (o1 as ProductAttribute).description)
}
