/*
 * Makes the box exclusive against payed, dispute and hangedUp, and ties the visibility of the date
 * and amount views to its checked state. The three views are shown together when it is checked and
 * hidden together when it is cleared.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton

class CreditCollectionVisibilityToggleListener(
    val payed: CheckBox,
    val dispute: CheckBox,
    val hangedUp: CheckBox,
    val selectedDateView: View,
    val dateView: View,
    val amountToCollectView: View
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // The three other outcomes are cleared first, so only this outcome remains checked.
            payed.isChecked = false
            dispute.isChecked = false
            hangedUp.isChecked = false
            // The three views are shown together, and the else branch hides the same three.
            selectedDateView.visibility = View.VISIBLE
            dateView.visibility = View.VISIBLE
            amountToCollectView.visibility = View.VISIBLE

        } else {
            // GONE frees the views' layout space while the box is unchecked.
            selectedDateView.visibility = View.GONE
            dateView.visibility = View.GONE
            amountToCollectView.visibility = View.GONE
        }
    }
}
