/*
 * Loads warehouses on the thread running it and stores them on the PromotionsItems screen. It then
 * switches to the UI thread, shows the loader and requests products for the first warehouse using
 * the screen's agent flag, page and page size. A failed load goes to GetWarehousesErrorRunnable
 * instead.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.helpers.SystemHelper
import io.sentry.Sentry

class ExecuteGetWarehousesTask  (promotionsItemsContext: PromotionsItems ): Runnable{
    val promotionsItems = promotionsItemsContext

    override fun run() {
        try {
            // Credit and all-country customer users use the customer's region; every other user
            // type uses the signed-in user's region.
            promotionsItems.warehouses = if (promotionsItems.userType == "credit" ||
                promotionsItems.userType== "customer_all_country"){
                promotionsItems.transactionsBal.getWarehouses(promotionsItems.customerRegionId)
            } else { promotionsItems.transactionsBal
                .getWarehouses(SystemHelper.instance.user!!.userInfo.region.id)
            }
        }catch (e : Exception){
            promotionsItems.runOnUiThread(GetWarehousesErrorRunnable(this))
            // Returning here skips the product request after a failed load.
            return
        }
        promotionsItems.runOnUiThread {
            try {
                promotionsItems.mDialog.show()
                // Uses the first warehouse only. An empty list throws here, and the error is
                // logged and the loader closed.
                promotionsItems.executeGetProducts(promotionsItems.warehouses[0].warehouseId,
                    promotionsItems.isAgentSelected, promotionsItems.page,promotionsItems.pageSize)
            }catch (e : Exception){
                promotionsItems.mDialog.dismiss()
                e.printStackTrace()
                Sentry.capture(e)
            }
        }
    }
}
