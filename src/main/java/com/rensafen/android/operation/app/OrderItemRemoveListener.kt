/*
 * Click handler that deletes the edit order's item at index i, then redraws the activity's item
 * list and recalculates the order.
 */
package com.rensafen.android.operation.app

import android.view.View

class OrderItemRemoveListener(private val adapter: EditOrderItemsActivity.Adapter, private val i: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.activity.editSaleOrder.orderItemsAttributes.remove(adapter.activity.editSaleOrder.orderItemsAttributes[i])
        adapter.activity.adapter.notifyDataSetChanged()
        adapter.activity.calculate()
    }
}
