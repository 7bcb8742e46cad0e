/*
 * Sorts by the supplied comparator first and breaks its ties with the natural order of product
 * descriptions, so products in the same oos group are ordered by description.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute
import kotlin.comparisons.compareValues

internal class ProductOosThenDescriptionComparator<T>(private val oosComparator: Comparator<T>) :
    Comparator<T> {
  override fun compare(first: T, second: T): Int {
    val oosComparison = oosComparator.compare(first, second)
    return if (oosComparison == 0)
        // compareValues puts a null description before any non-null one.
        compareValues(
            (first as ProductAttribute).description,
            (second as ProductAttribute).description
        )
    else oosComparison
  }
}
