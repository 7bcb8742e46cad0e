/*
 * Sorts products with an oos of 1 or more before those below 1, because false sorts before true;
 * for example, oos 3 against oos 0 compares false with true and gives -1.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.productlist.ProductAttribute
import kotlin.comparisons.compareValues

internal class ProductOosComparator<T> : Comparator<T> {
  override fun compare(first: T, second: T): Int {
    return compareValues(
        (first as ProductAttribute).oos < 1,
        (second as ProductAttribute).oos < 1
    )
  }
}
