/*
 * Checks a callback time picked in the time dialog and, if it passes, stores it on the activity
 * and its call details. Times are compared as clock times only: each is formatted to HH:mm:ss and
 * parsed back, which puts them all on one common day. A selected date after today accepts any time
 * strictly between 07:00 and 19:00; any other date also needs the time to be later than now.
 */
package com.rensafen.android.operation.app

import android.app.TimePickerDialog
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

class SelectCallBackTimeSetListener(private val parent: SelectCallBackTimeListener) :
    TimePickerDialog.OnTimeSetListener {

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Only the hour and minute of cal change here, and they stay in cal even when the checks
        // below reject the time.
        parent.activity.cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        parent.activity.cal.set(Calendar.MINUTE, minute)

        // get current time
        val now: Calendar = Calendar.getInstance()
        val currentFormat = SimpleDateFormat("HH:mm:ss")
        val simpleDateformat = SimpleDateFormat("HH:mm:ss") // the format of your date

        try {
            val startDate =
                currentFormat.format(parent.activity.cal.time)
            val currentDate = simpleDateformat.format(now.time)

            // Lower and upper window bounds, parsed onto the same day as the times below and
            // shifted forward one day like them, so comparisons see only clock time.
            var date = simpleDateformat.parse("07:00:00")
            val calf = Calendar.getInstance()
            calf.time = date
            calf.add(Calendar.DATE, 1)
            val calt = Calendar.getInstance()
            date = simpleDateformat.parse("19:00:00")
            calt.time = date
            calt.add(Calendar.DATE, 1)
            // Current clock time, made day-independent the same way.
            var sdate = simpleDateformat.parse(currentDate)
            var csal = Calendar.getInstance()
            csal.time = sdate
            csal.add(Calendar.DATE, 1)
            val crDate = csal.time

            // Picked time made day-independent the same way; for example, 16:00 picked at 14:30
            // gives a setDate after crDate.
            sdate = simpleDateformat.parse(startDate)
            csal = Calendar.getInstance()
            csal.time = sdate
            csal.add(Calendar.DATE, 1)
            val setDate = csal.time

            val simpleDateformats = SimpleDateFormat("dd/MM/yyyy") // the format of your date
            // Both date strings are read as MM/dd/yyyy; shifting both by one day leaves their
            // order unchanged.
            sdate =  SimpleDateFormat("MM/dd/yyyy").parse(parent.todaysDate.element as String?)
            csal = Calendar.getInstance()
            csal.time = sdate
            csal.add(Calendar.DATE, 1)
            val todaysDate = csal.time

            sdate =  SimpleDateFormat("MM/dd/yyyy").parse(parent.dateSelected.element as String?)
            csal = Calendar.getInstance()
            csal.time = sdate
            csal.add(Calendar.DATE, 1)
            val dateSelected = csal.time

            // A date later than today skips the check against the current time.
            if (dateSelected.after(todaysDate)) {
                // Both bounds are exclusive: exactly 07:00 or 19:00 is rejected, while 07:01 and
                // 18:59 pass.
                if (setDate.after(calf.time) && setDate.before(calt.time)) {
                    parent.isTimeSelected.element = true
                    (parent.tvSelectedTime.element as TextView).text =
                        "Selected time:  "+SimpleDateFormat("hh:mm a").format(parent.activity.cal.time)//it belongs to your current calendar
                    // Stored in yyyy-MM-dd HH:mm:ss.S form, with the date part taken from cal, and
                    // passed on to the call details.
                    parent.activity.callBackTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(parent.activity.cal.time)//it belongs to your current calendar
                    parent.activity.callDetails.setCalledBackTime(parent.activity.callBackTime)
                } else {
                    parent.isTimeSelected.element = false
                    (parent.tvSelectedTime.element as TextView).text = ""
                    Toast.makeText(
                        parent.activity.applicationContext,
                        parent.activity.getString(R.string.select_correct_time),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else if (setDate.after(crDate)) {
                // The time must also fall inside the window; for example, at 14:30 a pick of 16:00
                // passes here, while 09:00 never reaches this check.
                if (setDate.after(calf.time) && setDate.before(calt.time)) {
                    (parent.tvSelectedTime.element as TextView).text =
                        SimpleDateFormat("hh:mm a").format(parent.activity.cal.time)//it belongs to your current calendar
                    parent.activity.callBackTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(parent.activity.cal.time)//it belongs to your current calendar
                    parent.activity.callDetails.setCalledBackTime(parent.activity.callBackTime)
                    parent.isTimeSelected.element = true
                } else {
                    parent.isTimeSelected.element = false
                    (parent.tvSelectedTime.element as TextView).text = ""
                    Toast.makeText(
                        parent.activity.applicationContext,
                        parent.activity.getString(R.string.select_correct_time),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // Reached when the date is not after today and the time is not later than now; the
                // toast appends the current time in HH:mm:ss form.
                parent.isTimeSelected.element = false
                (parent.tvSelectedTime.element as TextView).text = ""
                Toast.makeText(
                    parent.activity.applicationContext,
                    parent.activity.getString(R.string.time_after_current)+" "+currentDate,
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: ParseException) {
            // A parse failure leaves isTimeSelected and the label unchanged, although cal already
            // holds the new hour and minute.
            e.printStackTrace()
        }

    }
}
