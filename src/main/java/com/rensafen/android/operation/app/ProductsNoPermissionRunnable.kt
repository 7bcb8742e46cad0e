package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent

import com.rensafen.android.operation.helpers.NotificationHelper

/**
 * Shown when regions may not be viewed. Its button opens MenuActivity and finishes this orders
 * screen, so back does not return to it.
 */
internal class ProductsNoPermissionRunnable(private val outer: ExecuteGetProductsRunnable) :
    Runnable {
  override fun run() {
    outer.orders.mDialog.dismiss()
    NotificationHelper.getInstance()
        .showWarning(
            outer.orders.getString(R.string.warn_title),
            outer.orders.getString(R.string.no_permissions_to_view_regions),
            outer.orders,
            { dialog: DialogInterface, _: Int ->
              dialog.dismiss()

              val mainIntent =
                  Intent(
                      outer.orders,
                      MenuActivity::class
                          .java
                      )
              outer.orders.startActivity(mainIntent)
              outer.orders.finish()
            }
        )
  }
}
