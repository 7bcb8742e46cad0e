/*
 * On click, opens a date picker that starts at the date in list.cal and is limited to the coming
 * week. The chosen date goes to SelectCallBackDateSetListener, which writes into the shared
 * references held here.
 */
package com.rensafen.android.operation.app

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import java.util.Calendar
import kotlin.jvm.internal.Ref

internal class SelectCallBackDateTimeListener(
        val list: NewCustomerList,
        val dateSelected: Ref.ObjectRef<String?>,
        val isDateSelected: Ref.BooleanRef,
        val tvDateSelected: Ref.ObjectRef<TextView>): View.OnClickListener {

    override fun onClick(v: View?) {
        val date = SelectCallBackDateSetListener(this)

        val currentTime = System.currentTimeMillis()

        val datePickerDialog =  DatePickerDialog(list, date, list.cal.get(Calendar.YEAR),
                list.cal.get(Calendar.MONTH),
                list.cal.get(Calendar.DAY_OF_MONTH))

        // Selectable range: from now up to one week ahead
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
        // 1000*60*60*24*7 = 604,800,000 ms, which is seven days; this product fits in Int range,
        // so it does not overflow before being added to the Long time.
        datePickerDialog.datePicker.maxDate = currentTime - 1000 + (1000 * 60 * 60 * 24 * 7)
        datePickerDialog.show()
    }
}
