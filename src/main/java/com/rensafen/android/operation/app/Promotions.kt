/*
 * Shows a list of promotions fetched for one region and lets the user pick one to open in
 * PromotionsItems, carrying the customer, visit and call context along. onCreate reads that
 * context from intent extras and the logged-in user's role, then calls getPromotions.
 * getPromotions fetches on the networkIO executor and posts back to the UI thread, where
 * displayPromotions binds the list to the RecyclerView through the inner Adapter. While a visit is
 * open, the home button opens a bottom sheet that either continues the visit in NewCustomerList or
 * ends it. Ending the visit stamps the time and location into visitObject and sends it through
 * postVisitDetails.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.models.NewCustomerObject.CustomerOrderHistory
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.promotions.PromotionAttributes
import com.rensafen.android.operation.models.promotions.SelectedPromotion
import com.rensafen.android.operation.models.promotions.SelectedPromotionProducts
import com.rensafen.android.operation.models.reponse.ErrorResponse

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Activity whose mutable fields hold the customer and visit context; the Adapter reads them and
 * forwards them as extras when a promotion is tapped.
 */
class Promotions : AppCompatActivity() {
    /**
     * Replaced as a whole by getPromotions on a background thread and read by the Adapter; it
     * starts empty, so getItemCount returns 0 until the fetch finishes.
     */
    var promotionList: List<PromotionAttributes> = ArrayList()
    private val appExecutors: AppExecutors = AppExecutors()
    /**
     * Set in onCreate from LoadingHelper; getPromotions and postVisitDetails show it, so they can
     * only run after onCreate has assigned it.
     */
    private lateinit var mDialog: Dialog
    private var number = 0
    /**
     * Empty means no open visit; onOptionsItemSelected checks it is non-empty before offering the
     * end-visit sheet.
     */
    private var currentVisitId = ""
    var visitObject = VisitObject()
    private var currentDateTime = ""
    /**
     * Filled from the required "origin" extra; the value "MenuActivity" changes what back does and
     * keeps this screen alive after a promotion is picked.
     */
    var originAct = ""
    /**
     * Set true once the user chooses to end the visit, so home no longer reopens the sheet and
     * postVisitDetails goes back on success.
     */
    var isEndVisit: Boolean = false
    val loginBal = LoginBalImpl(this)
    private var orderDetailsBal: TransactionsBalImpl = TransactionsBalImpl(this)
    private var location: SimpleLocation? = null
    var callDetails = CallDetails()
    val gson = Gson()
    var customerId = ""
    var customerRegionId = ""
    var customerName = ""
    var userType = ""
    var isCreditCustomer = false
    var customerLocationId =""
    var creditLimit = 0.0
    var callListId = ""
    /**
     * Assigned only on the background thread in getCustomerOrderHistory, so reading it before that
     * call completes throws.
     */
    private lateinit var customerAttributes : CustomerOrderHistory
    var lastDeliveryAgent = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val loadingHelper = LoadingHelper(this)
        mDialog = loadingHelper.dialog
        // SimpleLocation only reports positions between beginUpdates in onResume and endUpdates in
        // onPause.
        location = SimpleLocation(this)
        // check if location is enabled
        if (!location!!.hasLocationEnabled()) {
            // ask the user to enable location access
            SimpleLocation.openSettings(this)
        }
        try {
            // A missing "origin" extra makes !! throw, which jumps to the catch: none of the later
            // extras are read, and customerId and customerName are reset to empty.
            originAct = intent.getStringExtra("origin")!!
            if(intent.hasExtra("customerId"))
            {
                customerId = intent.getStringExtra("customerId")!!
            }
            if (intent.hasExtra("customerName"))
                customerName = intent.getStringExtra("customerName")!!
            if (intent.hasExtra("customerRegionId")) {
                customerRegionId = intent.getStringExtra("customerRegionId")!!
            }
            if (intent.hasExtra("lastDeliveryAgent")) {
                lastDeliveryAgent = intent.getStringExtra("lastDeliveryAgent")!!
            }
            if (intent.hasExtra("customerLocationId"))
                customerLocationId = intent.getStringExtra("customerLocationId")!!
            if (intent.hasExtra("callListId")) {
                callListId=intent.getStringExtra("callListId")!!
               Log.e("##callDetails","===>"+intent.getStringExtra("callDetails")+" ")
                // callDetails is parsed only when callListId is present; otherwise it keeps the
                // empty CallDetails from the field.
                callDetails = Gson().fromJson(intent.getStringExtra("callDetails"), CallDetails::class.java)
            }
            if (intent.hasExtra("visitObject")) {
                visitObject = Gson().fromJson(intent.getStringExtra("visitObject"), VisitObject::class.java)
            }
            if (intent.hasExtra("currentVisitId"))
                currentVisitId = intent.getStringExtra("currentVisitId")!!
            // Absent extras fall back to false and 0.0, so a screen opened without them treats the
            // customer as non-credit with a zero limit.
            isCreditCustomer = intent.getBooleanExtra("isCreditCustomer",false)
            creditLimit = intent.getDoubleExtra("creditLimit",0.0)
        } catch (e: Exception) {
            customerId = ""
            customerName = ""
            e.printStackTrace()
        }
        try {
            //Getting information about the loggedIn user
            val usersInfo = loginBal.usersInfo
            val userInfo = usersInfo.userInfo
            // The role chooses the region source in getPromotions and whether a tap overwrites
            // customerRegionId; if reading user info fails, userType stays empty and the user's
            // own region is used.
            userType = userInfo.role
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called last so userType and customerRegionId are already set when the background fetch
        // reads them.
        getPromotions()
    }


    override fun onResume() {
        super.onResume()
        location?.beginUpdates()
    }

    override fun onPause() {
        location?.endUpdates()
        super.onPause()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        var handled = true
        when (id) {
            android.R.id.home -> {
                // For example, with currentVisitId "v1" and isEndVisit false, home shows the
                // end-visit sheet; with an empty id it simply goes back.
                if (currentVisitId.isNotEmpty() && !isEndVisit) {
                    endVisitDialog()
                } else
                    onBackPressed()
            }
            else -> {
                handled = super.onOptionsItemSelected(item)
            }
        }
        return handled
    }

    /**
     * Builds a non-cancelable bottom sheet whose two rows either hand the open visit to
     * NewCustomerList or close it via postVisitDetails.
     */
    internal fun endVisitDialog()
    {
        var visitEndSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        visitEndSheetDialog!!.setCancelable(false)
        // If the layout's own bottom_sheet_promo is expanded, it is collapsed before the dialog
        // opens.
        val sheetBehavior:BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet_promo) as FrameLayout)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view = layoutInflater.inflate(R.layout.end_visit, null)
        //Handling continue visit layout
        val lytContinueVisit: View = view.findViewById(R.id.lyt_continue_visit)
        lytContinueVisit.setOnClickListener {
            visitEndSheetDialog!!.dismiss()
            // Passes the visit id, the customer id under the key "customer_id", and a flag telling
            // NewCustomerList that the visit dialog is active.
            var intent = Intent(this, NewCustomerList::class.java)
            intent.putExtra("currentVisitId", currentVisitId)
            intent.putExtra("customer_id", customerId)
            intent.putExtra("isVisitDialogActive", true)
            startActivity(intent)
            // Finishing here removes this screen from the back stack.
            finish()

        }

        //Handling end visit layout
        val lytEndVisit: View = view.findViewById(R.id.lyt_end_visit)
        lytEndVisit.setOnClickListener {
            visitEndSheetDialog!!.dismiss()
            // Must run before reading currentDateTime, which it refreshes.
            getCurrentDateTime()
            visitObject.customerId = customerId
            val usersInfo = loginBal.usersInfo
            val userInfo = usersInfo.userInfo
            visitObject.creditAgentId = userInfo.userId
            visitObject.visit_end_time = currentDateTime
            // Coordinates are read from SimpleLocation at the moment of the tap; location is
            // non-null because onCreate assigned it.
            visitObject.visitEndLatitude = location!!.latitude.toString()
            visitObject.visitEndLongitude = location!!.longitude.toString()
            // Set before the post so its success handler calls onBackPressed instead of reopening
            // this sheet.
            isEndVisit = true
            postVisitDetails()
        }
        visitEndSheetDialog!!.setContentView(view)
        // The translucent status flag is only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window? = visitEndSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        visitEndSheetDialog!!.show()

        // Drops the local reference once the sheet closes.
        visitEndSheetDialog!!.setOnDismissListener { visitEndSheetDialog = null}

    }

    /**
     * Fetches the customer's details on networkIO and takes the first agent as lastDeliveryAgent;
     * any failure shows a non-cancelable warning whose confirm goes back.
     */
    private fun getCustomerOrderHistory() {

        try {
            if (NetworkConnectivity(this).isOnline) {
                appExecutors.networkIO().execute {
                    try {
                        customerAttributes = TransactionsBalImpl(this).getCustomerInfo(customerId)
                        // An empty agent list leaves lastDeliveryAgent as it came from the intent.
                        if (customerAttributes.agentList.size > 0) {
                            lastDeliveryAgent = customerAttributes.agentList[0].id
                        }
                        Log.e("====>",":"+lastDeliveryAgent)
                        runOnUiThread {
                        }

                    } catch (ex: Exception) {
                        runOnUiThread {
                            val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            pDialog.setTitleText(R.string.warning)
                            pDialog.contentText = getString(R.string.no_permission)
                            pDialog.confirmText = getString(R.string.ok)
                            pDialog.setConfirmButtonBackgroundColor(pDialog.context.resources.getColor(R.color.colorPrimaryDark))
                            pDialog.setCancelable(false)
                            pDialog.setConfirmClickListener {
                                pDialog.dismissWithAnimation()
                                onBackPressed()
                            }
                            pDialog.show()
                        }
                        ex.printStackTrace()
                    }
                }
            } else {
                // When offline nothing is fetched; only a short toast is shown.
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    /**
     * Loads promotions for one region off the main thread, with the loading dialog shown for the
     * whole request.
     */
    private fun getPromotions() {
        try {
            if (NetworkConnectivity(this).isOnline) {
                mDialog.show()
                appExecutors.networkIO().execute {
                    try {
                        // For example, a "credit" user with empty customerRegionId gets the fixed
                        // id literal, one with customerRegionId "r1" gets "r1", and any other role
                        // gets the logged-in user's own region.
                        promotionList = if(userType =="credit" || userType =="customer_all_country") {
                            if (customerRegionId.isEmpty())
                                orderDetailsBal.getPromotions("2ebd260d-3795-47a5-81cb-3e4474cff7ac")
                            else orderDetailsBal.getPromotions(customerRegionId)
                        }
                        else
                            orderDetailsBal.getPromotions(loginBal.usersInfo.userInfo.region.id)
                        // Views may only be touched on the main thread, so the result is posted
                        // back; the dialog is dismissed on both the success and the error path.
                        runOnUiThread {
                            mDialog.dismiss()
                            displayPromotions()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Sentry.capture(e)
                        runOnUiThread {
                            mDialog.dismiss()
                        }
                    }
                }
            } else {
                // Offline handling is left to returnOffline; the loading dialog is never shown on
                // this path.
                NetworkConnectivity(this).returnOffline()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    internal fun displayPromotions() {
        // An empty list hides the RecyclerView and shows the no_promotions text instead.
        if (promotionList.isNotEmpty()) {
            findViewById<TextView>(R.id.no_promotions).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvPromotions).visibility = View.VISIBLE
            // A span count of 1 lays the grid out as a single column.
            val gridLayoutManager = GridLayoutManager(this, 1)
            val adapter = Adapter()
            findViewById<RecyclerView>(R.id.rvPromotions).adapter = adapter
            findViewById<RecyclerView>(R.id.rvPromotions).layoutManager = gridLayoutManager
            adapter.notifyDataSetChanged()
        }else
        {
            findViewById<TextView>(R.id.no_promotions).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvPromotions).visibility = View.GONE
        }
    }


    /**
     * Binds promotionList rows directly from the activity; it keeps no copy, so it always reflects
     * the current list.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.promotion_cell, viewGroup, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

            try {
                val view = viewHolder.itemView

                //Number of the actual record
                view.findViewById<TextView>(R.id.number).text = (i + 1).toString()
                view.findViewById<TextView>(R.id.promotionName).text = promotionList[i].promoCode
                view.findViewById<TextView>(R.id.region).text=getString(R.string.region) +":  "+promotionList[i].promotionRegion.name
                view.findViewById<TextView>(R.id.promoDescription).text = promotionList[i].description
                view.findViewById<TextView>(R.id.promotionName).text = promotionList[i].promoCode
                view.findViewById<TextView>(R.id.promoStartDate).text = getString(R.string.start_date)+":  "+promotionList[i].startDate
                view.findViewById<TextView>(R.id.promoEndDate).text = getString(R.string.end_date)+":  "+promotionList[i].endDate

                // Tapping checkout copies the promotion and its products into a SelectedPromotion
                // and opens PromotionsItems.
                view.findViewById<ImageView>(R.id.checkout).setOnClickListener {
                   if(userType == "customer_all_country")
                   {
                        // Overwrites the activity field, so this region is the one sent now and on
                        // any later tap.
                        customerRegionId = promotionList[i].promotionRegion.id
                   }
                    var promotion = SelectedPromotion()
                    promotion.promoCode = promotionList[i].promoCode
                    promotion.promotionId = promotionList[i].id
                    promotion.promotionType = promotionList[i].promotionType
                    // The promotion-level discounts are copied onto every product entry below.
                    val instantDiscount = promotionList[i].promotionDiscounts.instantDiscountAmount
                    val variableDiscount = promotionList[i].promotionDiscounts.variableDisxountPercentage
                    // A promotion with no product attributes is still sent, with an empty product
                    // list.
                    if(promotionList[i].promotionProductAttributes.isNotEmpty()) {
                        for (x in promotionList[i].promotionProductAttributes) {
                            var selectedPromotionProducts = SelectedPromotionProducts()
                            selectedPromotionProducts.productId = x.product.id
                            selectedPromotionProducts.productPackageId = x.productPackage.id
                            selectedPromotionProducts.quantity = x.quantity
                            selectedPromotionProducts.productName = x.product.description
                            selectedPromotionProducts.packPrice = x.packPrice
                            selectedPromotionProducts.isMainProduct = x.isMainProduct
                            selectedPromotionProducts.maxQuantity = x.maxQuantity
                            selectedPromotionProducts.instantDiscount = instantDiscount
                            selectedPromotionProducts.variableDiscount = variableDiscount
                            promotion.selectedPromotionProductsList.add(selectedPromotionProducts)
                        }
                    }
                    // The promotion, visitObject and callDetails travel as Gson JSON strings, so
                    // PromotionsItems has to parse them back into the same types.
                    val intent = Intent(this@Promotions, PromotionsItems::class.java)
                    intent.putExtra("promotion", gson.toJson(promotion))
                    intent.putExtra("customerId", customerId)
                    intent.putExtra("customerName", customerName)
                    intent.putExtra("isCreditCustomer", isCreditCustomer)
                    intent.putExtra("creditLimit", creditLimit)
                    intent.putExtra("customerRegionId",customerRegionId)
                    intent.putExtra("customerLocationId", customerLocationId)
                    intent.putExtra("lastDeliveryAgent", lastDeliveryAgent)
                    intent.putExtra("currentVisitId", currentVisitId)
                    intent.putExtra("visitObject", gson.toJson(visitObject))
                    intent.putExtra("callListId", callListId)
                    intent.putExtra("callDetails", gson.toJson(callDetails))
                    intent.putExtra("callListId", callListId)
                    startActivity(intent)
                    // When opened from MenuActivity this screen stays on the stack; from anywhere
                    // else it is finished.
                    if (originAct != "MenuActivity") {
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Sentry.capture(e)
            }

        }

        override fun getItemCount(): Int {
            return promotionList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
    /**
     * super finishes the activity first; when it was opened from MenuActivity, a fresh
     * MenuActivity is started with slide animations.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        Log.e("###originAct","===>"+originAct)
        if(originAct=="MenuActivity") {
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            val intent = Intent(this, MenuActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
    /**
     * Fills currentDateTime with the date, a 24-hour time and one fractional-second field, using
     * the device's default time zone and locale.
     */
    private fun getCurrentDateTime() {
        val timeInMillis = System.currentTimeMillis()
        val cal1 = Calendar.getInstance()
        cal1.timeInMillis = timeInMillis
        val dateTimeFormat = "yyyy-MM-dd HH:mm:ss.S"
        val sdf = SimpleDateFormat(dateTimeFormat)
        currentDateTime = sdf.format(cal1.time)
    }

    /**
     * Sends visitObject for currentVisitId on networkIO, then reports the outcome on the main
     * thread.
     */
    private fun postVisitDetails() {

        mDialog.show()
        appExecutors.networkIO().execute {
            // A thrown exception becomes an ErrorResponse carrying a localized description, so the
            // UI step still runs and can show that text.
            val serverResponse: ErrorResponse = try {
                TransactionsBalImpl(this).updateVisitDetails(visitObject,currentVisitId)
            } catch (ex: Exception) {
                Sentry.capture(ex)
                val errorResponse = ErrorResponse()
                errorResponse.errorDescription = getString(R.string.error_creating_calllist)
                errorResponse
            }
            // Once we have the response, update to the UI
            runOnUiThread {
                mDialog.dismiss()
                try {
                    // Only status 200 counts as success; anything else shows the warning with
                    // errorDescription.
                    if (serverResponse.status == 200) {
                        val pDialog = SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                        pDialog.setTitleText(R.string.success_title)
                        pDialog.contentText = getString(R.string.visit_success)
                        pDialog.confirmText = getString(R.string.ok)
                        pDialog.setConfirmButtonBackgroundColor(pDialog.context.resources.getColor(R.color.colorPrimaryDark))
                        pDialog.setCancelable(false)
                        pDialog.setConfirmClickListener {
                            pDialog.dismissWithAnimation()
                            //clear the visit object
                            visitObject= VisitObject()
                            // After an end-visit post this goes back; otherwise the end-visit
                            // sheet opens again.
                            if(isEndVisit)
                                onBackPressed()
                            else
                                endVisitDialog()
                        }
                        pDialog.show()
                    } else {

                        val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        pDialog.setTitleText(R.string.warning)
                        pDialog.contentText = serverResponse.errorDescription
                        pDialog.confirmText = getString(R.string.ok)
                        pDialog.setConfirmButtonBackgroundColor(pDialog.context.resources.getColor(R.color.colorPrimaryDark))
                        pDialog.setCancelable(false)
                        pDialog.setConfirmClickListener {
                            //clear the visit object
                            visitObject= VisitObject()
                            pDialog.dismissWithAnimation()
                        }
                        pDialog.show()
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                    Sentry.capture(e)
                }
            }
        }
    }
}
