package com.rensafen.android.operation.app

import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import im.delight.android.location.SimpleLocation

// Bottom-sheet dialogs that guide a visit: shop found, start visit, end visit
// and the verification and document options.
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
    var isCreditCustomer = false
    var isEndVisit = false
    private var location: SimpleLocation? = null
    private var userInfo: UserInfo? = null
    var visitObject = VisitObject()
    var phoneNumber: String? = null
    /**
     * Set only by getCurrentDateTime(); stays null until the first call, and otherwise holds the
     * time of the latest call.
     */
    private var currentDateTime: String? = null
    var customerId: String? = null
    private var userType: String? = null
    var customerLatitude: String? = null
    var customerLongitude: String? = null

    fun shopFoundDialog() {
        var dialog: BottomSheetDialog? = null
        dialog = BottomSheetDialog(this)
        // Back press and outside taps cannot close the sheet; it closes only when one of its
        // options is chosen.
        dialog.setCancelable(false)
        val bottomView = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomView)
        // Collapses the activity's own bottom sheet first so that it does not stay expanded behind
        // the dialog.
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view = layoutInflater.inflate(R.layout.shop_found_dialog, null)


        // Credit users see only collection (and only for a credit customer) and verification.
        // Every other user type sees order, other and verification, but never collection.
        if (userType == "credit"){
            view.findViewById<View>(R.id.lyt_order).visibility = View.GONE
            view.findViewById<View>(R.id.lyt_other).visibility = View.GONE
            if (!isCreditCustomer){
                view.findViewById<View>(R.id.lyt_collection).visibility = View.GONE
            }
        }else{
            view.findViewById<View>(R.id.lyt_collection).visibility = View.GONE
        }

        view.findViewById<View>(R.id.lyt_order).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.found_shop = true
            visitObject.reason_for_visit = "Book Order"
            visitObject.physicalVisit = true
            visitObject.creditAgentId = getUserInfo()!!.userId
            // No getCurrentDateTime() call on this path, so this is the time from the last start
            // or end visit, or null if neither has run.
            visitObject.visit_time = currentDateTime
            promotionDialog()
        }


        view.findViewById<View>(R.id.lyt_other).setOnClickListener {
            // Unlike the other handlers, this throws if the dismiss listener has already cleared
            // dialog.
            dialog!!.dismiss()
            visitObject.otherReason = "Other Reason"
            otherReasonDialog()
        }

        view.findViewById<View>(R.id.lyt_collection).setOnClickListener {
            dialog?.dismiss()
            creditCollectionDialog()
        }


        view.findViewById<View>(R.id.lyt_verification).setOnClickListener {
            dialog?.dismiss()
            verificationAndDocDialog()
        }

        dialog!!.setContentView(view)
        // The translucent status flag is added only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        // Registered after show(); clearing dialog makes later `?.` calls in the handlers do
        // nothing.
        dialog!!.setOnDismissListener { dialog = null }
    }

    private fun startVisitDialog() {
        var dialog: BottomSheetDialog? = null
        dialog = BottomSheetDialog(this)
        dialog.setCancelable(false)
        val bottomView = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomView)
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view = layoutInflater.inflate(R.layout.start_visit, null)

        view.findViewById<View>(R.id.lyt_start_visit).setOnClickListener {
            dialog?.dismiss()
            // Must run before visit_start_time is read; otherwise the start time would be stale or
            // null.
            getCurrentDateTime()
            visitObject.customerId = customerId
            visitObject.creditAgentId = getUserInfo()!!.userId
            visitObject.visit_start_time = currentDateTime
            // Throws if no location has been set. The coordinates are stored as strings here but
            // as numbers in the verification paths.
            visitObject.visit_start_latitude = location!!.latitude.toString()
            visitObject.visit_start_longitude = location!!.longitude.toString()
            postVisitDetails()
        }

        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setOnDismissListener { dialog = null }


    }


    fun endVisitDialog() {
        var dialog: BottomSheetDialog? = null
        dialog = BottomSheetDialog(this)
        dialog.setCancelable(false)
        val bottomView = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomView)
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view = layoutInflater.inflate(R.layout.end_visit, null)

        // Continuing goes back to the shop-found options without recording an end time.
        view.findViewById<View>(R.id.lyt_continue_visit).setOnClickListener {
            dialog?.dismiss()
            shopFoundDialog()
        }

        view.findViewById<View>(R.id.lyt_end_visit).setOnClickListener {
            dialog?.dismiss()
            getCurrentDateTime()
            visitObject.customerId = customerId
            visitObject.creditAgentId = getUserInfo()!!.userId
            visitObject.visit_end_time = currentDateTime
            visitObject.visitEndLatitude = location!!.latitude.toString()
            visitObject.visitEndLongitude = location!!.longitude.toString()
            // Set before updateVisitDetails() so that it is already true when that call runs.
            isEndVisit = true
            updateVisitDetails()
        }

        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setOnDismissListener { dialog = null }


    }

    private fun verificationAndDocDialog() {
        var dialog: BottomSheetDialog? = null
        dialog = BottomSheetDialog(this)
        dialog.setCancelable(false)
        val bottomView = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomView)
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view = layoutInflater.inflate(R.layout.verification_dialog, null)

        // A hidden row gets no clicks, so credit users can never reach the phone-number path.
        if (userType == "credit"){
            view.findViewById<View>(R.id.lyt_phone_no).visibility = View.GONE
        }else{
            view.findViewById<View>(R.id.lyt_phone_no).visibility = View.VISIBLE
        }

        view.findViewById<View>(R.id.lyt_phone_no).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.reason_for_visit = "Update shop phone number"
            visitObject.physicalVisit = true
            visitObject.found_shop = true
            visitObject.creditAgentId = getUserInfo()!!.userId
            // Uses whatever currentDateTime holds; this dialog never refreshes it.
            visitObject.visit_time = currentDateTime
            visitObject.oldPhoneNumber = phoneNumber
            updatePhoneNumberDialog()
        }

        view.findViewById<View>(R.id.lyt_coodinates).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.found_shop = true
            visitObject.reason_for_visit = "Collect shop coodinates"
            visitObject.physicalVisit = true
            // phoneNumberChanged is cleared only on this path. A value set earlier on the
            // phone-number path stays otherwise.
            visitObject.phoneNumberChanged = false
            visitObject.creditAgentId = getUserInfo()!!.userId
            visitObject.visit_time = currentDateTime
            visitObject.newLatitude = location!!.latitude
            visitObject.newLongitude = location!!.longitude
            // The stored customer coordinates are kept next to the current fix, so the old and new
            // location can be compared.
            visitObject.old_latitude = customerLatitude
            visitObject.old_longitude = customerLongitude
            visitObject.locationChanged = true
            captureShopLocationDialog()
        }


        view.findViewById<View>(R.id.lyt_take_photo).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.found_shop = true
            visitObject.reason_for_visit = "Take shop photo"
            visitObject.physicalVisit = true
            visitObject.creditAgentId = getUserInfo()!!.userId
            visitObject.visit_time = currentDateTime
            visitObject.old_latitude = customerLatitude
            visitObject.old_longitude = customerLongitude
            visitObject.newLatitude = location!!.latitude
            visitObject.newLongitude = location!!.longitude
            captureShopPhotoDialog()
        }

        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setOnDismissListener { dialog = null }
    }




}
