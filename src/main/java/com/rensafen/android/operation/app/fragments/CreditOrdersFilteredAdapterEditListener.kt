package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.view.View
import com.rensafen.android.operation.app.EditOrders
import io.sentry.Sentry

/**
 * Opens EditOrders, which edits the order's quantities and reads only "orders" and "orderId". Unlike
 * the unfiltered edit listener, this sends no deliveryDay, region, customer, location,
 * discount or agentWarehouseId extras.
 */
internal class CreditOrdersFilteredAdapterEditListener(
        private val adapter: CreditOrdersFragment.FilteredAdapter,
        private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        try {
            val intent = Intent(adapter.fragment.context,
                    EditOrders::class.java)
            intent.putExtra("orders", adapter.fragment.gson.toJson(adapter.fragment.filteredList[position]))
            intent.putExtra("orderId", adapter.fragment.filteredList[position].id)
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

                // Failures here are printed and sent to Sentry.
                exp.printStackTrace()
                Sentry.capture(exp)
            } catch (ex: Exception) {
                ex.printStackTrace()
                Sentry.capture(ex)
            }
        }
    }
}
