/*
 * Fetches promotions for a region into the PromotionsItems screen and calls getSimilarPromos when
 * any were found. The loading dialog is closed on the UI thread whether the fetch succeeds or
 * throws, and errors are printed and reported to Sentry.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.helpers.SystemHelper
import io.sentry.Sentry

class GetPromotionsTask (promotionsItemsContext: PromotionsItems): Runnable{

    private val promotionsItems = promotionsItemsContext

    override fun run() {
        try {
            // Credit and all-country customer users use the customer's region, or a fixed region
            // id when that is empty; other users use the signed-in user's region.
            promotionsItems.promotionList = if (promotionsItems.userType == "credit" ||
                promotionsItems.userType== "customer_all_country"){
                if(promotionsItems.customerRegionId.isEmpty()) {
                    promotionsItems.orderDetailsBal
                        .getPromotions("2ebd260d-3795-47a5-81cb-3e4474cff7ac")
                }else{
                    promotionsItems.orderDetailsBal
                        .getPromotions(promotionsItems.customerRegionId)
                }
            } else {
                promotionsItems.orderDetailsBal.getPromotions(SystemHelper.instance
                        .user!!.userInfo.region.id)
            }
            if(promotionsItems.promotionList.isNotEmpty()){
                promotionsItems.getSimilarPromos()
            }
            promotionsItems.runOnUiThread { promotionsItems.mDialog.dismiss() }
        }catch (e : Exception){
            e.printStackTrace()
            Sentry.capture(e)
            promotionsItems.runOnUiThread { promotionsItems.mDialog.dismiss() }
        }
    }
}
