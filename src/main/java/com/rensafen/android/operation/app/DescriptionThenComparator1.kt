/*
 * Extends another comparator with a tie-break: when it reports two items equal, they are ordered
 * by product description.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class DescriptionThenComparator1<T>(private val previous: Comparator<T>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val result = previous.compare(o1, o2)
        return if (result == 0) {
            // The casts throw ClassCastException unless both items are ProductAttribute, and
            // compareValues orders a null description first.
            o1 as ProductAttribute
            o2 as ProductAttribute
            return compareValues(o1.description, o2.description)
        } else result
    }
}
