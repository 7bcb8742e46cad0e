package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.customer.CustomerShopImage
import com.rensafen.android.operation.models.customer.Segements
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.transfers.AgentAttributes
import im.delight.android.location.SimpleLocation

/**
 * Activity that shows bottom-sheet dialogs for updating a customer's location and shop photo, and
 * implements FragmentFilterCallList.OnCompleteListener.
 */
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
    private val appExecutors = AppExecutors()
    private var userInfo: UserInfo? = null
    private lateinit var customerObject: CreateCustomerObject
    private var location: SimpleLocation? = null
    var customerId: String? = null
    var customerName: String? = null
    /**
     * An empty string means no visit is in progress; the photo dialog only offers to end a visit
     * when this is non-empty.
     */
    var currentVisitId: String = ""
    /**
     * Raw base64 payload; the "data:image/jpeg;base64," prefix is added when the shop image is
     * filled in.
     */
    private var base64ReceiptImage: String? = null
    private var customerShopImage: CustomerShopImage? = null

    private var lastOdDate: String? = null

    lateinit var mDialog: Dialog
    lateinit var segments: Segements
    var locationList: ArrayList<OrganizationLocations> = ArrayList()
    var agentsList: ArrayList<AgentAttributes> = ArrayList()

    private fun captureShopLocationDialog() {
        val context = this@NewCustomerList
        // The click listeners read this variable when tapped, so they act on the instance assigned
        // just before show(), not this first one.
        var dialog: BottomSheetDialog? = BottomSheetDialog(context)
        val behavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        // Collapse the activity's own bottom sheet so it does not stay expanded under the dialog.
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val view: View = layoutInflater.inflate(R.layout.capture_customer_location, null)
        val bt_update: Button = view.findViewById(R.id.bt_details)
        val bt_close: Button = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        val textView: TextView = view.findViewById(R.id.address)

        // Gives update_location, a space, the name, "?", then loc with no separator; a null name
        // shows as "null".
        textView.text = "${getString(R.string.update_location)} $customerName?" + getString(R.string.loc)

        bt_close.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        bt_update.setOnClickListener {
            dialog?.dismiss()
            // mDialog is lateinit and must be assigned before this button is tapped.
            mDialog.show()

            // A fresh object is used, so only latitude and longitude from this dialog are sent.
            customerObject = CreateCustomerObject()
            // location must be non-null here; otherwise the tap throws.
            customerObject.latitude = location!!.latitude
            customerObject.longitude = location!!.longitude

            updateCustomerRecords()
        }

        dialog = BottomSheetDialog(context)
        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        // Not cancelable, so back and outside taps do nothing; only the buttons close it.
        dialog!!.setCancelable(false)
        // Clears the captured reference however the dialog is dismissed.
        dialog!!.setOnDismissListener { dialog = null }
    }

    private fun captureShopPhotoDialog() {
        val context = this@NewCustomerList
        var dialog: BottomSheetDialog? = BottomSheetDialog(context)
        val behavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val view: View = layoutInflater.inflate(R.layout.capture_shop_photo, null)
        val fab: FloatingActionButton = view.findViewById(R.id.capture_photo)
        val imageView: ImageView = view.findViewById(R.id.shopImage)
        val bt_close: View = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        val bt_update: View = view.findViewById(R.id.bt_details)

        fab.setOnClickListener {
            dialog?.dismiss()
            takeShopPhoto()
        }

        bt_close.setOnClickListener {
            dialog?.dismiss()

            // Close and update both end the visit only when one is in progress.
            if (currentVisitId != "") {
                endVisitDialog()
            }
        }

        bt_update.setOnClickListener {
            dialog?.dismiss()

            if (currentVisitId != "") {
                endVisitDialog()
            }
        }

        dialog = BottomSheetDialog(context)
        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setCancelable(false)
        dialog!!.setOnDismissListener { dialog = null }
    }

    private fun displayPhoto(bitmap: Bitmap) {

        val context = this@NewCustomerList
        var dialog: BottomSheetDialog? = BottomSheetDialog(context)
        val behavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val view: View = layoutInflater.inflate(R.layout.capture_shop_photo, null)
        val fab: FloatingActionButton = view.findViewById(R.id.capture_photo)
        val imageView: ImageView = view.findViewById(R.id.shopImage)
        val name: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        val bt_close: View = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        val bt_update: View = view.findViewById(R.id.bt_details)

        name.text = "Shop photo"
        // Reuses the capture layout as a preview; hiding the capture button leaves only the image
        // and the two buttons.
        fab.visibility = View.GONE
        imageView.setImageBitmap(bitmap)

        bt_close.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        bt_update.setOnClickListener {
            dialog?.dismiss()

            // Any exception while filling the fields (for example a null location or user info) is
            // only printed, and the post below still runs with whatever fields were set.
            try {
                getCustomerShopImage().customerId = customerId
                getCustomerShopImage().latitude = location!!.latitude.toString()
                getCustomerShopImage().longitude = location!!.longitude.toString()
                // Builds a data URI: "data:image/jpeg;base64," followed by the payload; a null
                // payload gives the text "null".
                getCustomerShopImage().photo.data = "data:image/jpeg;base64,$base64ReceiptImage"
                getCustomerShopImage().userId = getUserInfo()!!.userId
            } catch (e: Exception) {
                e.printStackTrace()
            }

            postCustomerShopDetails()
        }

        dialog = BottomSheetDialog(context)
        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setCancelable(false)
        dialog!!.setOnDismissListener { dialog = null }
    }

    private fun showSuccessDialog(title: String, message: String) {

        val context = this@NewCustomerList
        var dialog: BottomSheetDialog? = BottomSheetDialog(context)
        val behavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val view: View = layoutInflater.inflate(R.layout.error_bottom_dialogs, null)
        val name: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        name.text = title
        // Success dialogs tint the title with colorPrimary; the error variant below keeps the
        // layout's default colour.
        name.setTextColor(resources.getColor(R.color.colorPrimary))
        val address: TextView = view.findViewById(R.id.address)
        address.text = message
        val bt_update: View = view.findViewById(R.id.bt_details)

        bt_update.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        dialog = BottomSheetDialog(context)
        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setCancelable(false)
        dialog!!.setOnDismissListener { dialog = null }
    }

    internal fun showSuccessErrorDialogs(title: String, message: String) {

        val context = this@NewCustomerList
        var dialog: BottomSheetDialog? = BottomSheetDialog(context)
        val behavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val view: View = layoutInflater.inflate(R.layout.error_bottom_dialogs, null)
        val name: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        name.text = title
        val address: TextView = view.findViewById(R.id.address)
        address.text = message
        val bt_update: View = view.findViewById(R.id.bt_details)

        bt_update.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        dialog = BottomSheetDialog(context)
        dialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            dialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setCancelable(false)
        dialog!!.setOnDismissListener { dialog = null }
    }

    internal fun updateVisitDetails() {
        mDialog.show()

        // The update runs on the network executor, off the main thread; the progress dialog is
        // shown first.
        appExecutors.networkIO().execute(UpdateVisitDetails1(this))
    }

    private fun clearSearch() {
        agentsList.clear()
        locationList.clear()
        // segments is lateinit and must be set before filters are cleared.
        segments.reactivation = false
        segments.incubation = false
        // Reset to an empty string, not null.
        lastOdDate = ""
    }

    private fun postVisitDetails() {
        mDialog.show()

        appExecutors.networkIO().execute(PostVisitDetails1(this))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back always opens MenuActivity, and finish() removes this activity from the stack.
        startActivity(Intent(this, MenuActivity::class.java))
        finish()
    }

    fun comparePhoneNumbers(callId: String, phoneNo: String){
        callId.contains(phoneNo, false)
    }
}
