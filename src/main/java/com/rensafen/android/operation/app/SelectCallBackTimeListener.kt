package com.rensafen.android.operation.app

import android.app.TimePickerDialog
import android.view.View
import java.util.Calendar
import kotlin.jvm.internal.Ref

class SelectCallBackTimeListener(
    val activity: NewCustomerList,
    val todaysDate: Ref.ObjectRef<Any?>,
    val dateSelected: Ref.ObjectRef<Any?>,
    val isTimeSelected: Ref.BooleanRef,
    val tvSelectedTime: Ref.ObjectRef<Any?>
) : View.OnClickListener {

    /**
     * Opens a time picker preset to the hour and minute in activity.cal. The picked time is
     * checked by SelectCallBackTimeSetListener.
     */
    override fun onClick(v: View?) {
        val timeSetListener = SelectCallBackTimeSetListener(this@SelectCallBackTimeListener)
        // The final false selects 12-hour AM/PM mode.
        TimePickerDialog(
            this@SelectCallBackTimeListener.activity, timeSetListener, this@SelectCallBackTimeListener.activity.cal.get(
            Calendar.HOUR_OF_DAY), activity.cal.get(Calendar.MINUTE), false).show()
    }

}
