/*
 * Handles the remove button for one order line. It drops that item from the sale order, refreshes
 * the list and recomputes the discount, then rebuilds the quantity and amount totals and their
 * display text from the items that remain.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.view.View.OnClickListener

class PromotionsItemsAdapterRemoveClickListener( // Member Variables
        private val adapter: PromotionsItems.Adapter, private val position: Int) : OnClickListener {
    override fun onClick(v: View) {
        val orderAttributes = adapter.promotionsItems.saleOrder.orderItemsAttributes
        val currentPosition = orderAttributes[position]
        // remove is given the element, not the index, so the first entry equal to it is removed.
        orderAttributes.remove(currentPosition)
        adapter.promotionsItems.adapter.notifyDataSetChanged()
        adapter.promotionsItems.calculateNewDiscount()
        // Both totals are reset and summed again from scratch; for example, quantities 2 and 1 at
        // prices 5.0 and 3.0 give 3 and 13.0.
        adapter.promotionsItems.totalQuantity = 0
        adapter.promotionsItems.totalAmount = 0.0
        for (items in adapter.promotionsItems.saleOrder.orderItemsAttributes) {
            adapter.promotionsItems.totalQuantity += items.quantity.toInt()
            adapter.promotionsItems.totalAmount = adapter.promotionsItems.totalAmount + items.quantity.toInt() * items.unitPrice
        }
        adapter.promotionsItems.totalsTxt = adapter.context.getString(R.string.update_order_totals,
                adapter.promotionsItems.intFormat.format(adapter.promotionsItems.totalQuantity),
                adapter.promotionsItems.format.format(adapter.promotionsItems.totalAmount))
    }

}
