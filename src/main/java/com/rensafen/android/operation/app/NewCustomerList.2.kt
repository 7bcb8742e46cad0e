package com.rensafen.android.operation.app

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.customer.NewCustomerObject
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.models.customer.Segements
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.transfers.AgentAttributes

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Customer list screen whose layout and first data load depend on the stored user type. It also
 * receives results from FragmentFilterCallList through OnCompleteListener.
 */
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
    internal var isSearchCustomer = false
    internal var currentVisitId = ""
    private var onCreateRunned = false
    internal var visitObject = VisitObject()
    private lateinit var locationList: ArrayList<OrganizationLocations>
    private lateinit var segmentList: ArrayList<Segements>
    private lateinit var agentsList: ArrayList<AgentAttributes>
    private lateinit var segments: Segements
    private lateinit var newCustomerObject: NewCustomerObject
    private lateinit var currentDateTime: String
    private lateinit var current_user: UserInfo

    private lateinit var customerObject: CreateCustomerObject
    private lateinit var searchObject: SearchCustomerObject
    private lateinit var userId: String
    private lateinit var mDialog: Dialog
    private lateinit var callDetails: CallDetails
    private var userInfo: UserInfo? = null
    private var location: SimpleLocation? = null
    private lateinit var context: Context

    private lateinit var selectedLocArray: ArrayList<String>
    private lateinit var selectedAgentArray: ArrayList<String>

    private var isVisitDialogActive = false

    private var REQUEST_IMAGE_CAPTURE = 0
    private lateinit var sharedPref: SharedPreferences
    private lateinit var userType: String
    private lateinit var organizationId: String
    private lateinit var customerId: String
    private lateinit var MyPREFERENCES: String
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var user_type: String
    private lateinit var lastOdDate: String
    private lateinit var FILTER_PREFS: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateRunned = true
        getUserDtls()
        // Any exception thrown during setup is sent to Sentry and printed. The setup steps after
        // the one that threw are skipped.
        try {

            sharedPref = getSharedPreferences(FILTER_PREFS, Context.MODE_PRIVATE)
            sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
            setContentView(R.layout.activity_new_customer_list)
            segments = Segements()
            newCustomerObject = NewCustomerObject()
            visitObject = VisitObject()
            // An exception while reading the user's region is only printed, so setup continues.
            try {
                if (userInfo != null) {
                    visitObject.creditAgentId = userInfo!!.userId
                    organizationId = userInfo!!.region.id
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mDialog = LoadingHelper(this).dialog

            initComponent()
            if (sharedPreferences.contains(user_type)) {
                userType = sharedPreferences.getString(user_type, "")!!
            }

            try {
                // A missing string extra leaves currentVisitId and customerId unchanged. A missing
                // boolean extra makes isVisitDialogActive false.
                intent.getStringExtra("currentVisitId")?.apply { currentVisitId = this }
                intent.getStringExtra("customer_id")?.apply { customerId = this }
                isVisitDialogActive = intent.getBooleanExtra("isVisitDialogActive", false)
            } catch (e: Exception) {
                userType = ""
                e.printStackTrace()
                Log.d("##log", "  user type " + e.toString())

            }

            if (isVisitDialogActive) {
                if(isVisitDialogActive){
                    shopFoundDialog()
                }
            }

            try {
                // Reset first so that a missing extra leaves currentVisitId empty rather than
                // holding an earlier value.
                currentVisitId = ""
                intent.getStringExtra("currentVisitId")?.apply { currentVisitId = this }
                intent.getStringExtra("customer_id")?.apply { customerId = this }
                isVisitDialogActive = intent.getBooleanExtra("isVisitDialogActive", false)
            } catch (e: Exception) {
                userType = ""
                e.printStackTrace()
            }

            if (isVisitDialogActive) {
                if(isVisitDialogActive){
                    shopFoundDialog()
                }
            }

            try {
                currentVisitId = ""
                intent.getStringExtra("currentVisitId")?.apply { currentVisitId = this }
                intent.getStringExtra("customer_id")?.apply { customerId = this }
                isVisitDialogActive = intent.getBooleanExtra("isVisitDialogActive", false)
            } catch (e: Exception) {
                userType = ""
                e.printStackTrace()
            }

            if (isVisitDialogActive) {
                if(isVisitDialogActive){
                    shopFoundDialog()
                }
            }

            findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = false
            findViewById<EditText>(R.id.et_search).isFocusable = false
            findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.et_search).isFocusable = true
            newCustomerObject = NewCustomerObject()

            userId = current_user.userId

            segments = Segements()
            mDialog = LoadingHelper(this).dialog
            callDetails = CallDetails()
            customerObject = CreateCustomerObject()

            Log.e("usertype", userType)


            // Each role decides whether the search bar shows and which load starts. The loading
            // dialog is shown before every branch that fetches data. An empty or unrecognised type
            // falls through to noUserType().
            if (!TextUtils.isEmpty(userType) && userType == "customer_engagement") {
                findViewById<ImageView>(R.id.filterBtn).visibility = View.VISIBLE
                mDialog.show()
                checkFilterList()
            } else if (!TextUtils.isEmpty(userType) && userType == "growth_rep") {
                findViewById<LinearLayout>(R.id.searchLayout).visibility = View.GONE
                mDialog.show()
                searchCustomer()

            } else if (!TextUtils.isEmpty(userType) && userType == "credit") {
                findViewById<LinearLayout>(R.id.searchLayout).visibility = View.GONE
            } else if (!TextUtils.isEmpty(userType) && userType == "customer_experience") {
                setSegments()
                mDialog.show()
                executeGetRegions()
                executeGetAgents()
                findViewById<LinearLayout>(R.id.searchLayout).visibility = View.VISIBLE

            } else if (!TextUtils.isEmpty(userType) && userType == "customer_all_country") {
                findViewById<LinearLayout>(R.id.searchLayout).visibility = View.GONE
            } else {
                noUserType()
            }

            // An empty query only sets an inline error on the field and sends no request.
            findViewById<ImageView>(R.id.searchImage).setOnClickListener({
                isSearchCustomer = true
                val searchText = findViewById<EditText>(R.id.et_search)

                if (searchText.text.toString().length == 0) {
                    findViewById<EditText>(R.id.et_search).error =
                        getString(R.string.search_parameter_required)
                } else {
                    mDialog.show()
                    searchObject.queryString = searchText.text.toString()
                    searchCustomer()
                }
            })

            findViewById<ImageView>(R.id.filterBtn).setOnClickListener({
                // The current segments object is appended on every click, so repeated clicks add
                // it again.
                segmentList.add(segments)
                selectedLocArray.clear()
                selectedAgentArray.clear()

                // The lists are passed as Serializable extras, which ArrayList supports.
                val bundle = Bundle()
                bundle.putSerializable("regions", locationList)
                bundle.putSerializable("segments", segmentList)
                bundle.putSerializable("agents", agentsList)
                bundle.putString("last_order_date", lastOdDate)
                val filterListFragment = FragmentFilterCallList()
                filterListFragment.arguments = bundle

                val fragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // The fragment is added on top of android.R.id.content and put on the back stack,
                // so Back removes it and returns to this list.
                transaction.add(android.R.id.content, filterListFragment).addToBackStack(null)
                    .commit()
            })


            getCurrentDateTime();

            // Filters and search are cleared before each run. Regions and agents are fetched again
            // only if their lists are still empty.
            findViewById<FloatingActionButton>(R.id.bSearch).setOnClickListener({
                clearFilters()
                clearSearch()
                if (locationList.size < 1) {
                    executeGetRegions()
                }
                if (agentsList.size < 1) {
                    executeGetAgents()
                }

                if (getUserType() == "customer_engagement") {
                    isSearchCustomer = false
                }
                // These roles search by free text, so an empty query is rejected with an inline
                // error.
                if (getUserType() == "credit" || getUserType() == "growth_rep" || getUserType() == "customer_all_country") {
                    isSearchCustomer = true
                    val searchText = findViewById<EditText>(R.id.et_search)

                    if (searchText.text.toString().length == 0) {
                        findViewById<EditText>(R.id.et_search).error =
                            getString(R.string.search_parameter_required)
                    } else {
                        mDialog.show()
                        searchObject.queryString = searchText.text.toString()
                        searchCustomer()
                    }

                } else {
                    // Other roles must pick a region and then a segment. These checks compare the
                    // shown selection text with the empty string.
                    if (this.findViewById<TextView>(R.id.selectedRegions).text == "") {
                        Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.region_required),
                            Toast.LENGTH_LONG
                        ).show()
                    } else if (findViewById<TextView>(R.id.selected_segments).text == "") {
                        Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.segment_required),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        mDialog.show()
                        selectedLocArray.clear()
                        selectedAgentArray.clear()
                        val locationsString: String = TextUtils.join(", ", selectedLocArray)
                        newCustomerObject = NewCustomerObject()
                        newCustomerObject.organizationId = getUserInfo()!!.region.id
                        newCustomerObject.locations = locationsString
                        newCustomerObject.segements = segments
                        newCustomerObject.queryString = ""
                        postCustomerDetails()
                    }
                }
            })
            // When location is switched off, SimpleLocation opens the system settings screen.
            location = SimpleLocation(this)
            if (!location!!.hasLocationEnabled()) {
                SimpleLocation.openSettings(this)
            }

            checkLocationPermission()

            val manager : LocationManager
            var gps_enabled = false
            var network_enabled = false

            // The prompt appears only when both the GPS and the network providers are disabled. If
            // either one is on, no prompt is shown.
            manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)


            if (!gps_enabled && !network_enabled) {
                // notify user
                val builder = AlertDialog.Builder(context)
                builder.setTitle(getString(R.string.enable_location))
                builder.setMessage(getString(R.string.settings))
                // OK opens the system location settings screen, and Cancel only dismisses the
                // dialog.
                builder.setPositiveButton(getString(R.string.ok)){_,_->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
                builder.setNegativeButton(getString(R.string.confirm_cancel)) { dialog, _ -> dialog.dismiss() }
                builder.show()
            }

            // Collect location data on a background thread.
            object : Thread() {
                /**
                 * Coordinates are read once, when the thread starts. They are stored as strings
                 * through the setters; for example, -1.2921 becomes "-1.2921".
                 */
                override fun run() {
                    var latitude = location!!.latitude
                    var longitude = location!!.longitude
                    var lat = latitude.toString()
                    var longi = longitude.toString()
                    try {
                        while (lat == "") {

                        }
                        setCurrentLatitude(lat)
                        setCurrentLongitude(longi)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()

        } catch (e: Exception) {
            Sentry.capture(e)
            e.printStackTrace()
        }
    }

    /**
     * Uses the default locale and time zone, since neither is passed. A single S prints
     * milliseconds with no padding, so 5 ms appears as ".5" and 123 ms as ".123".
     */
    internal fun getCurrentDateTime() {
        val date = System.currentTimeMillis()
        val c = Calendar.getInstance()
        c.timeInMillis = date
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
        currentDateTime = df.format(c.time)
    }

    /**
     * The camera intent is launched only if some activity can handle it; otherwise nothing
     * happens. The result returns to onActivityResult with REQUEST_IMAGE_CAPTURE, which is 0.
     */
    private fun takeShopPhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

}
