/*
 * Orders ProductAttribute items by whether oos is below 1.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute

import java.util.Comparator

class OosComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        o1 as ProductAttribute
        o2 as ProductAttribute
        // false sorts before true, so an item with oos 3 precedes one with oos 0.
        return compareValues((o1.oos < 1), (o2.oos < 1))
    }
}
