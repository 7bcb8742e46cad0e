/*
 * Fills promotionsItems.customerOrders from the screen's current state, sends it through
 * transactionsBal.newBookOrder and posts the outcome to the UI thread. There,
 * PromotionsItemsBookOrderResultRunnable handles it. newBookOrder returns its result directly;
 * only the final hand-off goes through runOnUiThread.
 */
package com.rensafen.android.operation.app

import android.view.View

import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.models.orders.OrderResponse
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import io.sentry.Sentry

class PromotionsItemsBookOrderRunnable internal constructor(internal val promotionsItems: PromotionsItems) : Runnable {
    override fun run() {
        promotionsItems.customerOrders.scheduledDeliveryTime = promotionsItems.deliveryTime
        promotionsItems.customerOrders.customerId = promotionsItems.customerId
        // Requires a signed-in user in SystemHelper. The !! throws here, outside the try below, so
        // this failure never reaches the result runnable.
        promotionsItems.customerOrders.userId = SystemHelper.instance.user!!.userInfo.userId
        promotionsItems.customerOrders.isStatus = true
        promotionsItems.customerOrders.promoCode = promotionsItems.selectedPromotion.promoCode
        if (promotionsItems.isAgentSelected) {
            // The agent is chosen by the spinner's selected position, so the spinner's items must
            // stay in the same order as agentsList.
            promotionsItems.customerOrders.agentId = promotionsItems.agentsList[(promotionsItems.findViewById<View>(R.id.choose_promo_agent) as SearchableSpinner).selectedItemPosition].agentId
        } else {
            promotionsItems.customerOrders.agentId = null
        }
        promotionsItems.customerOrders.delivered = false
        promotionsItems.customerOrders.bookedThrough = "customer_care_app"
        promotionsItems.customerOrders.bookedBy = SystemHelper.instance.user!!.userInfo.userId
        promotionsItems.customerOrders.poItemsAttributes = promotionsItems.saleOrder.orderItemsAttributes
        promotionsItems.customerOrders.latitude = promotionsItems.currentLatitude.toDouble()
        promotionsItems.customerOrders.longitude = promotionsItems.currentLongitude.toDouble()
        // A failed booking call is reported to Sentry and handed on as no response, so the UI step
        // still runs and shows the failure.
        val response: OrderResponse? = try {
            promotionsItems.transactionsBal.newBookOrder(promotionsItems.customerOrders)
        } catch (ex: Exception) {
            Sentry.capture(ex)
            null
        }
        // The result runnable receives this so it can reach promotionsItems; a null response tells
        // it that the call threw.
        promotionsItems.runOnUiThread(PromotionsItemsBookOrderResultRunnable(this, response))
    }

}
