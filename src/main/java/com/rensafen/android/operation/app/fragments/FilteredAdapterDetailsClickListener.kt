/*
 * Opens EditOrderItemsActivity for the order at the stored index of the fragment's filteredList.
 * The fragment's date check picks the delivery-day label. The order is serialized whole with the
 * fragment's gson and sent beside its id, region, customer, location, discount and warehouse ids.
 * Every extra reads filteredList at tap time, so the list must still match the row that was shown.
 * Exceptions from missing data or from starting the activity are printed and reported to Sentry,
 * and the click then does nothing more.
 */
package com.rensafen.android.operation.app.fragments

import android.content.Intent
import android.view.View
import com.rensafen.android.operation.app.EditOrderItemsActivity
import io.sentry.Sentry

internal class FilteredAdapterDetailsClickListener(
    private val adapter: ActiveOrdersFragment.FilteredAdapter, private val index: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        try {
            val intent = Intent(adapter.fragment.context, EditOrderItemsActivity::class.java)
            //if the order is for tomorrow
            if (adapter.fragment.checkIfDeliveryDateIsAfterToday(adapter.fragment.filteredList[index].scheduledDeliveryTime!!)) {
                intent.putExtra("deliveryDay", "Tomorrow")
            } else {
                intent.putExtra("deliveryDay", "Today")
            }
            // The receiving activity gets the full order under "orders" next to the separate id
            // extras.
            intent.putExtra("orders", adapter.fragment.gson.toJson(adapter.fragment.filteredList[index]))
            intent.putExtra("orderId", adapter.fragment.filteredList[index].id)
            intent.putExtra("customerRegionId", adapter.fragment.filteredList[index].regionId)
            intent.putExtra("customerId", adapter.fragment.filteredList[index].customer!!.userId)
            intent.putExtra("customerLocationId", adapter.fragment.filteredList[index].customer!!.locationId)
            // Always false from this screen.
            intent.putExtra("awaitingReplenish", false)
            adapter.fragment.filteredList[index].totalDiscount
            intent.putExtra("discount", adapter.fragment.filteredList[index].totalDiscount)
            // No agent gives empty strings for both warehouse extras; with an agent both carry its
            // warehouse id, and a null warehouse throws into the catch.
            if (adapter.fragment.filteredList[index].agent == null) {
                intent.putExtra("warehouseId", "")
                intent.putExtra("agentWarehouseId", "")

            } else {
                intent.putExtra("warehouseId", adapter.fragment.filteredList[index].agent!!.warehouse!!.id)
                intent.putExtra(
                    "agentWarehouseId",
                    adapter.fragment.filteredList[index].agent!!.warehouse!!.id
                )
            }
            adapter.fragment.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }

    }

}
