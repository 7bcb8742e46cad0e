/*
 * Opens EditOrderItemsActivity for the order at a fixed position in the adapter's orders list. It
 * passes the whole order as JSON as intent extras, together with its ids, discount, warehouse and
 * a delivery-day label. Any exception while building or starting the intent is printed and
 * reported to Sentry, so a failed tap changes nothing on screen.
 */
package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.view.View
import com.rensafen.android.operation.app.EditOrderItemsActivity
import io.sentry.Sentry

internal class CreditOrdersAdapterEditListener(private val adapter: CreditOrdersFragment.Adapter, private val position: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val intent = Intent(adapter.fragment.context,
                    EditOrderItemsActivity::class.java)

            // A delivery time after today yields "Tomorrow"; anything else, including a time later
            // today, yields "Today".
            if (adapter.fragment.checkIfDeliveryDateIsAfterToday(
                            adapter.orders[position].scheduledDeliveryTime)) {
                intent.putExtra("deliveryDay", "Tomorrow")
            } else {
                intent.putExtra("deliveryDay", "Today")
            }

            // The order is serialised with the fragment's shared gson instance.
            intent.putExtra("orders", adapter.fragment.gson.toJson(adapter.orders[position]))
            intent.putExtra("orderId", adapter.orders[position].id)
            intent.putExtra("customerRegionId", adapter.orders[position].regionId)
            intent.putExtra("customerId", adapter.orders[position].customer.userId)
            intent.putExtra("customerLocationId", adapter.orders[position].customer.locationId)
            adapter.orders[position].totalDiscount
            intent.putExtra("discount", adapter.orders[position].totalDiscount)

            // Without an agent, both warehouse extras are still put, as empty strings rather than
            // left absent.
            if (adapter.orders[position].agent == null) {
                intent.putExtra("warehouseId", "".toString())
                intent.putExtra("agentWarehouseId", "".toString())
            } else {
                intent.putExtra("warehouseId", adapter.orders[position].agent.warehouse.id)
                intent.putExtra("agentWarehouseId", adapter.orders[position].agent.warehouse.id)
            }

            adapter.fragment.startActivity(intent)
        } catch (exp: Exception) {
            exp.printStackTrace()
            Sentry.capture(exp)
        }
    }
}
