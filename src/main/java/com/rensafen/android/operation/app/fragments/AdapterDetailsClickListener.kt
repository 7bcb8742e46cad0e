/*
 * Opens EditOrderItemsActivity for the order at the stored index of the adapter's list. The whole
 * order goes in as JSON from the fragment's gson, along with its id, region, customer, location,
 * discount and warehouse ids as separate extras. The delivery-day label comes from the fragment's
 * date check on the scheduled delivery time. Any exception while building or starting the intent
 * is printed and sent to Sentry instead of escaping the click.
 */
package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.view.View
import com.rensafen.android.operation.app.EditOrderItemsActivity
import io.sentry.Sentry

internal class AdapterDetailsClickListener(private val adapter: ActiveOrdersFragment.Adapter, private val index: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        try {
            val intent = Intent(adapter.fragment.context, EditOrderItemsActivity::class.java)
            // Gives "Tomorrow" when the fragment reports the scheduled time is after today,
            // otherwise "Today"; a null scheduled time throws and ends in the catch.
            if (adapter.fragment.checkIfDeliveryDateIsAfterToday(adapter.ordersList[index].scheduledDeliveryTime!!)) {
                intent.putExtra("deliveryDay", "Tomorrow")
            } else {
                intent.putExtra("deliveryDay", "Today")
            }
            intent.putExtra("orders", adapter.fragment.gson.toJson(adapter.ordersList[index]))
            intent.putExtra("orderId", adapter.ordersList[index].id)
            intent.putExtra("customerRegionId", adapter.ordersList[index].regionId)
            intent.putExtra("customerId", adapter.ordersList[index].customer!!.userId)
            intent.putExtra("customerLocationId", adapter.ordersList[index].customer!!.locationId)
            // Always false when opened from this list.
            intent.putExtra("awaitingReplenish", false)
            adapter.ordersList[index].totalDiscount
            intent.putExtra("discount", adapter.ordersList[index].totalDiscount)
            // With no agent both warehouse extras are empty strings; with an agent both hold the
            // same id from its warehouse, which must be non-null.
            if (adapter.ordersList[index].agent == null) {
                intent.putExtra("warehouseId", "")
                intent.putExtra("agentWarehouseId", "")
            } else {
                intent.putExtra("warehouseId", adapter.ordersList[index].agent!!.warehouse!!.id)
                intent.putExtra(
                    "agentWarehouseId",
                    adapter.ordersList[index].agent!!.warehouse!!.id
                )
            }
            adapter.fragment.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

}
