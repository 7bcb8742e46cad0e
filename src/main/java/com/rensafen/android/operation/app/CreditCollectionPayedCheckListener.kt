/*
 * Only checking the box has an effect: it unchecks the three boxes passed in, so at most one of
 * those outcomes remains selected. Unchecking it changes nothing.
 */
package com.rensafen.android.operation.app

import android.widget.CheckBox
import android.widget.CompoundButton

class CreditCollectionPayedCheckListener(
    val promisedToPay: CheckBox,
    val dispute: CheckBox,
    val payed: CheckBox
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        // When the box is cleared, the other boxes keep their current state.
        if (isChecked) {
            promisedToPay.isChecked = false
            dispute.isChecked = false
            payed.isChecked = false
        }
    }
}
