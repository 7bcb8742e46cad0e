/*
 * Handles the order-confirmation click in EditOrderItemsActivity. With a positive total quantity,
 * it builds a popup showing the customer's store name, the item count and the net total. It wires
 * the popup's submit and exit buttons to PostCreateSubmitListener and PostCreateDismissListener,
 * passing the dialog and this listener to each. With zero or less, it shows an info notice asking
 * the user to add products instead.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.rensafen.android.operation.helpers.NotificationHelper
import java.util.Calendar

internal class ConfirmOrderClickListener(val activity: EditOrderItemsActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // A zero or negative quantity skips the popup entirely and goes to the info message in the
        // else branch.
        if (activity.totalQuantity > 0) {
            try {
                val dialog = Dialog(activity)
                val window = dialog.window
                // When the dialog has no window, nothing is shown and the click has no visible
                // effect.
                if (window != null) {
                    window.setContentView(R.layout.new_confirm_order_popup)

                    val locationDetails = dialog.findViewById<TextView>(R.id.locationDetails)
                    locationDetails.text = activity.orders.customer.storeName

                    val items = dialog.findViewById<TextView>(R.id.items)
                    items.text = activity.totalQuantity.toString()

                    val totals = dialog.findViewById<TextView>(R.id.totals)
                    // The net total is amount minus discount, so 500 and 50 give 450. String
                    // concatenation turns it into text.
                    totals.text = "" + (activity.totalAmount - activity.totalDiscount)

                    // The timestamp is fetched but not shown in the popup
                    val timestamp = Calendar.getInstance()

                    val btnSubmit = dialog.findViewById<Button>(R.id.btnSubmit)

                    btnSubmit.setOnClickListener(PostCreateSubmitListener(dialog, this))

                    val btnExit =
                        dialog.findViewById<Button>(R.id.btnExit)
                    btnExit.setOnClickListener(PostCreateDismissListener(dialog, this))

                    // Non-cancelable, so back presses and taps outside the popup do not close it.
                    dialog.setCancelable(false)
                    dialog.show()
                }
            } catch (ex: Exception) {
                // Any exception while building or showing the popup is logged and swallowed, and
                // no dialog appears.
                activity.sokoLogger.logger.e(ex.message, ex)
            }
        } else {
            NotificationHelper.getInstance().showInfo(
                activity.getString(R.string.info_title),
                activity.getString(R.string.add_products), activity
            )
        }
    }
}
