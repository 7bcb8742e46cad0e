/*
 * Checking the box unchecks the three boxes passed in and keeps them mutually exclusive.
 * Unchecking it leaves all of them untouched.
 */
package com.rensafen.android.operation.app

import android.widget.CheckBox
import android.widget.CompoundButton

class CreditCollectionPromiseCheckListener(
    val promisedToPay: CheckBox,
    val payed: CheckBox,
    val hangedUp: CheckBox
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
        // There is no else branch, so clearing the box never changes the other boxes.
        if (isChecked) {
            promisedToPay.isChecked = false
            payed.isChecked = false
            hangedUp.isChecked = false
        }
    }
}
