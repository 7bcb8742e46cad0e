/*
 * Applies a customer picked from the bottom sheet list. It copies that customer's id, store name
 * and location id into promotionsItems, and copies the last delivery agent when one is present. It
 * then closes the sheet and triggers automatic agent selection.
 */
package com.rensafen.android.operation.app

import android.util.Log
import android.view.View
import android.view.View.OnClickListener

import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes

class PromotionsItemsCustomerClickListener( // Member Variables
        private val adapter: PromotionsItems.CustomerAdapter, private val position: Int) : OnClickListener {
    override fun onClick(v: View) {
        adapter.promotionsItems.customerId = (adapter.promotionsItems.customerList[position] as NewCustomerAttributes).customerId
        // A null storeName or location id throws here, outside the try, after customerId has
        // already been changed and before the sheet is dismissed.
        adapter.promotionsItems.customerName = (adapter.promotionsItems.customerList[position] as NewCustomerAttributes).storeName!!
        adapter.promotionsItems.customerLocationId = (adapter.promotionsItems.customerList[position] as NewCustomerAttributes)
                .newCustomerLocations?.id!!
        try {
            // When the agent is null, the previous lastDeliveryAgent stays in place.
            if ((adapter.promotionsItems.customerList[position] as NewCustomerAttributes).lastDeliveryAgent != null) {
                adapter.promotionsItems.lastDeliveryAgent = (adapter.promotionsItems.customerList[position] as NewCustomerAttributes)
                        .lastDeliveryAgent!!
                Log.e("##lastdeliveryagent ", "==>" + adapter.promotionsItems.lastDeliveryAgent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        adapter.promotionsItems.mBottomSheetDialog!!.dismiss()
        // This runs only after every customer field above has been updated.
        adapter.promotionsItems.autoSelectAgent()
    }

}
