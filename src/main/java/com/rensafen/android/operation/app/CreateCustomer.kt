/*
 * Registers a new shop customer. The form collects the shop and keeper names, gender and language
 * from pick-lists, a phone number, a landmark, a region from a spinner and, for growth reps, a
 * camera photo. It combines them with the device's current coordinates into a CreateCustomerObject
 * and posts it. onCreate wires the views, location checks and submit handler, while onPostCreate
 * creates the loading dialog and loads organizations to fill the region spinner. Network work runs
 * on appExecutors' network executor and returns results through runOnUiThread, and location
 * updates start in onResume and stop in onPause.
 */
package com.rensafen.android.operation.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.pedant.SweetAlert.SweetAlertDialog

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.organizations.OrganizationAttributes
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.reponse.ErrorResponse
import com.rensafen.android.operation.services.Utils

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import kotlinx.android.synthetic.main.activity_create_customer.*

class CreateCustomer : BaseActivity() {
    // Filled field by field only when every validation passes, then wrapped by
    // postCustomerDetails; the same instance is reused for repeated submits.
    private lateinit var customerObject: CreateCustomerObject
    // Created in onCreate; the lifecycle methods null-check it, while the submit handler reads
    // latitude and longitude from it directly.
    private  var location: SimpleLocation? = null
    private lateinit var mDialog: Dialog
    private val appExecutors = AppExecutors()
    // Used by executeGetOrganizations to fetch the organization list.
    val transactionsBal = TransactionsBalImpl(this)
    // Written on the network thread in executeGetOrganizations and read inside its runOnUiThread
    // block; it stays empty if the fetch fails.
    var organizationLists: List<OrganizationAttributes> = ArrayList()
    private var locationsLists: List<OrganizationLocations> = ArrayList()
    val sokoLogger = SokoLoggerImpl(javaClass)
    // Request code passed to requestPermissions so the location permission result can be told
    // apart.
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    internal val context: Context = this
    var currentLatitude: String = ""
    var currentLongitude: String = ""
    // Id of the location picked in sp_region, sent as the customer's location id; it stays empty
    // if the spinner is never populated.
    var regionId: String = ""
    // Request code matched in onActivityResult to recognise the camera result.
    var REQUEST_IMAGE_CAPTURE = 1
    // Base64 JPEG of the captured thumbnail, set in onActivityResult; empty means no photo, which
    // blocks submission only for growth_rep.
    private var base64_shop_image: String = ""
    // Role of the logged-in user; it drives photo visibility and whether a photo is required.
    var userType: String = ""

    // Order matters here: the layout must be set before initComponent and the listeners touch the
    // synthetic view properties, and customerObject is created before any submit can occur.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_customer)
        setSupportActionBar(toolbar)
        initComponent()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        customerObject = CreateCustomerObject()

        location = SimpleLocation(this)
        try {

            // If there is no user or role, the exception is printed and userType stays empty, so
            // neither visibility branch runs and the photo check at submit is skipped.
            this.userType = SystemHelper.instance.user!!.userInfo.role

        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Opens the system location settings when location is off; the permission check and
        // provider checks below still run.
        if (!location!!.hasLocationEnabled()) {
            // ask the user to enable location access
            SimpleLocation.openSettings(context)
        }
        checkLocationPermission()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gpsEnabled = false
        var networkEnabled = false
        // Each provider query is wrapped separately, so a failure on one leaves that flag false
        // without skipping the other.
        try {
            gpsEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }
        try {
            networkEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }
        // Engagement and all-country roles hide the photo views and growth reps show them; any
        // other role keeps the layout's default visibility.
        if (userType == "customer_engagement" || userType == "customer_all_country") {
            pic.visibility = View.GONE
            shop_photo.visibility = View.GONE
            bt_take_photo.visibility = View.GONE
        } else if (userType == "growth_rep") {
            pic.visibility = View.VISIBLE
            shop_photo.visibility = View.VISIBLE
            bt_take_photo.visibility = View.VISIBLE
        }
        // The settings dialog appears only when both the GPS and network providers are off; CANCEL
        // just closes it.
        if (!gpsEnabled && !networkEnabled) {
            // notify user
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Device Location not enabled")
            dialog.setMessage("Please go to your phone settings,select location and switch it on for the application to work perfectly.")
            dialog.setPositiveButton(
                "OK") { paramDialogInterface, paramInt ->
                val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(myIntent)
            }
            dialog.setNegativeButton("CANCEL") { paramDialogInterface, paramInt -> }
            dialog.show()
        }

        // The background thread copies the location's current latitude and longitude into the
        // string fields once, off the UI thread; the submit handler reads location again rather
        // than relying on these values.
        val thread = Thread {
            val latitude = location!!.latitude
            val longitude = location!!.longitude
            val setLatitude = latitude.toString()
            val setLongitude = longitude.toString()
            try {
                while (setLatitude == "") {
                    continue
                }
                currentLatitude = setLatitude
                currentLongitude = setLongitude
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
        thread.start()
        // Tapping the thumbnail hides the form's photo views and shows the enlarged container;
        // tapping the enlarged image below reverses this.
        shop_photo.setOnClickListener {

            pic.visibility = View.GONE
            shop_photo.visibility = View.GONE
            bt_take_photo.visibility = View.GONE
            container.visibility = View.VISIBLE

        }

        expanded_image.setOnClickListener {
            pic.visibility = View.VISIBLE
            shop_photo.visibility = View.VISIBLE
            bt_take_photo.visibility = View.VISIBLE
            container.visibility = View.GONE

        }
        bt_take_photo.setOnClickListener {

            dispatchTakePictureIntent()
        }
        // Validation runs in a fixed order and stops at the first failing field, setting that
        // field's error; only when every check passes is the object filled and posted.
        bt_create_account.setOnClickListener {
            val isShopName = etShopName.text.isEmpty()
            if (isShopName) {
                etShopName.error = "Provide shop name"
            } else {
                val isFirstNane = etFirstName.text.isEmpty()
                if (isFirstNane) {
                    etFirstName.error = "Provide first name"
                } else {
                    val isLastName = etLastName.text.isEmpty()
                    if (isLastName) {
                        etLastName.error = "Provide last name"
                    } else {
                        val isGender = gender.text.isEmpty()
                        if (isGender) {
                            gender.error = "Select gender"
                        } else {
                            val isPhoneNumber = et_phone_number.text!!.isEmpty()
                            if (isPhoneNumber) {
                                et_phone_number.error = "Provide phone number"
                            } else {
                                val isLanguage = language.text.isEmpty()
                                if (isLanguage) {
                                    language.error = "Select language"
                                } else {
                                    val isLandMark = etLandMark.text.isEmpty()
                                    if (isLandMark) {
                                        etLandMark.error = "Provide land mark"
                                    } else {
                                        // At least 16 characters are required: "near the market"
                                        // has 15 and is rejected.
                                        if(etLandMark.text.length <= 15){
                                            etLandMark.error = "The land mark description should be more than 15 characters"
                                        }
                                        else {

                                            // Only growth reps must have a photo; an empty base64
                                            // string means none was captured.
                                            if (userType == "growth_rep" && base64_shop_image == ""){
                                                Toast.makeText(this,getString(R.string.capture_photo),Toast.LENGTH_LONG).show()
                                            }else {
                                                customerObject.setShopName(etShopName.text.toString())
                                                customerObject.setCustomerStatus(true)
                                                customerObject.setGender(gender.text.toString())
                                                customerObject.setLandMark(etLandMark.text.toString())
                                                // Coordinates are taken fresh from location at
                                                // submit, turned into text and parsed back to Double
                                                // for the object.
                                                currentLatitude = location!!.latitude.toString()
                                                currentLongitude = location!!.longitude.toString()
                                                customerObject.setLatitude(currentLatitude.toDouble())
                                                customerObject.setLongitude(currentLongitude.toDouble())
                                                customerObject.setShopKeeperFirstName(etFirstName.text.toString())
                                                customerObject.setShopKeeperLastName(etLastName.text.toString())
                                                customerObject.setAddress(tvStreet.text.toString())
                                                customerObject.setLocationId(regionId)
                                                // Prefixes the base64 with a data-URI header;
                                                // without a photo the data is just the header.
                                                customerObject.getPhoto().data =
                                                    "data:image/jpeg;base64," + base64_shop_image

                                                val phone = et_phone_number.getText().toString()
                                                // All whitespace is stripped, so "0712 345 678"
                                                // becomes "0712345678".
                                                customerObject.setPhoneNumber(
                                                    et_phone_number.getText().toString()
                                                        .replace("\\s".toRegex(), ""))

                                                // Shows the loading dialog created in onPostCreate;
                                                // postCustomerDetails dismisses it in its UI
                                                // callback.
                                                if (NetworkConnectivity(this).isOnline()) {
                                                    mDialog.show()
                                                    postCustomerDetails()
                                                } else {
                                                    NetworkConnectivity(this).returnOffline()
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Wraps customerObject in a CustomerObject and posts it on the network executor. Any exception
    // is logged, sent to Sentry and turned into an ErrorResponse carrying a localized error
    // description, so the UI step always receives a response object.
    private fun postCustomerDetails() {

        val createCustomerObject = CustomerObject()
        createCustomerObject.setCreateCustomerObject(customerObject)
        appExecutors.networkIO().execute {
            var responseObject: ErrorResponse
            try {
                responseObject =
                    TransactionsBalImpl(this).postCustomerDetails(createCustomerObject)
            } catch (e: Exception) {
                sokoLogger.getLogger().e(e.message, e)
                Sentry.capture(e)
                responseObject = ErrorResponse()
                responseObject.setErrorDescription(getString(R.string.error_creating_customer))
            }
            runOnUiThread {
                try {
                    mDialog.dismiss()
                    // Status 200 counts as success: a non-cancelable success dialog leads to
                    // MenuActivity and finishes this screen. Any other status shows the response's
                    // error description as a warning.
                    if (responseObject.getStatus() == 200) {
                        val pDialog = SweetAlertDialog(this@CreateCustomer, SweetAlertDialog.SUCCESS_TYPE)
                        pDialog.setTitleText(R.string.success_title)
                        pDialog.contentText =
                            getString(R.string.successfull_created_customer)
                        pDialog.confirmText = getString(R.string.ok)
                        pDialog.setConfirmButtonBackgroundColor(pDialog.context.resources.getColor(R.color.colorPrimaryDark))
                        pDialog.setCancelable(false)
                        pDialog.setConfirmClickListener {
                            pDialog.dismissWithAnimation()
                            val intent = Intent(this@CreateCustomer, MenuActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                        pDialog.show()
                    } else {
                        NotificationHelper.getInstance().showWarning(getString(R.string.error_title),
                            responseObject.getErrorDescription(), this)
                    }
                } catch (e: java.lang.Exception) {
                    Sentry.capture(e)
                    sokoLogger.getLogger().e(e.message, e)
                }
            }
        }
    }


    // Requests fine location only when it is not yet granted. If the system says a rationale
    // should be shown, an explanation dialog comes first and the request is made from its OK
    // button; otherwise the request is made directly.
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            ) {

                AlertDialog.Builder(context)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK"
                    ) { dialog, which -> //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(this@CreateCustomer,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION)
                    }
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this as Activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    // Runs after onCreate, so mDialog is assigned here before the organization fetch shows it and
    // before any submit; any exception is only printed.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        try {
            super.onPostCreate(savedInstanceState)
            mDialog = LoadingHelper(this).dialog
            executeGetOrganizations()
        }catch (ex:Exception){
            ex.printStackTrace()}
    }

    // Starts the camera only if some activity can handle the capture intent; otherwise the tap
    // does nothing.
    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    // With no output URI given, the camera returns a thumbnail bitmap in the "data" extra; it is
    // encoded to base64 for upload and shown in both image views. Any non-OK result, including a
    // cancel, shows a warning instead.
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                val extras = data!!.extras
                val imageBitmap = extras!!.get("data") as Bitmap
                base64_shop_image = Utils.convertImageToBase64(imageBitmap)
                shop_photo.setImageBitmap(imageBitmap)
                expanded_image.setImageBitmap(imageBitmap)
            } else {
                val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                pDialog.setTitleText(R.string.warning_title)
                pDialog.contentText = "Not taking a photo may block Your App"
                pDialog.setConfirmButtonBackgroundColor(pDialog.context.resources.getColor(R.color.colorPrimaryDark))
                pDialog.setCancelable(true)
                pDialog.setConfirmClickListener(SweetAlertDialog.OnSweetClickListener {
                    pDialog.dismiss()
                }).show()
            }
        }
    }


    // The gender and language fields open pick-lists instead of accepting free typing.
    private fun initComponent() {
        gender.setOnClickListener {
            showGenderDialog(it)
        }
        language.setOnClickListener {
            showLanguageDialog(it)
        }
    }


    // Passing -1 preselects nothing; the chosen index "which" picks the string written into the
    // tapped EditText, so index 1 gives "female".
    private fun showGenderDialog(v: View) {
        val listItems = arrayOf("male", "female","other")

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Gender")
        builder.setSingleChoiceItems(listItems, -1) { dialog, which ->
            (v as EditText).setText(listItems[which])
            dialog.dismiss()
        }
        builder.show()
    }

    // Uses the same pattern as the gender picker, with three language options.
    private fun showLanguageDialog(v: View) {
        val listItems = arrayOf("English", "Kiswahili","Kinyarwanda")

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Language")
        builder.setSingleChoiceItems(listItems, -1) { dialog, which ->
            (v as EditText).setText(listItems[which])
            dialog.dismiss()
        }
        builder.show()
    }


    // When offline, only the offline notice is shown. When online, the list is fetched on the
    // network thread, and a failure shows a warning whose button opens MenuActivity.
    private fun executeGetOrganizations() {
        if (NetworkConnectivity(this).isOnline()) {
            mDialog.show()
            appExecutors.networkIO().execute {
                try {
                    organizationLists = transactionsBal.organization!!
                } catch (e: Exception) {
                    runOnUiThread {
                        mDialog.dismiss()

                        NotificationHelper.getInstance()
                            .showWarning(getString(R.string.warn_title),
                                getString(R.string.no_permissions_to_view_regions),
                                this,
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                    val intent = Intent(this, MenuActivity::class.java)
                                    startActivity(intent)
                                })
                    }
                }
                // This block also runs after a failed fetch; organizationLists then keeps its
                // earlier value, which on the first load is empty, so nothing is added to the
                // spinner.
                runOnUiThread {
                    try {
                        mDialog.dismiss()
                        // Only the organization whose id equals the user's region id is used, and
                        // its locations fill the spinner. If the filter finds more than one,
                        // single throws and the catch logs it.
                        if (organizationLists.filter { it.id == SystemHelper.instance.user!!.userInfo.region.id }
                                .isNotEmpty()) {
                            val selectOrgList =
                                organizationLists.filter { it.id == SystemHelper.instance.user!!.userInfo.region.id }
                                    .single()
                            mDialog.dismiss()
                            val spinnerArrayAdapter = ArrayAdapter(
                                this,
                                android.R.layout.simple_spinner_dropdown_item,
                                selectOrgList.getOrganizationLocations())
                            sp_region.adapter = spinnerArrayAdapter
                            sp_region.onItemSelectedListener =
                                object : AdapterView.OnItemSelectedListener {

                                    override fun onItemSelected(
                                        parent: AdapterView<*>,
                                        view: View,
                                        position: Int,
                                        long: Long) {
                                        // Equals position; it indexes the same locations list the
                                        // adapter was built from, so the id matches the shown
                                        // item.
                                        val selectedOrg = parent.selectedItemPosition
                                        val item = selectOrgList.getOrganizationLocations()
                                            .get(selectedOrg)
                                        regionId = item.getId()

                                    }

                                    override fun onNothingSelected(parent: AdapterView<*>) {
                                    }
                                }
                        }
                    } catch (e: java.lang.Exception) {
                        Sentry.capture(e)
                        sokoLogger.getLogger().e(e.message, e)
                    }
                }
            }
        } else {
            NetworkConnectivity(this).returnOffline()

        }
    }


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    // After the default back handling, MenuActivity is started explicitly and this activity is
    // finished, with a slide animation.
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        startActivity(Intent(this, MenuActivity::class.java))
        finish()
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (mDialog != null)
            if (mDialog!!.isShowing)
                mDialog!!.cancel()
    }

    // Updates start here and stop in onPause, so location listens only while the screen is
    // visible.
    override fun onResume() {
        super.onResume()
        if (location != null)
            location!!.beginUpdates()
    }


    override fun onPause() {
        if (location != null)
            location!!.endUpdates()

        super.onPause()
    }

}
