/*
 * Seeds the edit order's items from the existing sales order lines, but only on the first refresh,
 * by matching each line's product id against the loaded product list. It then redraws the product
 * list, recomputes the total and loads the next data for the main warehouse. All state is read
 * from and written to the task's activity. The progress dialog is dismissed first, and again if
 * anything throws.
 */
package com.rensafen.android.operation.app

import android.util.Log
import android.widget.ArrayAdapter
import com.rensafen.android.operation.models.sales.EditProductAttributes

class EditOrderItemsSeedCartRunnable(private val task: GetProductsTask) : Runnable {
    override fun run() {
        try {
            task.activity.mDialog.dismiss()
            // first_refresh is cleared below, so the lines are copied only once; without the flag
            // every run would add them to orderItemsAttributes again.
            if (task.activity.first_refresh) {
                task.activity.orders.salesOrderAttributesList
                task.activity.orders.salesOrderAttributesList.forEach { orderItem ->
                    for (product in task.activity.productList) {
                        if (orderItem.productAttribute.id == product.id) {
                            // Line price is the unit sell price times the units in one pack. For
                            // example, sellPrice 2 with a 12 × 2 × 1 pack gives 48.
                            val price = (product.sellPrice * orderItem.productPackage.caseCount *
                                    orderItem.productPackage.innerCount * orderItem.productPackage.outerCount)
                            task.activity.editSaleOrder.orderItemsAttributes.add(EditProductAttributes(orderItem
                                .id, orderItem.productAttribute.id, orderItem.packQuantity.toString(),
                                orderItem.productPackage.id, orderItem.productAttribute.description,
                                orderItem.productPackage.productPackDescription.description, price))
                            // The product's row shows the line's own pack, not the default one.
                            task.activity.position_map[product.id] = orderItem.productPackage.productPackDescription.description
                            // Only the first product with a matching id is used, and an order line
                            // whose product is not in productList is skipped.
                            break
                        }
                    }
                }
                task.activity.first_refresh = false
            }
            task.activity.cartRefresh = true
            task.activity.products_adapter.notifyDataSetChanged()
            val showAdapter = ArrayAdapter(task.activity,
                android.R.layout.simple_spinner_dropdown_item, task.activity.productList)
            task.activity.calculateTotal()
            Log.d("####warehouse_id", ":" + task.activity.warehouseId)
            // This loads with the task's mainWarehouseId, not the activity's warehouseId that is
            // logged above.
            task.activity.loadNextData(task.mainWarehouseId)        } catch (e: Exception) {
            // Errors are logged and swallowed, so the screen stays as it was after the dialog
            // closes.
            task.activity.mDialog.dismiss()
            task.activity.sokoLogger.logger.e(e.message, e)
        }
    }
}
