package com.rensafen.android.operation.app

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
    var isVisit = false
    private var isCreditCustomer = false
    var isSearchCustomer = false
    private fun showBottomSheetDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        // The activity's own bottom sheet is collapsed first so it does not stay expanded behind
        // the dialog.
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.alert_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.alert_details)

        // Closing means the customer was not reached; that outcome is recorded before the sheet
        // goes away.
        sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customerNotAvailable()
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
            }
        })

        // Confirming means the call connected, so the follow-up outcome sheet opens next.
        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                talkedToCustomer()
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
            }
        })

        // The listeners above read the variable when clicked, so they act on this dialog
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(sheetView)
        // FLAG_TRANSLUCENT_STATUS is only added on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mBottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        // The dialog is not cancelable, so back and outside taps do nothing; only the two buttons
        // close it.
        mBottomSheetDialog!!.setCancelable(false)
        // Clearing the variable on dismiss makes the null checks in the click listeners skip a
        // second dismiss.
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }


    }

    var userType: String? = null
    private fun noUserType() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.no_role_dialog, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.alert_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.no_role)

        // Without a role the list cannot be used, so the user is sent to the menu and this
        // activity is finished.
        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                val intent = Intent(applicationContext, MenuActivity::class.java)
                startActivity(intent)
                finish()

            }
        })

        // The confirm listener above reads this variable when clicked, so it dismisses the dialog
        // assigned here.
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mBottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setCancelable(false)
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }


    }

    private var searchObject: SearchCustomerObject? = null
    private fun noCustomerFound() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.no_role_dialog, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.alert_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.no_customer)

        // Confirming only dismisses, so the user stays on the list.
        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener {
            if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
        }

        // The confirm listener above reads this variable when clicked, so it dismisses the dialog
        // assigned here.
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mBottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setCancelable(false)
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }


    }

    private var isAfterCall = false

    private fun talkedToCustomer() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        // Unlike the other sheets, this one is made non-cancelable before it is shown, so an
        // outcome must be picked.
        mBottomSheetDialog!!.setCancelable(false)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.talked_to_customer_dialog, null)

        // The collection option appears only for a "credit" user calling a credit customer.
        if(userType == "credit" && isCreditCustomer == true){
            (sheetView.findViewById(R.id.lyt_collection) as View).visibility = View.VISIBLE

        }
        else{
            (sheetView.findViewById(R.id.lyt_collection) as View).visibility = View.GONE
        }
        // Customer-experience users get the NPS option in place of booking an order or recording
        // no order.
        if(userType == "customer_experience") {
            (sheetView.findViewById(R.id.lyt_book_order) as View).visibility = View.GONE
            (sheetView.findViewById(R.id.lyt_no_order) as View).visibility = View.GONE
            (sheetView.findViewById(R.id.lyt_cust_nps) as View).visibility = View.VISIBLE
        }
        else{
            (sheetView.findViewById(R.id.lyt_cust_nps) as View).visibility = View.GONE

        }

        (sheetView.findViewById(R.id.lyt_collection) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                creditCollectionDialog()

            }
        })

        (sheetView.findViewById(R.id.lyt_cust_nps) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog!!.dismiss()

                customerNPS()
            }
        })


        (sheetView.findViewById(R.id.lyt_book_order) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {


                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()

                promotionDialog()
            }
        })

        (sheetView.findViewById(R.id.lyt_wrong_number) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                // isVisit is cleared just above, so the else branch always runs.
                isVisit = false

                if (isVisit && userType != "customer_experience") {
                    mBottomSheetDialog!!.dismiss()
                    endVisitDialog()
                } else {
                    if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                    mDialog!!.show()
                    // The wrong number is saved as a do-not-call record, with the duration read
                    // from the phone-state receiver.
                    callDetails!!.callDuration = PhoneStateBroadcastReceiver.callDuration

                    callDetails!!.remarks = "do_not_call"
                    callDetails!!.doNotCallReason = "wrong_number"
                    postCallDetails()
                    // For these user types the search starts from a fresh SearchCustomerObject, so
                    // earlier search criteria are dropped.
                    if (userType == "growth_rep" || userType == "credit" || userType == "customer_all_country") {
                        searchObject = SearchCustomerObject()
                        searchCustomer()
                    } else {
                        // Other user types search only when isSearchCustomer is false; otherwise
                        // the customer details are posted.
                        if (!isSearchCustomer) {
                            searchCustomer()

                        } else {
                            if (!isSearchCustomer) {
                                searchCustomer()

                            } else {
                                postCustomerDetails()
                            }

                        }
                    }
                }
            }
        })

        (sheetView.findViewById(R.id.lyt_no_order) as View).setOnClickListener(TalkedToCustomerNoOrderListener(this, mBottomSheetDialog))

        (sheetView.findViewById(R.id.lyt_call_back) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The after-call state and the receiver's call-ended flag are reset before a
                // callback time is picked.
                isAfterCall = false
                callDetails!!.remarks = "call back"
                callDetails!!.segment = "NPS"
                // isCalledBack stays false until the callback takes place.
                callDetails!!.isCalledBack = false
                PhoneStateBroadcastReceiver.isCallEndend = false
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                selectCallBackDateTime()
            }
        })
        (sheetView.findViewById(R.id.lyt_dont_call) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog!!.dismiss()

                // The segment is set now, so it is already in place if the do-not-call flow
                // completes.
                callDetails!!.segment = "NPS"
                doNotCallDialog()
            }
        })


        mBottomSheetDialog!!.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mBottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }


    }

    private fun doNotCallDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.do_not_call_layout, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.dont_call_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.alert_dont_call)
        // Closing here records nothing; the remark is set only on confirm.
        sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close).setOnClickListener {
            if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
        }

        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The after-call state is reset and the remark is set before a reason is chosen.
                isAfterCall = false
                callDetails!!.remarks = "Do not call"
                PhoneStateBroadcastReceiver.isCallEndend = false
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                doNotCallReasonDialog()
            }
        })


        // Both listeners above read this variable when clicked, so they act on this dialog rather
        // than the one created at the top.
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setCancelable(false)

        mBottomSheetDialog!!.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = mBottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }


    }
}
