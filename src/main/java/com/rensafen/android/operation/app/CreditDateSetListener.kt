/*
 * Takes the day chosen in the picker, stores it in the list's shared calendar, and turns it into a
 * yyyy-MM-dd string. That string is saved as collectPaymentDate and shown in the TextView from
 * CreditCollectionDateClickListener.
 */
package com.rensafen.android.operation.app

import android.app.DatePickerDialog
import android.widget.DatePicker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CreditDateSetListener(
    private val owner: CreditCollectionDateClickListener
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(
        p0: DatePicker?,
        selectedYear: Int,
        selectedMonth: Int,
        selectedDay: Int
    ) {
        // Set the Calendar year and month
        owner.list.cal.set(Calendar.YEAR, selectedYear)
        // DatePicker months start at 0, like Calendar.MONTH, so the value can be passed in
        // unchanged.
        owner.list.cal.set(Calendar.MONTH, selectedMonth)
        owner.list.cal.set(Calendar.DAY_OF_MONTH, selectedDay)
        // Set the Selected Date in TextView
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        owner.list.collectPaymentDate = format.format(owner.list.cal.time).toString()
        // The TextView shows the same string that is stored, so the two stay in step.
        owner.selectedDate.text = owner.list.collectPaymentDate
    }
}
