package com.rensafen.android.operation.app

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver
import java.text.SimpleDateFormat
import java.util.Calendar

// The bottom sheet dialogs of the NewCustomerList activity: active order,
// call back, customer not available and wrong number. The other members of
// the class are declared elsewhere:
//   private lateinit var mDialog: Dialog
//   fun getUserType(): String
//   fun searchCustomer()
//   fun postCustomerDetails()
//   fun postCallDetails()
//   private fun updatePhoneNumberDialog()
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {

    private var userType: String? = null
    private lateinit var callDetails: CallDetails
    var searchObject: SearchCustomerObject? = null

    var isVisit = false
    var isSearchCustomer: Boolean = false

    var isAfterCall = false


    /**
     * Asks for a call back date and time after an unanswered call. The remarks are set by the
     * caller. Submitting records the call, then searches for or posts the customer.
     */
    private fun selectCallBackDateTime() {
        var selectedDate = ""
        var isTimeSelected = false
        var isDateSelected = false
        val systemTime = System.currentTimeMillis()
        val times: Calendar = Calendar.getInstance()
        // Same MM/dd/yyyy form that the date picker writes into selectedDate. It is captured once,
        // when the sheet opens.
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy")
        times.setTimeInMillis(systemTime)
        var currentDate = simpleDateFormat.format(times.getTime())

        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        // Not cancelable, so back and outside taps do not close it. Only the cancel and submit
        // buttons do.
        mBottomSheetDialog!!.setCancelable(false)

        // Collapses the activity's own bottom_sheet, if expanded, before the dialog opens. The
        // same step repeats in each dialog below.
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout?)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        var view: View = layoutInflater.inflate(R.layout.call_back_dialog, null)

        val timeTextView: TextView = view.findViewById(R.id.selectedTime)
        val dateTextView: TextView = view.findViewById(R.id.selectedDate)
        val cancel: Button = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        val submit: Button = view.findViewById(R.id.bt_submit)


        cancel.setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                // The date is checked before the time. Picking only a time fills selectedDate with
                // today but leaves isDateSelected false, so submit still shows the date toast.
                if (!isDateSelected) {
                    Toast.makeText(applicationContext, getString(R.string.correct_date), Toast.LENGTH_LONG).show()
                } else if (!isTimeSelected) {
                    Toast.makeText(applicationContext, getString(R.string.correct_time), Toast.LENGTH_LONG).show()
                } else {
                    mDialog.show()
                    // The duration is copied from the receiver at submit time, just before
                    // postCallDetails sends callDetails.
                    callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
                    postCallDetails()
                    // For growth_rep, credit and customer_all_country, searchObject is replaced
                    // with a new SearchCustomerObject before searching. Other user types search,
                    // or post customer details when isSearchCustomer is set.
                    if (getUserType() != "growth_rep" && getUserType() != "credit" && getUserType() != "customer_all_country") {
                        if (!isSearchCustomer) {
                            searchCustomer()
                        } else {
                            postCustomerDetails()
                        }
                    } else {
                        searchObject = SearchCustomerObject()
                        searchCustomer()
                    }
                }
            }
        })

        val selectDateBtn: View = view.findViewById(R.id.lyt_date)
        selectDateBtn.setOnClickListener {
            val calendar = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                selectedDate = String.format("%02d/%02d/%d", month + 1, dayOfMonth, year)
                isDateSelected = true
                dateTextView.text = selectedDate
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        val selectTimeBtn: View = view.findViewById(R.id.lyt_time)
        selectTimeBtn.setOnClickListener {
            val calendar = Calendar.getInstance()
            // false asks for a 12-hour picker, but the label is always written as 24-hour: hour
            // 14, minute 5 shows "14:05".
            TimePickerDialog(this, { _, hourOfDay, minute ->
                // Without a picked date the call back falls on today
                if (selectedDate.isEmpty()) {
                    selectedDate = currentDate
                }
                isTimeSelected = true
                timeTextView.text = String.format("%02d:%02d", hourOfDay, minute)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show()
        }

        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        // Clears the local reference once the sheet closes, so the ?. dismiss calls in the
        // handlers do nothing afterwards.
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }


    /**
     * Lets the user pick why the customer was not reached. No answer, line busy and manager not
     * available each set the remarks and go on to the call back picker.
     */
    private fun customerNotAvailable() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout?)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // For customer_experience users the segment is set before any remarks are chosen.
        if (userType == "customer_experience") {
            callDetails.setSegment("NPS")
        }
        val view: View = layoutInflater.inflate(R.layout.customer_not_available_dialog, null)

        val noAnswerBtn: View = view.findViewById(R.id.lyt_no_answer)
        noAnswerBtn.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            callDetails.setRemarks("no answer")
            selectCallBackDateTime()
        }

        val wrongNumBtn: View = view.findViewById(R.id.lyt_wrong_number)
        wrongNumBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                // Cleared so the close button of the wrong number sheet records the call instead
                // of only dismissing.
                isVisit = false
                wrongPhoneNumberDialog()
            }
        })

        val lineBusyBtn: View = view.findViewById(R.id.lyt_line_busy)
        lineBusyBtn.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            callDetails.setRemarks("line busy")
            selectCallBackDateTime()
        }

        val managerNotAvailableBtn: View = view.findViewById(R.id.lyt_manager_not_available)
        managerNotAvailableBtn.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            callDetails.setRemarks("manager not available")
            selectCallBackDateTime()
        }

        mBottomSheetDialog!!.setContentView(view)
        mBottomSheetDialog!!.setCancelable(false)

        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }

    }

    /**
     * Sets remarks to "wrong number" first. Closing overwrites them with "do_not_call" and a
     * wrong_number reason before posting. The details button leaves them as "wrong number" and
     * opens updatePhoneNumberDialog.
     */
    private fun wrongPhoneNumberDialog() {
        isAfterCall = false
        callDetails.setRemarks("wrong number")
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout?)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view: View = layoutInflater.inflate(R.layout.wrong_number_dialog, null)
        val title: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        title.text = getString(R.string.alert_title)
        val description: TextView = view.findViewById(R.id.address)
        description.text = getString(R.string.correct_phonenumber)

        val close: Button = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When isVisit is true, closing only dismisses and nothing is posted.
                if (isVisit) mBottomSheetDialog!!.dismiss() else {
                    mBottomSheetDialog!!.dismiss()
                    mDialog.show()
                    callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
                    callDetails.setRemarks("do_not_call")
                    callDetails.setDoNotCallReason("wrong_number")
                    postCallDetails()
                    if (getUserType() != "growth_rep" && getUserType() != "credit" && getUserType() != "customer_all_country") {
                        if (!isSearchCustomer) {
                            searchCustomer()
                        } else {
                            postCustomerDetails()
                        }
                    } else {
                        searchObject = SearchCustomerObject()
                        searchCustomer()
                    }
                }
            }
        })
        val details: View = view.findViewById(R.id.bt_details)
        details.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                updatePhoneNumberDialog()
            }
        })
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setCancelable(false)
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }
    /**
     * Warns that the customer has an active order. Its button skips the user-type branch and only
     * searches, or posts customer details when isSearchCustomer is set.
     */
    private fun activeOrderDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout?)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view: View = layoutInflater.inflate(R.layout.active_order_dialog, null)
        val title: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        title.text = getString(R.string.warning)
        val description: TextView = view.findViewById(R.id.address)
        description.text = getString(R.string.has_active_order)
        val details: View = view.findViewById(R.id.bt_details)
        details.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                if (!isSearchCustomer) searchCustomer() else postCustomerDetails()
            }
        })
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setCancelable(false)
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }
}
