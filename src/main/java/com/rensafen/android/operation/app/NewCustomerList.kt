/*
 * Runs a customer call-and-visit workspace on one screen. On create it reads the stored user type,
 * picks which list and search controls to show, and starts the first load. Network work is handed
 * to runnables on appExecutors.networkIO(), each given this activity. Filter choices from
 * FragmentFilterCallList come back through onComplete, are saved as JSON in the FILTER_PREFS
 * preferences and become newCustomerObject before postCustomerDetails runs; those preferences are
 * wiped on destroy and by the search button. After a call, when CallHelper reports it finished,
 * onResume opens a chain of bottom sheets that fill the shared callDetails, visitObject and
 * customerObject before a call, visit or customer request is queued, usually followed by a reload;
 * mDialog is the shared loading indicator around these requests.
 */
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
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.amulyakhare.textdrawable.TextDrawable
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.CallHelper
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.Tools
import com.rensafen.android.operation.helpers.ViewAnimation
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.call_list.CustomerNPS
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.customer.CustomerImage
import com.rensafen.android.operation.models.customer.CustomerShopImage
import com.rensafen.android.operation.models.customer.NewCustomerObject
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.models.customer.Segements
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.spinner.SpinnerModel
import com.rensafen.android.operation.models.spinner.SpinnerModelMain
import com.rensafen.android.operation.models.transfers.AgentAttributes
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver
import com.rensafen.android.operation.services.Utils
import fr.ganfra.materialspinner.MaterialSpinner
import im.delight.android.location.SimpleLocation
import io.sentry.Sentry
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.new_customer_cell.view.*

/**
 * Customer list screen whose layout and first data load depend on the stored user type. It also
 * receives results from FragmentFilterCallList through OnCompleteListener.
 *
 * Activity that shows bottom-sheet dialogs for updating a customer's location and shop photo, and
 * implements FragmentFilterCallList.OnCompleteListener.
 */
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener{
    // Created when the activity object is constructed, before onCreate; getUserDtls builds a
    // separate TransactionsBalImpl from context instead of using this one.
    val transactionsBal = TransactionsBalImpl(this)
    // Regions offered in the filter. onComplete replaces it, checkFilterList replaces it when
    // saved JSON exists, and clearSearch empties it. It is passed to FragmentFilterCallList under
    // "regions" and read by setLocationsSpinner, which sorts a copy by name.
    var locationList: ArrayList<OrganizationLocations> = ArrayList()
    // Passed to the filter fragment as "segments". Each tap on the filter button appends the
    // current segments object, so the list gains one entry per tap and can hold the same object
    // several times.
    private var segmentList: ArrayList<Segements> = ArrayList()
    // Rows shown by Adapter, read by index on each bind. When it is empty, initializeAdapter hides
    // both lists and opens the no-customer sheet instead.
    var customerList: ArrayList<NewCustomerAttributes> = ArrayList()
    // Agents offered in the filter. Like locationList it is replaced by onComplete or restored
    // from saved JSON and emptied by clearSearch; the ids of entries with selected set become the
    // comma-joined agent_id of the query.
    var agentsList: ArrayList<AgentAttributes> = arrayListOf()
    // The customer's number as currently stored. The credit action sheet dials it through
    // callShop, a visit records it as oldPhoneNumber, and updatePhoneNumberDialog compares it with
    // the normalized new number to refuse an unchanged one.
    var phoneNumber:String = ""
    // Forwarded unchanged to NewBookOrders and Promotions as the "callListId" extra.
    var callListId:String = ""
    // Timestamp text written only by getCurrentDateTime. Visit fields copy it as it was at the
    // last such call, so a step that does not refresh it first reuses an older time.
    private var currentDateTime:String = ""
    // Shared loading dialog. It is shown before network requests and dismissed by
    // initializeAdapter or bookOrderDialog; onResume builds it again if onCreate never assigned
    // it.
    lateinit var mDialog: Dialog
    private var lastOrderDate = false
    private var mostFrequentAgent = false
    private val loginBal: LoginBal = LoginBalImpl(this)
    // Read from loginBal when the activity object is constructed, before onCreate; onCreate copies
    // its userId. userInfo is loaded separately through getUserDtls.
    val current_user = loginBal.usersInfo.userInfo
    // Set from the "customer_id" intent extra. Visit records and the shop image are tagged with
    // it, and it is forwarded to the booking screens.
    var customerId = ""
    // Outcome of the current call: remarks, segment, reasons, NPS and duration, filled step by
    // step by the outcome sheets and sent by postCallDetails. onCreate assigns it, and a sheet
    // touching it before that would throw UninitializedPropertyAccessException.
    lateinit var callDetails: CallDetails
    // Body for customer updates. updatePhoneNumberDialog sets the phone and status, and
    // captureShopLocationDialog swaps in a fresh object holding only coordinates. The update
    // methods wrap whichever object is current at that moment.
    private lateinit var customerObject: CreateCustomerObject
    // Delegates.notNull throws IllegalStateException if this is read before it is assigned.
    private var regionPosition: Int by Delegates.notNull()
    // Starts true and turns false once the user leaves for NewBookOrders or Promotions; onResume
    // reruns the filtered query only when it is false.
    private var isFirstTime = true
    var cal = Calendar.getInstance()
    // Set from the intent and cleared when leaving for the booking screens. A non-empty value
    // makes closing the collection or photo sheets lead on to endVisitDialog.
    var currentVisitId = ""
    private var appExecutors: AppExecutors = AppExecutors()
    // Set by a text search, and by the search button for search roles; cleared by the search
    // button for customer_engagement. The outcome sheets and onResume branch on it to choose
    // between searchCustomer and postCustomerDetails for the reload. onResume keeps the filter
    // button hidden while it is true.
    var isSearchCustomer = false
    private var locations: String? = null
    var currentSelectedLocations: String = ""
    // Rows of the segment spinner. setSegments appends to it rather than replacing it, so each
    // extra call adds another copy of the segment names.
    var listModels = ArrayList<SpinnerModel>()
    // onResume reruns the filtered query only when both this list and selectedLocations are
    // non-empty. The search button joins selectedLocations with ", " into the locations field.
    var selectedSegments: ArrayList<String> = arrayListOf()
    var selectedLocations: ArrayList<String> = arrayListOf()
    var selectedNames:ArrayList<String> = arrayListOf()
    // Rebuilt from scratch by each setLocationsSpinner call; the region spinner's adapter is given
    // its list object.
    lateinit var spinnerModelMain: SpinnerModelMain
    var callBackTime = ""
    var searchParameter=""
    // Serializes callDetails and visitObject into intent extras, so the booking screens receive
    // JSON strings rather than the objects.
    val gson = Gson()
    // Base64 text of the last captured photo. onActivityResult sets it, and displayPhoto prefixes
    // it as a JPEG data URI when it fills customerShopImage.
    private var base64ReceiptImage = ""
    private lateinit var imageBitMap: Bitmap
    // Request code for the camera intent; onActivityResult ignores results that carry any other
    // code.
    var REQUEST_IMAGE_CAPTURE = 1
    // Role string stored in the MyPrefs preferences under "userType". onCreate and onResume
    // compare it with customer_engagement, growth_rep, credit, customer_experience and
    // customer_all_country; in onCreate an empty or unknown value opens the no-role sheet.
    var userType = ""
    var isCustomerCalled: Boolean = false
    // Chosen NPS score from 1 to 10, where zero means nothing is picked. The submit handler resets
    // it to zero after copying it, so reopening the NPS sheet needs a new pick.
    var nps_score = 0
    var nps_logged = false
    lateinit var newCustomerObject: NewCustomerObject
    private lateinit var sharedPref: SharedPreferences
    var nps_category = ""
    var lastDeliveryAgent = ""
    // Shown in the location-update prompt and forwarded to the booking screens.
    var customerName = ""
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    var creditLimit = 0.0
    // Visit being recorded; only onCreate replaces it. The sheets here assign fields without
    // resetting them, so a flag set in one step, such as isPaid or isDispute, stays on the object
    // for later sends unless something else replaces it.
    var visitObject = VisitObject()
    // When true for a credit user, the collection option appears in the talked-to-customer and
    // shop-found sheets.
    var isCreditCustomer = false
    lateinit var segments: Segements
    // True once the agent reports the shop found. The collection sheet then hides the hung-up
    // option and sends with updateVisitDetails; while false it sends a new visit through
    // postVisitDetails with isEndVisit set.
    var isPhysicalVisit = false
    var isEndVisit = false
    var hasActiveOrder = false
    // Set true right after an ACTION_CALL is started. onResume then looks for a finished call
    // instead of reloading, and the outcome sheets set it back to false.
    var isAfterCall = false
    // Marks that onCreate just ran, so the first onResume for customer_engagement only consumes
    // the flag instead of repeating onCreate's work.
    private var onCreateRunned = false
    var userInfo: UserInfo? = null
    // Query used by the search task. queryString comes from the search box, and several outcome
    // paths replace the object with an empty one so that search-based roles reload without the
    // last text.
    var searchObject = SearchCustomerObject()
    private var regionId = ""
    private var userId = ""
    var finalCalledTime = ""
    private var call_listId = ""
    private var context: Context = this
    // Read from the "isVisitDialogActive" extra; when it is true, onCreate opens shopFoundDialog
    // right away.
    private var isVisitDialogActive = false
    // Groups thousands and drops decimals with the default half-even rounding. In a locale whose
    // grouping separator is a comma, 1234567.6 prints as "1,234,568" and 2.5 as "2".
    private val intFormat = DecimalFormat("#,###")
    // Must be non-empty for the promised-to-pay branch of the collection sheet to send.
    var collectPaymentDate = ""
    // Filled once by the background thread started in onCreate, as the text form of the
    // SimpleLocation reading.
    var currentLatitude = ""
    var currentLongitude = ""
    // Request code for the fine location permission request.
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    // Created in onCreate; onResume starts its updates and onPause stops them. The visit,
    // location, photo and collection steps read its coordinates with !!, so they rely on onCreate
    // having reached that point.
    private var location: SimpleLocation? = null
    // Filled by displayPhoto and wrapped in a CustomerImage by postCustomerShopDetails.
    var customerShopImage = CustomerShopImage()
    var customerRegionId = ""
    var customerLocationId = ""
    // Set true when the credit action sheet places a call and false when it opens the visit sheet.
    private var isCall = true
    // Starts true and is set false by the wrong-number paths. While it is true, closing the phone
    // update sheet goes to endVisitDialog for roles other than customer_experience, and submitting
    // records the change on visitObject. While it is false, those paths post a do_not_call result
    // instead.
    var isVisit = true
    var customerLatitude = ""
    var customerLongitude = ""
    var photoId = ""
    // Name of the preferences file that holds the user type under the user_type key.
    val MyPREFERENCES = "MyPrefs"
    val user_type = "userType"
    private var lastOdDate = ""
    var organizationId = ""

    // Keys inside the FILTER_PREFS file: the agent and location lists are stored as Gson JSON, the
    // two segment flags as booleans and the last order date as text. onComplete writes them,
    // checkFilterList reads them and clearFilters wipes the whole file.
    val FILTER_PREFS_AGENTS = "selected_agents"
    val FILTER_PREFS_LOCATIONS = "selected_locations"
    val FILTER_PREFS_INCUBATION = "selected_incubation"
    val FILTER_PREFS_REACTIVATION = "selected_reactivation"
    val FILTER_PREFS_LASTORDERDATE = "selected_lastodate"
    val FILTER_PREFS = "filter_prefs"
    private var number = 0
    // Ids of the filter entries marked selected, collected by onComplete. Both lists are cleared
    // when the filter opens and before a search-button query, so ids do not pile up across runs.
    private var selectedLocArray : ArrayList<String> = arrayListOf()
    private var selectedAgentArray : ArrayList<String> = arrayListOf()

    // Setup runs in a fixed order: user details, preferences, layout, intent extras, role-specific
    // loading, then location checks. Everything after getUserDtls sits in one try, so an exception
    // skips the remaining steps and is only reported to Sentry; this can leave lateinit fields
    // such as callDetails unassigned.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCreateRunned = true
        getUserDtls()
        try {

            // Assigned early because onDestroy and the search button call clearFilters, which
            // reads this lateinit field.
            sharedPref = getSharedPreferences(FILTER_PREFS, Context.MODE_PRIVATE)
            sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)
            // The layout must be set before any findViewById below, including the ones inside
            // initComponent.
            setContentView(R.layout.activity_new_customer_list)
            segments = Segements()
            newCustomerObject = NewCustomerObject()
            visitObject = VisitObject()
            try {
                // Seeds the visit with the agent id and keeps the region id. Errors here are
                // printed and setup carries on.
                if (userInfo != null) {
                    visitObject.creditAgentId = userInfo!!.userId
                    organizationId = userInfo!!.region.id
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mDialog = LoadingHelper(this).dialog

            initComponent()
            // The role is loaded before the intent extras, so shopFoundDialog, opened just below,
            // already sees it when deciding which options to hide.
            if (sharedPreferences.contains(user_type)) {
                userType = sharedPreferences.getString(user_type, "")!!
            }

            try {
                // Extras are optional: apply runs only for a non-null value, so a missing extra
                // leaves the field at its default.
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
                currentVisitId = ""
                intent.getStringExtra("currentVisitId")?.apply { currentVisitId = this }
                intent.getStringExtra("customer_id")?.apply { customerId = this }
                isVisitDialogActive = intent.getBooleanExtra("isVisitDialogActive", false)
            } catch (e: Exception) {
                userType = ""
                e.printStackTrace()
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

            findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = false
            findViewById<EditText>(R.id.et_search).isFocusable = false
            findViewById<EditText>(R.id.et_search).isFocusableInTouchMode = true
            findViewById<EditText>(R.id.et_search).isFocusable = true
            newCustomerObject = NewCustomerObject()

            // userId comes from current_user, which was read when the activity object was built,
            // not from userInfo.
            userId = current_user.userId

            segments = Segements()
            mDialog = LoadingHelper(this).dialog
            // callDetails and customerObject start empty here; the later sheets fill them in
            // place.
            callDetails = CallDetails()
            customerObject = CreateCustomerObject()

            Log.e("usertype", userType)


            // The role decides the first load. customer_engagement restores the saved filters and
            // queries them, and growth_rep hides search and loads through searchCustomer with an
            // empty query. credit and customer_all_country only hide search and load nothing yet.
            // customer_experience prepares the NPS segment and fetches regions and agents, and any
            // other value opens the no-role sheet.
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

            // Search icon: blank text sets an error on the field and sends nothing. Otherwise the
            // text becomes searchObject.queryString and searchCustomer runs behind the loading
            // dialog.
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

            // Opens the filter over the whole content area. The fragment receives the current
            // lists in a Bundle and reports back through onComplete; the id arrays are cleared
            // first so that onComplete starts from an empty selection.
            findViewById<ImageView>(R.id.filterBtn).setOnClickListener({
                segmentList.add(segments)
                selectedLocArray.clear()
                selectedAgentArray.clear()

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
                // addToBackStack lets the back button remove the fragment; onBackPressed checks
                // for it so that back closes only the filter.
                transaction.add(android.R.id.content, filterListFragment).addToBackStack(null)
                    .commit()
            })


            // Stamps currentDateTime once at startup; visit steps that do not call
            // getCurrentDateTime again reuse this value.
            getCurrentDateTime();

            // Search button: saved filters and in-memory lists are wiped first. Because
            // clearSearch empties both lists, the region and agent fetches below run on every
            // press.
            findViewById<FloatingActionButton>(R.id.bSearch).setOnClickListener({
                clearFilters()
                clearSearch()
                if (locationList.size < 1) {
                    executeGetRegions()
                }
                if (agentsList.size < 1) {
                    executeGetAgents()
                }

                if (userType == "customer_engagement") {
                    isSearchCustomer = false
                }
                // For these search roles the typed text drives a searchCustomer query. Every other
                // role, customer_engagement included, needs the selectedRegions and
                // selected_segments labels to be non-empty and then queries by the joined
                // selectedLocations and the current segments.
                if (userType == "credit" || userType == "growth_rep" || userType == "customer_all_country") {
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
                        // Example: selectedLocations holding "12" and "40" gives the locations
                        // string "12, 40".
                        val locationsString: String = TextUtils.join(", ", selectedLocations)
                        newCustomerObject = NewCustomerObject()
                        newCustomerObject.organizationId = userInfo!!.region.id
                        newCustomerObject.locations = locationsString
                        newCustomerObject.segements = segments
                        newCustomerObject.queryString = ""
                        postCustomerDetails()
                    }
                }
            })
            // If the device reports location as off, SimpleLocation opens the system settings
            // screen straight away.
            location = SimpleLocation(this)
            if (!location!!.hasLocationEnabled()) {
                SimpleLocation.openSettings(this)
            }

            // The permission is requested after the settings check; the answer arrives
            // asynchronously under request code 99.
            checkLocationPermission()

            val manager : LocationManager
            var gps_enabled = false
            var network_enabled = false

            manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Both providers are checked. The prompt below appears only when neither GPS nor
            // network location is enabled, and its positive button opens the location source
            // settings.
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)


            if (!gps_enabled && !network_enabled) {
                // notify user
                val builder = AlertDialog.Builder(context)
                builder.setTitle(getString(R.string.enable_location))
                builder.setMessage(getString(R.string.settings))
                builder.setPositiveButton(getString(R.string.ok)){_,_->
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context.startActivity(intent)
                }
                builder.setNegativeButton(getString(R.string.confirm_cancel)) { dialog, _ -> dialog.dismiss() }
                builder.show()
            }

            // Collect location data on a background thread.
            object : Thread() {
                override fun run() {
                    // Takes one reading when the thread starts and stores it as text, for example
                    // Double.toString gives "-1.2921"; later readings from SimpleLocation are not
                    // copied into these fields.
                    var latitude = location!!.latitude
                    var longitude = location!!.longitude
                    var lat = latitude.toString()
                    var longi = longitude.toString()
                    try {
                        while (lat == "") {

                        }
                        currentLatitude = lat
                        currentLongitude = longi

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

    // Formats the current time in the device's default time zone and locale. A single S prints
    // milliseconds without padding, so 7 ms ends the string in ".7" and 450 ms in ".450", after a
    // time such as "09:05:07".
    internal fun getCurrentDateTime() {
        val date = System.currentTimeMillis()
        val c = Calendar.getInstance()
        c.timeInMillis = date
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
        currentDateTime = df.format(c.time)
    }

    /**
     * The camera intent is launched only if some activity can handle it; otherwise nothing
     * happens. The result returns to onActivityResult with REQUEST_IMAGE_CAPTURE.
     */
    private fun takeShopPhoto() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
        }
    }

    // Only the camera request code is handled. On RESULT_OK the "data" extra, the small bitmap the
    // camera returns, is kept, Base64-encoded into base64ReceiptImage and shown for confirmation.
    // Any other result, including a cancelled camera, shows a warning whose confirm button is
    // handled by OnActivityResultSweetClickListener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                val extras = data!!.extras

                val bitmap = extras!!.get("data") as Bitmap
                imageBitMap = bitmap

                val encodedString =
                    Utils.convertImageToBase64(imageBitMap)

                base64ReceiptImage = encodedString
                displayPhoto(imageBitMap)

            } else {
                val sweetAlertDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText(R.string.warning_title)
                sweetAlertDialog.setContentText("Not taking a photo may block Your App")
                sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                sweetAlertDialog.setCancelable(true)
                // The dialog travels in an ObjectRef so that the separate listener class can reach
                // it.
                sweetAlertDialog.setConfirmClickListener(
                    OnActivityResultSweetClickListener(
                        Ref.ObjectRef<SweetAlertDialog?>().apply { element = sweetAlertDialog }
                    )
                )
                sweetAlertDialog.show()
            }
        }
    }

    // Starts with the expandable section hidden. Both the arrow and the hide button pass the arrow
    // view, so the arrow's rotation alone tracks whether the section is open.
    private fun initComponent() {
        (findViewById(R.id.lyt_expand_text) as LinearLayout).visibility = View.GONE

        (findViewById(R.id.bt_toggle_text) as ImageButton).setOnClickListener { toggleSectionText(findViewById(R.id.bt_toggle_text)) }

        (findViewById(R.id.bt_hide_text) as Button).setOnClickListener { toggleSectionText(findViewById(R.id.bt_toggle_text)) }

    }

    // Does nothing once fine location is granted. Otherwise it shows the rationale dialog first
    // when Android asks for one, and requests the permission with code 99 either way, directly or
    // from the dialog's OK button.
    private fun checkLocationPermission(){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED){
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

    // toggleArrow answers whether to open. True expands the section and, once the animation
    // finishes, scrolls the nested scroll view to it; false collapses it.
    private fun toggleSectionText(view: View) {
        val show = toggleArrow(view)
        if (show) {
            ViewAnimation.expand(findViewById(R.id.lyt_expand_text), object: ViewAnimation.AnimListener {
                override fun onFinish() {
                    Tools.nestedScrollTo(findViewById(R.id.nested_scroll_view), findViewById(R.id.lyt_expand_text))
                }
            })
        } else {
            ViewAnimation.collapse(findViewById(R.id.lyt_expand_text))
        }
    }

    // Loading is shown before the upload is queued; the task gets the wrapped image through an
    // ObjectRef together with the activity.
    private fun postCustomerShopDetails(){

        val customerImage = CustomerImage()
        customerImage.setCustomerShopImage(customerShopImage)

        mDialog.show()
        appExecutors.networkIO().execute(PostCustomerShopDetailsTask(this, Ref.ObjectRef<CustomerImage>().apply { element = customerImage }))
    }

    // The fetch is queued only when NetworkConnectivity reports online. Offline, returnOffline is
    // called instead and no fetch is queued.
    private fun executeGetRegions(){

        if (NetworkConnectivity(this).isOnline()) {
            appExecutors.networkIO().execute(ExecuteGetRegionsRunnable(this))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    // Same online check as executeGetRegions, queuing the agents fetch instead.
    private fun executeGetAgents(){

        if (NetworkConnectivity(this).isOnline()) {
            appExecutors.networkIO().execute(NewCustomerListGetAgentsRunnable(this))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    // Builds a fresh model list on each call, sorted by name and all unselected, so earlier ticks
    // are not carried over. sortedBy returns a new list and leaves locationList in its original
    // order. The adapter is given the model list object itself.
    internal fun setLocationsSpinner(){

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

    // Fills the segment spinner. customer_experience gets only "NPS" and other roles the three
    // default segment names, each starting unselected; rows are appended to listModels, not
    // replaced.
    private fun setSegments(){

        var segments = arrayOf<String>("Incubation", "Reactivation", "Retention")

        //Check if it is customer_experience
        if (userType.equals("customer_experience")){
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

    // Queues SearchCustomerTask with the activity. Callers show mDialog themselves when they want
    // the loading indicator, and callers that need an unfiltered search reset searchObject first.
    internal fun searchCustomer(){
        appExecutors.networkIO().execute(SearchCustomerTask(this))
    }

    // Changes views, so it must run on the main thread. An empty customerList hides both lists and
    // shows the no-customer sheet. Otherwise growth_rep and credit use growthrep_recyclerview and
    // every other role uses my_recycler_view, each time with a new single-column Adapter over
    // customerList. Exceptions are reported to Sentry.
    internal fun initializeAdapter() {

        try {
            mDialog.dismiss()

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

    // Below API 23 the call starts without a runtime check. From API 23 it starts only when
    // CALL_PHONE is already granted; otherwise the permission is requested with code 9, no call is
    // placed and the user has to tap again. ACTION_CALL dials at once without a dialer
    // confirmation, and isAfterCall is set only when a call intent was started.
    internal fun callShop(customerPhoneNo : String) {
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

                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 9)
                }
            }
        }

    }

    // Decides from the current rotation. Exactly 0 rotates to 180 over 200 ms and returns true;
    // anything else rotates back and returns false. A second tap during the animation reads a
    // value between 0 and 180 and so collapses.
    private fun toggleArrow(view: View): Boolean {
        return if (view.rotation == 0f) {
            view.animate().setDuration(200).rotation(180f)
            true
        } else {
            view.animate().setDuration(200).rotation(0f)
            false
        }
    }

    // Runs after onCreate and on each return, for example after a phone call or from the booking
    // screens. It restarts location updates, makes sure the loading dialog and user details exist
    // and re-reads the role. It then either handles the end of a call or reruns the filtered
    // query.
    override fun onResume() {
        super.onResume()
        location?.beginUpdates()

        if (! ::mDialog.isInitialized){
            //create loading dialog
            mDialog = LoadingHelper(this).getDialog()
        }

        //Getting user details
        if (userInfo == null){
            getUserDtls()
        }

        sharedPreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE)

        // With a stored role, only customer_engagement does anything here. The branches below run
        // when the preferences hold no role, and they act on the value userType already has.
        if (sharedPreferences.contains(user_type)) {
            // Obtaining shared preference for user type
            userType = sharedPreferences.getString(user_type, "")!!

            if (userType.isNotEmpty() && userType == "customer_engagement"){

                // The first resume after onCreate only clears the flag; later resumes show the
                // filter button unless a text search is active.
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
            }else if (!onCreateRunned){
                // onCreate has already shown the no-role sheet for this instance.
                noUserType()
            }
        }

        // Both flags must be true, and flipping each makes it false, so a finished call opens the
        // outcome sheet once. Example: customer_called and show_dialog both true become false and
        // false after the sheet opens.
        if (isAfterCall){
            if (CallHelper.customer_called && CallHelper.show_dialog) {

                showBottomSheetDialog()

                CallHelper.customer_called = !CallHelper.customer_called
                CallHelper.show_dialog = !CallHelper.show_dialog
            }
        }else{

            // With no call pending, a return from elsewhere reruns the filtered query. This
            // happens only after the first departure and only when both segments and locations are
            // chosen.
            if ((!isFirstTime) && (!isSearchCustomer)&& (!selectedSegments.isEmpty())&& (!selectedLocations.isEmpty())){

                //Add animation while have already selected segments and region
                mDialog.show()

                if (!isSearchCustomer)
                {
                    postCustomerDetails()
                }
            }
        }
    }

    // Queues the filtered list request. The search button, onComplete and checkFilterList build
    // newCustomerObject first, while the reload paths in the sheets call this with whatever
    // newCustomerObject last held.
    internal fun postCustomerDetails(){
        appExecutors.networkIO().execute(PostCustomerDetailsTask(this))
    }

    // Outcome sheet opened by onResume after a call. The close button leads to the not-available
    // choices and the details button to the talked-to-customer choices. Back and outside taps
    // cannot dismiss it, so one of the two must be chosen.
    private fun showBottomSheetDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.alert_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.alert_details)

        sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                customerNotAvailable()
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
            }
        })

        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                talkedToCustomer()
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
            }
        })

        // The listeners above read the variable when clicked, so they act on this dialog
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

    // Shown when no usable role is stored. It cannot be cancelled, and its only button opens
    // MenuActivity and finishes this screen, so the list cannot be used without a role.
    private fun noUserType() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.no_role_dialog, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.alert_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.no_role)

        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                val intent = Intent(applicationContext, MenuActivity::class.java)
                startActivity(intent)
                finish()

            }
        })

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

    // Opened by initializeAdapter for an empty result. Its button only closes it, and the hidden
    // lists stay hidden until the next non-empty load.
    private fun noCustomerFound() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.no_role_dialog, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.alert_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.no_customer)

        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener {
            if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
        }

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

    // Second step after a call, when the customer answered. Collection shows only for a credit
    // user on a credit customer, and for customer_experience NPS replaces the book-order and
    // no-order options. The handlers defined here close this sheet, then either open the next step
    // or post the call result.
    private fun talkedToCustomer() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setCancelable(false)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.talked_to_customer_dialog, null)

        if(userType == "credit" && isCreditCustomer == true){
            (sheetView.findViewById(R.id.lyt_collection) as View).visibility = View.VISIBLE

        }
        else{
            (sheetView.findViewById(R.id.lyt_collection) as View).visibility = View.GONE
        }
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
                isVisit = false

                if (isVisit && userType != "customer_experience") {
                    mBottomSheetDialog!!.dismiss()
                    endVisitDialog()
                } else {
                    if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                    mDialog!!.show()
                    // Posts the call as do_not_call with reason wrong_number, then reloads. Search
                    // roles reload with an empty searchObject; other roles reload with
                    // searchCustomer when isSearchCustomer is false and with postCustomerDetails
                    // otherwise.
                    callDetails!!.callDuration = PhoneStateBroadcastReceiver.callDuration

                    callDetails!!.remarks = "do_not_call"
                    callDetails!!.doNotCallReason = "wrong_number"
                    postCallDetails()
                    if (userType == "growth_rep" || userType == "credit" || userType == "customer_all_country") {
                        searchObject = SearchCustomerObject()
                        searchCustomer()
                    } else {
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

        (sheetView.findViewById(R.id.lyt_no_order) as View).setOnClickListener(NoOrderClickListener(this, Ref.ObjectRef<BottomSheetDialog?>().apply { element = mBottomSheetDialog }))

        (sheetView.findViewById(R.id.lyt_call_back) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Call-back path. Remarks and segment are set here, with segment NPS for every
                // role, and the call result is posted only when the date-and-time sheet is
                // submitted.
                isAfterCall = false
                callDetails!!.remarks = "call back"
                callDetails!!.segment = "NPS"
                callDetails!!.isCalledBack = false
                PhoneStateBroadcastReceiver.isCallEndend = false
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                selectCallBackDateTime()
            }
        })
        (sheetView.findViewById(R.id.lyt_dont_call) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Do-not-call asks for confirmation first; nothing is posted until a reason is
                // submitted.
                mBottomSheetDialog!!.dismiss()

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

    // Confirmation step. Closing only dismisses and posts nothing; confirming sets the remark and
    // leads to the reason picker.
    private fun doNotCallDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val sheetView = layoutInflater.inflate(R.layout.do_not_call_layout, null)
        (sheetView.findViewById(com.wasoko.android.customercare.R.id.name) as TextView).text = getString(R.string.dont_call_title)
        (sheetView.findViewById(R.id.address) as TextView).text = getString(R.string.alert_dont_call)
        sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close).setOnClickListener {
            if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
        }

        sheetView.findViewById<View>(R.id.bt_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                isAfterCall = false
                callDetails!!.remarks = "Do not call"
                PhoneStateBroadcastReceiver.isCallEndend = false
                if (mBottomSheetDialog != null) mBottomSheetDialog!!.dismiss()
                doNotCallReasonDialog()
            }
        })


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

    // Reason picker whose four checkboxes behave as a single choice. Checking one writes its
    // reason code into callDetails and unchecks the others, whose listeners ignore the false
    // state. Unchecking a box leaves the last code in place, and the submit check reads the boxes
    // themselves.
    private fun doNotCallReasonDialog() {
        var dialogBuilder = BottomSheetDialog(this)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)

        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val layoutView = layoutInflater.inflate(R.layout.do_not_call_reason, null)
        val tv_name = layoutView.findViewById<TextView>(com.wasoko.android.customercare.R.id.name)
        tv_name.text = getString(R.string.reason)


        val hasShopCheck = layoutView.findViewById<CheckBox>(R.id.has_shop)
        val fasleShopCheck = layoutView.findViewById<CheckBox>(R.id.falsely_registered_shop)
        val customerRequestCheck = layoutView.findViewById<CheckBox>(R.id.customer_request)
        val outOfServiceCheck = layoutView.findViewById<CheckBox>(R.id.out_of_service)


        // Example: with closed_shop picked, tapping out_of_service writes out_of_service and
        // clears the has_shop tick, so one reason remains.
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
        // Submit needs one ticked box. It then takes the call duration from
        // PhoneStateBroadcastReceiver, posts the result with the remark set in doNotCallDialog,
        // and reloads the same way as the other outcome paths.
        bt_details.setOnClickListener(View.OnClickListener {
            if(!hasShopCheck.isChecked && !fasleShopCheck.isChecked && !outOfServiceCheck.isChecked && !customerRequestCheck.isChecked){
                Toast.makeText(
                    applicationContext,
                    getString(R.string.select_reason),
                    Toast.LENGTH_LONG
                ).show()
            }
            else{
                dialogBuilder?.dismiss()
                callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
                mDialog.show()
                postCallDetails()
                if(userType == "growth_rep" || userType == "credit" ||
                    userType == "customer_all_country"){
                    searchObject = SearchCustomerObject()
                    searchCustomer()
                }
                else {
                    if(!isSearchCustomer) searchCustomer() else postCustomerDetails()
                }
            }

        })
        // The close and submit lambdas capture the variable rather than the first instance, so
        // they dismiss the dialog created here.
        dialogBuilder = BottomSheetDialog(this)
        dialogBuilder!!.setCancelable(false)
        dialogBuilder.setContentView(layoutView)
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

    // Queues the call result. Callers set remarks, reasons and callDuration on callDetails first
    // and usually show mDialog.
    fun postCallDetails(){
        appExecutors.networkIO().execute(PostCallDetailsRunnable(this))
    }

    // Loads user details through a new TransactionsBalImpl; onResume calls this again while
    // userInfo is still null.
    private fun getUserDtls(){
        userInfo = TransactionsBalImpl(context).getUserDetails()
    }

    // Book-order step: the remark and call duration are recorded as soon as it opens. The close
    // button goes to NewBookOrders and the details button to Promotions. Both pass callDetails and
    // visitObject as Gson JSON with the customer fields, clear currentVisitId and set isFirstTime
    // false so that the next onResume may reload the list.
    private fun promotionDialog(){
        var dialogBuilder = BottomSheetDialog(this)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)

        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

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
            intent.putExtra("callDetails", gson.toJson(callDetails))
            intent.putExtra("visitObject", gson.toJson(visitObject))
            intent.putExtra("userType", userType)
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
            intent.putExtra("userType", userType)
            currentVisitId = ""
            startActivity(intent)
            isFirstTime = false
        })
        val bt_details = layoutView.findViewById<View>(R.id.bt_details)
        bt_details.setOnClickListener(View.OnClickListener {
            dialogBuilder?.dismiss()
            val intent = Intent(this, Promotions::class.java)
            intent.putExtra("userType", userType)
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
            intent.putExtra("userType", userType)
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

    // Dismisses the loading dialog, then asks whether to book an order. Closing reloads with
    // searchCustomer behind the loading dialog; confirming moves to promotionDialog.
    fun bookOrderDialog(){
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

    // The bottom sheet dialogs of the NewCustomerList activity: active order,
    // call back, customer not available and wrong number. The other members of
    // the class are declared elsewhere:
    //   private lateinit var mDialog: Dialog
    //   fun getUserType(): String
    //   fun searchCustomer()
    //   fun postCustomerDetails()
    //   fun postCallDetails()
    //   private fun updatePhoneNumberDialog()

    private fun selectCallBackDateTime() {
        val selectedDate = Ref.ObjectRef<Any?>()
        val isTimeSelected = Ref.BooleanRef()
        val isDateSelected = Ref.BooleanRef()
        val systemTime = System.currentTimeMillis()
        val times: Calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy")
        times.setTimeInMillis(systemTime)
        val currentDate = Ref.ObjectRef<Any?>()
        currentDate.element = simpleDateFormat.format(times.getTime())
        // Without a picked date the call back falls on today
        selectedDate.element = currentDate.element

        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setCancelable(false)

        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        var view: View = layoutInflater.inflate(R.layout.call_back_dialog, null)

        val timeTextView: TextView = view.findViewById(R.id.selectedTime)
        val dateTextView: TextView = view.findViewById(R.id.selectedDate)
        val cancel: Button = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        val submit: Button = view.findViewById(R.id.bt_submit)


        cancel.setOnClickListener {
            mBottomSheetDialog?.dismiss()
        }
        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Example: submitting with a time but no date shows the correct_date toast and
                // sends nothing.
                if (!isDateSelected.element) {
                    Toast.makeText(applicationContext, getString(R.string.correct_date), Toast.LENGTH_LONG).show()
                } else if (!isTimeSelected.element) {
                    Toast.makeText(applicationContext, getString(R.string.correct_time), Toast.LENGTH_LONG).show()
                } else {
                    mBottomSheetDialog?.dismiss()
                    mDialog.show()
                    callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
                    postCallDetails()
                    if (userType != "growth_rep" && userType != "credit" && userType != "customer_all_country") {
                        if (!isSearchCustomer) {
                            searchCustomer()
                        } else {
                            postCustomerDetails()
                        }
                    } else {
                        searchObject = SearchCustomerObject()
                        searchCustomer()
                    }
                }
            }
        })

        val selectDateBtn: View = view.findViewById(R.id.lyt_date)
        selectDateBtn.setOnClickListener(SelectCallBackDateTimeListener(this, selectedDate as Ref.ObjectRef<String?>,
            isDateSelected, Ref.ObjectRef<TextView>().apply { element = dateTextView }))

        val selectTimeBtn: View = view.findViewById(R.id.lyt_time)
        selectTimeBtn.setOnClickListener(SelectCallBackTimeListener(this, currentDate, selectedDate,
            isTimeSelected, Ref.ObjectRef<Any?>().apply { element = timeTextView }))

        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }


    // Not-available choices. No answer, line busy and manager not available each set a remark and
    // go to the call-back picker; wrong number clears isVisit and opens the wrong-number sheet.
    // For customer_experience the segment is set to NPS before any choice.
    private fun customerNotAvailable() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        if (userType == "customer_experience") {
            callDetails.setSegment("NPS")
        }
        val view: View = layoutInflater.inflate(R.layout.customer_not_available_dialog, null)

        val noAnswerBtn: View = view.findViewById(R.id.lyt_no_answer)
        noAnswerBtn.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            callDetails.setRemarks("no answer")
            selectCallBackDateTime()
        }

        val wrongNumBtn: View = view.findViewById(R.id.lyt_wrong_number)
        wrongNumBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                isVisit = false
                wrongPhoneNumberDialog()
            }
        })

        val lineBusyBtn: View = view.findViewById(R.id.lyt_line_busy)
        lineBusyBtn.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            callDetails.setRemarks("line busy")
            selectCallBackDateTime()
        }

        val managerNotAvailableBtn: View = view.findViewById(R.id.lyt_manager_not_available)
        managerNotAvailableBtn.setOnClickListener {
            mBottomSheetDialog?.dismiss()
            callDetails.setRemarks("manager not available")
            selectCallBackDateTime()
        }

        mBottomSheetDialog!!.setContentView(view)
        mBottomSheetDialog!!.setCancelable(false)

        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }

    }

    // Sets the wrong-number remark as soon as it opens. Closing while isVisit is true only
    // dismisses; otherwise it posts do_not_call with reason wrong_number and reloads. The details
    // button leads to the phone update form. Coming from customerNotAvailable, isVisit is false,
    // so closing posts.
    private fun wrongPhoneNumberDialog() {
        isAfterCall = false
        callDetails.setRemarks("wrong number")
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view: View = layoutInflater.inflate(R.layout.wrong_number_dialog, null)
        val title: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        title.text = getString(R.string.alert_title)
        val description: TextView = view.findViewById(R.id.address)
        description.text = getString(R.string.correct_phonenumber)

        val close: Button = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isVisit) mBottomSheetDialog!!.dismiss() else {
                    mBottomSheetDialog!!.dismiss()
                    mDialog.show()
                    callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
                    callDetails.setRemarks("do_not_call")
                    callDetails.setDoNotCallReason("wrong_number")
                    postCallDetails()
                    if (userType != "growth_rep" && userType != "credit" && userType != "customer_all_country") {
                        if (!isSearchCustomer) {
                            searchCustomer()
                        } else {
                            postCustomerDetails()
                        }
                    } else {
                        searchObject = SearchCustomerObject()
                        searchCustomer()
                    }
                }
            }
        })
        val details: View = view.findViewById(R.id.bt_details)
        details.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                updatePhoneNumberDialog()
            }
        })
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setCancelable(false)
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }
    // Warns that the customer has an active order. Its button reloads with searchCustomer when
    // isSearchCustomer is false and with postCustomerDetails otherwise.
    private fun activeOrderDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = null
        mBottomSheetDialog = BottomSheetDialog(this)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.bottom_sheet) as FrameLayout)
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view: View = layoutInflater.inflate(R.layout.active_order_dialog, null)
        val title: TextView = view.findViewById(com.wasoko.android.customercare.R.id.name)
        title.text = getString(R.string.warning)
        val description: TextView = view.findViewById(R.id.address)
        description.text = getString(R.string.has_active_order)
        val details: View = view.findViewById(R.id.bt_details)
        details.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mBottomSheetDialog?.dismiss()
                if (!isSearchCustomer) searchCustomer() else postCustomerDetails()
            }
        })
        mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog!!.setContentView(view)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        mBottomSheetDialog!!.show()
        mBottomSheetDialog!!.setCancelable(false)
        mBottomSheetDialog!!.setOnDismissListener { mBottomSheetDialog = null }
    }

    // Customer list screen; holds the bottom sheets that let the user update a phone number,
    // act on a credit customer and record the outcome of a shop visit.

    private fun updatePhoneNumberDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        mBottomSheetDialog!!.setCancelable(false)
        val bottomSheet = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
        val view: View = layoutInflater.inflate(R.layout.update_phone_number_dialog, null)
        val phoneNumber = view.findViewById<View>(com.wasoko.android.customercare.R.id.et_phone_number) as EditText
        val btnClose = view.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close)
        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (isVisit && userType != "customer_experience") {
                    mBottomSheetDialog!!.dismiss()
                    endVisitDialog()
                } else {
                    mBottomSheetDialog?.dismiss()
                    mDialog.show()
                    callDetails.setCallDuration(PhoneStateBroadcastReceiver.callDuration)
                    callDetails.setRemarks("do_not_call")
                    callDetails.setDoNotCallReason("wrong_number")
                    postCallDetails()
                    if (userType == "growth_rep" || userType == "credit" || userType == "customer_all_country") {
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
                // Accepted numbers: an optional +, then one of the listed prefixes or 0, then a
                // digit from 1 to 9 and exactly eight more digits. Example: "0712345678" and
                // "+254712345678" pass, while "0012345678" fails because the digit after the
                // prefix is 0.
                val validPhone =
                    Pattern.compile("^\\+?(254|250|256|255|0)[1-9]\\d{8}$")
                Log.e("###CurrentPhone", "===>${this@NewCustomerList.phoneNumber}")
                val currency = userInfo!!.getCurrency()!!.getName()
                val countryCode: String
                // The dialing prefix follows the user's currency name: KES, RWF and UGX map to
                // their own prefixes, and any other currency falls back to +255.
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
                // Only a leading prefix is replaced. Example with currency KES: "0712345678" and
                // "254712345678" both become "+254712345678". This form is used only to spot an
                // unchanged number; the number sent is the text as typed.
                val newPhoneNumber: String =
                    phoneNumber.text.toString().replace("^\\+?(254|250|256|255|0)".toRegex(), countryCode)

                // Checks run in order. An empty field reports provide_phonenumber, and a field
                // under six characters reports invalid_phonenumber before the pattern is tried.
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
                    // During a visit the change is recorded on visitObject with the old and new
                    // numbers, and the customer is updated. For a call the duration is recorded,
                    // and both the call result and the customer update are queued. Either way
                    // nothing is queued while offline.
                    if (isVisit) {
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
                            visitObject.setCreditAgentId(userInfo!!.getUserId())
                            visitObject.setVisit_time(currentDateTime)
                            customerObject.setPhoneNumber(phoneNumber.text.toString())
                            customerObject.setCustomerStatus(true)
                            mDialog.show()
                            updateCustomerPhoneNumber()
                        } else {
                            NetworkConnectivity(this@NewCustomerList).returnOffline()
                        }
                    } else {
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

    // Wraps the current customerObject in a CustomerObject envelope and queues the phone update;
    // the task gets the envelope through an ObjectRef.
    private fun updateCustomerPhoneNumber() {
        val customerObjectToSend = CustomerObject()
        customerObjectToSend.setCreateCustomerObject(customerObject)
        appExecutors.networkIO().execute(UpdateCustomerPhoneNumberRunnable(this, Ref.ObjectRef<Any?>().apply { element = customerObjectToSend }))
    }

    // Same envelope, queued as a CustomerUpdateTask; captureShopLocationDialog uses this to send
    // coordinates.
    private fun updateCustomerRecords() {
        val customerObjectToSend = CustomerObject()
        customerObjectToSend.setCreateCustomerObject(customerObject)
        appExecutors.networkIO().execute(CustomerUpdateTask(this, customerObjectToSend))
    }

    // Lets a credit user call or visit the shop. Calling dials phoneNumber through callShop and
    // visiting opens visitShopDialog; customer_experience sees only the call option.
    internal fun creditCustomerAction() {
        var mBottomSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        mBottomSheetDialog!!.setCancelable(false)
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

    // Found shop marks the visit as physical and moves to startVisitDialog. Shop not found records
    // a complete visit at once: the time is refreshed, the same timestamp and current coordinates
    // serve as both start and end, isEndVisit is set and the record is posted.
    private fun visitShopDialog() {
        var mBottomSheetDialog: BottomSheetDialog? = BottomSheetDialog(this)
        mBottomSheetDialog!!.setCancelable(false)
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
                visitObject.setCreditAgentId(userInfo!!.getUserId())
                visitObject.setCustomerId(customerId)
                visitObject.setVisit_start_time(currentDateTime)
                visitObject.setVisit_start_latitude(location!!.getLatitude().toString())
                visitObject.setVisit_start_longitude(location!!.getLongitude().toString())
                visitObject.setVisit_end_time(currentDateTime)
                visitObject.setVisitEndLatitude(location!!.getLatitude().toString())
                visitObject.setVisitEndLongitude(location!!.getLongitude().toString())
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

    // Bottom-sheet dialogs that guide a visit: shop found, start visit, end visit
    // and the verification and document options.

    fun shopFoundDialog() {
        var dialog: BottomSheetDialog? = null
        dialog = BottomSheetDialog(this)
        dialog.setCancelable(false)
        val bottomView = findViewById<FrameLayout>(R.id.bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomView)
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val view = layoutInflater.inflate(R.layout.shop_found_dialog, null)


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
            visitObject.isFound_shop = true
            visitObject.reason_for_visit = "Book Order"
            visitObject.isPhysicalVisit = true
            visitObject.creditAgentId = userInfo!!.userId
            // Copies currentDateTime without refreshing it, so this holds the time of the last
            // getCurrentDateTime call.
            visitObject.visit_time = currentDateTime
            promotionDialog()
        }


        view.findViewById<View>(R.id.lyt_other).setOnClickListener {
            dialog!!.dismiss()
            // A placeholder reason; otherReasonDialog overwrites it with the typed text on submit.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = dialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        dialog!!.show()
        dialog!!.setOnDismissListener { dialog = null }
    }

    // Starting the visit refreshes the time, records the start time and coordinates, and posts a
    // new visit record.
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
            getCurrentDateTime()
            visitObject.customerId = customerId
            visitObject.creditAgentId = userInfo!!.userId
            visitObject.visit_start_time = currentDateTime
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


    // Continue returns to the shop-found menu. End refreshes the time, records the end time and
    // coordinates, sets isEndVisit and updates the existing visit instead of posting a new one.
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

        view.findViewById<View>(R.id.lyt_continue_visit).setOnClickListener {
            dialog?.dismiss()
            shopFoundDialog()
        }

        view.findViewById<View>(R.id.lyt_end_visit).setOnClickListener {
            dialog?.dismiss()
            getCurrentDateTime()
            visitObject.customerId = customerId
            visitObject.creditAgentId = userInfo!!.userId
            visitObject.visit_end_time = currentDateTime
            visitObject.visitEndLatitude = location!!.latitude.toString()
            visitObject.visitEndLongitude = location!!.longitude.toString()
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

    // Verification menu; the phone option is hidden for credit users. Each option tags visitObject
    // with its reason and current data before opening the matching step. The coordinates and photo
    // options store the customer's stored coordinates as old values and the current SimpleLocation
    // reading as new ones.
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

        if (userType == "credit"){
            view.findViewById<View>(R.id.lyt_phone_no).visibility = View.GONE
        }else{
            view.findViewById<View>(R.id.lyt_phone_no).visibility = View.VISIBLE
        }

        view.findViewById<View>(R.id.lyt_phone_no).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.reason_for_visit = "Update shop phone number"
            visitObject.isPhysicalVisit = true
            visitObject.isFound_shop = true
            visitObject.creditAgentId = userInfo!!.userId
            visitObject.visit_time = currentDateTime
            visitObject.oldPhoneNumber = phoneNumber
            updatePhoneNumberDialog()
        }

        view.findViewById<View>(R.id.lyt_coodinates).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.isFound_shop = true
            visitObject.reason_for_visit = "Collect shop coodinates"
            visitObject.isPhysicalVisit = true
            visitObject.isPhoneNumberChanged = false
            visitObject.creditAgentId = userInfo!!.userId
            visitObject.visit_time = currentDateTime
            visitObject.newLatitude = location!!.latitude
            visitObject.newLongitude = location!!.longitude
            visitObject.old_latitude = customerLatitude
            visitObject.old_longitude = customerLongitude
            visitObject.isLocationChanged = true
            captureShopLocationDialog()
        }


        view.findViewById<View>(R.id.lyt_take_photo).setOnClickListener {
            dialog?.dismiss()
            visitObject.customerId = customerId
            visitObject.isFound_shop = true
            visitObject.reason_for_visit = "Take shop photo"
            visitObject.isPhysicalVisit = true
            visitObject.creditAgentId = userInfo!!.userId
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

    // Builders for the "other reason" sheet and the customer NPS sheet of the NewCustomerList
    // activity, with their click handlers.
    // Members used here but declared elsewhere in this class:
    //   private var callDetails: CallDetails
    //   private var mDialog: Dialog
    //   var nps_score: Int
    //   fun searchCustomer()
    //   fun postCallDetails()
    //   fun endVisitDialog()
    //   private fun CustomerFeedBack()
    //   fun updateVisitDetails()

    private fun otherReasonDialog() {
        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setCancelable(false)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val sheetView = layoutInflater.inflate(R.layout.other_visit_dialog, null)
        val et_reason= sheetView.findViewById<View>(R.id.et_reason) as EditText
        val bt_submit= sheetView.findViewById<View>(R.id.bt_submit) as Button
        bt_submit.setOnClickListener { val reason= et_reason.text.toString().trim()
            if (reason==""){
                et_reason.error=getString(R.string.reason)
            }else{
                visitObject.otherReason=reason
                visitObject.creditAgentId= userInfo!!.userId
                visitObject.visit_time=currentDateTime
                visitObject.customerId=customerId
                visitObject.isFound_shop=true
                visitObject.isPhysicalVisit= isPhysicalVisit

                mBottomSheetDialog.dismiss()
                updateVisitDetails()

            }
             }
        val bt_close= sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close) as Button
        bt_close.setOnClickListener {
            mBottomSheetDialog.dismiss()
            endVisitDialog()
        }
        mBottomSheetDialog.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mBottomSheetDialog.show()
        mBottomSheetDialog.setOnDismissListener {
            mBottomSheetDialog.dismiss()
        }
    }

    // NPS sheet. Tapping a score sets nps_score, picks the remark from its range (1 to 6
    // Detractors, 7 and 8 Neutral, 9 and 10 Promoters) and moves the tick. Submit needs a score
    // above zero and continues to the feedback sheet; not interested posts a zero score at once
    // and reloads with searchCustomer.
    private fun customerNPS() {

        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setCancelable(false)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))

        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val sheetView = layoutInflater.inflate(R.layout.cust_nps, null)

        sheetView.findViewById<TextView>(R.id.nps).setOnClickListener {
            // The score is stored as text, so 7 becomes "7", and nps_score returns to zero, so the
            // sheet's next opening starts with no pick.
            if (nps_score > 0) {
                val customerNPS = CustomerNPS()
                customerNPS.score = "" + nps_score
                nps_score = 0
                callDetails.customerNPS = customerNPS
                callDetails.segment = "NPS"
                mBottomSheetDialog.dismiss()
                CustomerFeedBack()
            } else {
                Toast.makeText(context, "Select the customer NPS", Toast.LENGTH_SHORT).show()
            }
        }
        sheetView.findViewById<TextView>(R.id.cust_not_interested).setOnClickListener {
            if (mDialog.isShowing) mDialog.dismiss()
            mDialog.show()

            val customerNPS = CustomerNPS()
            customerNPS.feedback = "Not interested"
            customerNPS.score = "0"
            callDetails.customerNPS = customerNPS
            callDetails.segment = "NPS"
            callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
            callDetails.remarks = "Not interested"
            mBottomSheetDialog.dismiss()

            Thread().run {

            }

            nps_logged = true
            postCallDetails()
            searchCustomer()
        }

        val view = sheetView.findViewById<TextView>(R.id.nps1)
        val ticker1 = sheetView.findViewById<ImageView>(R.id.lyt_nps1_check)

        val view1 = sheetView.findViewById<TextView>(R.id.nps2)
        val ticker2 = sheetView.findViewById<ImageView>(R.id.lyt_nps2_check)

        val view2 = sheetView.findViewById<TextView>(R.id.nps3)
        val ticker3 = sheetView.findViewById<ImageView>(R.id.lyt_nps3_check)

        val view3 = sheetView.findViewById<TextView>(R.id.nps4)
        val ticker4 = sheetView.findViewById<ImageView>(R.id.lyt_nps4_check)

        val view4 = sheetView.findViewById<TextView>(R.id.nps5)
        val ticker5 = sheetView.findViewById<ImageView>(R.id.lyt_nps5_check)

        val view5 = sheetView.findViewById<TextView>(R.id.nps6)
        val ticker6 = sheetView.findViewById<ImageView>(R.id.lyt_nps6_check)

        val view6 = sheetView.findViewById<TextView>(R.id.nps7)
        val ticker7 = sheetView.findViewById<ImageView>(R.id.lyt_nps7_check)

        val view7 = sheetView.findViewById<TextView>(R.id.nps8)
        val ticker8 = sheetView.findViewById<ImageView>(R.id.lyt_nps8_check)

        val view8 = sheetView.findViewById<TextView>(R.id.nps9)
        val ticker9 = sheetView.findViewById<ImageView>(R.id.lyt_nps9_check)

        val view9 = sheetView.findViewById<TextView>(R.id.nps10)
        val ticker10 = sheetView.findViewById<ImageView>(R.id.lyt_nps10_check)

        // Maps each score label to its tick image. Each tap walks the map and shows only the tick
        // whose label, with dots removed, parses to nps_score. A label such as "7." therefore
        // matches score 7, and a label that is not a number after dot removal throws
        // NumberFormatException.
        val npsScoreMap = HashMap<TextView, ImageView>()

        npsScoreMap[view] = ticker1
        view.setOnClickListener {
            callDetails.remarks = "Detractors"
            // Each row fixes its own score and remark; the labels in the layout must read as the
            // same numbers for the tick to land on the tapped row.
            nps_score = 1
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }

        }
        npsScoreMap[view1] = ticker2
        view1.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 2

            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view2] = ticker3
        view2.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 3
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view3] = ticker4
        view3.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 4
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view4] = ticker5
        view4.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 5
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }
        npsScoreMap[view5] = ticker6
        view5.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 6
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view6] = ticker7
        view6.setOnClickListener {
            callDetails.remarks = "Neutral"
            nps_score = 7
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }
        npsScoreMap[view7] = ticker8
        view7.setOnClickListener {
            callDetails.remarks = "Neutral"
            nps_score = 8
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view8] = ticker9
        view8.setOnClickListener {
            callDetails.remarks = "Promoters"
            nps_score = 9
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view9] = ticker10
        view9.setOnClickListener {
            callDetails.remarks = "Promoters"
            nps_score = 10
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }

        }

        mBottomSheetDialog.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mBottomSheetDialog.show()
        mBottomSheetDialog.setOnDismissListener {
            mBottomSheetDialog.dismiss()
        }

    }

    // Feedback step after an NPS score. Submit rebuilds the text from the current ticks, in the
    // order Price, Delivery, Product Assortment, then the free text with spaces removed, joined by
    // commas. The text goes into the CustomerNPS already placed on callDetails. Back returns to
    // the score sheet.
    private fun CustomerFeedBack() {
        var bottomSheetDialog: BottomSheetDialog? = null
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setCancelable(false)

        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val layoutInflaterAndroid = layoutInflater
        val bottomSheetView = layoutInflaterAndroid.inflate(R.layout.customer_feedback, null)

        val confirm_cust = bottomSheetView.findViewById(R.id.back) as TextView
        val feedBack = bottomSheetView.findViewById(R.id.confirm_cust_feedback) as TextView
        var feedback = ""
        val check_price = bottomSheetView.findViewById(R.id.check_price) as CheckBox?
        val check_delivery = bottomSheetView.findViewById(R.id.check_delivery) as CheckBox?
        val check_product = bottomSheetView.findViewById(R.id.check_price_assortment) as CheckBox?
        val other = bottomSheetView.findViewById(R.id.other_feedback) as TextView?

        feedBack.setOnClickListener {
            // Rebuild the feedback from the current selections on every click
            feedback = ""
            if (check_price!!.isChecked) {

                feedback = "Price"

            }
            if (check_delivery!!.isChecked) {
                feedback = if (feedback.isNotEmpty()) {
                    feedback + "," + "Delivery"

                } else {
                    "" + "Delivery"

                }

            }
            if (check_product!!.isChecked) {

                feedback = if (feedback.isNotEmpty()) {
                    feedback + "," + "Product Assortment"

                } else {
                    "" + "Product Assortment"

                }

            }
            // Free text counts only when it is longer than one character.
            if (other!!.text.toString().length > 1) {
                feedback = if (feedback.isNotEmpty()) {
                    feedback + "," + other.text.toString().replace(" ", "")

                } else {
                    "" + other.text.toString().replace(" ", "")

                }


            }
            val customerNPS = callDetails.customerNPS

            customerNPS.feedback = feedback

            callDetails.segment = "NPS"

            callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration

            // Commas are ignored when the length is checked, and the rest must exceed four
            // characters. Only Price gives "Price", five letters, and passes; only the text "good"
            // gives four and shows the toast. Price plus Delivery gives "Price,Delivery", thirteen
            // letters without the comma.
            if (feedback.replace(",", "").length > 4) {
                // The button is disabled before posting so further taps do nothing; this path
                // posts the call result without reloading the list.
                feedBack.isEnabled = false
                bottomSheetDialog!!.dismiss()
                mDialog.show()
                Thread()
                nps_logged = true
                postCallDetails()

            } else {

                Toast.makeText(context, " Feedback should at least be 5 characters long", Toast.LENGTH_SHORT).show()

            }

        }
        confirm_cust.setOnClickListener {
            bottomSheetDialog!!.dismiss()
            customerNPS()
        }


        bottomSheetDialog!!.setContentView(bottomSheetView)
        // make transparent status bar if SDK 21 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = bottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        bottomSheetDialog!!.show()
        bottomSheetDialog!!.setOnDismissListener { bottomSheetDialog = null }
    }

    // Credit collection bottom sheet: the agent records whether the customer paid,
    // promised to pay, disputed or hung up, and the visit is saved accordingly.
    private fun creditCollectionDialog() {
        // The time is taken once when the sheet opens, so every stamp written on submit shares
        // that value.
        getCurrentDateTime()
        //create dialog view
        var bottomSheetDialog: BottomSheetDialog? = null
        bottomSheetDialog = BottomSheetDialog(this)
        bottomSheetDialog.setCancelable(false)
        val behavior = BottomSheetBehavior
            .from<FrameLayout>(findViewById(R.id.bottom_sheet))
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val sheetView = layoutInflater.inflate(R.layout.credit_collection_dilaog, null)


        var payed = sheetView.findViewById<View>(R.id.payed) as CheckBox
        var promisedToPay = sheetView.findViewById<View>(R.id.promised_to_pay) as CheckBox
        var dispute = sheetView.findViewById<View>(R.id.dispute) as CheckBox
        var hangedUp = sheetView.findViewById<View>(R.id.hanged_up) as CheckBox

        var lyt_mpesacodes = sheetView.findViewById<View>(R.id.lyt_mpesacodes) as View
        var lyt_selected_date_view = sheetView.findViewById<View>(R.id.lyt_selected_date_view) as View
        var lyt_date = sheetView.findViewById<View>(R.id.lyt_date) as View
        var amount_to_collect_view = sheetView.findViewById<View>(R.id.amount_to_collect_view) as View

        val selectedDate = sheetView.findViewById<View>(R.id.selectedDate) as TextView

        val mpesaCode = sheetView.findViewById<View>(R.id.mpesa_code) as EditText
        val payed_amount = sheetView.findViewById<View>(R.id.payed_amount) as EditText
        val promised_to_pay_amount = sheetView.findViewById<View>(R.id.promised_to_pay_amount) as EditText
        val lytHangedUp = sheetView.findViewById<View>(R.id.lyt_hanged_up) as LinearLayout

        // The hung-up choice is offered only when isPhysicalVisit is false.
        if(isPhysicalVisit){
            lytHangedUp.visibility = View.GONE
        }else{
            lytHangedUp.visibility = View.VISIBLE
        }

        // Each checkbox gets a listener object that holds the other boxes and the views it
        // toggles; those classes decide what shows when a box changes.
        payed.setOnCheckedChangeListener(
            CreditCollectionPaymentToggleListener(promisedToPay, dispute, hangedUp, lyt_mpesacodes))

        lyt_date.setOnClickListener(CreditCollectionDateClickListener(this, selectedDate))

        promisedToPay.setOnCheckedChangeListener(
            CreditCollectionVisibilityToggleListener(payed, dispute, hangedUp,
                lyt_selected_date_view, lyt_date, amount_to_collect_view))
        dispute.setOnCheckedChangeListener(
            CreditCollectionPromiseCheckListener(promisedToPay, payed, hangedUp))

        hangedUp.setOnCheckedChangeListener(
            CreditCollectionPayedCheckListener(promisedToPay, dispute, payed))
        val btCancel = sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close) as Button
        btCancel.setOnClickListener { bottomSheetDialog?.dismiss()

            // Inside an ongoing visit, cancelling leads on to endVisitDialog.
            if (currentVisitId != "") {
                endVisitDialog()
            }
        }


        (sheetView.findViewById<View>(R.id.bt_details) as Button).setOnClickListener {
            // Submit acts on the first ticked choice, in the order paid, promised, dispute, hung
            // up.
            var checkSelected = false
            if (payed.isChecked) {
                checkSelected = true
            }
            if (promisedToPay.isChecked) {
                checkSelected = true
            }
            if (dispute.isChecked) {
                checkSelected = true
            }
            if (hangedUp.isChecked) {
                checkSelected = true
            }

            if (!checkSelected) {
                Toast.makeText(this@NewCustomerList, getString(R.string.select_collection_item), Toast.LENGTH_SHORT).show()

            } else if (payed.isChecked) {
                // Paid needs both the code and the amount. The amount is parsed as a Double, so
                // "1500" is stored as 1500.0.
                if (mpesaCode.text.isEmpty()) {
                    mpesaCode.error = getString(R.string.mpesa_code)
                } else if (payed_amount.text.isEmpty()) {
                    payed_amount.error = getString(R.string.enter_collected_amount)
                } else {
                    bottomSheetDialog?.dismiss()
                    visitObject.creditAgentId = userInfo!!.userId
                    visitObject.visit_time = currentDateTime
                    visitObject.visit_start_time = currentDateTime
                    visitObject.latitude = location!!.getLatitude()
                    visitObject.longitude = location!!.getLongitude()
                    visitObject.reason_for_visit = "Collection"
                    visitObject.customerId  = customerId
                    visitObject.isFound_shop = true
                    visitObject.isPaid = true

                    visitObject.amountPaid = payed_amount.text.toString().toDouble()
                    visitObject.codeOrSlipNumber = mpesaCode.text.toString()

                    visitObject.isPhysicalVisit  = isPhysicalVisit
                    Log.e("###visitObject", "==>" + isPhysicalVisit)
                    // A physical visit already exists and is updated; a call-based collection is
                    // posted as a finished visit with isEndVisit set.
                    if(isPhysicalVisit)  {

                        updateVisitDetails()
                    }
                    else{
                        visitObject.isPhysicalVisit  = isPhysicalVisit
                        isEndVisit = true
                        postVisitDetails()
                    }
                }
            } else if (promisedToPay.isChecked) {

                val amount = promised_to_pay_amount.text.toString()
                // Promised-to-pay needs an amount, a date and an amount of at least 1. The last
                // check parses the text as an Int, so "0" is refused with the provide_amount
                // toast.
                if (amount.isEmpty()){
                    Toast.makeText(this@NewCustomerList, getString(R.string.provide_amount), Toast.LENGTH_SHORT).show()
                } else if (collectPaymentDate?.isEmpty()!!){
                    Toast.makeText(this@NewCustomerList, getString(R.string.provide_date), Toast.LENGTH_SHORT).show()
                } else if (amount.toInt() < 1){
                    Toast.makeText(this@NewCustomerList, getString(R.string.provide_amount), Toast.LENGTH_SHORT).show()
                }else{
                    bottomSheetDialog?.dismiss()
                    visitObject.creditAgentId = userInfo!!.userId
                    visitObject.visit_time = currentDateTime
                    visitObject.latitude = location!!.getLatitude()
                    visitObject.longitude = location!!.getLongitude()
                    visitObject.reason_for_visit = "Collection"
                    visitObject.customerId  = customerId
                    visitObject.isFound_shop = true
                    visitObject.isPromisedToPay = true
                    visitObject.promisedToPayDate  = collectPaymentDate
                    visitObject.promisedToPayAmount  = promised_to_pay_amount.text.toString().toDouble()
                    Log.e("###visitObject", "==>" + isPhysicalVisit)
                    if(isPhysicalVisit)  {
                        updateVisitDetails()
                    }else{
                        // Here visit_start_time is set only in the non-physical case, whereas the
                        // paid branch sets it in both cases.
                        visitObject.visit_start_time = currentDateTime
                        isEndVisit = true
                        postVisitDetails()
                    }
                }
            } else if (dispute.isChecked) {
                bottomSheetDialog?.dismiss()
                visitObject.creditAgentId = userInfo!!.userId
                visitObject.visit_time = currentDateTime
                visitObject.latitude = location!!.getLatitude()
                visitObject.longitude = location!!.getLongitude()
                visitObject.reason_for_visit = "Collection"
                visitObject.customerId  = customerId
                visitObject.isFound_shop = true
                visitObject.isDispute = true
                Log.e("###visitObject", "==>" + isPhysicalVisit)
                if(isPhysicalVisit)  {
                    updateVisitDetails()
                }else{
                    visitObject.visit_start_time = currentDateTime
                    isEndVisit = true
                    postVisitDetails()
                }
            } else if (hangedUp.isChecked) {
                // Unlike the other branches, the hung-up branch does not set isFound_shop.
                bottomSheetDialog!!.dismiss()
                visitObject.creditAgentId = userInfo!!.userId
                visitObject.visit_time = currentDateTime
                visitObject.latitude = location!!.getLatitude()
                visitObject.longitude = location!!.getLongitude()
                visitObject.reason_for_visit = "Collection"
                visitObject.customerId  = customerId
                visitObject.isHangedUp = true
                Log.e("###visitObject", "==>" + isPhysicalVisit)
                if(isPhysicalVisit)  {
                    updateVisitDetails()
                }else{
                    visitObject.visit_start_time = currentDateTime
                    isEndVisit = true
                    postVisitDetails()
                }
            }

        }



        bottomSheetDialog!!.setContentView(sheetView)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }





        bottomSheetDialog!!.show()
        //And set dismiss listener
        bottomSheetDialog!!.setOnDismissListener { bottomSheetDialog = null }

    }

    // Asks whether to save the current position as the shop's location. Confirming replaces
    // customerObject with a new one holding only the SimpleLocation latitude and longitude, so
    // fields set on it earlier are not sent, then queues updateCustomerRecords.
    private fun captureShopLocationDialog() {
        val context = this@NewCustomerList
        var dialog: BottomSheetDialog? = BottomSheetDialog(context)
        val behavior =
            BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED)
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val view: View = layoutInflater.inflate(R.layout.capture_customer_location, null)
        val bt_update: Button = view.findViewById(R.id.bt_details)
        val bt_close: Button = view.findViewById(com.wasoko.android.customercare.R.id.bt_close)
        val textView: TextView = view.findViewById(R.id.address)

        textView.text = "${getString(R.string.update_location)} $customerName?" + getString(R.string.loc)

        bt_close.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        bt_update.setOnClickListener {
            dialog?.dismiss()
            mDialog.show()

            customerObject = CreateCustomerObject()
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
        dialog!!.setCancelable(false)
        dialog!!.setOnDismissListener { dialog = null }
    }

    // Photo step. The button closes the sheet and opens the camera, whose result returns through
    // onActivityResult to displayPhoto. Close and update only dismiss, then lead to endVisitDialog
    // when a visit is in progress.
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

    // Preview of the captured bitmap, reusing the photo layout with the camera button hidden.
    // Update fills customerShopImage with the customer, current coordinates, the user and the
    // image, then posts it. An exception while filling is printed and the post is still queued
    // with whatever was set.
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
        fab.visibility = View.GONE
        imageView.setImageBitmap(bitmap)

        bt_close.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        bt_update.setOnClickListener {
            dialog?.dismiss()

            try {
                customerShopImage.customerId = customerId
                customerShopImage.latitude = location!!.latitude.toString()
                customerShopImage.longitude = location!!.longitude.toString()
                // Example: Base64 text T is sent as "data:image/jpeg;base64,T".
                customerShopImage.photo.data = "data:image/jpeg;base64,$base64ReceiptImage"
                customerShopImage.userId = userInfo!!.userId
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

    // Same sheet as showSuccessErrorDialogs but with the title in the primary colour; its one
    // button only closes it.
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

    // Message sheet with the given title and text. Its only button closes it, and back or an
    // outside tap cannot.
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

    // Shows loading and queues an update of the current visit. Steps inside a started visit use
    // this, while starting a visit or recording a call-based or one-step visit uses
    // postVisitDetails.
    internal fun updateVisitDetails() {
        mDialog.show()

        appExecutors.networkIO().execute(VisitUpdateTask(this))
    }

    // Resets the filter state held in memory: both lists, the incubation and reactivation flags
    // and lastOdDate. The retention flag is left as it is.
    private fun clearSearch() {
        agentsList.clear()
        locationList.clear()
        segments.isReactivation = false
        segments.isIncubation = false
        lastOdDate = ""
    }

    private fun postVisitDetails() {
        mDialog.show()

        appExecutors.networkIO().execute(PostVisitDetailsTask(this))
    }

    override fun onBackPressed() {
        // Checked before super.onBackPressed, which pops the filter fragment's back-stack entry;
        // if the filter was open, back only closes it.
        val hadFragment = supportFragmentManager.fragments.any { it is FragmentFilterCallList }
        super.onBackPressed()
        if (hadFragment) return
        // Back from the list opens MenuActivity, and finish() removes this activity from the stack.
        startActivity(Intent(this, MenuActivity::class.java))
        finish()
    }

    fun comparePhoneNumbers(callId: String, phoneNo: String){
        callId.contains(phoneNo, false)
    }

    // Filter choices are kept in the FILTER_PREFS shared preferences until the activity is destroyed.

    override fun onComplete(segements: Segements, locationArrayList: ArrayList<OrganizationLocations>, agentList: ArrayList<AgentAttributes>, lastOdate: Boolean, last_orderDate: String) {
        // Result of FragmentFilterCallList. The returned lists and segments replace the current
        // ones and the ids of selected entries are appended to the id arrays. The lists and flags
        // are saved to FILTER_PREFS, and newCustomerObject is rebuilt before the query runs.
        mDialog.show()

        this.lastOrderDate = lastOdate
        this.locationList = locationArrayList
        this.agentsList = agentList
        this.segments = segements
        this.lastOdDate = last_orderDate


        newCustomerObject = NewCustomerObject()


        // Example: regions with ids "3" and "7" selected and "5" not selected give the locations
        // string "3, 7".
        for (location in locationList) {
            if(location.selected) {
                Log.e("location_name===>", ":" + location.getName())
                Log.e("location_id===>", ":" + location.getId())
                selectedLocArray.add(location.getId())
            }
        }


        for (agent in agentsList) {
            if(agent.selected) {
                Log.e("agentId===>", ":" + agent.agentId)
                Log.e("agentName===>", ":" + agent.firstName + " " + agent.lastName + " ")
                selectedAgentArray.add(agent.agentId)
            }
        }


        val gson = Gson()
        val agentsJson = gson.toJson(agentsList)
        val locationsJson = gson.toJson(locationList)

        // apply writes asynchronously; checkFilterList reads these keys back on the next
        // customer_engagement start, as long as the file has not been cleared.
        editor = sharedPref.edit()
        editor.putString(FILTER_PREFS_AGENTS, agentsJson)
        editor.putString(FILTER_PREFS_LOCATIONS, locationsJson)
        editor.putBoolean(FILTER_PREFS_INCUBATION, segments.isIncubation)
        editor.putBoolean(FILTER_PREFS_REACTIVATION, segments.isReactivation)
        editor.putString(FILTER_PREFS_LASTORDERDATE, last_orderDate)
        editor.apply()

        newCustomerObject.organizationId = userInfo?.region?.id
        newCustomerObject.locations = TextUtils.join(", ", selectedLocArray)
        newCustomerObject.segements = segments
        newCustomerObject.agent_id = TextUtils.join(", ", selectedAgentArray)
        newCustomerObject.last_order_date = lastOdDate
        newCustomerObject.queryString = ""

        postCustomerDetails()
    }

    // Restores the saved filters, loading regions or agents when none are saved, then sends the query.
    fun checkFilterList(){
        // Local id arrays shadow the fields of the same names. Retention is always on, and
        // incubation and reactivation come from the saved flags when present. When no list is
        // saved the fetch is only queued, so the loops below see the current, possibly empty list,
        // and the query can go out with empty locations or agent ids.
        val selectedLocArray: ArrayList<String> = ArrayList()
        val selectedAgentArray: ArrayList<String>  = ArrayList()

        val gson = Gson()
        sharedPref = getSharedPreferences(FILTER_PREFS, Context.MODE_PRIVATE)

        segments = Segements()
        segments.isRetention = true
        if(sharedPref.contains(FILTER_PREFS_INCUBATION)) {
            segments.isIncubation = sharedPref.getBoolean(FILTER_PREFS_INCUBATION, false)
            Log.e("segments.isIncubation", ":"+ segments.isIncubation)
        }

        if(sharedPref.contains(FILTER_PREFS_REACTIVATION)) {
            segments.isReactivation = sharedPref.getBoolean(FILTER_PREFS_REACTIVATION, false)
            Log.e("segments.isReactivation", ":"+ segments.isReactivation)
        }


        val jsonLocations = sharedPref.getString(FILTER_PREFS_LOCATIONS, "")
        Log.e("locations", ":"+ jsonLocations)

        if (jsonLocations!!.isNotEmpty()) {
            val itemType = object : TypeToken<ArrayList<OrganizationLocations>>() {}.type
            locationList = gson.fromJson(jsonLocations, itemType)
        } else {
            executeGetRegions()
        }

        val jsonAgents = sharedPref.getString(FILTER_PREFS_AGENTS, "")
        Log.e("jsonAgents", ":"+ jsonAgents)

        if (jsonAgents!!.isNotEmpty()) {
            val itemType = object : TypeToken<ArrayList<AgentAttributes>>() {}.type
            agentsList = gson.fromJson(jsonAgents, itemType)
        } else {
            executeGetAgents()
        }

        for (location in locationList) {
            if(location.selected) {
                Log.e("location_name===>", ":" + location.getName())
                Log.e("location_id===>", ":" + location.getId())
                selectedLocArray.add(location.getId())
            }
        }


        for (agent in agentsList) {
            if(agent.selected) {
                Log.e("agentId===>", ":" + agent.agentId)
                Log.e("agentName===>", ":" + agent.firstName + " " + agent.lastName + " ")
                selectedAgentArray.add(agent.agentId)
            }
        }


        newCustomerObject = NewCustomerObject()

        newCustomerObject.organizationId = userInfo?.region?.id
        newCustomerObject.locations = TextUtils.join(", ", selectedLocArray)
        newCustomerObject.agent_id = TextUtils.join(", ", selectedAgentArray)
        newCustomerObject.segements = segments

        postCustomerDetails()
    }

    // Region dropdown adapter: the closed spinner and each dropdown row use the same checkbox row
    // view. The list passed in must be an ArrayList, since init casts it. Checkbox changes go to
    // RegionCheckedChangeListener with the row's holder, and the row position sits in the checkbox
    // tag.
    inner class SpinnerAdapter(context: Context, resource: Int, objects: List<SpinnerModel>) : ArrayAdapter<SpinnerModel>(context, resource, objects) {
        private var mContext: Context
        internal var listState: ArrayList<SpinnerModel>
        private var myAdapter: SpinnerAdapter
        internal var isFromView = false
        val newCustomerList = this@NewCustomerList

        init {
            this.mContext = context
            listState = objects as ArrayList<SpinnerModel>
            myAdapter = this
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
            return getCustomView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)!!
        }

        inner class ViewHolder {
            lateinit var mTextView: TextView
            lateinit var mCheckBox: CheckBox
        }

        /**
         * Reuses a recycled row through the ViewHolder in its tag, and creates and tags a holder
         * only for a new row.
         */
        private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView: View? = convertView
            var holder: ViewHolder

            if (convertView == null) {
                val layoutInflator = LayoutInflater.from(mContext)
                convertView = layoutInflator.inflate(R.layout.location_dropdown_item, null)
                holder = ViewHolder()
                holder.mTextView = convertView!!.findViewById<View>(R.id.text) as TextView
                holder.mCheckBox = convertView.findViewById<View>(R.id.checkbox) as CheckBox
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            holder.mTextView.text = listState[position].getName()

            // Keeps the listener from reacting while the row is being bound
            isFromView = true
            holder.mCheckBox.isChecked = listState[position].isSelected()
            isFromView = false

            // The position is stored on the checkbox because recycled rows move between positions;
            // the listener is replaced on every bind.
            holder.mCheckBox.tag = position
            holder.mCheckBox.setOnCheckedChangeListener(RegionCheckedChangeListener(this, Ref.ObjectRef<ViewHolder>().apply { element = holder }))

            return convertView
        }
    }

    // Stops location updates, the counterpart of beginUpdates in onResume.
    override fun onPause() {
        location?.endUpdates()
        super.onPause()
    }

    override fun onDestroy() {
        // clearFilters reads sharedPref, which onCreate assigns.
        super.onDestroy()
        clearFilters()
    }

    // Removes every key in the FILTER_PREFS file, and commit writes synchronously on the calling
    // thread. Afterwards checkFilterList finds no saved lists and fetches them again.
    fun clearFilters() {
        val editor = sharedPref.edit()
        editor.clear()
        editor.commit()
    }

    // Spinner adapter whose dropdown rows each show a segment name next to a checkbox.
    inner class SegmentsSpinnerAdapter(context: Context, resource: Int, objects: List<SpinnerModel> ) : ArrayAdapter<SpinnerModel>(context, resource, objects){
        /**
         * Must be an ArrayList, since init casts the list passed in.
         */
        var listState: ArrayList<SpinnerModel>
        // Set while a row is being bound, so the checkbox listener can ignore those changes.
        var isFromView: Boolean = false
        private val mContext: Context = context
        val newCustomerList = this@NewCustomerList
        init {
            this.listState = objects as ArrayList
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
            return getCustomView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getCustomView(position, convertView, parent)!!
        }

        /**
         * A new row is inflated and tagged with a holder, and a recycled row reuses the holder
         * from its tag. The checkbox state is set with isFromView raised, and the position is
         * stored in its tag for SegmentCheckedChangeListener.
         */
        private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var holder: ViewHolder? = null
            var viewRow: View? = null

            if (convertView == null) {
                val layoutInflator = LayoutInflater.from(mContext)
                viewRow = layoutInflator.inflate(R.layout.location_dropdown_item, null)
                holder = ViewHolder()
                holder.mTextView = viewRow.findViewById<View>(R.id.text) as TextView
                isFromView = true

                holder!!.mCheckBox= viewRow.findViewById<View>(R.id.checkbox) as CheckBox
                isFromView = false
                viewRow.setTag(holder)
            }
            else {
                holder = convertView.tag as ViewHolder
                viewRow=convertView
            }
            holder!!.mTextView.text = listState[position].name
            isFromView = true
            holder!!.mCheckBox.isChecked = listState[position].isSelected
            isFromView = false
            holder!!.mCheckBox.tag = position
            holder!!.mCheckBox.setOnCheckedChangeListener(SegmentCheckedChangeListener(this, Ref.ObjectRef<ViewHolder?>().apply { element = holder }))
            return viewRow
        }

        private inner class CheckedChangeListener (VH: ViewHolder?):  CompoundButton.OnCheckedChangeListener{

            var _viewHolder: ViewHolder? = VH

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if(buttonView != null && !isFromView)

                    listState[_viewHolder!!.mCheckBox.tag as Int].name
            }
        }

        inner class ViewHolder {
            lateinit var   mCheckBox: CheckBox
            lateinit var mTextView: TextView
        }
    }

    // Customer rows bound from customerList by position; views are reached through the kotlinx
    // synthetic properties on itemView. Any exception while binding is reported to Sentry and
    // leaves the row bound only up to that point.
    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {
        val newCustomerList = this@NewCustomerList

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater
                    .from(viewGroup.context).inflate(R.layout.new_customer_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

            try {
                number++

                val drawable = TextDrawable.builder()
                        .buildRound(customerList[i].storeName[0].toString().toUpperCase(), Color.parseColor("#674172"))
                // The avatar is a round TextDrawable with the first letter of the store name in
                // upper case on a fixed colour. An empty storeName throws at index 0 and ends the
                // bind in the catch.
                val mImageView: ImageView = viewHolder.itemView.findViewById(R.id.imgAvatar)
                mImageView.setImageDrawable(drawable)

                // Rows are numbered from one, so position 2 shows " 3.".
                viewHolder.itemView.number.text = String.format(" ${i + 1}.")
                viewHolder.itemView.phone_number
                        .text = customerList[i].phoneNumber.toString().trim()

                if (customerList[i].frequentAgent != null) {
                    viewHolder.itemView.frequent_agent
                            .text = customerList[i].frequentAgent.toString().trim()
                    viewHolder.itemView.frequent_agent.visibility = View.VISIBLE
                    viewHolder.itemView.layoutFrequentAgent.visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.frequent_agent
                            .visibility = View.GONE
                    viewHolder.itemView.layoutFrequentAgent
                            .visibility = View.GONE
                }


                // The date is the text before the first T, and the time is the text after it, cut
                // at the first dot. For a value ending "T14:30:05.123Z" the row shows the date
                // part followed by "14:30:05"; text without a T throws and ends the bind.
                if (customerList[i].lastCall != null) {
                    println("Date is: ${customerList[i].lastCall}")
                    val date = customerList[i].lastCall!!.split("T")[0]
                    val time = customerList[i].lastCall!!.split("T")[1].split(".")[0]


                    println("Current Date is: $date")
                    viewHolder.itemView.lastCall.text = "$date $time"
                    viewHolder.itemView.lastCall.visibility = View.VISIBLE
                    viewHolder.itemView.layoutLastCall.visibility = View.VISIBLE

                } else {
                    viewHolder.itemView.lastCall
                            .visibility = View.GONE
                    viewHolder.itemView.layoutLastCall
                            .visibility = View.GONE
                }

                viewHolder.itemView.land_mark
                        .text = customerList[i].landMark.toString().trim()
                viewHolder.itemView.shop_name
                        .text = customerList[i].storeName.toString().toUpperCase()

                viewHolder.itemView.shopkeeper_name
                        .text = "${getString(R.string.shop_keeper)}: " + "${customerList[i].firstName}"


                // Example: 1234 orders show as "1,234", and a null count shows 0.
                if (customerList[i].ordersCount != null) {
                    viewHolder.itemView.orders
                            .text = "${getString(R.string.no_of_orders)}: " + intFormat.format(customerList[i].ordersCount)
                } else {
                    viewHolder.itemView.orders
                            .text = "${getString(R.string.no_of_orders)}: 0"
                }


                // Credit details appear when the customer is flagged as a credit customer or has a
                // limit above zero.
                if (customerList[i].isCreditCustomer || customerList[i].creditLimit > 0) {
                    viewHolder.itemView.credit.visibility = View.VISIBLE
                    viewHolder.itemView.credit_limit.visibility = View.VISIBLE


                    // If userInfo or its currency is null, the template inserts the text
                    // "null" before the amount.
                    val creditLimit = "${getString(R.string.credit_limit_gross)} ${userInfo?.currency?.name} ${intFormat.format(customerList[i].creditLimit)}"
                    val availableCreditLimit = "${getString(R.string.credit_limit)} ${userInfo?.currency?.name} " + intFormat.format(customerList[i].availableCredit)

                    viewHolder.itemView.gross_cred_limit
                            .text = creditLimit
                    viewHolder.itemView.credit_limit
                            .text = availableCreditLimit

                    viewHolder.itemView.creditLayout.visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.credit.visibility = View.GONE
                    viewHolder.itemView.credit_limit.visibility = View.GONE
                    viewHolder.itemView.creditLayout.visibility = View.GONE
                }

                // customer_engagement and customer_all_country get a call icon and other roles a
                // tap icon; the click listener is the same class either way.
                if (userType == "customer_engagement" || userType == "customer_all_country") {
                    viewHolder.itemView
                            .findViewById<ImageView>(R.id.call)
                            .setImageResource(R.drawable.ic_call)
                } else {
                    viewHolder.itemView
                            .findViewById<ImageView>(R.id.call)
                            .setImageResource(R.drawable.ic_tap)
                }
                // The listener receives the adapter and the position as it was at bind time.
                viewHolder.itemView.findViewById<ImageView>(R.id.call).setOnClickListener(CustomerRowCallClickListener(this, i))

            } catch (e: Exception) {
                e.printStackTrace()
                Sentry.capture(e)
            }
        }

        /**
         * Reads customerList size on every call, so rows follow whatever the list holds when
         * initializeAdapter attaches a new adapter.
         */
        override fun getItemCount(): Int {
            return customerList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
