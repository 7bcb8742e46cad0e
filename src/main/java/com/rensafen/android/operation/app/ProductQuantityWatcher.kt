/*
 * Reacts to each edit of a product row's quantity field. It rejects non-positive values and
 * recomputes how many packs are available from stock on hand, reserved stock and the cart. It
 * flags requests above that number and, while the field has focus, hands the row's package and
 * quantity to selectedPackage. The package, available quantity and remove flag are Ref holders
 * shared with the adapter row, so values set here persist between edits. The package comes from
 * position_map by description, otherwise the first sellable package, otherwise the first package.
 * Any exception, including unparsable text, is logged and swallowed.
 */
package com.rensafen.android.operation.app

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductPackage
import kotlin.jvm.internal.Ref

class ProductQuantityWatcher(private val adapter: EditOrderItemsActivity.ProductsAdapter, private val dp: Ref.ObjectRef<ProductPackage>, private val qty_et: EditText, private val i: Int, private val availableQuantity: Ref.IntRef, private val remove: Ref.BooleanRef) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            val caseCount = dp.element.caseCount.toInt()
            val innerCount = dp.element.innerCount.toInt()
            val outerCount = dp.element.outerCount.toInt()
            // Text such as "0.7" truncates to 0 and is rejected before anything else runs. Empty
            // text passes this check.
            if (s.isNotEmpty() && s.toString().toDouble().toInt() <= 0) {
                qty_et.error = "Invalid input"
                return
            }
            // Units in one pack, for example 12 × 2 × 1 = 24.
            val packSize = caseCount * innerCount * outerCount
            val onHand = (adapter.activity.productList[i] as ProductAttribute).soh.toInt()
            // Packs already in the cart for this product are added back as available, and count as
            // 0 when the product has no entry.
            var cartQuantity = 0
            if (adapter.activity.quantityMap.containsKey((adapter.activity.productList[i] as ProductAttribute).id))
                cartQuantity = (adapter.activity.quantityMap[(adapter.activity.productList[i] as
                    ProductAttribute).id] as Number).toInt()
            val stockAvailable = onHand - (adapter.activity.productList[i] as ProductAttribute).reservedStockQty.toInt()
            // For example, soh 100 minus 4 reserved leaves 96; 96 / 24 = 4, plus a cart quantity
            // of 2 gives 6. When stock or pack size is 0, the previous value is kept.
            if (stockAvailable != 0 && packSize != 0) {
                availableQuantity.element = stockAvailable / packSize + cartQuantity
            }
            // In returns mode there is no stock check and remove keeps its previous value.
            if (!adapter.activity.is_returns) {
                if (s.isNotEmpty() && s.toString().toDouble().toInt() > availableQuantity.element) {
                    if (availableQuantity.element > 0)
                        qty_et.error = adapter.activity.getString(R.string.available_quantity) + " " + availableQuantity.element
                    else
                        qty_et.error = adapter.activity.getString(R.string.no_quantity)
                    // Over the limit, remove follows awaitingReplenish. When it is true, the
                    // package is sent below with an empty quantity instead of the typed one.
                    remove.element = adapter.activity.awaitingReplenish
                } else remove.element = false
            }
            // Selection is pushed only while the field has focus; without focus the text is only
            // validated.
            if (qty_et.hasFocus()) {
                if (adapter.activity.position_map.containsKey((adapter.activity.productList[i] as ProductAttribute).id)) {
                    // The [0] throws if no package has the recorded description, and that error
                    // ends in the catch below.
                    dp.element = (adapter.activity.productList[i] as ProductAttribute).productPackages.filter {
                        it.productPackDescription.description ==
                                adapter.activity.position_map[(adapter.activity.productList[i] as ProductAttribute).id]
                    }[0]
                    // When remove is set, returns mode sends nothing and the other mode sends an
                    // empty quantity.
                    if (remove.element) {
                        if (!adapter.activity.is_returns)
                            adapter.activity.selectedPackage(adapter.activity.productList[i] as ProductAttribute, dp.element, "")
                    } else {
                        if (adapter.activity.is_returns)
                            // Returns mode calls the overload that takes an extra 0.0 argument.
                            adapter.activity.selectedPackage(adapter.activity.productList[i] as ProductAttribute, dp.element, s.toString(), 0.0)
                        else
                            adapter.activity.selectedPackage(adapter.activity.productList[i] as ProductAttribute, dp.element, s.toString())
                    }
                } else {
                    // productPackages[0] throws when the product has no packages, which also ends
                    // in the catch.
                    if ((adapter.activity.productList[i] as ProductAttribute).productPackages.filter { it.isSellable }
                        .isNotEmpty())
                        dp.element = (adapter.activity.productList[i] as ProductAttribute).productPackages.filter {
                            it.isSellable }[0]
                    else
                        dp.element = (adapter.activity.productList[i] as ProductAttribute).productPackages[0]
                    if (remove.element) {
                        if (!adapter.activity.is_returns)
                            adapter.activity.selectedPackage(adapter.activity.productList[i] as ProductAttribute, dp.element, "")
                    } else {
                        if (adapter.activity.is_returns)
                            adapter.activity.selectedPackage(adapter.activity.productList[i] as ProductAttribute, dp.element, s.toString(), 0.0)
                        else
                            adapter.activity.selectedPackage(adapter.activity.productList[i] as ProductAttribute, dp.element, s.toString())
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are logged only, so earlier Ref updates stay as they are.
            adapter.activity.sokoLogger.logger.e(e.message, e)
        }
    }

    /**
     * Only onTextChanged does any work; the other two callbacks are empty.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable) {}
}
