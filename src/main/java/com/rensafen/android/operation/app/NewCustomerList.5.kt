package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

class NewCustomerList : AppCompatActivity() ,
    FragmentFilterCallList.OnCompleteListener {

    /**
     * Set before any dialog opens. Every button listener writes to it, and an early access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callDetails: CallDetails
    var callListId: String? = null
    var customerId: String? = null
    private var isFirstTime: Boolean = false
    var creditLimit: Double = 0.0
    var currentVisitId: String = ""
    var lastDeliveryAgent: String? = null
    var isSearchCustomer: Boolean = false
    var isAfterCall: Boolean = false
    var customerName: String? = null
    var searchObject: SearchCustomerObject? = null
    var isCreditCustomer: Boolean = false
    var customerLocationId: String? = null
    var customerRegionId: String? = null
    private var regionId: String? = null
    private var context: Context? = null
    /**
     * Must be initialised before a reason is submitted or bookOrderDialog runs, because both show
     * or dismiss it.
     */
    private lateinit var mDialog: Dialog
    var visitObject = VisitObject()
    private var appExecutors = AppExecutors()
    val gson = Gson()

    private fun doNotCallReasonDialog() {
        var dialogBuilder = BottomSheetDialog(this)
        // BottomSheetBehavior.from throws unless R.id.bottom_sheet is in the current layout with a
        // BottomSheetBehavior attached. The expanded in-page sheet is collapsed so it does not sit
        // over the dialog.
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)

        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val layoutView = layoutInflater.inflate(R.layout.do_not_call_reason, null)
        // The title and close-button ids come from the customercare R class, the others from this
        // package's R. All of them must exist in the inflated layout, or the first use of a view
        // throws.
        val tv_name = layoutView.findViewById<TextView>(com.wasoko.android.customercare.R.id.name)
        tv_name.text = getString(R.string.reason)


        val hasShopCheck = layoutView.findViewById<CheckBox>(R.id.has_shop)
        val fasleShopCheck = layoutView.findViewById<CheckBox>(R.id.falsely_registered_shop)
        val customerRequestCheck = layoutView.findViewById<CheckBox>(R.id.customer_request)
        val outOfServiceCheck = layoutView.findViewById<CheckBox>(R.id.out_of_service)


        // These four boxes act as one radio group. Checking one sets the reason and clears the
        // other three. Those cleared boxes fire their listeners with isChecked false, which do
        // nothing. Unchecking a box leaves doNotCallReason at its last value.
        hasShopCheck.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                callDetails.doNotCallReason = "closed_shop"
                fasleShopCheck.isChecked = false
                customerRequestCheck.isChecked = false
                outOfServiceCheck.isChecked = false
            }
        }

        fasleShopCheck.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                callDetails.doNotCallReason = "ghost_shop"
                hasShopCheck.isChecked = false
                customerRequestCheck.isChecked = false
                outOfServiceCheck.isChecked = false
            }
        }
        customerRequestCheck.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                callDetails.doNotCallReason = "requested"
                hasShopCheck.isChecked = false
                fasleShopCheck.isChecked = false
                outOfServiceCheck.isChecked = false
            }
        }
        outOfServiceCheck.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                callDetails.doNotCallReason = "out_of_service"
                hasShopCheck.isChecked = false
                fasleShopCheck.isChecked = false
                customerRequestCheck.isChecked = false
            }
        }

        val bt_close = layoutView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close)
        bt_close.setOnClickListener(View.OnClickListener {
            dialogBuilder?.dismiss()
        })
        val bt_details = layoutView.findViewById<View>(R.id.bt_details)
        bt_details.setOnClickListener(View.OnClickListener {
            // Submitting needs exactly one reason. With none checked, only a toast is shown and
            // the dialog stays open.
            if(!hasShopCheck.isChecked && !fasleShopCheck.isChecked && !outOfServiceCheck.isChecked && !customerRequestCheck.isChecked){
                Toast.makeText(
                    applicationContext,
                    getString(R.string.select_reason),
                    Toast.LENGTH_LONG
                ).show()
            }
            else{
                dialogBuilder?.dismiss()
                // Reads the receiver's shared duration at submit time, so it records the call
                // length as it stands when the reason is confirmed.
                callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
                mDialog.show()
                // postCallDetails only queues work on the network executor and returns at once.
                // The search below starts without waiting for the post to finish.
                postCallDetails()
                // For these user types, searchObject is replaced with a new empty
                // SearchCustomerObject before every search. Other types search only when
                // isSearchCustomer is false and otherwise post customer details.
                if(getUserType() == "growth_rep" || getUserType() == "credit" ||
                    getUserType() == "customer_all_country"){
                    searchObject = SearchCustomerObject()
                    searchCustomer()
                }
                else {
                    if(!isSearchCustomer) searchCustomer() else postCustomerDetails()
                }
            }

        })
        dialogBuilder = BottomSheetDialog(this)
        // Back press and outside taps cannot close the sheet, so a reason has to be chosen through
        // the buttons.
        dialogBuilder!!.setCancelable(false)
        dialogBuilder.setContentView(layoutView)
        // The translucent-status flag is added only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialogBuilder.show()
        dialogBuilder.setOnDismissListener {
            if (dialogBuilder != null && dialogBuilder?.isShowing!!) {
                dialogBuilder?.dismiss()
            }
        }
    }

    fun postCallDetails(){
        appExecutors.networkIO().execute(PostCallDetailsRunnable(this))
    }

    private var userInfo: UserInfo? = null
    private fun getUserDtls(){
        userInfo = TransactionsBalImpl(context).getUserDetails()
    }

    private fun promotionDialog(){
        var dialogBuilder = BottomSheetDialog(this)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)

        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        // Sets the remarks and call duration before the sheet appears, so the JSON sent from
        // either button includes them. The close button sets them again to pick up the duration at
        // click time.
        callDetails.remarks = "Book Order"
        PhoneStateBroadcastReceiver.isCallEndend = false
        callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration

        val layoutView = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val tv_name = layoutView.findViewById<TextView>(com.wasoko.android.customercare.R.id.name)
        tv_name.text = getString(R.string.alert_title)
        val tv_address= layoutView.findViewById<TextView>(R.id.address)
        tv_address.text = getString(R.string.alert_promotion)
        val bt_close = layoutView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close)
        bt_close.setOnClickListener(View.OnClickListener {
            dialogBuilder?.dismiss()
            callDetails.remarks = "Book Order"
            PhoneStateBroadcastReceiver.isCallEndend = false
            callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
            isAfterCall=false
            val intent = Intent(this, NewBookOrders::class.java)
            // callDetails and visitObject are serialised at this moment. Changes made to them
            // after startActivity do not reach NewBookOrders.
            intent.putExtra("callDetails", gson.toJson(callDetails))
            intent.putExtra("visitObject", gson.toJson(visitObject))
            intent.putExtra("userType", getUserType())
            intent.putExtra("organizationId", regionId)
            intent.putExtra("customerId", customerId)
            intent.putExtra("customerRegionId", customerRegionId)
            intent.putExtra("customerName", customerName)
            intent.putExtra("creditLimit", creditLimit)
            intent.putExtra("isCreditCustomer", isCreditCustomer)
            intent.putExtra("customerLocationId", customerLocationId)
            intent.putExtra("callListId", callListId)
            intent.putExtra("lastDeliveryAgent", lastDeliveryAgent)
            intent.putExtra("currentVisitId", currentVisitId)
            intent.putExtra("userType", getUserType())
            // Cleared only after its value was copied into the intent. Moving this line above
            // putExtra would send an empty visit id.
            currentVisitId = ""
            startActivity(intent)
            isFirstTime = false
        })
        val bt_details = layoutView.findViewById<View>(R.id.bt_details)
        bt_details.setOnClickListener(View.OnClickListener {
            dialogBuilder?.dismiss()
            val intent = Intent(this, Promotions::class.java)
            intent.putExtra("userType", getUserType())
            intent.putExtra("organizationId", regionId)
            intent.putExtra("callDetails", gson.toJson(callDetails))
            intent.putExtra("customerId", customerId)
            intent.putExtra("customerRegionId", customerRegionId)
            intent.putExtra("customerName", customerName)
            intent.putExtra("creditLimit", creditLimit)
            intent.putExtra("isCreditCustomer", isCreditCustomer)
            intent.putExtra("customerLocationId", customerLocationId)
            intent.putExtra("callDetails", gson.toJson(callDetails))
            intent.putExtra("callListId", callListId)
            intent.putExtra("lastDeliveryAgent", lastDeliveryAgent)
            intent.putExtra("currentVisitId", currentVisitId)
            intent.putExtra("visitObject", gson.toJson(visitObject))
            intent.putExtra("origin", "NewCustomerList")
            intent.putExtra("userType", getUserType())
            currentVisitId = ""
            isFirstTime = false
            isAfterCall = false
            startActivity(intent)
        })

        dialogBuilder = BottomSheetDialog(this)
        dialogBuilder!!.setContentView(layoutView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialogBuilder!!.show()
        dialogBuilder!!.setCancelable(false)
        dialogBuilder!!.setOnDismissListener {
            if (dialogBuilder != null && dialogBuilder?.isShowing!!) {
                dialogBuilder?.dismiss()
            }
        }
    }

    fun bookOrderDialog(){
        // Hides mDialog while the user chooses. Closing shows it again before searchCustomer runs.
        if (mDialog.isShowing) {
            mDialog.dismiss()
        }
        var dialogBuilder = BottomSheetDialog(this)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)

        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val layoutView = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val tv_name = layoutView.findViewById<TextView>(com.wasoko.android.customercare.R.id.name)
        tv_name.text = getString(R.string.alert_title)
        val tv_address= layoutView.findViewById<TextView>(R.id.address)
        tv_address.text = getString(R.string.alert_order)
        val bt_close = layoutView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close)
        bt_close.setOnClickListener(View.OnClickListener {
            dialogBuilder!!.dismiss()
            mDialog.show()
            dialogBuilder!!.dismiss()
            searchCustomer()
        })
        val bt_details = layoutView.findViewById<View>(R.id.bt_details)
        bt_details.setOnClickListener(View.OnClickListener {
            dialogBuilder!!.dismiss()
            promotionDialog()
        })

        dialogBuilder = BottomSheetDialog(this)
        dialogBuilder!!.setContentView(layoutView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialogBuilder!!.show()
        dialogBuilder!!.setCancelable(false)
        dialogBuilder!!.setOnDismissListener {
            if (dialogBuilder != null && dialogBuilder?.isShowing!!) {
                dialogBuilder?.dismiss()
            }
        }
    }

}
