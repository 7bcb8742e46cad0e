/*
 * Checking the box clears the three other outcome boxes and shows the payment view. Unchecking it
 * hides that view again, so the view is visible only while the box is checked.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton

class CreditCollectionPaymentToggleListener(
    val promisedToPay: CheckBox,
    val dispute: CheckBox,
    val hangedUp: CheckBox,
    val paymentView: View
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            promisedToPay.isChecked = false
            dispute.isChecked = false
            hangedUp.isChecked = false
            // The payment view appears only in this branch.
            paymentView.visibility = View.VISIBLE
        } else {
            // GONE removes the view from the layout as well, so it takes up no space.
            paymentView.visibility = View.GONE
        }
    }
}
