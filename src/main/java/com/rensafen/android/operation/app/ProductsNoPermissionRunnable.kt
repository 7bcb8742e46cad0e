/*
 * Reports that the user may not view regions. It closes the loading dialog first, then shows a
 * warning whose button sends the user to MenuActivity.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent

import com.rensafen.android.operation.helpers.NotificationHelper

internal class ProductsNoPermissionRunnable(private val outer: ProductsTask) :
    Runnable {
  override fun run() {
    outer.activity.mDialog.dismiss()
    NotificationHelper.getInstance()
        .showWarning(
            outer.activity.getString(R.string.warn_title),
            outer.activity.getString(R.string.no_permissions_to_view_regions),
            outer.activity,
            { dialog: DialogInterface, _: Int ->
              dialog.dismiss()

              val mainIntent =
                  Intent(
                      outer.activity,
                      MenuActivity::class
                          .java
                      )
              outer.activity.startActivity(mainIntent)
              // Finishing removes this activity from the back stack, so pressing Back in the menu
              // does not return to it.
              outer.activity.finish()
            }
        )
  }
}
