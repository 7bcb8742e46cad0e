package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.view.View
import com.rensafen.android.operation.app.EditOrderItemsActivity
import io.sentry.Sentry

/**
 * Sends the same extras as the unfiltered edit listener, which EditOrderItemsActivity reads.
 */
internal class CreditOrdersFilteredAdapterEditListener(
        private val adapter: CreditOrdersFragment.FilteredAdapter,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val intent = Intent(adapter.fragment.context,
                    EditOrderItemsActivity::class.java)
            intent.putExtra("orders", adapter.fragment.gson.toJson(adapter.fragment.filteredList[position]))
            intent.putExtra("orderId", adapter.fragment.filteredList[position].id)
            val order = adapter.fragment.filteredList[position]
            intent.putExtra("deliveryDay", if (adapter.fragment.checkIfDeliveryDateIsAfterToday(order.scheduledDeliveryTime)) "Tomorrow" else "Today")
            intent.putExtra("customerRegionId", order.regionId)
            intent.putExtra("customerId", order.customer.userId)
            intent.putExtra("customerLocationId", order.customer.locationId)
            intent.putExtra("discount", order.totalDiscount)
            intent.putExtra("agentWarehouseId", order.agent?.warehouse?.id ?: "")
            if (adapter.fragment.filteredList[position].agent == null) {
                // No agent gives an empty warehouseId string rather than omitting the extra.
                intent.putExtra("warehouseId", "".toString())
            } else {
                intent.putExtra("warehouseId",
                        adapter.fragment.filteredList[position].agent.warehouse.id)
            }
            adapter.fragment.startActivity(intent)
        } catch (exp: Exception) {
            try {

                // Failures here are only printed. Sentry sees an exception only if printing itself
                // throws.
                exp.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Sentry.capture(ex)
            }
        }
    }
}
