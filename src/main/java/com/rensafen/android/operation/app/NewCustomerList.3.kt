package com.rensafen.android.operation.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.CallHelper
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.Tools
import com.rensafen.android.operation.helpers.ViewAnimation
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.customer.CustomerImage
import com.rensafen.android.operation.models.customer.CustomerShopImage
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.spinner.SpinnerModel
import com.rensafen.android.operation.models.spinner.SpinnerModelMain
import com.rensafen.android.operation.services.Utils

import fr.ganfra.materialspinner.MaterialSpinner

import io.sentry.Sentry

class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
    /*///////////////////////////////////////////////Variables///////////////////////////////////////////////////////////
    **
    ** */
    internal var customerList = ArrayList<NewCustomerAttributes>()
    internal var selectedLocations = ArrayList<String>()
    internal var selectedSegments = ArrayList<String>()
    private var locations: String? = null
    private var base64ReceiptImage: String = ""
    private lateinit var imageBitMap: Bitmap
    private var userType: String = ""
    private var onCreateRunned = false
    internal var isSearchCustomer = false
    private lateinit var context: Context
    internal var listModels = ArrayList<SpinnerModel>()
    internal lateinit var spinnerModelMain: SpinnerModelMain
    private var appExecutors = AppExecutors()
    internal var isAfterCall = false
    internal var locationList = ArrayList<OrganizationLocations>()
    private var userInfo: UserInfo? = null
    private var REQUEST_IMAGE_CAPTURE: Int = 0
    val MY_PERMISSIONS_REQUEST_LOCATION: Int = 0
    private var isFirstTime = false
    private var customerShopImage: CustomerShopImage? = null

    // Obtaining shared preference for user type
    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var MyPREFERENCES: String
    private lateinit var user_type: String
    internal lateinit var mDialog: Dialog

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // onActivityResult treats request code 0 as the camera result, the same value
        // MY_PERMISSIONS_REQUEST_LOCATION holds.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                // An OK result is assumed to carry an intent with extras; a null intent or null
                // extras throws here.
                val extras = data!!.extras

                // The cast fails if the "data" extra is missing or not a Bitmap.
                val bitmap = extras!!.get("data") as Bitmap
                imageBitMap = bitmap

                val encodedString =
                    Utils.convertImageToBase64(imageBitMap)

                // The Base64 form is kept in memory for a later upload; the bitmap is only for
                // display.
                base64ReceiptImage = encodedString
                displayPhoto(imageBitMap)

            } else {
                // Any result other than OK, including a cancelled capture, lands here and only
                // warns; the dialog can be dismissed.
                val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText(R.string.warning_title)
                sweetAlertDialog.setContentText("Not taking a photo may block Your App")
                sweetAlertDialog.setConfirmButtonBackgroundColor(R.color.colorPrimaryDark)
                sweetAlertDialog.setCancelable(true)
                sweetAlertDialog.setConfirmClickListener(
                    ConfirmClickListener(
                        sweetAlertDialog
                    )
                )
                sweetAlertDialog.show()
            }
        }
    }

    /**
     * The toggle and hide buttons both rotate the same arrow, which keeps the arrow and the
     * section in step.
     */
    private fun initComponent() {
        (findViewById(R.id.lyt_expand_text) as LinearLayout).visibility = View.GONE

        (findViewById(R.id.bt_toggle_text) as ImageButton).setOnClickListener { toggleSectionText(findViewById(R.id.bt_toggle_text)) }

        (findViewById(R.id.bt_hide_text) as Button).setOnClickListener { toggleSectionText(findViewById(R.id.bt_toggle_text)) }

    }

    private fun checkLocationPermission(){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED){
            // When a rationale is due, the request waits until the user confirms the explanation.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)){
                //Prompt the user once explanation has been shown
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.location_needed))
                    .setMessage(getString(R.string.accept_permissions))
                    .setPositiveButton("OK") { dialog, which ->
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION)
                    }
                    .create()
                    .show()
            }else{
                ActivityCompat.requestPermissions(this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    private fun toggleSectionText(view: View) {
        val show = toggleArrow(view)
        if (show) {
            // The scroll waits for the expand animation to finish, because before that the section
            // has no final height.
            ViewAnimation.expand(findViewById(R.id.lyt_expand_text), object: ViewAnimation.AnimListener {
                override fun onFinish() {
                    Tools.nestedScrollTo(findViewById(R.id.nested_scroll_view), findViewById(R.id.lyt_expand_text))
                }
            })
        } else {
            ViewAnimation.collapse(findViewById(R.id.lyt_expand_text))
        }
    }

    private fun postCustomerShopDetails(){

        val customerImage = CustomerImage()
        customerImage.setCustomerShopImage(customerShopImage)

        // The dialog is shown before the post is queued so it covers the whole request.
        mDialog.show()
        appExecutors.networkIO().execute(PostCustomerShopDetailsRunnable(this, customerImage))
    }

    private fun executeGetRegions(){

        // Connectivity is checked once on the calling thread; when offline, nothing is queued.
        if (NetworkConnectivity(this).isOnline()) {
            appExecutors.networkIO().execute(GetRegionsRunnable(this))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    private fun executeGetAgents(){

        if (NetworkConnectivity(this).isOnline()) {
            appExecutors.networkIO().execute(GetAgentsRunnable(this))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    internal fun setLocationsSpinner(){

        // The model is rebuilt on each call so repeated loads do not duplicate locations.
        spinnerModelMain = SpinnerModelMain()

        //sort list of locations by name
        val sortedLocationsList = locationList.sortedBy { it.getName() }

        // loop through list of locations
        for (location in sortedLocationsList){
            val spinnerModel = SpinnerModel()
            spinnerModel.setId(location.getId())
            spinnerModel.setName(location.getName())
            spinnerModel.setSelected(false)

            spinnerModelMain.getSpinnerModelList().add(spinnerModel)
        }

        //Initialize Adapter
        val adapter = SpinnerAdapter(this, 0, spinnerModelMain.getSpinnerModelList())

        //Set Adapter to spinner
        val spSelectState = findViewById<MaterialSpinner>(R.id.choose_org) as MaterialSpinner

        spSelectState.setAdapter(adapter)
    }

    /**
     * userType must be set before this runs, or the default segments are shown.
     */
    private fun setSegments(){

        var segments = arrayOf<String>("Incubation", "Reactivation", "Retention")

        //Check if it is customer_experience
        if (userType.equals("customer_experience")){
            // customer_experience users see only the NPS segment.
            segments = arrayOf<String>("NPS")
        }

        // Set list of segments to spinner
        for (segment in segments){
            val spinnerModel = SpinnerModel()
            spinnerModel.setName(segment)
            spinnerModel.setSelected(false)
            listModels.add(spinnerModel)
        }

        val adapter = SegmentsSpinnerAdapter(this, 0, listModels)

        val spSelectSegments = findViewById<MaterialSpinner>(R.id.choose_segment) as MaterialSpinner

        spSelectSegments.setAdapter(adapter)

    }

    internal fun searchCustomer(){
        appExecutors.networkIO().execute(SearchCustomerRunnable(this))
    }

    internal fun initializeAdapter() {

        // The dialog is dismissed first so it closes on an empty list and before any failure
        // below.
        try {
            mDialog.dismiss()

            // With no customers, both lists are hidden and only the no-customer view remains.
            if (customerList.isEmpty()) {
                // set recyclerview invisible
                val growthRepRecyclerView = findViewById(R.id.growthrep_recyclerview) as RecyclerView
                growthRepRecyclerView.visibility = View.GONE

                // set recyclerview invisible
                val recyclerView = findViewById(R.id.my_recycler_view) as RecyclerView
                recyclerView.visibility = View.GONE

                //show no customer found view
                noCustomerFound()

            } else {
                // growth_rep and credit use growthrep_recyclerview, every other type uses
                // my_recycler_view, and only one is visible at a time.
                when (userType) {
                    "growth_rep", "credit" -> {
                        // Customer(s) found

                        // set recyclerview visible
                        val growthRepRecyclerView =
                            findViewById(R.id.growthrep_recyclerview) as RecyclerView
                        growthRepRecyclerView.visibility = View.VISIBLE

                        // set recyclerview invisible
                        val recyclerView = findViewById(R.id.my_recycler_view) as RecyclerView
                        recyclerView.visibility = View.GONE

                        // A span count of 1 gives a single-column list.
                        val layoutManager = GridLayoutManager(this, 1)

                        val adapter = Adapter()

                        val growthRepView = findViewById(R.id.growthrep_recyclerview) as RecyclerView
                        growthRepView.setAdapter(adapter)

                        val growthRepLayoutView = findViewById(R.id.growthrep_recyclerview) as RecyclerView
                        growthRepLayoutView.setLayoutManager(layoutManager)

                        adapter.notifyDataSetChanged()
                    }
                    else -> {

                        // set recyclerview invisible
                        val growthRepRecyclerView =
                            findViewById(R.id.growthrep_recyclerview) as RecyclerView
                        growthRepRecyclerView.visibility = View.GONE

                        // set recyclerview visible
                        val recyclerView = findViewById(R.id.my_recycler_view) as RecyclerView
                        recyclerView.visibility = View.VISIBLE

                        val layoutManager = GridLayoutManager(this, 1)

                        val adapter = Adapter()
                        val myRepView = findViewById(R.id.my_recycler_view) as RecyclerView
                        myRepView.setAdapter(adapter)

                        val myRepLayoutView = findViewById(R.id.my_recycler_view) as RecyclerView
                        myRepLayoutView.setLayoutManager(layoutManager)

                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    internal fun callShop(customerPhoneNo : String) {
        // Below API 23 the permission is granted at install, so the call starts directly.
        if (Build.VERSION.SDK_INT < 23) {
            val phoneIntent = Intent(Intent.ACTION_CALL)

            phoneIntent.setData(Uri.parse("tel:$customerPhoneNo"))
            startActivity(phoneIntent)
            isAfterCall = true
        } else {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                val phoneIntent = Intent(Intent.ACTION_CALL)

                phoneIntent.setData(Uri.parse("tel:$customerPhoneNo"))
                startActivity(phoneIntent)
                isAfterCall = true

            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    // Request code 9 marks the CALL_PHONE request; no call is placed until the
                    // permission is granted.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 9)
                }
            }
        }

    }

    /**
     * Only an exact 0° rotation counts as closed, so a tap during the 200 ms turn from 0° is read
     * as open and collapses.
     */
    private fun toggleArrow(view: View): Boolean {
        return if (view.rotation == 0f) {
            view.animate().setDuration(200).rotation(180f)
            true
        } else {
            view.animate().setDuration(200).rotation(0f)
            false
        }
    }

    override fun onResume() {
        super.onResume()

        // The loading dialog is created once and reused across resumes.
        if (! ::mDialog.isInitialized){
            //create loading dialog
            mDialog = LoadingHelper(this).getDialog()
        }

        //Getting user details
        if (userInfo == null){
            getUserDtls()
        }

        // MyPREFERENCES and user_type are lateinit, so both must be assigned before the first
        // resume or this read throws UninitializedPropertyAccessException.
        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)

        if (sharedPreferences.contains(user_type)) {
            // Obtaining shared preference for user type
            userType = sharedPreferences.getString(user_type, "")!!

            if (userType.isNotEmpty() && userType == "customer_engagement"){

                // onCreateRunned consumes the first resume after creation, so the filter button
                // appears only on later resumes and only when no search is active.
                if (onCreateRunned){
                    onCreateRunned = false

                }else{
                    Log.e("###isSearch","===>"+isSearchCustomer)
                    if (!isSearchCustomer){ (findViewById(R.id.filterBtn) as ImageView).visibility = View.VISIBLE }
                }
            }
        }else {

            if (userType.isNotEmpty() && userType == "growth_rep"){

                //Hide search layout
                (findViewById(R.id.searchLayout) as LinearLayout).visibility = View.GONE

                // The dialog covers the customer search that follows.
                mDialog.show()

                searchCustomer()

            }else if (userType.isNotEmpty() && userType == "credit"){

                //Hide search layout
                (findViewById(R.id.searchLayout) as LinearLayout).visibility = View.GONE

            }else if (userType.isNotEmpty() && userType == "customer_experience"){

                // initial execution for getting lists of regions and listusers in background thread
                executeGetRegions()
                executeGetAgents()

            }else if (userType.isNotEmpty() && userType == "customer_all_country"){

                //Hide search layout
                (findViewById(R.id.searchLayout) as LinearLayout).visibility = View.GONE
            }else{
                noUserType()
            }
        }

        // isAfterCall is set only by callShop once the dial intent has started.
        if (isAfterCall){
            if (CallHelper.customer_called && CallHelper.show_dialog) {

                showBottomSheetDialog()

                // Both flags were true to get here, so negating them clears them and the sheet
                // shows once per call.
                CallHelper.customer_called = !CallHelper.customer_called
                CallHelper.show_dialog = !CallHelper.show_dialog
            }
        }else{

            // Reloading here needs both a segment and a location chosen and no search in progress.
            if ((!isFirstTime) && (!isSearchCustomer)&& (!selectedSegments.isEmpty())&& (!selectedLocations.isEmpty())){

                //Add animation while have already selected segments and region
                mDialog.show()

                if (isSearchCustomer)
                {
                    postCustomerDetails()
                }
            }
        }
    }

    internal fun postCustomerDetails(){
        appExecutors.networkIO().execute(PostCustomerDetailsRunnable(this))
    }
}
