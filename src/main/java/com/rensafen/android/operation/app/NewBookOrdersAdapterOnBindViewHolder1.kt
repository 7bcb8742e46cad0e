/*
 * Click listener that deletes the order item at position i from the shared sale order, refreshes
 * the cart adapter, then rebuilds the running totals and their display string.
 */
package com.rensafen.android.operation.app

import android.content.Context
import android.view.View

internal class NewBookOrdersAdapterOnBindViewHolder1(private val orders: NewBookOrders, private val context: Context, private val i:Int) : View.OnClickListener {

    override fun onClick(view: View) {

        orders.saleOrder.orderItemsAttributes.remove(orders.saleOrder.orderItemsAttributes[i])
        orders.adapter.notifyDataSetChanged()
        // Totals are rebuilt from scratch over the remaining items; e.g. quantity "3" at unitPrice
        // 2.5 adds 3 to the quantity and 7.5 to the amount.
        orders.totalQuantity = 0
        orders.totalAmount = 0.0
        for (itemsAttribute in orders.saleOrder.orderItemsAttributes) {
            orders.totalQuantity = orders.totalQuantity + Integer.parseInt(itemsAttribute.quantity)
            orders.totalAmount = orders.totalAmount + Integer.parseInt(itemsAttribute.quantity) * itemsAttribute.unitPrice
        }
        orders.totalsTxt =   context.getString(
                R.string.update_order_totals,
            orders.intFormat.format(orders.totalQuantity),
            orders.format.format(orders.totalAmount)
        )
    }
}
