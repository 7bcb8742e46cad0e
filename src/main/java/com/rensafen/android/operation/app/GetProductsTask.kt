package com.rensafen.android.operation.app

/**
 * Loads one page of products for the order being edited off the UI thread, adds it to the product
 * list on the UI thread, then runs EditOrderItemsSeedCartRunnable there.
 */
class GetProductsTask(val activity: EditOrderItemsActivity, val mainWarehouseId: String, private val page: Int, private val pageSize: Int) : Runnable {
    override fun run() {
        val products = activity.executeGetproductsByPage(mainWarehouseId, page, pageSize)
        activity.runOnUiThread { activity.products_adapter.insertData(products) }
        activity.runOnUiThread(EditOrderItemsSeedCartRunnable(this))
    }
}
