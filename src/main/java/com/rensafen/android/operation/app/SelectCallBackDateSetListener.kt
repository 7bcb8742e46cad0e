/*
 * Receives the date picked in the callback-date dialog and writes it into list.cal and the shared
 * dateSelected reference as MM/dd/yyyy. The date is accepted only when it is not a Sunday.
 */
package com.rensafen.android.operation.app

import android.app.DatePickerDialog
import android.widget.DatePicker
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class SelectCallBackDateSetListener(
        private val task: SelectCallBackDateTimeListener): DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        task.list.cal.set(Calendar.YEAR, year)
        task.list.cal.set(Calendar.MONTH, monthOfYear)
        task.list.cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)

        val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        task.dateSelected.element = sdf.format(task.list.cal.time)

        val sdw = SimpleDateFormat("EEEE", Locale.US)

        // Locale.US keeps the weekday name in English, so the comparison works in any device
        // language. A Sunday sets isDateSelected false and shows a toast, while dateSelected still
        // holds the formatted date.
        if (sdw.format(task.list.cal.time) == "Sunday") {
            task.isDateSelected.element = false
            Toast.makeText(task.list.applicationContext, task.list.getString(R.string.non_working_sunday), Toast.LENGTH_SHORT).show()
        }else
        {
            task.isDateSelected.element = true
            task.tvDateSelected.element.text = "Selected date: " + sdf.format(task.list.cal.time)
        }
    }
}
