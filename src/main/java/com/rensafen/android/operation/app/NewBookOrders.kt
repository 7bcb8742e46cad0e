/*
 * Builds and submits a sale order for one customer during a visit, then records the order against
 * the call and the visit. onCreate reads the user and the Intent extras and opens a delivery-day
 * sheet whose confirm button picks the source of stock: an agent's warehouse when the yes box is
 * ticked, or the first warehouse in warehouses when it is not. Product pages are loaded by
 * background tasks into productList and originalProductList and shown by ProductsAdapter, where
 * each quantity field calls selectedPackage; that call edits saleOrder.orderItemsAttributes and
 * recomputes the totals with calculate. The bottom navigation switches between product mode and
 * cart mode (Adapter), and checkout runs through stockDialog and checkoutDialog to bookOrder. Most
 * state lives in activity fields that both the UI thread and the network executor read and write.
 */
package com.rensafen.android.operation.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.Tools
import com.rensafen.android.operation.helpers.ViewAnimation
import com.rensafen.android.operation.models.NewCustomerObject.CustomerOrderHistory
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.call_list.CallListUpdate
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.orders.CustomerOrder
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductPackage
import com.rensafen.android.operation.models.sales.ProductAttributes
import com.rensafen.android.operation.models.sales.SaleOrder
import com.rensafen.android.operation.models.transfers.AgentAttributes
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_new_book_orders.*

class NewBookOrders : AppCompatActivity() {
    // Parsed from the "callDetails" JSON extra in onCreate; postCallDetails copies orderId into it
    // before sending it.
    lateinit var callDetails: CallDetails
    // Read from the Intent in onCreate. A non-empty value makes the Up button open the end-visit
    // sheet instead of going back, until isEndVisit is set.
    lateinit var currentVisitId: String
    // The cart. Every add, remove, total and checkout step reads or changes orderItemsAttributes
    // on this object, which onCreate creates with the user's id and isDelivered false.
    lateinit var saleOrder: SaleOrder
    // Cart list adapter, bound to recyclerviewer by initializeAdapter; selectedPackage refreshes
    // it after each cart change.
    lateinit var adapter: Adapter
    // Assigned only by initializeProductsAdapter when productList is non-empty. The search watcher
    // and addMode use it, so they depend on a product page having loaded first.
    lateinit var products_adapter: ProductsAdapter
    // Loading dialog from LoadingHelper. It is shown before network calls and dismissed by the
    // callbacks or by initializeProductsAdapter, and onDestroy cancels it if it is still showing.
    lateinit var mDialog: Dialog
    lateinit var rvOrder_history: RecyclerView
    private lateinit var historyAdapter: CustomerOrderHistoryAdapter
    private lateinit var deliveryAgentAdapter: DeliveryAgentAdapter
    lateinit var rvDeliveryAgents: RecyclerView
    // Parsed from the "visitObject" extra. The end-visit button fills in its end time, end
    // coordinates and ids before postVisitDetails sends it.
    lateinit var visitObject: VisitObject
    // Written on a network thread by getCustomerOrderHistory. showCustomerOrderHistory checks
    // isInitialized and fetches again instead of showing when it is not yet set.
    lateinit var customerAttributes: CustomerOrderHistory
    // Both come from the Intent. Checkout offers the credit option only when the customer is a
    // credit customer and the limit is above zero.
    var isCreditCustomer: Boolean = false
    var creditLimitAmount: Double = 0.0


    // When true, bookOrder shows a message and closes the screen instead of submitting the order.
    var isCreditUser: Boolean = false
    var ifFinalPage = false
    // Set by executeGetAgents. autoSelectAgent reads it so that ticking the yes box, which already
    // starts an agent fetch, does not start a second one.
    var isLoadingAgents = false
    // Passed to each product fetch. In executeGetproductsByPage, true together with a "Today"
    // delivery switches the request to the agent's warehouse.
    var isAgentSelected = false
    // When true, ProductsAdapter fills each quantity field from the cart while binding. addMode
    // sets it and entering cart mode clears it.
    var cartRefresh = false
    private var oosIndex: Int? = null
    var hasOosBanner: Boolean = false
    private val appExecutors = AppExecutors()
    // Business layer used for warehouses, products and order history; created with the activity as
    // its context.
    val transactionsBal = TransactionsBalImpl(this)
    // Agent list. On refresh, the spinner's selected position indexes it to find the agent's
    // warehouse.
    var agentsList = arrayListOf<AgentAttributes>()
    var organizationId = ""
    private var number: Int = 0
    private var editor: SharedPreferences.Editor? = null
    private val orderDetailsBal = TransactionsBalImpl(this)
    // The list the products adapter shows. It can be a search-filtered subset of
    // originalProductList; getItemCount and binding both read it.
    var productList: List<ProductAttribute> = mutableListOf()
    // Full merged product list that search filters from. insertData points both lists at the same
    // merged list, and the yes, no and refresh actions reset both to empty.
    var originalProductList: List<ProductAttribute> = mutableListOf()
    var isEndVisit = false
    private var firstSelection = true
    // Maps a product id to a chosen package. When a product has an entry, its package comes from
    // this map instead of the default-sellable rule in getSellableProductPackage,
    // setProductPackage and the row binder.
    private var position_map: MutableMap<String, Int> = mutableMapOf<String, Int>()

    // Set back to false whenever a package is taken from position_map.
    private var pack_changed: Boolean = false
    // Groups thousands and prints no decimals. DecimalFormat rounds half-even, so 1350.5 prints as
    // "1,350" and 1351.5 as "1,352".
    val format = DecimalFormat("###,###,###,###,###")
    // True when the currency name contains "kes" in any case; onCreate sets it, and it then
    // decides loadingConfigs.
    var isKenyan: Boolean = false
    // Rewritten by every quantity edit: true when the entered number of packs is at or below that
    // row's available packs. It reflects only the latest edit, and cart mode and submit both
    // branch on it.
    var enoughAgentStock = true
    // Both are written only by calculate: the amount rounded to two decimals and a formatted
    // summary of quantity and amount.
    var totalAmount: Double = 0.0
    var totalsTxt = ""
    var agentWarehouseId = ""
    // Set true by any quantity edit; cart mode refuses to open while it is false.
    var isCorrectQuantitySet = false
    // Subtracted from totalAmount to give the net amount at checkout; refresh sets it back to
    // zero.
    var totalDiscount: Double = 0.0
    var totalQuantity = 0
    var selectedProducts: ArrayList<String> = arrayListOf()
    // Same whole-number grouping as format, used for the amounts in the checkout sheet.
    private val currecyFormat = DecimalFormat("#,###")
    var userInfo: UserInfo? = null
    var customerName: String = ""
    var userType: String = ""
    private val loginBal: LoginBal =
            LoginBalImpl(this)
    // Read through loginBal when the activity object is constructed, before onCreate runs; it
    // supplies the Sentry tags.
    val current_user = loginBal.getUsersInfo().userInfo
    internal val context: Context = this
    val intFormat = DecimalFormat("###,###,###,###,###")
    var currentLatitude: String = ""
    var currentLongitude: String = ""
    // Its wantsCredit flag is set by the credit checkbox and the checkout confirm button.
    val customerOrders = CustomerOrder()
    // Filled by executeGetWarehouses. Non-agent product loads always use the warehouse at index 0.
    var warehouses: List<WarehouseAttributes> = arrayListOf()
    // Request code sent with the fine-location permission request.
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    // Created in onCreate. onResume and onPause start and stop its updates, and bookOrder and
    // end-visit read its coordinates.
    private var location: SimpleLocation? = null
    // True in product mode and false in cart mode. The cart button acts only when it is true, and
    // the add-products button only when it is false.
    private var showing_products = true
    // Null until a box in the delivery-day sheet is ticked, then "Today" or "Tomorrow". Stock
    // checks, the agent warehouse path and checkout messages compare against these exact strings.
    var selectedDeliveryDay: String? = null
    // Delivery timestamp in the "yyyy-MM-dd HH:mm:ss.S" pattern, set by the delivery-day
    // checkboxes.
    var deliveryTime: String = ""
    var customerId: String = ""
    // A non-empty value makes postCallDetails update that call-list entry; an empty one makes it
    // post new call details.
    var callListId: String = ""
    var orderId: String = ""
    var customerRegionId: String = ""
    var errorMessage: String = ""
    var customerLocationId: String = ""
    var lastDeliveryAgent: String = ""
    // Set by getCurrentDateTime and used as the visit end time.
    private var currentDateTime: String = ""
    // Preferences file name and key for the stored loading status read in onCreate.
    private val LOADINGCONFIG = "loading_config"
    private val LOADINGSTATUS = "status"
    private lateinit var sharedPref: SharedPreferences
    var loadingConfigs: Boolean = false

    // Paging state for product loads: pages are 1-based and the yes, no and refresh actions reset
    // to page 1. Reading totalPages before it is assigned throws, because of Delegates.notNull.
    var page: Int = 1
    var pageSize: Int = 30
    var totalPages by Delegates.notNull<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_book_orders)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must run before the userInfo!! reads below, which throw if no user details are stored.
        getUserDtls()
        mDialog = LoadingHelper(this@NewBookOrders).dialog
        saleOrder = SaleOrder()
        saleOrder.userId = userInfo!!.userId
        saleOrder.isDelivered = false

        // checking the currency user is located
        val currency = loginBal.getUsersInfo().userInfo.currency
        // For example, a currency named "KES" gives true, and any name without those letters gives
        // false.
        val name = currency.name
        isKenyan = name.toLowerCase().contains("kes")

        // Every required extra is read with !!, so a missing one throws here. The catch leaves
        // userType empty, and the fields after the failing read keep their defaults.
        try {
            val u = userInfo!!
            userType = u.role
            val region = userInfo!!.region
            organizationId = region.id
            callDetails =
                    Gson().fromJson(intent.getStringExtra("callDetails"), CallDetails::class.java)

            visitObject =
                    Gson().fromJson(intent.getStringExtra("visitObject"), VisitObject::class.java)

            // The remaining extras identify the visit, call-list entry, customer, credit terms,
            // region, location and last delivery agent used by later steps.
            currentVisitId = intent.getStringExtra("currentVisitId")!!


            callListId = intent.getStringExtra("callListId")!!
            customerId = intent.getStringExtra("customerId")!!
            customerName = intent.getStringExtra("customerName")!!
            isCreditCustomer = intent.getBooleanExtra("isCreditCustomer", false)
            creditLimitAmount = intent.getDoubleExtra("creditLimit", 0.0)
            customerRegionId = intent.getStringExtra("customerRegionId")!!
            customerLocationId = intent.getStringExtra("customerLocationId")!!
            lastDeliveryAgent = intent.getStringExtra("lastDeliveryAgent")!!

        } catch (e: Exception) {
            userType = ""
            e.printStackTrace()
        }
        // Reads the stored loading status only when the key exists; otherwise loadingConfigs keeps
        // its default.
        sharedPref = this.context.getSharedPreferences(LOADINGCONFIG, Context.MODE_PRIVATE)
        if (sharedPref.contains(LOADINGSTATUS)) {
            Log.e("LOADING_CONFIGS", ":${sharedPref.getBoolean(LOADINGSTATUS, false)}")
            loadingConfigs = sharedPref.getBoolean(LOADINGSTATUS, false)
        }

        // The loadingConfigs value used by the product rows and the checkout sheet comes from the
        // currency check made above.
        loadingConfigs = isKenyan


        // Each change in the search box reruns the products filter. The try catches the case where
        // no product page has loaded yet and products_adapter is still unassigned.
        findViewById<EditText>(R.id.search_view).addTextChangedListener(object : TextWatcher {
            override
            fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                try {
                    products_adapter.getFilter().filter(findViewById<EditText>(R.id.search_view).text.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                    Sentry.capture(e)
                }
            }

            override
            fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
            }

            override
            fun afterTextChanged(arg0: Editable) {
            }
        })

        // Startup order: timestamp, a history fetch in the background, then the cart adapter, the
        // toggle section and the bottom navigation, before the permission check.
        getCurrentDateTime()
        getCustomerOrderHistory()
        initializeAdapter()
        initComponent()
        bottomDialogListeners()
        //check location permission
        checkLocationPermission()

        // Warehouses load in the background. Their callback loads products only if the no box is
        // ticked by then; otherwise the delivery-day sheet opened next decides the first load.
        executeGetWarehouses()
        deliveryDayDialog()
        bottomDialogCheckout()
        // The location helper is created after the permission request. If location access is off,
        // the user is sent to the settings screen.
        location = SimpleLocation(this)

        // if we can't access the location yet
        if (!location!!.hasLocationEnabled()) {
            // ask the user to enable location access
            SimpleLocation.openSettings(this)
        }

        // Ticking yes switches to agent stock. It clears paging and both product lists and empties
        // the recycled view pool so no rows from the old list are reused, then shows the agent
        // spinner and fetches agents. Unticking does nothing.
        findViewById<CheckBox>(R.id.yes).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                page=1
                productList= mutableListOf()
                originalProductList= mutableListOf()
                products_recycler.recycledViewPool.clear()
                findViewById<CheckBox>(R.id.no).isChecked = false
                findViewById<SearchableSpinner>(R.id.choose_agent).visibility = View.VISIBLE
                executeGetAgents()
            }

        }

        // Ticking no switches to warehouse stock. It clears the agent choice and loads page 1 from
        // the first warehouse, or fetches the warehouses first when none are loaded.
        findViewById<CheckBox>(R.id.no).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                page=1
                productList= mutableListOf()
                originalProductList= mutableListOf()

                isAgentSelected = false
                findViewById<CheckBox>(R.id.yes).isChecked = false
                findViewById<SearchableSpinner>(R.id.choose_agent).visibility = View.GONE

                mDialog.show()
                if (warehouses.isEmpty()) {
                    executeGetWarehouses()
                } else {
                    executeGetProducts(warehouses[0].warehouseId, isAgentSelected, page, pageSize)
                }
            }

        }


        //check if GPS and network is on
        val manager = this@NewBookOrders.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A missing or failing provider check counts as disabled; the dialog below appears only
        // when both GPS and network location are off.
        var gps_enabled = false
        var network_enabled = false
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }
        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }
        if (!gps_enabled && !network_enabled) {
            // notify user
            val dialog = AlertDialog.Builder(this.context)
            dialog.setTitle(getString(R.string.enable_location)) // GPS not found
            dialog.setMessage(getString(R.string.settings)) // Want to enable?
            dialog.setPositiveButton(getString(R.string.ok)) { paramDialogInterface, paramInt ->
                val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(myIntent)
            }
            dialog.setNegativeButton(getString(R.string.confirm_cancel)) { paramDialogInterface, paramInt -> }
            dialog.show()
        }

        //get current location
        object : Thread() {
            override fun run() {

                // The coordinates are read once, when the thread starts, and copied into the
                // fields the thread then writes.
                val latitude = location!!.latitude.toString()
                val longitude = location!!.longitude.toString()
                try {
                    // wait until a latitude is available
                    while (latitude == "") {
                    }
                    currentLatitude = latitude
                    currentLongitude = longitude
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        }.start()
        //capture user input/context to sentry
        Sentry.getContext().addTag("phone_number", current_user.phoneNumber.toString() + "")
        Sentry.getContext().addTag("user_id", current_user.userId.toString() + "")
        Sentry.getContext().addTag("employee_id", current_user.employeeId.toString() + "")


    }
    // Runs after the delivery day is confirmed. With a known last delivery agent it ticks yes,
    // which runs the yes listener and its agent fetch, and expands the call-detail section;
    // without one it goes straight to warehouse products.
    private fun autoSelectAgent() {
        if (lastDeliveryAgent.isNotEmpty()) {
            findViewById<CheckBox>(R.id.yes).isChecked = true
            findViewById<CheckBox>(R.id.no).isChecked = false
            findViewById<SearchableSpinner>(R.id.choose_agent).visibility = View.VISIBLE
            if (!isLoadingAgents) { // Avoid checking to call getAgents(), prevent duplication when called from above.
                executeGetAgents()
            }
            toggleSectionText(findViewById<ImageButton>(R.id.bt_toggle_text))
        } else {
            // Warehouse path: the first warehouse's page is loaded now when the warehouses are
            // already present, or after executeGetWarehouses returns.
            findViewById<CheckBox>(R.id.yes).isChecked = false
            findViewById<SearchableSpinner>(R.id.choose_agent).visibility = View.GONE
            mDialog!!.show()
            if (warehouses.isEmpty()) {
                executeGetWarehouses()
            } else {
                executeGetProducts(warehouses[0].warehouseId, isAgentSelected, page, pageSize)
            }

        }
    }

    // Shows a sheet that cannot be cancelled, so a delivery day must be chosen before any products
    // load. The two boxes act as a pair: ticking one unticks the other.
    private fun deliveryDayDialog() {
        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        // States 3 and 4 are BottomSheetBehavior's expanded and collapsed states, so an expanded
        // page sheet is collapsed before the dialog opens.
        val from = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        val view = layoutInflater.inflate(R.layout.delivery_day_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.delivery_day)

        val today = view.findViewById<CheckBox>(R.id.today)
        val tomorrow = view.findViewById<CheckBox>(R.id.tomorrow)

        today.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectedDeliveryDay = "Today"
                tomorrow.isChecked = false

                // Today means now plus two hours; for example, 09:15 gives that day's date with
                // 11:15 in the "yyyy-MM-dd HH:mm:ss.S" pattern.
                val currentTime = System.currentTimeMillis()
                val cal = Calendar.getInstance()
                cal.timeInMillis = currentTime

                cal.add(Calendar.HOUR, 2)

                val sdfNow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
                deliveryTime = sdfNow.format(cal.time)
            }
        }

        tomorrow.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                selectedDeliveryDay = "Tomorrow"
                today.isChecked = false
                // Tomorrow keeps the current time of day on the next date.
                deliveryTime = dateFromToday(1)
            }
        }


        // Refuses to close until a day is ticked. The lambda reads bottomSheet when clicked, so it
        // dismisses the sheet created below, which is the one shown.
        view.findViewById<View>(R.id.bt_details).setOnClickListener{
            if (!today.isChecked && !tomorrow.isChecked) {
                Toast.makeText(this, getString(R.string.select_delivery_day), Toast.LENGTH_LONG).show()
            } else {
                bottomSheet!!.dismiss()
                autoSelectAgent()
            }
        }
        // This second dialog is the one given the view, shown and dismissed by the button above.
        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        bottomSheet.setCancelable(false)
        bottomSheet.setContentView(view)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()

        // set callback for dialog close
        bottomSheet.setOnDismissListener { dialog -> }
    }

    private fun showCustomerOrderHistory() {
        // When the history fetch has not finished, this starts another fetch and shows nothing;
        // the menu item must be tapped again.
        if (!this::customerAttributes.isInitialized) {
            getCustomerOrderHistory()
            return
        }
        /** Custom Dialog Box */
        val dialog = Dialog(this@NewBookOrders)
        // Untitled, cancellable dialog. The layout params copied here are applied after show so
        // the dialog spans the full screen width.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.customer_order_history)
        dialog.setCancelable(true)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window?.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        //textviews
        val store_name = dialog.findViewById<View>(R.id.store_name) as TextView
        val since_last_order = dialog.findViewById<View>(R.id.since_last_order) as TextView
        val total_orders = dialog.findViewById<View>(R.id.total_orders) as TextView
        val order_frequency = dialog.findViewById<View>(R.id.order_frequency) as TextView
        val credit_limit = dialog.findViewById<View>(R.id.credit_limit) as TextView
        this.rvOrder_history = dialog.findViewById<View>(R.id.rvOrder_history) as RecyclerView
        this.rvDeliveryAgents = dialog.findViewById<View>(R.id.rvDeliveryAgents) as RecyclerView
        val tvNoOrderHistory = dialog.findViewById<View>(R.id.tvNoOrderHistory) as TextView


        //button
        val bt_close = dialog.findViewById<View>(R.id.bt_close) as ImageButton
        bt_close.setOnClickListener { v ->
            dialog.dismiss()
        }

        // Order history
        val lastTwoOrders = customerAttributes.getOrdersAttributes()
        // The history and agent lists each get their own adapter, which reads customerAttributes
        // directly. An empty order list shows the no-history text instead.
        if (lastTwoOrders.isNotEmpty()) {
            rvOrder_history.setVisibility(View.VISIBLE)
            val mLayoutManager = GridLayoutManager(this, 1)
            historyAdapter = CustomerOrderHistoryAdapter(this)
            rvOrder_history.setAdapter(historyAdapter)
            rvOrder_history.setLayoutManager(mLayoutManager)
            historyAdapter.notifyDataSetChanged()
        } else {
            rvOrder_history.setVisibility(View.GONE)
            tvNoOrderHistory.setVisibility(View.VISIBLE)

        }

        // Delivery Agents
        val agents = customerAttributes.getAgentList()
        if (agents.isNotEmpty()) {
            rvDeliveryAgents.setVisibility(View.VISIBLE)
            val mLayoutManager = GridLayoutManager(this, 1)
            deliveryAgentAdapter = DeliveryAgentAdapter(this)
            rvDeliveryAgents.setAdapter(deliveryAgentAdapter)
            rvDeliveryAgents.setLayoutManager(mLayoutManager)
            deliveryAgentAdapter.notifyDataSetChanged()
        } else {
            rvDeliveryAgents.setVisibility(View.GONE)
        }


        //order details
        store_name.text = customerAttributes.getStoreName()
        customerAttributes.getSinceLastOrder()
        // Counts print as whole numbers with grouping, for example 1234 days as "1,234 days".
        since_last_order.text = "" + format.format(customerAttributes.getSinceLastOrder()) + " days"
        total_orders.text = "" + format.format(customerAttributes.getTotalOrders())
        order_frequency.text = "" + format.format(customerAttributes.getOrderFrequency())
        // The "KSHS. " prefix is added only when the credit limit is above zero; zero prints as a
        // bare "0".
        if (customerAttributes.getCreditLimit() > 0) {
            credit_limit.text = "KSHS. " + format.format(customerAttributes.getCreditLimit())
        } else
            credit_limit.text = "" + format.format(customerAttributes.getCreditLimit())


        dialog.show()
        dialog.window!!.attributes = lp
    }

    // The history arrives on a network thread and is stored in customerAttributes, unwrapped from
    // the returned holder's value. Offline, only a toast is shown.
    private fun getCustomerOrderHistory() {
        try {
            //check for network
            if (NetworkConnectivity(this).isOnline()) {

                appExecutors.networkIO().execute {
                    customerAttributes = transactionsBal.getCustomerOrderHistory(customerId, false).value
                }
            } else {
                Toast.makeText(this@NewBookOrders, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    // Adds whole days to now and keeps the time of day, in the same pattern used for deliveryTime.
    private fun dateFromToday(days: Int): String {
        val customFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, days)
        return customFormat.format(calendar.time)
    }

    // Nothing is requested when fine location is already granted. Otherwise a rationale dialog
    // comes first when the platform asks for one, and its OK button makes the request.
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this as Activity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
            ) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Prompt the user once explanation has been shown
                AlertDialog.Builder(this).setTitle(getString(R.string.location_needed)).setMessage(getString(R.string.accept_permissions))
                        .setPositiveButton("OK") { paramDialogInterface, paramInt ->
                            ActivityCompat.requestPermissions(
                                    this@NewBookOrders,
                                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION
                            )
                        }.create().show()

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    // Location updates run only while the screen is in the foreground. User details are reloaded
    // if they were missing.
    override fun onResume() {
        super.onResume()
        location?.beginUpdates()
        if (userInfo == null)
            getUserDtls()
    }

    override fun onPause() {
        location?.endUpdates()
        super.onPause()
    }

    // Reads the stored user details through a fresh business object; the result can be null.
    private fun getUserDtls() {
        val orderDetailsBal = TransactionsBalImpl(context)
        userInfo = orderDetailsBal.userDetails
    }

    private fun executeGetAgents() {
        // Set before the online check, so it stays true even when the device is offline and no
        // fetch starts.
        isLoadingAgents = true
        if (NetworkConnectivity(this@NewBookOrders).isOnline) {
            mDialog!!.show()
            appExecutors.networkIO().execute(ExecuteGetAgentsRunnable(this))
        } else {
            NetworkConnectivity(this@NewBookOrders).returnOffline()
        }
    }

    // Fetches the organization's warehouses off the UI thread and handles the result on it.
    fun executeGetWarehouses() {
        if (NetworkConnectivity(this@NewBookOrders).isOnline) {
            mDialog!!.show()
            appExecutors.networkIO().execute {
                // organizationId comes from the user's region in onCreate and stays empty if
                // reading the extras failed first.
                warehouses = transactionsBal.getWarehouses(organizationId!!)
                runOnUiThread {
                    // An empty result only closes the loader. With results, products load from
                    // index 0 only while no is ticked; in the agent path the loader stays up for
                    // the agent fetch.
                    if (warehouses.isEmpty()) {
                        mDialog!!.dismiss()
                    } else {
                        isAgentSelected = false
                        if(no.isChecked){
                            executeGetProducts(warehouses[0].warehouseId!!, false,page, pageSize)
                        }
                    }
                }
            }
        } else {
            NetworkConnectivity(this@NewBookOrders).returnOffline()
        }
    }

    // Binds the cart list to saleOrder.orderItemsAttributes through Adapter, with one column.
    private fun initializeAdapter() {
        val mLayoutManager = GridLayoutManager(this, 1)
        adapter = Adapter(this)
        recyclerviewer!!.adapter = adapter
        recyclerviewer!!.layoutManager = mLayoutManager
        adapter.notifyDataSetChanged()
    }

    // Each call builds a new ProductsAdapter over the current productList. An empty list shows the
    // no-products view instead.
    fun initializeProductsAdapter() {
        if (productList.isNotEmpty()) {
            tvNoProducts.visibility = View.GONE
            productsView.visibility = View.VISIBLE
            val mLayoutManager = GridLayoutManager(this, 1)
            products_adapter = ProductsAdapter()
            products_recycler!!.adapter = products_adapter
            products_recycler!!.layoutManager = mLayoutManager
            mDialog!!.dismiss()
            products_adapter!!.notifyDataSetChanged()
        } else {
            productsView.visibility = View.GONE
            tvNoProducts.visibility = View.VISIBLE
        }
    }

    // Gives the cart quantity for a product in its current package, or 0. For example, a cart line
    // with this product id, package id "7" and quantity "3" returns 3.
    private fun inCart(product: ProductAttribute): Int {
        // The package is resolved the same way the row binder resolves it, so the package id
        // compared below matches the one selectedPackage stored.
        val prod_pack = getSellableProductPackage(product, position_map!!.containsKey(product.id))

        for (i in saleOrder.orderItemsAttributes.indices) {
            val order_item = saleOrder.orderItemsAttributes[i]
            // Both ids are compared ignoring case; the first matching line wins.
            if (product.id.equals(order_item.productId, true) && prod_pack.id.toString().equals(order_item.packageId, true)) {
                return Integer.parseInt(order_item.quantity)
            } else {
                continue
            }
        }
        return 0
    }

    // Picks the package a product is sold in. With no position_map entry it uses the first
    // default-sellable package, or else the first sellable one; a product with no packages gets a
    // blank ProductPackage.
    private fun getSellableProductPackage(product: ProductAttribute, isPackageSet: Boolean): ProductPackage {
        var prod_pack = ProductPackage()
        if(!isPackageSet) {
            // The first package flagged isDefaultSellable is used when there is one.
            if(product.productPackages.filter { it.isDefaultSellable }.isNotEmpty()){
                prod_pack = product.productPackages.filter { it.isDefaultSellable }.first()
            } else if(product.productPackages.size>0) {
                prod_pack = product.productPackages.filter { it.isSellable }[0]
            }
        } else {
            // With a map entry, the stored value is used as an index into productPackages.
            prod_pack = product.productPackages[position_map!![product.id]!!]
            pack_changed = false
        }

        return prod_pack
    }

    //MAIN ACTIVITY ADD OR REMOVE PRODUCT CALLBACK
    fun selectedPackage(product: ProductAttribute, ProductPackage: ProductPackage, qty: String?) {
        // function for selecting a package for a product
        val price = product.unitPrice * ProductPackage.caseCount * ProductPackage.innerCount * ProductPackage.outerCount
        // The line price is for one whole package: unitPrice × caseCount × innerCount ×
        // outerCount, stored as the line's unit price. For example, a unit price of 50 and counts
        // 12, 1, 1 give 600.
        var saleItem = ProductAttributes(
                product.id,
                qty,
                ProductPackage.productPackDescription.description,
                product.description,
                price,
                ProductPackage.id
        )
        saleItem.supplier_name = product.supplierName

        try {
            // At most one cart line matches a product and package pair (ids compared ignoring
            // case), so the loop stops at the first match.
            var found = false
            for (i in saleOrder.orderItemsAttributes.indices) {
                val order_item = saleOrder.orderItemsAttributes[i]
                if (order_item.productId.equals(saleItem.productId, true) && order_item.packageId.equals(saleItem.packageId, true)) {
                    found = true

                    // A blank quantity removes the line. Otherwise the text is parsed and written
                    // back, so "05" becomes "5", and non-numeric text throws into the catch below.
                    if (qty!!.trim().isEmpty()) {
                        saleOrder.orderItemsAttributes.remove(order_item)
                    } else {
                        order_item.quantity = (Integer.parseInt(saleItem.quantity)).toString()
                    }
                    break
                }
            }
            // A new non-blank quantity adds a line. A blank quantity for a product not in the cart
            // changes nothing.
            if (!found && qty!!.trim().isNotEmpty()) {
                saleOrder.orderItemsAttributes.add(saleItem)
            }

            // update order summary
            calculate()

            // Totals are recomputed before the cart list refreshes; any parse error goes to Sentry
            // instead of reaching the text watcher.
            adapter!!.notifyDataSetChanged()

        } catch (ex: Exception) {
            ex.printStackTrace()
            Sentry.capture(ex)
        }

    }

    // Sums the cart from scratch on every call. Quantities are parsed as integers, so a
    // non-numeric quantity throws here.
    private fun calculate() {
        totalQuantity = 0
        totalAmount= 0.0
        // For example, lines of (2 at 600.0) and (1 at 150.5) give totalQuantity 3 and totalAmount
        // 1350.5.
        for (i in saleOrder.orderItemsAttributes.indices) {
            totalQuantity += Integer.parseInt(saleOrder.orderItemsAttributes[i].quantity)
            totalAmount += Integer.parseInt(saleOrder.orderItemsAttributes[i].quantity) * saleOrder.orderItemsAttributes[i].unitPrice
        }
        // This rounds to two decimals by formatting and re-parsing. Formatting uses a locale
        // that writes a dot as the decimal separator, as the parse expects.
        totalAmount = String.format(Locale.US, "%.2f", totalAmount).toDouble()
        // The summary formats the amount with no decimals, so 1350.5 appears as "1,350" under
        // half-even rounding.
        totalsTxt = this.getString(R.string.update_order_totals, intFormat.format(totalQuantity), format.format(totalAmount))
    }

    // Handles the product-mode navigation bar: opening the cart and refreshing the order.
    private fun bottomDialogListeners() {
        val navigationView: BottomNavigationView = findViewById(R.id.navigation)
        // perform setOnItemSelectedListener for navigationView views
        navigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.getItemId()) {
                    // The cart opens only from product mode, and only with at least one line and
                    // after a quantity has been entered. A stock shortfall blocks it unless the
                    // order is an agent order for today.
                    R.id.view_cart -> {
                        // switch to cart mode, show check out view
                        orders_discount.visibility = View.GONE
                        if (showing_products) {
                            // With enough stock the cart opens directly; otherwise the branch
                            // below decides.
                            if(enoughAgentStock){
                                //check that there is something in the cart
                                val isListEmpty = saleOrder.orderItemsAttributes.isEmpty()
                                if (!isListEmpty) {
                                    if(isCorrectQuantitySet){
                                        productsView.visibility = View.GONE
                                        recyclerviewer!!.visibility = View.VISIBLE

                                        showing_products = false
                                        cartRefresh = false
                                        navigation_checkout!!.visibility = View.VISIBLE
                                        navigationView.visibility = View.GONE
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.excess_quantity), Toast.LENGTH_SHORT).show()
                                    }

                                } else {
                                    noProductsInCartDialog()
                                }
                            } else {
                                // True only when no is unticked and the day is not "Tomorrow",
                                // which is the same-day agent case; those orders may continue and
                                // are warned again at submit. Warehouse or next-day shortfalls
                                // show noEnoughStockDialog.
                                if(!(no.isChecked || selectedDeliveryDay == "Tomorrow")){

                                    //check that there is something in the cart
                                    val isListEmpty = saleOrder.orderItemsAttributes.isEmpty()
                                    if (!isListEmpty) {
                                        if(isCorrectQuantitySet){
                                            productsView.visibility = View.GONE
                                            recyclerviewer!!.visibility = View.VISIBLE

                                            showing_products = false
                                            cartRefresh = false
                                            navigation_checkout!!.visibility = View.VISIBLE
                                            navigationView.visibility = View.GONE
                                        } else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.excess_quantity), Toast.LENGTH_SHORT).show()
                                        }

                                    } else {
                                        noProductsInCartDialog()
                                    }
                                } else {
                                    noEnoughStockDialog()
                                }
                            }


                        }
                        return true
                    }

                    // Starts the order over: clears the cart, discount, totals and product lists,
                    // returns to product mode and reloads page 1.
                    R.id.nav_refresh -> {
                        // refresh order and clear all
                        totalDiscount=0.0
                        productList= mutableListOf()
                        originalProductList= mutableListOf()

                        page=1

                        // Clearing the cart before addMode means the rebound rows find nothing in
                        // the cart and show empty quantity fields.
                        saleOrder.orderItemsAttributes!!.clear()
                        adapter!!.notifyDataSetChanged()
                        calculate()
                        addMode()
                        // Same-day agent orders reload from the selected agent's warehouse; every
                        // other case reloads from the first warehouse.
                        if(yes.isChecked && selectedDeliveryDay == "Today"){
                            mDialog!!.show()
                            executeGetProducts(agentsList[choose_agent.selectedItemPosition].warehouse!!.warehouseId!!, isAgentSelected,page, pageSize)
                        } else {
                            mDialog!!.show()
                            executeGetProducts(warehouses[0].warehouseId!!, isAgentSelected, page, pageSize)

                        }
                        return true
                    }
                }
                return false
            }



        })
    }

    // Handles the cart-mode navigation bar: going back to products and submitting.
    private fun bottomDialogCheckout() {
        val navigationView: BottomNavigationView = findViewById(R.id.navigation_checkout)
        navigationView.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.getItemId()) {
                    R.id.nav_add_products -> {
                        // switch to products mode, show products view
                        orders_discount.visibility = View.VISIBLE
                        // Switches back only from cart mode; addMode also turns on cartRefresh so
                        // product rows show the cart quantities.
                        if (!showing_products) {
                            addMode()
                        }
                        return true
                    }

                    // Submit needs a quantity above zero. totalQuantity is refreshed by calculate
                    // after each cart change.
                    R.id.nav_submit -> {
                        // submit order
                        if (totalQuantity > 0) {
                            // A same-day agent order above the agent's stock asks first.
                            if (!enoughAgentStock && selectedDeliveryDay == "Today") stockDialog() else checkoutDialog()
                        } else {
                            //alert no products in order
                            noProductsInCartDialog()
                        }

                        return true
                    }
                }
                return false
            }
        })
    }

    // Builds the confirmation sheet with the customer, quantity, gross amount, discount and net
    // amount, all in the user's currency name.
    private fun checkoutDialog() {
        val currency = userInfo!!.currency
        val name = currency.name

        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        // Collapses the page's own bottom sheet if expanded, as the other sheets here also do.
        val from = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        // inflate the dialog view
        val view = layoutInflater.inflate(R.layout.checkout_dialog, null)
        view.findViewById<TextView>(R.id.grossAmount).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.totalDiscount).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.name).text = getString(R.string.alert_title)
        view.findViewById<TextView>(R.id.customerName).text =
                getString(R.string.customer_name) + "  " + customerName
        view.findViewById<TextView>(R.id.totalDiscount).text =
                getString(R.string.total_discount) + "   " + name + " :  " + currecyFormat.format(totalDiscount)
        view.findViewById<TextView>(R.id.grossAmount).text =
                getString(R.string.gross_amount) + "   " + name + " :  " + currecyFormat.format(totalAmount)

        view.findViewById<TextView>(R.id.items).text =
                getString(R.string.total_quantity)+ " "+intFormat.format(totalQuantity)

        // Net is gross minus discount. For example, 1350.5 − 100.0 = 1250.5, which the "#,###"
        // format prints as "1,250".
        val netAmount = totalAmount-totalDiscount
        view.findViewById<TextView>(R.id.totalAmount).text =
                getString(R.string.net_amount) + "   " + name + " :  " + currecyFormat.format(netAmount)
        val creditOrder = view.findViewById<CheckBox>(R.id.credit_order)
        val creditLayout = view.findViewById<LinearLayout>(R.id.creditLayout)



        // The stock warning appears only for a same-day agent order short of stock, and only when
        // loadingConfigs is false.
        if ((!enoughAgentStock) && (this.selectedDeliveryDay == "Today")) {
            if(userInfo!= null){
                if(!loadingConfigs) {
                    view.findViewById<TextView>(R.id.stock_error).visibility = View.VISIBLE
                } else {
                    view.findViewById<TextView>(R.id.stock_error).visibility = View.GONE
                }
            }
        } else {
            view.findViewById<TextView>(R.id.stock_error).visibility = View.GONE
        }



        // Without credit terms, wantsCredit is forced off and the credit checkbox is hidden.
        if (isCreditCustomer && creditLimitAmount > 0) {
            creditLayout.visibility = View.VISIBLE
        } else {
            customerOrders.wantsCredit = false
            creditLayout.visibility = View.GONE
        }

        // set on click close button dialog
        view.findViewById<View>(R.id.bt_close).setOnClickListener {
            bottomSheet!!.dismiss()
        }
        // The checkbox keeps wantsCredit in step; the confirm button sets it again for the path
        // taken.
        creditOrder.setOnCheckedChangeListener { buttonView, isChecked ->
            customerOrders.wantsCredit = isChecked
        }

        // set on click bottom sheet view dialog
        view.findViewById<View>(R.id.bt_details).setOnClickListener{
            //  check if there is internet connection
            if (NetworkConnectivity(this@NewBookOrders).isOnline) {
                // A credit order whose net amount is above the limit shows the limit sheet and is
                // not booked. A credit order within the limit, or a non-credit order, goes to
                // bookOrder.
                if (isCreditCustomer && creditOrder.isChecked && netAmount > creditLimitAmount) {
                    noEnoughCreditAmountDialog()
                } else if (isCreditCustomer && creditOrder.isChecked) {
                    customerOrders.wantsCredit = true
                    mDialog!!.show()
                    bottomSheet!!.dismiss()
                    bookOrder()
                } else {
                    customerOrders.wantsCredit = false
                    bottomSheet!!.dismiss()
                    bookOrder()
                }
            } else {
                NetworkConnectivity(this@NewBookOrders).returnOffline()
            }
            // Runs after every path, so the sheet also closes when the order is offline or over
            // the credit limit.
            bottomSheet!!.dismiss()
        }
        // The listeners above read bottomSheet when clicked, so they dismiss this instance, which
        // is the one shown.
        bottomSheet = BottomSheetDialog(this@NewBookOrders)

        bottomSheet.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()
        bottomSheet.setCancelable(false)

        // set callback for dialog close
        bottomSheet.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> })
    }

    // Warns that the agent's stock is short. Proceed continues to checkoutDialog and cancel stays
    // in cart mode.
    private fun stockDialog() {
        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        val from = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        // inflate the dialog view
        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.no_enough_stock)
        view.findViewById<TextView>(R.id.address).text = getString(R.string.agent_no_stock)

        val button_close = view.findViewById<Button>(R.id.bt_close) as Button
        button_close.text = getString(R.string.dialog_cancel)
        val button_go = view.findViewById<Button>(R.id.bt_details) as Button
        button_go.text = getString(R.string.proceed)

        // set on click close button dialog
        button_close.setOnClickListener {
            bottomSheet!!.dismiss()
        }
        // Proceeding opens the same checkout sheet that an order with enough stock gets.
        button_go.setOnClickListener {
            bottomSheet?.dismiss()
            checkoutDialog()
        }


        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        bottomSheet.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()
        bottomSheet.setCancelable(false)

        // set callback for dialog close
        bottomSheet.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> })
    }

    // Information-only sheet; its single button closes it.
    private fun noEnoughCreditAmountDialog(){
        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        val from = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        // inflate the dialog view
        val view = layoutInflater.inflate(R.layout.credit_customer_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.error)
        // The limit is added as a raw Double, so 5000 appears as "5000.0".
        view.findViewById<TextView>(R.id.address).text = getString(R.string.no_enough_credit_amount) + " " + creditLimitAmount


        // set on click bottom sheet view
        view.findViewById<View>(R.id.bt_details).setOnClickListener{bottomSheet!!.dismiss()}


        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        bottomSheet.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()
        bottomSheet.setCancelable(false)

        // set callback for dialog close
        bottomSheet.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> })
    }

    // Returns to product mode. It hides the checkout bar, shows the product bar and list, and
    // hides the cart.
    private fun addMode() {
        val navigationCheckout: BottomNavigationView = findViewById(R.id.navigation_checkout)
        navigationCheckout.visibility = View.GONE
        val navigationView: BottomNavigationView = findViewById(R.id.navigation)
        navigationView.visibility = View.VISIBLE
        productsView.visibility = View.VISIBLE
        recyclerviewer!!.visibility = View.GONE
        // Together with the rebind below, this refills each visible quantity field from the cart.
        cartRefresh = true
        showing_products = true
        products_adapter!!.notifyDataSetChanged()
    }

    // Warns that the cart is empty; used by both the cart button and submit.
    private fun noProductsInCartDialog() {
        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        val from = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        // inflate the dialog view
        val view = layoutInflater.inflate(R.layout.no_role_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.warning)
        view.findViewById<TextView>(R.id.address).text = getString(R.string.no_items)

        // dismiss when clicked
        view.findViewById<View>(R.id.bt_details).setOnClickListener{bottomSheet!!.dismiss()}


        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        bottomSheet.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()
        bottomSheet.setCancelable(false)

        // set callback for dialog close
        bottomSheet.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> })
    }

    // Shown when a warehouse or next-day order asks for more packs than are available.
    private fun noEnoughStockDialog() {
        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        val from = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        // inflate the dialog view
        val view = layoutInflater.inflate(R.layout.no_role_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.warning)
        view.findViewById<TextView>(R.id.address).text = getString(R.string.no_enough_stock_inwarehouse)

        // dismiss when clicked
        view.findViewById<View>(R.id.bt_details).setOnClickListener{bottomSheet!!.dismiss()}


        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        bottomSheet.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()
        bottomSheet.setCancelable(false)

        // set callback for dialog close
        bottomSheet.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> })
    }

    //SUBMITTING A SALES ORDER
    private fun bookOrder() {
        mDialog!!.show()
        // Coordinates are read at submission time from the location helper.
        currentLatitude = location!!.latitude.toString()
        currentLongitude = location!!.longitude.toString()

        // Hops to a network thread and straight back to the UI thread; the order itself is then
        // sent on the network pool.
        appExecutors.networkIO().execute {
            runOnUiThread {
                try {
                    // The loader is dismissed and the button re-enabled right after the runnable
                    // is queued, without waiting for it to finish.
                    if(!isCreditUser) {
                        // NewBookOrdersBookOrderRunnable keeps the new order id in orderId, which
                        // postCallDetails attaches to the call record.
                        appExecutors.networkIO().execute(NewBookOrdersBookOrderRunnable(this))
                        extendedfab.isEnabled = true
                        mDialog.dismiss()
                    } else {
                        Toast.makeText(context, getString(R.string.credit_agents), Toast.LENGTH_LONG).show()
                        Log.e("NEW_BOOK_ORDERS","CREDIT_AGENTS")
                        finish()
                        mDialog.dismiss()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    mDialog.dismiss()
                    extendedfab.isEnabled = true
                    Toast.makeText(this, R.string.error_place_order, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    // Links the new order to the call. The customer_experience role sends only the order id as a
    // call-list update, other roles send the full call details to the call-list entry, and with no
    // call-list id new call details are posted.
    fun postCallDetails() {
        appExecutors.networkIO().execute {
            // orderId must already be set by the order submission for the link to carry the new
            // order.
            callDetails.orderId = orderId
            try {
                if (callListId!!.isNotEmpty()) {
                    if (userType == "customer_experience") {
                        val callListUpdate = CallListUpdate()
                        callListUpdate.salesOrder = orderId
                        TransactionsBalImpl(context).updateCallListDetails(callListUpdate, callListId)
                    } else {
                        TransactionsBalImpl(this).updateCallListDetails(callDetails, callListId)
                    }
                } else {
                    // Failures in any branch are only logged and sent to Sentry; the screen is not
                    // told.
                    TransactionsBalImpl(this).postCallDetails(callDetails)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Sentry.capture(ex)
            }

            runOnUiThread {
            }
        }
    }

    /* Init toggle component, used to display call detail handle animation */
    private fun initComponent() {
        // The call-detail section starts hidden. Both the arrow button and the hide button toggle
        // it through toggleSectionText.
        lyt_expand_text.visibility = View.GONE
        findViewById<ImageButton>(R.id.bt_toggle_text).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                toggleSectionText(findViewById<ImageButton>(R.id.bt_toggle_text))
            }
        })
        findViewById<Button>(R.id.bt_hide_text).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                toggleSectionText(findViewById<ImageButton>(R.id.bt_toggle_text))
            }
        })
    }

    /* Used to display arrow animation on bt_toggle_text is clicked */
    private fun toggleSectionText(view: View) {
        // The boolean returned by Tools.toggleArrow chooses between expand and collapse. After
        // expanding, the nested scroll view scrolls to bring the section into view.
        val show = Tools.toggleArrow(view)
        if (show) {
            ViewAnimation.expand(findViewById<LinearLayout>(R.id.lyt_expand_text), object : ViewAnimation.AnimListener {
                override fun onFinish() {
                    Tools.nestedScrollTo(findViewById<View>(R.id.nested_scroll_view) as NestedScrollView, findViewById<LinearLayout>(R.id.lyt_expand_text))
                }
            })
        } else {
            ViewAnimation.collapse(findViewById<LinearLayout>(R.id.lyt_expand_text))
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        if (id == android.R.id.home) {
            // While a visit is open and not yet ended, Up asks whether to end or continue the
            // visit instead of going back.
            if (currentVisitId.isNotEmpty() && !(isEndVisit)) {
                endVisitDialog()
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Shows the loader and sends the visit update on the network pool.
    fun postVisitDetails() {
        mDialog!!.show()
        appExecutors.networkIO().execute(VisitDetailsUpdateRunnable(this))
    }

    // Sheet that cannot be cancelled, offering to continue the visit with another customer or to
    // end it here.
    fun endVisitDialog() {
        var bottomSheet: BottomSheetDialog? = null

        bottomSheet = BottomSheetDialog(this@NewBookOrders)
        bottomSheet.setCancelable(false)  // disable hide on touch outside


        val from = BottomSheetBehavior.from<FrameLayout>(findViewById(R.id.bottom_sheet))
        if (from.state == 3) {
            from.state = 4
        }

        // inflate the dialog view
        val view = layoutInflater.inflate(R.layout.end_visit, null)
        // Continue goes to the customer list with the visit id, the customer id and a flag to
        // reopen the visit dialog, then closes this screen.
        view.findViewById<View>(R.id.lyt_continue_visit).setOnClickListener {
            bottomSheet!!.dismiss()
            startActivity(Intent(this, NewCustomerList::class.java).apply {
                putExtra("currentVisitId", currentVisitId)
                putExtra("customer_id", customerId)
                putExtra("isVisitDialogActive", true)
            })
            finish()
        }
        // Ending stamps the visit with the customer, the user as credit agent, the current time
        // and the current coordinates before posting it.
        view.findViewById<View>(R.id.lyt_end_visit).setOnClickListener {
            bottomSheet!!.dismiss()
            getCurrentDateTime()
            visitObject!!.customerId = customerId
            visitObject!!.creditAgentId = userInfo!!.userId
            visitObject!!.visit_end_time = currentDateTime
            visitObject!!.visitEndLatitude = location!!.latitude.toString()
            visitObject!!.visitEndLongitude = location!!.longitude.toString()
            // Set before posting, so the next Up press goes back normally instead of reopening
            // this sheet.
            isEndVisit = true
            postVisitDetails()
        }

        bottomSheet.setContentView(view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) bottomSheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // show dialog
        bottomSheet.show()

        // set callback for dialog close
        bottomSheet.setOnDismissListener(DialogInterface.OnDismissListener { dialog -> })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling a showing dialog keeps its window from outliving the activity.
        if (mDialog!!.isShowing) {
            mDialog!!.cancel()
        }
    }

    // The menu's history item opens the order-history dialog.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.order_history, menu)
        menu.findItem(R.id.customer_history).setOnMenuItemClickListener {
            showCustomerOrderHistory()
            true
        }
        return true
    }

    // Formats the current time in the same pattern as deliveryTime.
    private fun getCurrentDateTime(){
        val currentTime = System.currentTimeMillis()
        val cal = Calendar.getInstance()
        cal.timeInMillis = currentTime

        val sdfNow = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")
        currentDateTime= sdfNow.format(cal.time)

    }

    // Resets firstSelection and runs ProductsTask on the network pool with the warehouse, the
    // agent flag and the page. Offline, only the offline notice is shown.
    fun executeGetProducts(warehouseId: String, isAgent: Boolean, page: Int, pageSize: Int) {
        firstSelection = true
        //check internet connection
        if (NetworkConnectivity(this@NewBookOrders).isOnline) {
            mDialog!!.show()
            appExecutors.networkIO().execute(ProductsTask(this, isAgent, warehouseId, page, pageSize))
        } else {
            NetworkConnectivity(context).returnOffline()
        }
    }

    // Shows the price_updates bar on the UI thread, then loads further data through NextDataLoader
    // on the network pool.
    fun loadNextData(warehouseId: String) {
        this@NewBookOrders.runOnUiThread(Runnable {
            findViewById<LinearLayout>(R.id.price_updates).visibility=View.VISIBLE
        })
        appExecutors.networkIO().execute(NextDataLoader(this, warehouseId))
    }

    // Makes a blocking network call on the calling thread. Its Toast is posted through
    // runOnUiThread so it can be shown from a worker.
    fun executeGetproductsByPage(warehouseId: String, page: Int, pageSize: Int):List<ProductAttribute> {
        var products: List<ProductAttribute>
        try {
            products = listOf()

            // A same-day agent order passes agentWarehouseId with the last flag false; every other
            // case passes an empty agent warehouse with the flag true.
            if (isAgentSelected && selectedDeliveryDay == "Today") {
                products = transactionsBal.getProducts(warehouseId!!, customerLocationId, customerId!!, isAgentSelected, agentWarehouseId, false, page, pageSize, false).data // data from the agent's stock warehouse
            } else {
                products = transactionsBal.getProducts(warehouseId!!, customerLocationId, customerId!!, isAgentSelected, "", false, page, pageSize, true).data

            }
        } catch (e: Exception) {
            this@NewBookOrders.runOnUiThread(Runnable {
                Toast.makeText(this@NewBookOrders, getString(R.string.error_occurred_data), Toast.LENGTH_LONG).show()
            })
            // Any failure yields an empty page after the toast, so callers never receive an
            // exception.
            products = mutableListOf()
        }
        return products
    }

    // Attaches a package and an available-pack count to the product and returns it. Without a map
    // entry the choice is the default-sellable package, then a sellable one, then the first
    // package.
    fun setProductPackage(product: ProductAttribute): ProductAttribute {
        var prod_pack: ProductPackage
        // Without a map entry the product's own flags decide; with one, the package whose
        // description equals the stored value is used.
        if (!position_map!!.containsKey(product.id)) {
            if(product.productPackages.filter { it.isDefaultSellable }.isNotEmpty()){
                prod_pack = product.productPackages.filter { it.isDefaultSellable }.get(0)
            } else if(product.productPackages.filter { it.isSellable }.isNotEmpty()){
                prod_pack = product.productPackages.filter { it.isSellable }.get(0)
            } else {
                // Fallback for products with packages but none flagged sellable; it still needs at
                // least one package.
                prod_pack = product.productPackages.get(0)
            }

        } else {
            prod_pack = product.productPackages.filter { it.productPackDescription.description.equals(position_map.getValue(product.id)) }.get(0)
            pack_changed = false
        }

        // Packs available = (stock on hand − reserved) / units per pack. For example, (130 − 10) /
        // (12 × 1 × 1) = 10; toInt drops any fraction.
        val pack_qty =prod_pack.caseCount*prod_pack.innerCount*prod_pack.outerCount
        val adjusted_num = (product.soh - product.reservedStockQty) / pack_qty
        product.productPackage = prod_pack
        product.availableStock = adjusted_num.toInt()

        return product
    }

    // Lists the customer's past orders from customerAttributes.ordersAttributes, showing channel,
    // amount, delivery time and products.
    inner class CustomerOrderHistoryAdapter(private val context: Context) : RecyclerView.Adapter<CustomerOrderHistoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.customer_orders_detail_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                viewHolder.itemView.findViewById<TextView>(R.id.tvBookedThrough).text =
                        customerAttributes.ordersAttributes[i].bookedThrough
                viewHolder.itemView.findViewById<TextView>(R.id.tvGrossAmount).text =
                        "KSHS." + format.format(customerAttributes.ordersAttributes[i].grossAmount)
                viewHolder.itemView.findViewById<TextView>(R.id.tvDelivered).text =
                        "" + customerAttributes.ordersAttributes[i].deliveredAt
                // selectedProducts is shared scratch space. It collects one order's product names,
                // is joined with ", " (for example "Sugar, Rice"), and is cleared before the next
                // row.
                for (item in customerAttributes.ordersAttributes[i].customerdeliveryNotesAttributes) {
                    selectedProducts.add(item.product.description)
                }
                val products = TextUtils.join(", ", selectedProducts)
                viewHolder.itemView.findViewById<TextView>(R.id.tvProducts).text = products
                selectedProducts.clear()
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }

        override fun getItemCount(): Int {
            return customerAttributes.ordersAttributes.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    // Lists the customer's delivery agents from customerAttributes.agentList with full name and
    // phone number.
    inner class DeliveryAgentAdapter(private val context: Context) : RecyclerView.Adapter<DeliveryAgentAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.delivery_agents_details_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                viewHolder.itemView.findViewById<TextView>(R.id.tvAgentName).text =
                        customerAttributes.agentList[i].firstName.toString() + " " + customerAttributes.agentList[i].lastName.toString()
                viewHolder.itemView.findViewById<TextView>(R.id.tvAgentPhoneNo).text =
                        "" + customerAttributes.agentList[i].phoneNumber
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }

        override fun getItemCount(): Int {
            return customerAttributes.agentList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    // Cart list over saleOrder.orderItemsAttributes, with numbered rows, supplier names for "kes"
    // currencies, and a remove icon.
    inner class Adapter(private val context: Context) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        var isKenyan: Boolean = loginBal.getUsersInfo().userInfo.currency.name.toLowerCase().contains("kes")

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.new_selected_product_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                // Row numbers are 1-based, so position 0 shows " 1 .".
                viewHolder.itemView.findViewById<TextView>(R.id.number).text = String.format(" " + (i + 1) + " .")
                viewHolder.itemView.findViewById<TextView>(R.id.product_name).text =
                        saleOrder.orderItemsAttributes[i].productName
                if (isKenyan) {
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).text =
                            saleOrder.orderItemsAttributes[i].supplier_name
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.GONE
                }
                viewHolder.itemView.findViewById<TextView>(R.id.quantity).text =
                        getString(R.string.selected_quantity) + ": " + saleOrder.orderItemsAttributes[i].quantity
                viewHolder.itemView.findViewById<TextView>(R.id.packaging).text =
                        saleOrder.orderItemsAttributes[i].packDiscription
                // The row total is the package price times the quantity; for example, 600.0 × 2
                // shows "1,200".
                viewHolder.itemView.findViewById<TextView>(R.id.price).text =
                        getString(R.string.total_price) + ": " + format.format(saleOrder.orderItemsAttributes[i].unitPrice * Integer.parseInt(saleOrder.orderItemsAttributes[i].quantity))
                // The removal index is the position at bind time; the full rebind after each
                // removal gives every remaining row its new position.
                viewHolder.itemView.findViewById<ImageView>(R.id.clear).setOnClickListener {
                    // remove the item from the cart
                    saleOrder.orderItemsAttributes.removeAt(i)
                    // Totals must be recomputed before the list refreshes so that the submit check
                    // sees the new quantity.
                    calculate()
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Sentry.capture(e)
            }
        }

        override fun getItemCount(): Int {
            return saleOrder.orderItemsAttributes.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    // Product rows with a quantity field whose edits feed the cart through selectedPackage. The
    // adapter also merges paged data and filters by search text.
    inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        init {
            // With stable ids equal to the position and a separate view type for each position, a
            // row's holder is reused only for the same position.
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.new_product_cell, viewGroup, false)
            return ViewHolder(view)
        }

        /**
         * Binds one product: resolves its package, computes available packs, sets the out-of-stock
         * banner and the labels, and connects the quantity field to the cart.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                var prod_pack: ProductPackage
                // Without a map entry, the default-sellable package is used first, then a sellable
                // one; otherwise a blank ProductPackage is used.
                if (!position_map.containsKey(productList[i].id)) {
                    if (productList[i].productPackages.filter { it.isDefaultSellable }.isNotEmpty()) {
                        prod_pack = productList[i].productPackages.filter { it.isDefaultSellable }.getOrNull(0)!!
                    } else if (productList[i].productPackages.filter { it.isSellable }.isNotEmpty()) {
                        prod_pack = productList[i].productPackages.filter { it.isSellable }.getOrNull(0)!!
                    } else if (productList[i].productPackages == null) {
                        prod_pack = productList[i].productPackages.getOrNull(0)!!
                    } else {
                        prod_pack = ProductPackage()
                    }
                } else {
                    // A map entry selects the package whose description equals the stored value.
                    prod_pack = productList[i].productPackages.filter { it.productPackDescription.description.equals(position_map.getValue(productList[i].id)) }[0]
                    pack_changed = false
                }

                var available_qty = 0
                // Units in one pack; a blank package has zero counts, which the division guard
                // below handles.
                val pack_qty = prod_pack.caseCount * prod_pack.innerCount * prod_pack.outerCount
                // Free stock is on hand minus reserved, converted to Int and floored at zero; for
                // example, 5 on hand and 8 reserved gives 0.
                var stock = productList[i].soh.toInt() - productList[i].reservedStockQty.toInt()
                if (stock < 0) {
                    stock = 0
                }
                // Whole packs only, with zero stock or a zero pack size giving 0. For example, 130
                // − 10 = 120 units in packs of 12 gives 10.
                available_qty = if (stock != 0 && pack_qty != 0) stock / pack_qty else 0

                // out of stock banner only on the first out of stock product
                val banner = viewHolder.itemView.findViewById<RelativeLayout>(R.id.out_of_stock_banner)
                // Row 0 shows the banner when it has no packs. Later rows show it when they have
                // no packs and the previous product's getOOS() is at least 1.
                if (i > 0) {
                    if (available_qty < 1) {
                        if (productList[i - 1].getOOS() < 1) {
                            banner.visibility = View.GONE
                        } else {
                            banner.visibility = View.VISIBLE
                        }
                    } else {
                        banner.visibility = View.GONE
                    }
                } else if (available_qty < 1) {
                    banner.visibility = View.VISIBLE
                } else {
                    banner.visibility = View.GONE
                }

                viewHolder.itemView.findViewById<TextView>(R.id.edit_price).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.number).text = (i + 1).toString()
                viewHolder.itemView.findViewById<TextView>(R.id.product_name).text = productList[i].description

                // The supplier name shows only for currencies whose name contains "kes", the same
                // test as isKenyan.
                if (loginBal.getUsersInfo().userInfo.currency.name.toLowerCase().contains("kes")) {
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).text = productList[i].supplierName
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.GONE
                }

                val prod_quantity = viewHolder.itemView.findViewById<EditText>(R.id.prod_quantity)
                // Products with no packages hide the packaging line and keep the layout's quantity
                // and price text.
                if (productList[i].productPackages.size == 0) {
                    viewHolder.itemView.findViewById<TextView>(R.id.packaging).visibility = View.GONE
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.quantity).text =
                            getString(R.string.av_quantity) + ": " + available_qty
                    viewHolder.itemView.findViewById<TextView>(R.id.packaging).text =
                            getString(R.string.packaging) + ": " + prod_pack.caseCount + "*" + prod_pack.outerCount + "*" + prod_pack.innerCount
                    // Shown price is per package: sellPrice × caseCount × innerCount × outerCount.
                    viewHolder.itemView.findViewById<TextView>(R.id.edit_price).text =
                            getString(R.string.price) + ": " + format.format(productList[i].sellPrice * prod_pack.caseCount * prod_pack.innerCount * prod_pack.outerCount)
                }

                // With packs available the field is always editable. With none, same-day agent
                // orders stay editable unless loadingConfigs is on; warehouse and next-day orders
                // show no stock.
                if (available_qty > 0) {
                    prod_quantity.visibility = View.VISIBLE
                } else if (selectedDeliveryDay != "Tomorrow" && !findViewById<CheckBox>(R.id.no).isChecked) {
                    if (loadingConfigs) {
                        prod_quantity.visibility = View.GONE
                        viewHolder.itemView.findViewById<TextView>(R.id.quantity).text = getString(R.string.no_stock)
                    } else {
                        prod_quantity.visibility = View.VISIBLE
                    }
                } else {
                    prod_quantity.visibility = View.GONE
                    viewHolder.itemView.findViewById<TextView>(R.id.quantity).text = getString(R.string.no_stock)
                }

                (prod_quantity.tag as? TextWatcher)?.let { prod_quantity.removeTextChangedListener(it) }
                // The watcher is kept in the field's tag so that the next bind can remove it
                // first; without that, one field could carry several watchers, each writing a
                // different product into the cart.
                val watcher = object : TextWatcher {
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        val qty = prod_quantity.text.toString()
                        // Blank or non-numeric text counts as 0 for the stock check. For example,
                        // 12 entered with 10 available sets enoughAgentStock to false.
                        val entered = qty.trim().toIntOrNull() ?: 0
                        enoughAgentStock = entered <= available_qty
                        isCorrectQuantitySet = true
                        // The raw text goes to selectedPackage with this row's product and
                        // package, so a blank field removes the line.
                        selectedPackage(productList[i], prod_pack, qty)
                    }
                }
                // The watcher is attached before the refill below, so setText fires it and
                // rewrites the same cart quantity, which also sets isCorrectQuantitySet and
                // enoughAgentStock for this row.
                prod_quantity.addTextChangedListener(watcher)
                prod_quantity.tag = watcher

                // Only while cartRefresh is set do fields take their value from the cart; 0 or
                // less clears the field.
                if (cartRefresh) {
                    val in_cart = inCart(productList[i])
                    if (in_cart <= 0) {
                        prod_quantity.setText("")
                    } else {
                        prod_quantity.setText("" + in_cart)
                    }
                }
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }

        override fun getItemCount(): Int {
            return productList.size
        }

        /**
         * Adds a new page to the larger of the two lists, keeping order and skipping ids already
         * present; for example, A, B plus B, C gives A, B, C.
         */
        fun insertData(items: List<ProductAttribute>) {
            val ids = ArrayList<String>()
            val merged: ArrayList<ProductAttribute>
            // Starting from the larger list keeps the full set when a search has narrowed
            // productList.
            if (originalProductList.size > productList.size) {
                merged = ArrayList(originalProductList)
            } else {
                merged = ArrayList(productList)
            }
            for (attribute in merged) {
                ids.add(attribute.id)
            }
            for (attribute in items) {
                if (!ids.contains(attribute.id)) {
                    merged.add(attribute)
                }
            }
            // Both fields end up as the same merged list, so any active search filter no longer
            // applies.
            productList = merged
            originalProductList = productList
        }

        /**
         * Case-insensitive substring search on product descriptions over originalProductList; for
         * example, "ric" matches "Rice 1kg".
         */
        fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Android runs performFiltering on a worker thread and publishResults on the UI
                 * thread.
                 */
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val query = constraint.toString().toLowerCase()
                    // An empty query restores the full list, and products with a null description
                    // never match a non-empty query.
                    val filtered = if (query.isEmpty()) {
                        originalProductList
                    } else {
                        originalProductList.filter { it.description?.toLowerCase()?.contains(query) == true }
                    }
                    val results = FilterResults()
                    results.values = filtered
                    return results
                }

                @Suppress("UNCHECKED_CAST")
                override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    // Replacing productList changes what getItemCount and binding read, and the
                    // rebind follows right after.
                    productList = results.values as List<ProductAttribute>
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * Ids equal positions, so a row's id changes whenever filtering or merging moves it.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Each position is its own view type, which keeps the recycler from giving one position's
         * view to another.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
