package com.rensafen.android.operation.app

import android.util.Log
import android.widget.ArrayAdapter

internal class ExecuteGetProductsResultRunnable(private val outer: ExecuteGetProductsRunnable) :
    Runnable {
  /**
   * Closes the loader and sets cartRefresh before rebuilding the products adapter, then loads the
   * next page; any failure is logged and only closes the loader.
   */
  override fun run() {
    try {
      outer.orders.mDialog.dismiss()
      outer.orders.cartRefresh = true
      outer.orders.initializeProductsAdapter()
      outer.orders.products_adapter.notifyDataSetChanged()
      val productsSpinnerAdapter =
          ArrayAdapter(
              outer.orders,
              android.R.layout.simple_spinner_dropdown_item,
              outer.orders.productList
          )
      outer.orders
          .loadNextData(outer.warehouseId)

    } catch (e: Exception) {
      Log.d("##ex", ":" + e.message)
      outer.orders.mDialog.dismiss()
    }
  }
}
