/*
 * Shows the signed-in user's active orders in a one-column RecyclerView, lets the user narrow them
 * by store name from an action-bar search, and reads device location into two public coordinate
 * strings. getActiveOrders shows the loading dialog and runs an ActiveOrdersLoadRunnable, which is
 * given this fragment, on the network executor; initializeAdapter later builds an Adapter from the
 * cached ordersList. Typing a query rebuilds filteredList, and the RecyclerView is switched to the
 * single shared FilteredAdapter; clearing the query switches it back to a fresh Adapter. When
 * loadingConfigs is set, a toggle divides the orders into pending-loading and loaded, and both
 * adapters read the mode flags at bind time. onAttach must run before onViewCreated, because
 * onViewCreated and every row bind read user info through loginBal.
 */
package com.rensafen.android.operation.app.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout
import com.rensafen.android.operation.app.R
import com.rensafen.android.operation.app.SplashActivity
import com.rensafen.android.operation.app.ViewOrders
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.orders.OrdersAttributes

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Both inner adapters read this fragment's fields (loadingConfigs, isPendingOrdersLoading, format,
 * loginBal) when a row is bound, so changing those fields only reaches rows that are bound
 * afterwards.
 */
class ActiveOrdersFragment : Fragment() {
    /**
     * Created in onViewCreated. Updates start in onResume only when fine-location permission is
     * granted and stop in onPause; refreshCurrentLocation and the reader thread copy its
     * coordinates into currentLatitude and currentLongitude.
     */
    private var location: SimpleLocation? = null
    var mDialog: Dialog? = null
    /**
     * First loaded from the shared-preferences flag, then overwritten with isKenyan, so after
     * onViewCreated it always equals isKenyan. It decides whether the toggle is shown, whether
     * initializeAdapter filters by loading status, and whether rows set the edit button's
     * visibility.
     */
    private var loadingConfigs = false
    private var isKenyan = false
    private var mContext: Activity? = null
    private lateinit var sharedPref: SharedPreferences
    private var editor: SharedPreferences.Editor? = null
    /**
     * Together with isPendingOrdersLoading this picks the list in initializeAdapter; the toggle
     * listener always sets the two flags to opposite values.
     */
    private var isLoadedOrders = false
    private var isSearch = false
    lateinit var loginBal: LoginBalImpl
    val sokoLogger = SokoLoggerImpl(this::class.java)
    private val appExecutors = AppExecutors()
    private var adapter: Adapter? = null
    private var customerLocationId = ""
    /**
     * Starts true so that the first list built for a "kes" user holds pending-loading orders,
     * matching the toggle that onViewCreated preselects.
     */
    private var isPendingOrdersLoading: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity; any other context makes this cast throw.
        mContext = context as Activity
        // Built here, before onViewCreated runs, because loginBal is lateinit and onViewCreated
        // reads the user's currency through it straight away.
        loginBal = LoginBalImpl(activity?.applicationContext!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is never called and the search item does not
        // appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.active_orders, container, false)
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search, menu)

        val mSearchView: SearchView?
        val supportActionBar = (context as ViewOrders).getSupportActionBar()
        val themedContext = if (supportActionBar != null) supportActionBar.getThemedContext() else null
        mSearchView = SearchView(themedContext ?: context)
        val item: MenuItem = menu.findItem(R.id.action_search)
        // The item sits in the bar as an icon while room allows and expands into the SearchView
        // when tapped.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW or MenuItem.SHOW_AS_ACTION_IF_ROOM)
        item.actionView = mSearchView
        mSearchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Returning false leaves submission to the default handling; filtering already happens
            // on every text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // An empty query clears the results and shows the full orders list again.
                if (newText.isEmpty()) {
                    isSearch = false
                    filteredList.clear()
                    filteredAdapter.notifyDataSetChanged()
                    requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = GONE
                    initializeAdapter()
                } else {
                    // A non-empty query is matched against the full cached list, whatever the
                    // loading toggle shows.
                    searchList(newText)
                }
                return false
            }
        })
        mSearchView.setOnClickListener { }
    }

    /**
     * Rebuilds filteredList with every order whose store name contains the query, ignoring case
     * and outer spaces. For example, "mama" matches a store named "Mama Shop". A query longer than
     * the store name is skipped before matching. That length test uses the untrimmed strings, so a
     * padded query such as "  ab  " (6 chars) is skipped for a store named "abc" (3 chars).
     */
    private fun searchList(searchText: String) {
        filteredList.clear()
        // ordersList is null until the first fetch fills it; a search before then finds nothing.
        val orders = ordersList.orEmpty()
        for (i in orders.indices) {
            val item: OrdersAttributes = orders[i]

            if (searchText.length <= item.customer.storeName.length) {
                //compare the search text with the store names
                if (item.customer.storeName.lowercase(Locale.getDefault()).trim()
                        .contains(searchText.lowercase(Locale.getDefault()).trim())
                ) {
                    filteredList.add(item)
                }
            }
        }

        // Runs even when nothing matched, so that the no-match label is shown and the list is
        // hidden.
        initializeSearchedAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // LoadingHelper supplies the dialog that getActiveOrders shows. The !! throws if the
        // fragment has no context at this point.
        mDialog = context?.let { LoadingHelper(it).dialog }!!

        location = SimpleLocation(context)

        // if we can't access the location yet
        if (!location!!.hasLocationEnabled()) {
            // ask the user to enable location access
            SimpleLocation.openSettings(context)
        }

        // Asks for fine-location permission if it is missing; the answer goes to the host
        // activity, because the request is made through ActivityCompat with the activity.
        checkLocationPermission()

        val locationManager =
            context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var enabledGps = false
        var enabledNetwork = false

        // An exception while asking about a provider leaves its flag false, so that provider
        // counts as disabled.
        try {
            enabledGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            enabledNetwork =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }
        sharedPref = context!!.getSharedPreferences(
            LOADINGCONFIG,
            Context.MODE_PRIVATE
        )
        // The stored flag is read only when the key exists; either way, the currency check below
        // replaces it.
        if (sharedPref.contains(LOADINGSTATUS)) {
            Log.e("LOADING_CONFIGS", ":" + sharedPref.getBoolean(LOADINGSTATUS, false))
            loadingConfigs = sharedPref.getBoolean(LOADINGSTATUS, false)
        }
        // Matching is a lowercase substring test on the currency name, so "KES" gives true and
        // "RWF" gives false. The !! throws if no user info is stored.
        isKenyan =
            loginBal.getUsersInfo()!!.userInfo
                .getCurrency()
                .getName()
                .lowercase(Locale.getDefault()).contains("kes")
        loadingConfigs = isKenyan

        // The settings prompt appears only when both the GPS and network providers are off; one
        // enabled provider is enough to skip it.
        if (!enabledGps && !enabledNetwork) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Device Location not enabled")
            builder.setMessage("Please go to your phone settings,select location and switch it on for the application to work perfectly.")
            builder.setPositiveButton(
                "OK"
            ) { dialogInterface: DialogInterface?, i: Int ->

                val onGPS = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context!!.startActivity(onGPS)
            }
            builder.setNegativeButton("CANCEL") { dialog, which ->
            }
            builder.show()
        }


        // Reads SimpleLocation's latitude and longitude as strings on a separate thread and stores
        // them in the public coordinate fields.
        val locationService = Thread {
            // get the user's current location
            var latitude: String = location!!.latitude.toString()
            var longitude: String = location!!.longitude.toString()
            try {
                while (latitude == "") {
                }
                currentLatitude = latitude
                currentLongitude = longitude

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        locationService.start()
        // Refresh clears search mode, hides the no-match label and fetches again. The list is
        // rebuilt for the current toggle mode once the fetch completes through the runnable.
        requireView().findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            isSearch = false
            val toggleButtonLayout: ToggleButtonLayout =
                requireView().findViewById<ToggleButtonLayout>(R.id.toggleActiveOrders)

            requireView().findViewById<TextView>(R.id.tvNoMatch).visibility =
                GONE
            toggleButtonLayout.getSelectedToggles()
            getActiveOrders()
        }
        // onResume follows onViewCreated and also calls getActiveOrders when a user is present.
        getActiveOrders()

        // The pending toggle is preselected here to match isPendingOrdersLoading's initial value
        // of true; users whose currency name lacks "kes" never see the toggle.
        if (loadingConfigs){
            requireView().findViewById<ToggleButtonLayout>(R.id.toggleActiveOrders).visibility =
                View.VISIBLE
            requireView().findViewById<ToggleButtonLayout>(R.id.toggleActiveOrders)
                .setToggled(R.id.toggle_pending_loading, true)

            requireView().findViewById<ToggleButtonLayout>(R.id.toggleActiveOrders)
                .setOnToggledListener { toggleableView, isOn ->
                    if (toggleableView.id == R.id.toggle_pending_loading) {
                        isPendingOrdersLoading = true
                        isLoadedOrders = false
                        toggleOrders()
                    } else {
                        isPendingOrdersLoading = false
                        isLoadedOrders = true
                        toggleOrders()
                    }
                }
        }
        else{
            requireView().findViewById<ToggleButtonLayout>(R.id.toggleActiveOrders).visibility =
                GONE

        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onPause() {
        // Stops location updates while the fragment is not in the foreground; onResume starts them
        // again.
        location?.endUpdates()
        super.onPause()
    }

    /**
     * Copies the latest known coordinates into the public fields. It does nothing before
     * onViewCreated has created the SimpleLocation.
     */
    internal fun refreshCurrentLocation() {
        location?.let {
            currentLatitude = it.latitude.toString()
            currentLongitude = it.longitude.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Updates are started only with fine-location permission granted; otherwise the coordinate
        // fields keep their last values.
        if (location != null && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location!!.beginUpdates()
        }
        // Without a stored user, the app returns to SplashActivity and the host activity is
        // finished, so no fetch is attempted.
        if(SystemHelper.getInstance().getUser() != null){
            getActiveOrders()
        }else{
            val intent = Intent(activity, SplashActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    /**
     * Does nothing when fine-location permission is already granted. Otherwise it shows a
     * rationale dialog whose OK button makes the request, or it requests directly; both paths use
     * request code MY_PERMISSIONS_REQUEST_LOCATION (99).
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                context as Activity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {


                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder(context)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,

                        ),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    private fun getUserDtls() {
        //call running code in separate thread
        val transactionsBalImpl = TransactionsBalImpl(requireContext())
        appExecutors.networkIO().execute { }
    }

    /**
     * Switching the toggle only re-filters the cached orders; no network call is made.
     */
    private fun toggleOrders() {
        initializeAdapter()
    }

    /**
     * When online, shows the loading dialog and queues an ActiveOrdersLoadRunnable, built with
     * this fragment, on the network executor; when offline, NetworkConnectivity.returnOffline
     * handles it. The !! on isOnline throws when there is no context, and that exception, like any
     * other here, is only logged.
     */
    private fun getActiveOrders() {
        try {

            val isOnline = context?.let { NetworkConnectivity(it).isOnline }
            if (isOnline!!) {
                val transactionsBalImpl = TransactionsBalImpl(requireContext())
                mDialog!!.show()
                // This local adapter is the load runnable, not the adapter field of the fragment.
                val adapter = ActiveOrdersLoadRunnable(this, transactionsBalImpl)
                appExecutors.networkIO().execute(
                    adapter
                )
            } else {
                NetworkConnectivity(context!!).returnOffline()
            }
        } catch (ex: Exception) {
            sokoLogger.logger.e(ex.message, ex)
        }
    }

    /**
     * Stays null until it is loaded. initializeAdapter treats null and empty alike and shows the
     * no-data message; searchList treats null as an empty list.
     */
    var ordersList: ArrayList<OrdersAttributes>? = null
    val gson = Gson()
    /**
     * Empty strings until the location thread or refreshCurrentLocation writes them; they are
     * public, so other code can read them directly.
     */
    var currentLatitude: String = ""
    var currentLongitude: String = ""
    /**
     * The pattern has no fraction digits and no grouping, so amounts are rounded to whole numbers
     * with the default HALF_EVEN rule: 950.5 becomes "950" and 951.5 becomes "952".
     */
    private val format = DecimalFormat("###############")


    /**
     * The list is either a filtered copy made in initializeAdapter or the ordersList instance
     * itself when no status filter applies.
     */
    inner class Adapter(val ordersList: ArrayList<OrdersAttributes>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {
        val fragment = this@ActiveOrdersFragment
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            val view: View
            val inflater = LayoutInflater.from(viewGroup.context)
            view = inflater.inflate(R.layout.active_orders_cell, viewGroup, false)
            viewHolder = ViewHolder(view)
            return viewHolder as ViewHolder
        }

        // Fills one order row. The delivery time is parsed as yyyy-MM-dd'T'HH:mm:ss in the default
        // locale and time zone and shown as dd-MMM-yyyy hh:mm a, so a time of 14:30:00 is
        // displayed as 02:30 PM.
        @SuppressLint("SimpleDateFormat")
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                val currency =
                    loginBal.getUsersInfo().userInfo
                        .getCurrency()
                        .getName()
                val deliveryDate = ordersList[i].scheduledDeliveryTime.toString()

                // parsing format
                var date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(deliveryDate)
                // display format
                val dateFormat = SimpleDateFormat("dd-MMM-yyyy hh:mm a")


                val ccy = loginBal.getUsersInfo().userInfo.getCurrency().getName()
                // For RWF the time is moved one hour forward, and the result is passed through
                // Date.toString and parsed back with a matching US-locale pattern; 14:30 therefore
                // shows as 03:30 PM.
                if (currency == "RWF") {
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    calendar.add(Calendar.HOUR, 1)
                    val formatter = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                    date = formatter.parse(calendar.time.toString())
                }

                // The edit button's visibility is set only in loading mode; otherwise the button
                // keeps the visibility it has in the layout.
                if (loadingConfigs){
                    if (isPendingOrdersLoading){
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.VISIBLE
                    }else{
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.GONE
                    }
                }

                // The gross total is the sum of packPrice × packQuantity. For example, 2 × 250.0
                // plus 1 × 500.0 gives 1000.0; with a discount of 50.0 the row shows gross "KES.
                // 1000.0", net "KES. 950" and discount "KES. 50".
                var totalAmount = 0.0
                for (items in ordersList[i].salesOrderAttributesList) {
                    val itemPrice = items.packPrice * items.packQuantity
                    totalAmount += itemPrice
                }

                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text =
                    ordersList[i].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.phone_number).text =
                    ordersList[i].customer.phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    ordersList[i].bookedThrough
                // Gross uses the Double's own text, so it keeps ".0"; net and discount go through
                // format and lose the fraction.
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text = "$currency. $totalAmount"
                viewHolder.itemView.findViewById<TextView>(R.id.net_amount).text =
                    "$currency. ${format.format(totalAmount - ordersList[i].totalDiscount)}"
                viewHolder.itemView.findViewById<TextView>(R.id.discount).text = "$currency. ${format.format(ordersList[i].totalDiscount)}"
                viewHolder.itemView.findViewById<TextView>(R.id.deliveryTime).text = dateFormat.format(date)
                try {
                    // An order without an agent shows "No agent assigned" here; the search-result
                    // rows show an empty label instead.
                    if(ordersList[i].agent != null){
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =   "${ordersList[i].agent.firstName.toString()} ${ordersList[i].agent.lastName.toString()}"
                    } else{
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =   "No agent assigned"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Each listener receives this adapter and the position at bind time, so it acts on
                // the entry at index i of this adapter's own list.
                viewHolder.itemView.findViewById<ImageButton>(R.id.call)
                    .setOnClickListener(AdapterCallClickListener(this, i))
                viewHolder.itemView.findViewById<ImageButton>(R.id.navigate)
                    .setOnClickListener(AdapterMapClickListener(this, i))
                viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order)
                    .setOnClickListener(AdapterDetailsClickListener(this, i))
            } catch (ex: Exception) {
                Sentry.capture(ex)
                sokoLogger.logger.e(ex.message, ex)
            }
        }

        override fun getItemCount(): Int {
            return ordersList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(
            view
        )

    }

    /**
     * Shared by searchList, which fills it, and by filteredAdapter, which reads it at bind time.
     * It must be changed before notifyDataSetChanged is called, and it is cleared again when the
     * query is emptied.
     */
    var filteredList: ArrayList<OrdersAttributes> = arrayListOf()
    val filteredAdapter = FilteredAdapter()

    /**
     * Binds rows the same way as Adapter, but it reads filteredList directly rather than a list it
     * was given, and one instance is reused for every search.
     */
    inner class FilteredAdapter : RecyclerView.Adapter<FilteredAdapter.ViewHolder>() {
        val fragment = this@ActiveOrdersFragment
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            val view: View
            val inflater = LayoutInflater.from(viewGroup.context)
            view = inflater.inflate(R.layout.active_orders_cell, viewGroup, false)
            viewHolder = ViewHolder(view)
            return viewHolder as ViewHolder
        }

        @SuppressLint("SimpleDateFormat")
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {


                val currency: String =
                    loginBal.getUsersInfo().userInfo.getCurrency().getName()
                val deliveryDate: String = filteredList[i].scheduledDeliveryTime.toString()
                val ccy: String = loginBal.getUsersInfo().userInfo.getCurrency().getName()
                var date: Date =
                    SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss").parse(deliveryDate)
                val dateFormat: SimpleDateFormat = SimpleDateFormat("dd-MMM-yyyy hh:mm a")

                // The same one-hour shift for RWF as in Adapter, shown here with the ccy name
                // rather than currency.
                if (ccy == "RWF") {
                    val calendar: Calendar = Calendar.getInstance()
                    calendar.time = date
                    calendar.add(Calendar.HOUR, 1)
                    val formatter: SimpleDateFormat =
                        SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                    date = formatter.parse(calendar.time.toString())
                }

                if (loadingConfigs) {
                    if (isPendingOrdersLoading) {
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.VISIBLE
                    } else {
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.GONE
                    }
                }

                var totalAmount: Double = 0.0
                for (items in filteredList[i].salesOrderAttributesList) {
                    val itemPrice = items.packPrice * items.packQuantity
                    totalAmount += itemPrice
                }

                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text =
                    filteredList[i].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.phone_number).text =
                    filteredList[i].customer.phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    filteredList[i].bookedThrough
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text = "$currency. $totalAmount"
                viewHolder.itemView.findViewById<TextView>(R.id.deliveryTime).text =
                    dateFormat.format(date)
                viewHolder.itemView.findViewById<TextView>(R.id.net_amount).text =
                    "$currency. ${format.format(totalAmount - filteredList[i].totalDiscount)}"
                viewHolder.itemView.findViewById<TextView>(R.id.discount).text =
                    "$currency. ${format.format(filteredList[i].totalDiscount)}"

                try {
                    if (filteredList[i].agent != null) {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            "${filteredList[i].agent?.firstName.toString()} ${filteredList[i].agent?.lastName.toString()}"
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Inside with, this means the row view, so the adapter is named as
                // this@FilteredAdapter for the listeners.
                with(viewHolder.itemView) {
                    findViewById<ImageButton>(R.id.call)
                        .setOnClickListener(FilteredAdapterCallClickListener(this@FilteredAdapter, i))
                    findViewById<ImageButton>(R.id.navigate)
                        .setOnClickListener(FilteredAdapterMapClickListener(this@FilteredAdapter, i))
                    findViewById<ImageButton>(R.id.edit_order)
                        .setOnClickListener(FilteredAdapterDetailsClickListener(this@FilteredAdapter, i))
                }

            } catch (ex: Exception) {
                Sentry.capture(ex)
                sokoLogger.logger.e(ex.message, ex)
            }
        }

        override fun getItemCount(): Int {
            return filteredList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(
            view
        )
    }

    /**
     * The request code passed with every fine-location permission request from
     * checkLocationPermission.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99

    /**
     * Chooses the rows to show. In loading mode, pending shows statuses "pending_loading" and
     * "unassigned", loaded shows "loaded", and with neither flag set it shows every order;
     * otherwise it always shows every order. Filtered rows are copies, while the unfiltered case
     * hands ordersList itself to the adapter.
     */
    fun initializeAdapter() {
        try {
            if (ordersList != null && ordersList!!.isNotEmpty()) {
                adapter = if (loadingConfigs) {
                    if (isPendingOrdersLoading) {
                        val list = ordersList!!.filter {
                            it.isLoadingStatus == "pending_loading" || it.isLoadingStatus == "unassigned"
                        }
                        Adapter(ArrayList(list))
                    }else if (isLoadedOrders){
                        val list = ordersList!!.filter {
                            it.isLoadingStatus == "loaded"
                        }
                        Adapter(ArrayList(list))
                    }else {
                        Adapter(ordersList!!)
                    }
                } else {
                    Adapter(ordersList!!)
                }
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility =
                    GONE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    VISIBLE

                // A span count of 1 makes the grid a single-column list; a new layout manager is
                // attached on each rebuild.
                val layoutManager =
                    GridLayoutManager(
                        context, 1
                    )
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders)
                    .setAdapter(adapter)
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders)
                    .setLayoutManager(layoutManager)


                adapter!!.notifyDataSetChanged()

                // The empty-status check runs after the adapter is attached. When the chosen
                // subset is empty, tvNoOrders shows the matching message and the method returns
                // before hiding it, leaving an empty RecyclerView visible. For example, if every
                // order is "loaded" while pending is selected, no_pending_available is shown.
                if (loadingConfigs){
                    if (isPendingOrdersLoading){
                        val list = ordersList!!.filter {
                            it.isLoadingStatus == "pending_loading" || it.isLoadingStatus == "unassigned"
                        }
                        if (list.isEmpty()){
                            requireView().findViewById<TextView>(R.id.tvNoOrders).visibility =
                                VISIBLE
                            requireView().findViewById<TextView>(R.id.tvNoOrders).text =
                                getString(R.string.no_pending_available)
                            return
                        }
                    }
                    if (isLoadedOrders){
                        val list = ordersList!!.filter {
                            it.isLoadingStatus == "loaded"
                        }
                        if (list.isEmpty()){
                            requireView().findViewById<TextView>(R.id.tvNoOrders).visibility =
                                VISIBLE
                            requireView().findViewById<TextView>(R.id.tvNoOrders).text =
                                getString(R.string.no_active_Loaded)
                            return
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvNoOrders).visibility =
                        GONE
                }
                else{
                    requireView().findViewById<TextView>(R.id.tvNoOrders).visibility =
                        GONE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility =
                    VISIBLE
                requireView().findViewById<TextView>(R.id.tvNoOrders).text =
                    getString(R.string.no_data_available)
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    GONE
            }
        } catch (ex: Exception) {
            Sentry.capture(ex)
            sokoLogger.logger.e(ex.message, ex)
        }
    }
    /**
     * Switches the RecyclerView to the shared filteredAdapter when there are matches; with no
     * match, it shows tvNoMatch and hides the list, leaving the previous adapter attached.
     */
    private fun initializeSearchedAdapter() {
        try {
            if (filteredList.size > 0) {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility =
                    GONE
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility =
                    GONE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    VISIBLE

                val layoutManager =
                    GridLayoutManager(
                        context, 1
                    )
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders)
                    .setAdapter(filteredAdapter)
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders)
                    .setLayoutManager(layoutManager)
                filteredAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility =
                    VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    GONE
            }
        } catch (ex: Exception) {
            Sentry.capture(ex)
            sokoLogger.logger.e(ex.message, ex)
        }
    }

    /**
     * Reduces both today and the given date to midnight through yyyy-MM-dd and returns true only
     * when the delivery date is strictly later. A delivery today gives false and one tomorrow
     * gives true. parse reads only the leading date, so trailing text such as "T10:00:00" is
     * ignored; input that does not start with a date throws ParseException.
     */
    fun checkIfDeliveryDateIsAfterToday(scheduledDeliveryDate: String): Boolean {
        //get current date
        val calendar = Calendar.getInstance()
        val processedDate: Date = calendar.time
        val currentDate: String = SimpleDateFormat("yyyy-MM-dd").format(processedDate)

        val simpleDateFormatCurrent: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val convertedProcessedDate: Date = simpleDateFormatCurrent.parse(currentDate)

        val simpleDateFormatDelivery: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val convertedDeliveryDate: Date = simpleDateFormatDelivery.parse(scheduledDeliveryDate)


        if (convertedDeliveryDate.after(convertedProcessedDate)) {
            return true
        }
        return false
    }


    /**
     * The name of the shared-preferences file and the key of the boolean flag that onViewCreated
     * reads before the currency check overrides it.
     */
    companion object {
        private const val LOADINGCONFIG = "loading_config"
        private const val LOADINGSTATUS = "status"

    }

    /**
     * Dismisses the loading dialog and drops the reference so that the dialog does not outlive the
     * fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
    }


}
