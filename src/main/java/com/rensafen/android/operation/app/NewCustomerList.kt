package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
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
import im.delight.android.location.SimpleLocation
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import kotlin.properties.Delegates

class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener{
    /**
     * Property initializers run in declaration order when the activity object is built, before
     * onCreate, so `this` is handed over before the activity has a window or has run its
     * lifecycle.
     */
    private val transactionsBal = TransactionsBalImpl(this)
    var locationList: ArrayList<OrganizationLocations> = ArrayList()
    private var segmentList: ArrayList<Segements> = ArrayList()
    var customerList: ArrayList<NewCustomerAttributes> = ArrayList()
    var agentsList: ArrayList<AgentAttributes> = arrayListOf()
    var phoneNumber:String = ""
    var callListId:String = ""
    private var currentDateTime:String = ""
    lateinit var mDialog: Dialog
    private var lastOrderDate = false
    private var mostFrequentAgent = false
    /**
     * Must stay above current_user, which reads from it during construction.
     */
    private val loginBal: LoginBal = LoginBalImpl(this)
    /**
     * Read once when the activity is constructed. Later changes to the stored user are not seen
     * here.
     */
    val current_user = loginBal.usersInfo.userInfo
    var customerId = ""
    lateinit var callDetails: CallDetails
    private lateinit var customerObject: CreateCustomerObject
    /**
     * Delegates.notNull throws IllegalStateException if read before the first assignment.
     */
    private var regionPosition: Int by Delegates.notNull()
    private var isFirstTime = true
    /**
     * Holds the time and default time zone of construction until it is set again.
     */
    var cal = Calendar.getInstance()
    var currentVisitId = ""
    private var appExecutors: AppExecutors = AppExecutors()
    var isSearchCustomer = false
    private var locations: String? = null
    var currentSelectedLocations: String = ""
    var listModels = ArrayList<SpinnerModel>()
    var selectedSegments: ArrayList<String> = arrayListOf()
    var selectedLocations: ArrayList<String> = arrayListOf()
    var selectedNames:ArrayList<String> = arrayListOf()
    lateinit var spinnerModelMain: SpinnerModelMain
    var callBackTime = ""
    var searchParameter=""
    val gson = Gson()
    private var base64ReceiptImage = ""
    private lateinit var imageBitMap: Bitmap
    var REQUEST_IMAGE_CAPTURE = 1
    var userType = ""
    var isCustomerCalled: Boolean = false
    var nps_score = 0
    var nps_logged = false
    lateinit var newCustomerObject: NewCustomerObject
    private var sharedPref: SharedPreferences? = null
    var nps_category = ""
    var lastDeliveryAgent = ""
    var customerName = ""
    private var sharedPreferences: android.content.SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    var creditLimit = 0.0
    var visitObject = VisitObject()
    var isCreditCustomer = false
    lateinit var segments: Segements
    var isPhysicalVisit = false
    var isEndVisit = false
    var hasActiveOrder = false
    var isAfterCall = false
    private var onCreateRunned = false
    var userInfo: UserInfo? = null
    var searchObject = SearchCustomerObject()
    private var regionId = ""
    private var userId = ""
    var finalCalledTime = ""
    private var call_listId = ""
    /**
     * This is the same object as `this`, captured at construction.
     */
    private var context: Context = this
    private var isVisitDialogActive = false
    /**
     * Groups whole numbers with the default locale's separator and drops decimals, for example
     * 1234567.8 becomes "1,234,568" in an English locale.
     */
    private val intFormat = DecimalFormat("#,###")
    var collectPaymentDate = ""
    var currentLatitude = ""
    var currentLongitude = ""
    /**
     * This request code must differ from REQUEST_IMAGE_CAPTURE so that callbacks can tell the two
     * requests apart.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private var location: SimpleLocation? = null
    var customerShopImage = CustomerShopImage()
    var customerRegionId = ""
    var customerLocationId = ""
    private var isCall = true
    var isVisit = true
    var customerLatitude = ""
    var customerLongitude = ""
    var photoId = ""
    /**
     * Renaming this file name or the keys below would leave values stored under the old names
     * unread.
     */
    val MyPREFERENCES = "MyPrefs"
    val user_type = "userType"
    private var lastOdDate = ""
    var organizationId = ""

    /**
     * These are keys inside the FILTER_PREFS file that hold the saved filter choices.
     */
    val FILTER_PREFS_AGENTS = "selected_agents"
    val FILTER_PREFS_LOCATIONS = "selected_locations"
    val FILTER_PREFS_INCUBATION = "selected_incubation"
    val FILTER_PREFS_REACTIVATION = "selected_reactivation"
    val FILTER_PREFS_LASTORDERDATE = "selected_lastodate"
    val FILTER_PREFS = "filter_prefs"
    private var number = 0
    private var selectedLocArray : ArrayList<String> = arrayListOf()
    private var selectedAgentArray : ArrayList<String> = arrayListOf()


}
