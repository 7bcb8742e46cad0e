/*
 * Lets a field user look up an existing customer by phone number, load that customer into a form,
 * edit it and send the update. onCreate sets up location and the form, then
 * executeGetOrganizations fetches organizations in the background and opens the search dialog from
 * userPhoneNumberDialog. Searching fills customerList, and tapping a row stores its index in
 * position before displayCustomerDetails copies that customer into the form. The submit button
 * validates the form, fills customerObject with the current GPS fix and the chosen region, and
 * postCustomerDetails sends it for customerList[position].customerId. Network work runs on
 * appExecutors.networkIO() and every UI change is posted back with runOnUiThread.
 */
package com.rensafen.android.operation.app

import android.Manifest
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.balysv.materialripple.MaterialRippleLayout
import com.santalu.maskedittext.MaskEditText
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.organizations.OrganizationAttributes
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.reponse.ErrorResponse
import com.rensafen.android.operation.services.Utils

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.util.ArrayList
import java.util.regex.Pattern

class EditCustomer : AppCompatActivity() {
    /**
     * Loading dialog shown around each network call and dismissed once the result is posted back
     * to the UI thread; onDestroy cancels it if it is still visible.
     */
    private lateinit var mDialog: Dialog
    lateinit var recyclerView: RecyclerView
    lateinit var noCustomersTv: TextView
    lateinit var orgSpinner: Spinner
    /**
     * Search dialog created in userPhoneNumberDialog; a row click dismisses it, so it must exist
     * before any search result can be tapped.
     */
    private lateinit var alert: AlertDialog
    val transactionsBal = TransactionsBalImpl(this)
    /**
     * Results of the last phone-number search; a failed search resets it to an empty list so the
     * "no customers" text is shown.
     */
    var customerList: List<NewCustomerAttributes> = ArrayList()
    /**
     * One request object reused across submits; each submit that passes validation overwrites
     * every field it sends.
     */
    private lateinit var customerObject: CreateCustomerObject
    private val appExecutors = AppExecutors()
    private var phoneNumber: String = ""
    private var locationList: List<OrganizationLocations> = ArrayList()
    /**
     * Set in onCreate before anything reads it; onResume and onPause start and stop its updates.
     */
    private var location: SimpleLocation? = null
    val sokoLogger = SokoLoggerImpl(javaClass)
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Index into customerList of the customer being edited; set by a row click and read by both
     * displayCustomerDetails and postCustomerDetails.
     */
    var position: Int = 0
    var currentLatitude: String = ""
    var currentLongitude: String = ""
    var organizationLists: List<OrganizationAttributes> = ArrayList()
    internal val context: Context = this@EditCustomer
    /**
     * Id of the organization location picked in the region spinner, sent as locationId; it stays
     * empty until the spinner reports a selection.
     */
    var regionId: String = ""
    var searchParameter: String = ""
    var userType: String = ""
    /**
     * Request code for the camera intent; onActivityResult only handles results that carry this
     * code.
     */
    var REQUEST_IMAGE_CAPTURE = 1
    /**
     * Base64 text of the last captured shop photo; empty until a capture succeeds.
     */
    private var base64_shop_image: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_customer)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        mDialog = LoadingHelper(this@EditCustomer).dialog
        customerObject = CreateCustomerObject()
        location = SimpleLocation(this)
        // If location services are off, this opens the system settings screen before anything else
        // runs.
        if (!location!!.hasLocationEnabled()) {
            SimpleLocation.openSettings(this)
        }
        try {
            // If the user or role cannot be read, the exception is swallowed and userType stays
            // empty, so the growth_rep photo controls stay hidden.
            userType = SystemHelper.instance.user!!.userInfo.role

        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkLocationPermission()
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // Each provider check falls back to false on error, so the "enable location" dialog below
        // appears only when neither GPS nor network location reports as enabled.
        val statusOne: Boolean = try {
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }

        val statusTwo: Boolean = try {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            false
        }

        if (!statusOne && !statusTwo) {
            val builder = android.app.AlertDialog.Builder(context)
            builder.setTitle(getString(R.string.enable_location))
            builder.setMessage(getString(R.string.settings))
                .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
                .setNegativeButton(getString(R.string.confirm_cancel)) { dialog, which ->
                }
                .show()
        }
        // Reads the coordinates SimpleLocation currently holds on a background thread and keeps
        // them as text; the submit handler reads the location again before it builds the request.
        object : Thread() {
            override fun run() {
                val lati = location!!.latitude
                val longi = location!!.longitude
                val strLat = lati.toString()
                val strLong = longi.toString()

                try {
                    while (strLat == "") {
                    }
                    currentLatitude = strLat
                    currentLongitude = strLong
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()//thread end

        // Field pickers are wired before the organization fetch, whose callback opens the search
        // dialog over this form.
        initComponent()
        executeGetOrganizations()
        // Only growth_rep users see the photo box, the preview and the capture button; the click
        // listener below is attached for every role.
        if (userType == "growth_rep") {
            val picBox = findViewById<LinearLayout>(R.id.pic)
            picBox.visibility = View.VISIBLE

            val shopsPhoto = findViewById<ImageView>(R.id.shop_photo)
            shopsPhoto.visibility = View.VISIBLE

            val photoBtn = findViewById<MaterialRippleLayout>(R.id.bt_take_photo)
            photoBtn.visibility = View.VISIBLE
        }
        findViewById<MaterialRippleLayout>(R.id.bt_take_photo).setOnClickListener {
            dispatchTakePictureIntent()
        }

        findViewById<MaterialRippleLayout>(R.id.bt_create_account).setOnClickListener {
            // Accepts an optional plus sign, one of the listed prefixes or a leading 0, a nonzero
            // digit, then exactly eight digits. For example "0712345678" is 0, then 7, then eight
            // digits and matches, while "0012345678" fails because the digit after the prefix is
            // 0.
            val phoneNumberPattern = Pattern.compile("^\\+?(254|256|255|250|0)[1-9]\\d{8}$")
            Log.e("##phoneEDITCUST", "==>${findViewById<MaskEditText>(R.id.et_phone_number).rawText.toString().trim()}")
            // Checks run in order and stop at the first failure, so only one field shows an error
            // per tap; the phone pattern is checked only after all fields are filled and the
            // landmark is long enough.
            if (findViewById<EditText>(R.id.etShopName).text.isEmpty()) {
                findViewById<EditText>(R.id.etShopName).error = getString(R.string.provide_shopname)
            } else if (findViewById<EditText>(R.id.etFirstName).text.isEmpty()) {
                findViewById<EditText>(R.id.etFirstName).error = getString(R.string.provide_firstname)
            } else if (findViewById<EditText>(R.id.etLastName).text.isEmpty()) {
                findViewById<EditText>(R.id.etLastName).error = getString(R.string.provide_lastname)
            } else if (findViewById<EditText>(R.id.gender).text.isEmpty()) {
                findViewById<EditText>(R.id.gender).error = getString(R.string.select_gender)
            } else if (findViewById<MaskEditText>(R.id.et_phone_number).text!!.isEmpty()) {
                findViewById<MaskEditText>(R.id.et_phone_number).error = getString(R.string.provide_phonenumber)
            } else if (findViewById<EditText>(R.id.language).text.isEmpty()) {
                findViewById<EditText>(R.id.language).error = getString(R.string.select_language)
            } else if (findViewById<EditText>(R.id.etLandMark).text.isEmpty()) {
                findViewById<EditText>(R.id.etLandMark).error = getString(R.string.provide_landmark)
            } else if ((findViewById<EditText>(R.id.etLandMark).text.length ?: 0) < 15) {
                findViewById<EditText>(R.id.etLandMark).error = getString(R.string.enough_description)
            } else if (!phoneNumberPattern.matcher(findViewById<MaskEditText>(R.id.et_phone_number).rawText.toString().trim()).matches()) {
                findViewById<MaskEditText>(R.id.et_phone_number).error = getString(R.string.invalid_phonenumber)
            } else {
                customerObject.shopName = findViewById<EditText>(R.id.etShopName).text.toString()
                customerObject.customerStatus = true
                customerObject.gender = findViewById<EditText>(R.id.gender).text.toString()
                customerObject.landMark = findViewById<EditText>(R.id.etLandMark).text.toString()
                // Takes the fix SimpleLocation holds at the moment of submit and converts it
                // through text into the Double fields of the request.
                currentLatitude = location!!.latitude.toString()
                currentLongitude = location!!.longitude.toString()
                customerObject.latitude = currentLatitude.toDouble()
                customerObject.longitude = currentLongitude.toDouble()
                // Uses the displayed text with all whitespace removed rather than rawText, so the
                // stored number keeps any non-space characters from the mask. For example "0712
                // 345 678" becomes "0712345678".
                customerObject.phoneNumber = findViewById<MaskEditText>(R.id.et_phone_number).text.toString().replace("\\s".toRegex(), "")
                customerObject.shopKeeperFirstName = findViewById<EditText>(R.id.etFirstName).text.toString()
                customerObject.shopKeeperLastName = findViewById<EditText>(R.id.etLastName).text.toString()
                customerObject.locationId = regionId
                customerObject.hierarchyId = SystemHelper.instance.user!!.userInfo.region.id
                customerObject.photo.data = "data:image/jpeg;base64,${base64_shop_image}"
                // For growth_rep users a captured photo is required; without one the handler only
                // shows a toast and returns, leaving the form as it is and sending nothing.
                if (userType == "growth_rep") {
                    if (base64_shop_image.isEmpty()) {
                        Toast.makeText(this@EditCustomer, getString(R.string.capture_photo), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    } else {
                        customerObject.photo.data = "data:image/jpeg;base64,${base64_shop_image}"
                    }
                }
                // Shows the loading dialog first; postCustomerDetails dismisses it once the result
                // is back.
                val n = NetworkConnectivity(this@EditCustomer)
                if (n.isOnline) {
                    mDialog.show()
                    postCustomerDetails()
                } else
                    n.returnOffline()
            }
        }
    }

    private fun dispatchTakePictureIntent() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Starts the camera only when some app can handle the capture intent, so nothing happens
        // on a device without one.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                // With no output file requested, the camera app returns a small thumbnail Bitmap
                // under the "data" extra; it is stored as base64 for upload and shown in the
                // preview.
                val extras = data!!.extras
                val imageBitmap = extras!!.get("data") as Bitmap
                val imageBase64String = Utils.convertImageToBase64(imageBitmap!!)
                base64_shop_image = imageBase64String
                findViewById<ImageView>(R.id.shop_photo).setImageBitmap(imageBitmap)
            } else {
                // A cancelled or failed capture keeps any earlier photo and only shows a
                // dismissible warning.
                val sDialog = SweetAlertDialog(this@EditCustomer, SweetAlertDialog.WARNING_TYPE)
                sDialog.setTitleText(
                    R.string.warning_title
                ).setContentText("Not taking a photo may block Your App")
                    .setConfirmButtonBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
                sDialog.setCancelable(true)
                sDialog.setConfirmClickListener { sDialog.dismiss() }.show()
            }
        }
    }

    private fun executeGetOrganizations() {
        val n = NetworkConnectivity(this)
        if (n.isOnline) {
            mDialog.show()
            appExecutors.networkIO().execute {
                try {
                    // When the fetch throws, the warning below is posted, but control still
                    // reaches the second runOnUiThread block, which then sees the earlier list
                    // (empty at first) and opens the search dialog without filling the spinner.
                    organizationLists = transactionsBal.organization!!
                } catch (e: Exception) {
                    runOnUiThread {
                        mDialog.dismiss()
                        NotificationHelper.getInstance().showWarning(getString(R.string.warn_title), getString(R.string.no_permissions_to_view_regions), this, DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            val intent = Intent(this@EditCustomer, MenuActivity::class.java)
                            startActivity(intent)
                        })
                    }
                }
                runOnUiThread {
                    mDialog.dismiss()
                    try {
                        // The search dialog is opened here, after the fetch, because its views
                        // (recyclerView, noCustomersTv, alert) are needed by searchCustomer and
                        // the adapter.
                        userPhoneNumberDialog()
                        // Only the organization whose id equals the user's region id is used.
                        // single() throws if two organizations share that id, and that error ends
                        // up in the catch below.
                        if (organizationLists.filter { it.id == SystemHelper.instance.user!!.userInfo.region.id }.isNotEmpty()) {
                            val selectOrgList =
                                organizationLists.filter {
                                    it.id == SystemHelper.instance.user!!.userInfo.region.id
                                }.single()
                            mDialog.dismiss()
                            val orgAdapter = ArrayAdapter(this@EditCustomer, android.R.layout.simple_spinner_dropdown_item, selectOrgList.organizationLocations)
                            findViewById<Spinner>(R.id.sp_region).adapter = orgAdapter
                            // The Spinner also reports its first selection after the adapter is
                            // set, so regionId gets the first location without the user touching
                            // it.
                            findViewById<Spinner>(R.id.sp_region).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                                    // Maps the selected spinner row back to the same index in
                                    // organizationLocations and keeps that location's id.
                                    regionId = parent.selectedItemPosition.let { selectOrgList.organizationLocations[it] }.id
                                }

                                override fun onNothingSelected(parent: AdapterView<*>) {}
                            }
                        }

                    } catch (e: Exception) {
                        Sentry.capture(e)
                        sokoLogger.logger.e(e.message, e)
                    }
                }
            }
        } else {
            NetworkConnectivity(context).returnOffline()
        }

    }

    private fun searchCustomer() {
        try {
            val n = NetworkConnectivity(this)
            if (n.isOnline) {
                mDialog.show()
                appExecutors.networkIO().execute {
                    try {
                        // Searches within the user's region for whatever text was typed in the
                        // search dialog.
                        customerList = transactionsBal.searchCustomer(SystemHelper.instance.user!!.userInfo.region.id, searchParameter)
                    } catch (e: Exception) {
                        Sentry.capture(e)
                        mDialog.dismiss()
                        sokoLogger.logger.e(e.message, e)
                        customerList = ArrayList()
                    }
                    runOnUiThread {
                        mDialog.dismiss()
                        // Rebuilds the list on the UI thread whether the search succeeded or fell
                        // back to an empty list.
                        initializeAdapter()
                    }
                }
            } else {
                NetworkConnectivity(this).returnOffline()
            }
        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }

    }

    internal fun initializeAdapter() {
        try {
            // An empty result hides the list and shows the text view instead; otherwise a new
            // Adapter is attached each time.
            if (customerList.isEmpty()) {
                recyclerView.visibility = View.GONE
                noCustomersTv.visibility = View.VISIBLE
            } else {
                noCustomersTv.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE

                // A grid with one span lays the rows out as a single column.
                val layoutManager = GridLayoutManager(this, 1)
                val adapter = Adapter()
                recyclerView.adapter = adapter//send data and layout to be inflated to adapter
                recyclerView.layoutManager = layoutManager
                adapter.notifyDataSetChanged()
            }

        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }

    /**
     * Reads customerList directly from the activity, so every bind shows the current search
     * results.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.edit_customer_details, viewGroup, false))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                viewHolder.itemView.findViewById<TextView>(R.id.edit_customer_phoneNumber).text = customerList[i].phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.edit_customer_landmark).text = customerList[i].landMark
                viewHolder.itemView.findViewById<TextView>(R.id.edit_customer_name).text = customerList[i].storeName
                viewHolder.itemView.findViewById<TextView>(R.id.edit_customer_region).text = customerList[i].newCustomerLocations.name

                // The click keeps the index bound at this moment, closes the search dialog and
                // loads that customer into the form.
                viewHolder.itemView.findViewById<ImageButton>(R.id.edit_customer_button).setOnClickListener {
                    position = i
                    alert.dismiss()
                    displayCustomerDetails()
                }
            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }
        }

        override fun getItemCount(): Int {
            return customerList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    private fun postCustomerDetails() {
        val customerObj = CustomerObject()
        customerObj.createCustomerObject = customerObject
        // The update is sent for customerList[position].customerId, so a customer must already
        // have been picked from the search results.
        appExecutors.networkIO().execute {
            val errorResponse: ErrorResponse = try {
                TransactionsBalImpl(this@EditCustomer).updateCustomerDetails(customerObj, customerList[position].customerId)
            } catch (e: Exception) {
                sokoLogger.logger.e(e.message, e)
                Sentry.capture(e)
                // On an exception, the fallback response only sets a description, so the dialog
                // below shows the warning with that text unless getStatus reports 200.
                ErrorResponse().apply {
                    this.setErrorDescription(getString(R.string.error_updating_customer))
                }
            }

            runOnUiThread {
                try {
                    mDialog.dismiss()
                    // Only status 200 counts as success; it shows a dialog that cannot be
                    // cancelled, and its confirm button returns to MenuActivity and closes this
                    // screen.
                    if (errorResponse.getStatus() == 200) {
                        val sweetAlertDialog = SweetAlertDialog(this@EditCustomer, SweetAlertDialog.SUCCESS_TYPE)
                        sweetAlertDialog.setTitleText(
                            R.string.success_title
                        ).setContentText(getString(R.string.successfull_updated_customer)).setConfirmText(getString(R.string.ok))
                            .setConfirmButtonBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
                        sweetAlertDialog.setCancelable(false)
                        sweetAlertDialog.setConfirmClickListener {
                            sweetAlertDialog.dismissWithAnimation()
                            val intent = Intent(this@EditCustomer, MenuActivity::class.java)
                            startActivity(intent)
                            finish()
                        }.show()
                    } else {
                        NotificationHelper.getInstance().showWarning(getString(R.string.error_title), errorResponse.getErrorDescription(), this@EditCustomer)
                    }
                } catch (e: Exception) {
                    Sentry.capture(e)
                    sokoLogger.logger.e(e.message, e)
                }
            }
        }
    }

    private fun checkLocationPermission() {
        // Asks for fine location only when it is not yet granted. If Android says a rationale
        // should be shown, a dialog that cannot be cancelled explains why before the request;
        // otherwise it requests straight away with code 99.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                android.app.AlertDialog.Builder(context)
                    .setTitle(getString(R.string.location_needed))
                    .setMessage(getString(R.string.accept_permissions))
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        ActivityCompat.requestPermissions(this@EditCustomer,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    internal fun displayCustomerDetails() {

        // With no results it shows the not-found dialog, which leads back to the menu.
        if (customerList.isNotEmpty()) {
            var phoneNo = customerList[position].phoneNumber
            findViewById<EditText>(R.id.etShopName).setText(customerList[position].storeName)
            findViewById<EditText>(R.id.etFirstName).setText(customerList[position].firstName)
            findViewById<EditText>(R.id.etLastName).setText(customerList[position].lastName)
            findViewById<EditText>(R.id.gender).setText(customerList[position].gender)
            // Turns a stored "+254" number into local form for the form, for example
            // "+254712345678" becomes "0712345678". It expects at least four characters, because
            // substring(0, 4) throws on a shorter string.
            if (phoneNo.substring(0, 4) == "+254") {
                phoneNo = "0" + phoneNo.substring(4)
            }
            findViewById<MaskEditText>(R.id.et_phone_number).setText(phoneNo)
            findViewById<EditText>(R.id.language).setText(customerList[position].language.name)
            // The "Landmark Missing" placeholder is left out, so the field stays empty and the
            // landmark checks make the user type a real one before submitting.
            if (customerList[position].landMark != "Landmark Missing")
                findViewById<EditText>(R.id.etLandMark).setText(customerList[position].landMark)
        } else {
            noCustomerFound()

        }

    }

    private fun noCustomerFound() {
        SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
            .setTitleText(R.string.error)
            .setContentText(getString(R.string.customer_not_found))
            .setConfirmButtonBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
            .setConfirmClickListener {
                val intent = Intent(this@EditCustomer, MenuActivity::class.java)
                startActivity(intent)
                finish()
            }.show()
    }

    private fun initComponent() {
        // Gender and language are filled only through the pick dialogs below, which write the
        // chosen item into the clicked field.
        findViewById<EditText>(R.id.gender).setOnClickListener { v -> showGenderDialog(v) }
        findViewById<EditText>(R.id.language).setOnClickListener { v -> showLanguageDialog(v) }
    }

    private fun showGenderDialog(v: View) {
        val items = arrayOf<CharSequence>("male", "female", "other")
        val builder = android.app.AlertDialog.Builder(this@EditCustomer)
        builder.setTitle("Gender")
        // -1 means no item is preselected; tapping an item writes its text into the field and
        // closes the dialog.
        builder.setSingleChoiceItems(items, -1) { dialog, item ->
            (v as EditText).setText(items[item])
            dialog.dismiss()
        }
        builder.show()
    }

    private fun showLanguageDialog(v: View) {
        val items = arrayOf<CharSequence>("English", "Kiswahili", "Kinyarwanda")
        val builder = android.app.AlertDialog.Builder(this@EditCustomer)
        builder.setTitle("Language")
        // Same pattern as the gender picker, with the three language names as the choices.
        builder.setSingleChoiceItems(items, -1) { dialog, item ->
            (v as EditText).setText(items[item])
            dialog.dismiss()
        }
        builder.show()
    }

    internal fun userPhoneNumberDialog() {

        val li = LayoutInflater.from(context)
        val promptsView = li.inflate(R.layout.phone_number_layout, null)
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(getString(R.string.phoneno_required))
        alertDialogBuilder.setView(promptsView)
        val categoryEditText = promptsView.findViewById<View>(R.id.tvCustomerPhone) as EditText
        // These fields live inside the dialog layout and are assigned here, so searchCustomer and
        // initializeAdapter work only after this dialog has been built.
        recyclerView = promptsView.findViewById(com.wasoko.android.customercare.R.id.my_recycler_view) as RecyclerView
        noCustomersTv = promptsView.findViewById(R.id.resultView) as TextView
        orgSpinner = promptsView.findViewById(R.id.organization) as Spinner
        // The dialog cannot be dismissed by tapping outside it; cancelling returns to MenuActivity
        // and finishes this screen.
        alertDialogBuilder.setCancelable(false)
            .setNegativeButton(R.string.confirm_cancel) { _, _ ->
                val intent = Intent(this@EditCustomer, MenuActivity::class.java)
                startActivity(intent)
                finish()
            }
            .setPositiveButton(R.string.search_customer) { _, _ ->
            }
        alert = alertDialogBuilder.create()
        alert.show()
        // The positive button gets its own listener after show() so a tap does not close the
        // dialog automatically; an empty query shows an error and the dialog stays open for the
        // results.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { _ ->
            searchParameter = categoryEditText.text.toString()

            if (searchParameter == "") {
                categoryEditText.error = getString(R.string.phoneno_required)
            } else {
                searchCustomer()
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // After the default back handling, it plays the slide animation and explicitly starts
        // MenuActivity before finishing.
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        startActivity(Intent(this, MenuActivity::class.java))
        finish()
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cancels a loading dialog that is still showing so it is not left attached to this
        // activity's window after it is destroyed.
        if (mDialog.isShowing) {
            mDialog.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Location updates run only while the screen is in the foreground; onPause stops them
        // before the activity pauses.
        if (location != null)
            location!!.beginUpdates()
    }

    override fun onPause() {
        if (location != null)
            location!!.endUpdates()
        super.onPause()
    }
}
