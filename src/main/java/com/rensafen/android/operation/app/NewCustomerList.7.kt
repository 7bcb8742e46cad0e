package com.rensafen.android.operation.app

import android.os.Build
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver
import im.delight.android.location.SimpleLocation
import java.util.regex.Pattern

// Customer list screen; holds the bottom sheets that let the user update a phone number,
// act on a credit customer and record the outcome of a shop visit.
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
    /**
     * Must be initialised before either submit path runs, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var customerObject: CreateCustomerObject
    internal var isEndVisit = false
    internal var isPhysicalVisit = false
    internal var isSearchCustomer = false
    private var location: SimpleLocation? = null
    private var userInfo: UserInfo? = null
    internal var visitObject: VisitObject = VisitObject()
    private var appExecutors: AppExecutors = AppExecutors()
    internal var phoneNumber: String? = null
    private var currentDateTime: String? = null
    internal var customerId: String? = null
    private var userType: String? = null
    internal var searchObject: SearchCustomerObject? = null
    private var isCall = false
    internal var isVisit = false

    private fun updatePhoneNumberDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        // Not cancelable, so the sheet can only be left through its own buttons.
        mBottomSheetDialog.setCancelable(false)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Collapses the activity's persistent bottom sheet if it is expanded, so it does not sit
        // behind the modal sheet.
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        val view: View = layoutInflater.inflate(R.layout.update_phone_number_dialog, null)
        val phoneNumber = view.findViewById<View>(com.wasoko.android.customercare.R.id.et_phone_number) as EditText
        val btnClose = view.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close)
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // During a visit, users other than customer_experience go on to end the visit.
                // Everyone else has the call logged as do_not_call with the reason wrong_number.
                if (isVisit && getUserType() != "customer_experience") {
                    mBottomSheetDialog!!.dismiss()
                    endVisitDialog()
                } else {
                    mBottomSheetDialog?.dismiss()
                    mDialog.show()
                    callDetails.setCallDuration(PhoneStateBroadcastReceiver.callDuration)
                    callDetails.setRemarks("do_not_call")
                    callDetails.setDoNotCallReason("wrong_number")
                    postCallDetails()
                    if (getUserType() == "growth_rep" || getUserType() == "credit" || getUserType() == "customer_all_country") {
                        // These user types start the search from a fresh, empty
                        // SearchCustomerObject instead of reusing the previous criteria.
                        searchObject = SearchCustomerObject()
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
        })
        val btnSubmit = view.findViewById<View>(R.id.bt_submit)
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val validPhone =
                    Pattern.compile("^\\+?(254|250|256|255|0)[1-9]\\d{8}$")
                Log.e("###CurrentPhone", "===>${this@NewCustomerList.phoneNumber}")
                // Throws if user info or its currency is null; it is read on every submit, even
                // before the input is checked.
                val currency = getUserInfo()!!.getCurrency()!!.getName()
                val countryCode: String
                countryCode =
                    when (currency) {
                        "KES" -> {
                            "+254"
                        }
                        "RWF" -> {
                            "+250"
                        }
                        "UGX" -> {
                            "+256"
                        }
                        else -> {
                            "+255"
                        }
                    }
                // Normalises the typed number to the country code picked from the user's currency,
                // so "0712345678" with KES becomes "+254712345678". Any currency other than KES,
                // RWF or UGX maps to +255.
                val newPhoneNumber: String =
                    phoneNumber.text.toString().replace("^\\+?(254|250|256|255|0)".toRegex(), countryCode)

                if (phoneNumber.text.toString() == "") {
                    phoneNumber.error = getString(R.string.provide_phonenumber)
                } else if (phoneNumber.text.toString().length < 6) {
                    phoneNumber.error = getString(R.string.invalid_phonenumber)
                } else if (!validPhone.matcher(phoneNumber.text.toString()).matches()) {
                    phoneNumber.error = getString(R.string.invalid_phonenumber)
                } else if (!validPhone.matcher(phoneNumber.text.toString()).matches()) {
                    phoneNumber.error = getString(R.string.invalid_phonenumber)
                } else if (!validPhone.matcher(phoneNumber.text.toString()).matches()) {
                    phoneNumber.error = getString(R.string.invalid_phonenumber)
                } else if (this@NewCustomerList.phoneNumber == newPhoneNumber) {
                    Toast.makeText(this@NewCustomerList, getString(R.string.same_phone_number), Toast.LENGTH_LONG).show()
                } else {
                    Log.d("###validPhone", "===>" + phoneNumber.text)
                    if (isVisit) {
                        // On the visit path the sheet is only dismissed when online, so an offline
                        // submit leaves it open for another try.
                        if (NetworkConnectivity(this@NewCustomerList).isOnline()) {
                            mBottomSheetDialog?.dismiss()
                            visitObject.setNewPhoneNumber(phoneNumber.text.toString())
                            visitObject.setFound_shop(true)
                            visitObject.setLocationChanged(false)
                            visitObject.setPhoneNumberChanged(true)
                            visitObject.setOldPhoneNumber(this@NewCustomerList.phoneNumber)
                            visitObject.setCustomerId(customerId)
                            visitObject.setReason_for_visit("Update phone number")
                            visitObject.setPhysicalVisit(true)
                            visitObject.setCreditAgentId(getUserInfo()!!.getUserId())
                            visitObject.setVisit_time(currentDateTime)
                            customerObject.setPhoneNumber(phoneNumber.text.toString())
                            customerObject.setCustomerStatus(true)
                            mDialog.show()
                            updateCustomerPhoneNumber()
                        } else {
                            NetworkConnectivity(this@NewCustomerList).returnOffline()
                        }
                    } else {
                        // On the call path the sheet is dismissed and customerObject is updated
                        // before the connectivity check, so an offline submit still closes the
                        // sheet.
                        mBottomSheetDialog?.dismiss()
                        callDetails.setCallDuration(PhoneStateBroadcastReceiver.callDuration)
                        customerObject.setPhoneNumber(phoneNumber.text.toString())
                        customerObject.setCustomerStatus(true)
                        if (NetworkConnectivity(this@NewCustomerList).isOnline()) {
                            mDialog.show()
                            postCallDetails()
                            updateCustomerPhoneNumber()
                        } else {
                            NetworkConnectivity(this@NewCustomerList).returnOffline()
                        }
                    }
                }
            }
        })
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window? = mBottomSheetDialog!!.getWindow()
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        // Drop the reference once the sheet is closed
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }

    private fun updateCustomerPhoneNumber() {
        val customerObjectToSend = CustomerObject()
        customerObjectToSend.setCreateCustomerObject(customerObject)
        // Runs on the network executor so the request stays off the main thread; customerObject is
        // wrapped in a CustomerObject envelope first.
        appExecutors.networkIO().execute(UpdateCustomerPhoneNumberTask(this, customerObjectToSend))
    }

    private fun updateCustomerRecords() {
        val customerObjectToSend = CustomerObject()
        customerObjectToSend.setCreateCustomerObject(customerObject)
        appExecutors.networkIO().execute(UpdateCustomerRecordsTask(this, customerObjectToSend))
    }

    internal fun creditCustomerAction() {
        var mBottomSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        mBottomSheetDialog.setCancelable(false)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        val view: View = layoutInflater.inflate(R.layout.credit_customer_action_dialog, null)
        val lytCallShop = view.findViewById<View>(R.id.lyt_call_shop)
        lytCallShop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mBottomSheetDialog?.dismiss()
                // Set before dialing so later handling knows this contact was a call, not a visit.
                isCall = true
                callShop(phoneNumber)
            }
        })
        val lytVisitShop = view.findViewById<View>(R.id.lyt_visit_shop)
        lytVisitShop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isCall = false
                mBottomSheetDialog?.dismiss()
                visitShopDialog()
            }
        })
        // customer_experience users can only call, so the visit option is hidden for them.
        if (userType == "customer_experience") lytVisitShop.visibility = View.GONE
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window? = mBottomSheetDialog!!.getWindow()
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        // Drop the reference once the sheet is closed
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }

    private fun visitShopDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        mBottomSheetDialog.setCancelable(false)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        val view: View = layoutInflater.inflate(R.layout.visit_shop_dialog, null)
        val lytFoundShop = view.findViewById<View>(R.id.lyt_found_shop)
        lytFoundShop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mBottomSheetDialog?.dismiss()
                visitObject.setFound_shop(true)
                visitObject.setPhysicalVisit(true)
                // Marks the visit as physical before the start dialog, which continues the same
                // visitObject.
                isPhysicalVisit = true
                startVisitDialog()
            }
        })
        val lytShopNotFound = view.findViewById<View>(R.id.lyt_shop_not_found)
        lytShopNotFound.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mBottomSheetDialog?.dismiss()
                visitObject.setCustomerId(customerId)
                getCurrentDateTime()
                visitObject.setReason_for_visit("")
                visitObject.setFound_shop(false)
                visitObject.setPhysicalVisit(true)
                visitObject.setVisit_time(currentDateTime)
                visitObject.setCreditAgentId(getUserInfo()!!.getUserId())
                visitObject.setCustomerId(customerId)
                // A shop that was not found opens and closes the visit at once, so start and end
                // share one timestamp and one set of coordinates.
                visitObject.setVisit_start_time(currentDateTime)
                // Throws if location is null.
                visitObject.setVisit_start_latitude(location!!.getLatitude().toString())
                visitObject.setVisit_start_longitude(location!!.getLongitude().toString())
                visitObject.setVisit_end_time(currentDateTime)
                visitObject.setVisitEndLatitude(location!!.getLatitude().toString())
                visitObject.setVisitEndLongitude(location!!.getLongitude().toString())
                // Set before posting so the result is treated as the end of the visit.
                isEndVisit = true
                postVisitDetails()
            }
        })
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window? = mBottomSheetDialog!!.getWindow()
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        // Drop the reference once the sheet is closed
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }
}
