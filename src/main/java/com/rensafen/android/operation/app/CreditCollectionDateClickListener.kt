/*
 * Opens a date picker for the credit collection date, starting from the date stored in the list's
 * shared calendar. The chosen date goes to CreditDateSetListener, which writes it back to that
 * calendar and to selectedDate.
 */
package com.rensafen.android.operation.app

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView

import java.util.Calendar

class CreditCollectionDateClickListener(
    val list: NewCustomerList,
    val selectedDate: TextView
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The list serves as the Context, so the dialog is tied to that activity.
        val dpd = DatePickerDialog(
            list,
            CreditDateSetListener(this),
            // Pass the instance variables for year, month & day
            list.cal.get(Calendar.YEAR), list.cal.get(Calendar.MONTH), list.cal.get(
                Calendar.DAY_OF_MONTH
            )
        )
        // Setting the minimum one second before now keeps today selectable and blocks every
        // earlier day.
        dpd.datePicker.minDate = System.currentTimeMillis() - 1000
        dpd.show()

    }
}
