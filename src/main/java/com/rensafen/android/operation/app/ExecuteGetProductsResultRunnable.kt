/*
 * Finishes a product load on the UI side. It closes the loading dialog, flags the cart for
 * refresh, and rebuilds and refreshes the product adapter. It then asks the activity for the next
 * data of the same warehouse.
 */
package com.rensafen.android.operation.app

import android.util.Log
import android.widget.ArrayAdapter

internal class ExecuteGetProductsResultRunnable(private val outer: ProductsTask) :
    Runnable {
  override fun run() {
    try {
      outer.activity.mDialog.dismiss()
      outer.activity.cartRefresh = true
      outer.activity.initializeProductsAdapter()
      outer.activity.products_adapter.notifyDataSetChanged()
      val productsSpinnerAdapter =
          ArrayAdapter(
              outer.activity,
              android.R.layout.simple_spinner_dropdown_item,
              outer.activity.productList
          )
      outer.activity
          .loadNextData(outer.warehouseId)

    } catch (e: Exception) {
      Log.d("##ex", ":" + e.message)
      // The dialog is dismissed on failure too, so a thrown error never leaves the loading dialog
      // on screen.
      outer.activity.mDialog.dismiss()
    }
  }
}
