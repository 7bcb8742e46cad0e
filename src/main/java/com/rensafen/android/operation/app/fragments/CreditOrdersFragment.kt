/*
 * Shows the user's credit orders in a list, split into a pending tab (credit fee unpaid) and an
 * active tab (fee paid), with a search by store name in the action bar. onViewCreated loads the
 * user, checks location settings and starts a fetch on a background executor. When the fetch ends,
 * toggleOrders runs on the UI thread, picks the current tab's subset and binds a fresh Adapter; a
 * search instead fills filteredList and swaps the RecyclerView to the single FilteredAdapter.
 * creditOrdersList, filteredList, isPendingOrders, userInfo and loadingConfigs are shared fragment
 * state that the adapters read when they bind. userInfo must be set before any binding, and a
 * fetch runs on view creation, on refresh and on every resume.
 */
package com.rensafen.android.operation.app.fragments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.savvyapps.togglebuttonlayout.Toggle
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
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.orders.DeliveryAgents
import com.rensafen.android.operation.models.orders.OrdersAttributes
import im.delight.android.location.SimpleLocation
import io.sentry.Sentry
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * The fragment must be hosted by ViewOrders, because onCreateOptionsMenu casts its context to that
 * activity to reach the action bar.
 */
class CreditOrdersFragment : Fragment() {
    /**
     * Created in onViewCreated. Updates start in onResume only when fine location permission is
     * granted, and they stop in onPause.
     */
    private var location: SimpleLocation? = null
    private var isSearch = false
    /**
     * Holds the result of the last successful fetch and stays null until then. It is written on
     * the network thread and read on the UI thread by toggleOrders and searchList.
     */
    internal var creditOrdersList: List<OrdersAttributes>? = null
    internal val sokoLogger = SokoLoggerImpl(javaClass)
    /**
     * The loading dialog comes from LoadingHelper. It is shown before a fetch, dismissed on
     * success or failure, and dismissed and cleared in onDestroy.
     */
    internal var mDialog: Dialog? = null
    private var mContext: Activity? = null
    private lateinit var loginBal: LoginBalImpl
    /**
     * Its networkIO executor runs the order fetch off the main thread.
     */
    private var appExecutors = AppExecutors()
    internal val gson = Gson()
    var userInfo: UserInfo? = null
    /**
     * Coordinates are stored as strings. They stay empty until the thread in onViewCreated or
     * refreshCurrentLocation copies them from SimpleLocation.
     */
    var currentLatitude = ""
    var currentLongitude = ""
    /**
     * The pattern has only optional integer digits, no decimal point and no grouping, so amounts
     * show as whole numbers. For example, 1234.6 is shown as "1235".
     */
    private val format = DecimalFormat("###############")
    private lateinit var adapter: Adapter
    private lateinit var sharedPref: SharedPreferences
    private var editor: SharedPreferences.Editor? =null
    /**
     * Decides whether the active tab's edit button depends on each order's loading status. After
     * onViewCreated it always equals isKenyan.
     */
    private var loadingConfigs: Boolean = false
    /**
     * Set when the currency name, lowercased, contains "kes".
     */
    private var isKenyan: Boolean = false
    /**
     * LOADINGCONFIG is the shared-preferences file name, and LOADINGSTATUS is the boolean key read
     * from it.
     */
    private val LOADINGCONFIG = "loading_config"
    private val LOADINGSTATUS = "status"

    /**
     * One instance is reused for every search. It reads filteredList directly instead of a copy.
     */
    val filteredAdapter = FilteredAdapter()

    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Holds the current search matches. It is cleared at the start of each query and on an empty
     * query.
     */
    var filteredList = ArrayList<OrdersAttributes>()
    private var customerLocationId = ""
    /**
     * Selects the tab and defaults to true, which matches the pending toggle selected in
     * onViewCreated. Adapter and initializeAdapter also read it for edit-button visibility and the
     * empty-list text.
     */
    internal var isPendingOrders=true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context is not an Activity.
        mContext = context as Activity

        // loginBal has to exist before onViewCreated reads usersInfo from it to work out isKenyan.
        loginBal = LoginBalImpl(activity?.applicationContext!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call onCreateOptionsMenu is never invoked, and the search item would not
        // appear.
        setHasOptionsMenu(true)
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_credit_orders, container,
            false
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search, menu)
        val searchView: SearchView
        // Building the SearchView from the action bar's themed context lets it match the toolbar
        // style. When there is no such context it falls back to the fragment's context.
        val actionBar = (context as ViewOrders).supportActionBar
        val themedContext: Context? = actionBar?.themedContext
        if (themedContext == null) {
            searchView = SearchView(requireContext())
        } else {
            searchView = SearchView(themedContext)
        }
        val searchMenuItem = menu.findItem(R.id.action_search)
        // The item shows in the bar when there is room and collapses to an icon until it is
        // opened.
        searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchMenuItem.setActionView(searchView)

        // Filtering runs on every keystroke, so submitting adds nothing.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(searchText: String): Boolean {
                // An empty query empties filteredList and shows the full list again from
                // creditOrdersList.
                if (searchText.length == 0) {
                    // toggleOrders rebuilds the tab's Adapter and puts it back on the RecyclerView
                    // in place of filteredAdapter.
                    isSearch = true
                    filteredList.clear()
                    filteredAdapter.notifyDataSetChanged()
                    toggleOrders()
                } else {
                    //filter the dataset
                    searchList(searchText)
                }
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

        })

        searchView.setOnClickListener { View.OnClickListener { isSearch = true } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run first, because the currency checks below and every adapter bind dereference
        // userInfo with !!.
        getUserDtls()

        //check the user currency
        isKenyan = loginBal.usersInfo.userInfo.currency.name.toLowerCase().contains("kes")

        val loadingHelper = context?.let { LoadingHelper(it) }
        // The !! throws if the fragment has no context or the helper returns no dialog.
        mDialog = loadingHelper?.getDialog()!!

        location = SimpleLocation(context)

        // Checking if we have location turned on, if not we'll ask user to open that setting
        if (!location!!.hasLocationEnabled()) {
            // This will ask user to enable the location
            SimpleLocation.openSettings(context)
        }

        // This check uses LocationManager directly and is separate from SimpleLocation's check. A
        // provider whose check throws counts as disabled, because its flag stays false.
        val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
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

        //load loading configs
        sharedPref = context!!.getSharedPreferences(LOADINGCONFIG, Context.MODE_PRIVATE)
        // The stored value is read only when the key exists, and the line below then replaces it.
        if (sharedPref.contains(LOADINGSTATUS)) {
            Log.e("LOADING_CONFIGS", ":"+sharedPref.getBoolean(LOADINGSTATUS,false))
            loadingConfigs = sharedPref.getBoolean(LOADINGSTATUS,false)
        }

        loadingConfigs = isKenyan

        // The dialog appears only when both the GPS and network providers are off. OK opens the
        // system location settings, and CANCEL just closes it.
        if (!gps_enabled && !network_enabled) {
            // notify user
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Device Location not enabled")
            dialog.setMessage("Please go to your phone settings,select location and switch it on for the application to work perfectly.")
            dialog.setPositiveButton(
                "OK"
            ) { paramDialogInterface, paramInt ->
                val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context!!.startActivity(myIntent)
            }
            dialog.setNegativeButton("CANCEL") { _, _ -> }
            dialog.show()
        }
        // Copies SimpleLocation's coordinates into currentLatitude and currentLongitude off the
        // main thread. The values are read once, when the thread starts.
        object : Thread() {
            override fun run() {
                val latitude = location!!.latitude.toString()
                val longitude = location!!.longitude.toString()
                try {
                    while (latitude.equals("")) {
                    }
                    currentLatitude = latitude
                    currentLongitude = longitude
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }.start()

        //REFRESH BUTTON CLICKED
        requireView().findViewById<Button>(R.id.btnRefresh).setOnClickListener(object : View.OnClickListener{
            // Clears the search state and the no-match text, then fetches again. isPendingOrders
            // is left alone, so the same tab is shown after the fetch.
            override fun onClick(p0: View?) {
                isSearch = false
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
                requireView().findViewById<ToggleButtonLayout>(R.id.toggleCreditOrders).selectedToggles
                getAllCreditOrders()
            }
        })

        // onResume, which runs after this, also calls getAllCreditOrders.
        getAllCreditOrders()

        // Only KES and RWF users get the pending/active toggle. Other currencies keep
        // isPendingOrders at its default true and never switch tabs.
        if (userInfo!!.currency.name != "KES" && userInfo!!.currency.name != "RWF") {
            requireView().findViewById<ToggleButtonLayout>(R.id.toggleCreditOrders).visibility = View.GONE
        }else{
            // The selection is set before the listener is attached, so it does not trigger
            // toggleOrders here.
            requireView().findViewById<ToggleButtonLayout>(R.id.toggleCreditOrders).setToggled(R.id.toggle_pending,true)
            // The active toggle switches to paid orders, and any other toggle switches back to
            // pending. Both branches rebuild the list from creditOrdersList without fetching
            // again.
            requireView().findViewById<ToggleButtonLayout>(R.id.toggleCreditOrders).setOnToggledListener { toggle: Toggle, b: Boolean ->
                if (toggle.id == R.id.toggle_active){
                    isPendingOrders = false
                    toggleOrders()
                }else{
                    isPendingOrders = true
                    toggleOrders()
                }
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Stops location updates while paused, and onResume restarts them.
     */
    override fun onPause() {
        location?.endUpdates()
        super.onPause()
    }

    /**
     * Copies the latest coordinates as strings and does nothing while location is null.
     */
    internal fun refreshCurrentLocation() {
        location?.let {
            currentLatitude = it.latitude.toString()
            currentLongitude = it.longitude.toString()
        }
    }

    /**
     * Location updates restart only with fine location permission. With no user in SystemHelper,
     * the app opens SplashActivity and finishes this activity; otherwise the orders are fetched
     * again.
     */
    override fun onResume() {
        super.onResume()
        if (location != null && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location!!.beginUpdates()
        }
        if (SystemHelper.getInstance().user!=null) {
            getAllCreditOrders()
        }else{
            val intent = Intent(activity, SplashActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    /**
     * Matches are case-insensitive and trim both sides, and they search all of creditOrdersList,
     * so results can come from both tabs. The length check compares untrimmed lengths. For
     * example, query "duka" matches store "Mama Duka", but query " ab " (length 4) skips a store
     * named "ab" (length 2).
     */
    private fun searchList(searchText: String) {
        filteredList.clear()

        for (specificOrder in creditOrdersList.orEmpty()) {
            if (searchText.length <= specificOrder.customer.storeName.length) {
                if (specificOrder.customer.storeName.toLowerCase().trim()
                        .contains(searchText.toLowerCase().trim())
                ) {
                    filteredList.add(specificOrder)
                }
            }
        }
        // Puts filteredAdapter on the RecyclerView, or shows the no-match text.
        initializeSearchedAdapter()

    }

    /**
     * This fills userInfo at once from the stored user. onViewCreated, initializeAdapter and
     * Adapter read it with !!, so it has to be set before those run.
     */
    private fun getUserDtls() {
        val activity = requireContext()
        val transactionsBal = TransactionsBalImpl(activity)
        userInfo = transactionsBal.userDetails
    }

    /**
     * With no context, connected is null and the thrown NullPointerException is caught below and
     * only logged. When offline, NetworkConnectivity.returnOffline is called and nothing is
     * fetched.
     */
    private fun getAllCreditOrders() {
        try {
            val networkConnectivity = context?.let { NetworkConnectivity(it) }
            val connected = networkConnectivity?.isOnline()

            if (connected == null) {
                throw NullPointerException()
            }

            if (connected) {
                // The instance is built on the UI thread and then used on the network thread.
                val transactionsBal = TransactionsBalImpl(context!!)
                // Shown before the work is queued. Both the success path and the failure path
                // dismiss it on the UI thread.
                mDialog?.show()
                appExecutors.networkIO().execute(object : Runnable {
                    override fun run() {
                        try {
                            // The full list is kept, and toggleOrders splits it by paidCreditFee
                            // each time a tab is chosen.
                            creditOrdersList = transactionsBal.allPendingCreditOrders
                            // If the fragment has detached by now, activity is null and the UI
                            // update is skipped, but creditOrdersList has still been replaced.
                            activity?.runOnUiThread {
                                mDialog?.dismiss()
                                toggleOrders()
                            }
                        } catch (e: Exception) {
                            // Fetch failures are logged and the loading dialog is closed.
                            sokoLogger.logger.e(e.message, e)
                            activity?.runOnUiThread { mDialog?.dismiss() }
                        }
                    }

                })
            } else {
                NetworkConnectivity(context!!).returnOffline()
            }
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }

    }

    /**
     * Rebuilds the visible list for the current tab. It also runs after every fetch, so any search
     * results shown are replaced by the tab's list.
     */
    private fun toggleOrders() {
        if (isPendingOrders){
            // Pending means the credit fee is unpaid and active means it is paid, so each order
            // lands in exactly one tab. creditOrdersList stays null until the first fetch returns,
            // and in that case this returns without changing the list.
            val newOrdersList = creditOrdersList?.filter { !it.paidCreditFee }
            if (newOrdersList == null) return
            initializeAdapter(newOrdersList)
            // initializeAdapter already notified the new adapter, so this second notify does not
            // change the result.
            adapter.notifyDataSetChanged()
        }else{
            val newOrdersList = creditOrdersList?.filter { it.paidCreditFee }
            if (newOrdersList == null) return
            initializeAdapter(newOrdersList)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Creates a fresh Adapter each time, but attaches it to the RecyclerView only when the list
     * has items. With an empty list the field is still replaced, the RecyclerView is hidden and
     * tvNoOrders is shown. Failures such as a missing view are reported to Sentry and logged.
     */
    internal fun initializeAdapter(orders: List<OrdersAttributes>) {
        try {
            adapter = Adapter(orders)

            if (orders.isEmpty() == false) {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility = View.VISIBLE

                val layoutManager = GridLayoutManager(context, 1)

                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).adapter = adapter
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).layoutManager = layoutManager
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility = View.VISIBLE
                // For KES and RWF the empty text follows the tab. Every other currency always gets
                // the no-active text.
                if (userInfo!!.currency.name=="KES" || userInfo!!.currency.name=="RWF") {
                    if (isPendingOrders){
                        requireView().findViewById<TextView>(R.id.tvNoOrders).text = getString(R.string.no_pending_credit)
                    }else{
                        requireView().findViewById<TextView>(R.id.tvNoOrders).text = getString(R.string.no_active_credit)
                    }
                }else{
                    requireView().findViewById<TextView>(R.id.tvNoOrders).text = getString(R.string.no_active_credit)
                }
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility = View.GONE
            }
        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }

    }

    /**
     * When there are no matches, tvNoMatch is shown and the list is hidden, while tvNoOrders keeps
     * whatever visibility it had.
     */
    private fun initializeSearchedAdapter() {
        try {
            if (filteredList.isEmpty() == false) {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders)
                    .setVisibility(View.VISIBLE)

                val layoutManager = GridLayoutManager(context, 1)

                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).adapter =
                    filteredAdapter
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).layoutManager =
                    layoutManager
                filteredAdapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders)
                    .setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }

    }

    /**
     * A delivery at 23:59:59 today returns false, and any time on a later day returns true.
     */
    @Throws(ParseException::class)
    internal fun checkIfDeliveryDateIsAfterToday(scheduledDeliveryDate: String): Boolean {

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val today = calendar.time

        // Formatting the end of today and parsing it back drops the milliseconds, so both sides
        // are compared to the second in the device's default time zone. A delivery during today
        // returns false, and input in any other format throws ParseException.
        var sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

        val currentDate = sdf.format(today)

        val currentDateObject = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(currentDate)

        val deliveryDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(scheduledDeliveryDate)

        return deliveryDate.after(currentDateObject)
    }


    /**
     * Dismissing here keeps the dialog from outliving the fragment, and nulling it drops the
     * reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }
    }

    /**
     * Binds a fixed list given at construction. toggleOrders makes a new instance each time
     * instead of changing this list.
     */
    inner class Adapter constructor(internal val orders: List<OrdersAttributes>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {
        /**
         * Gives code holding the adapter a route back to the fragment. The adapter itself is
         * passed to CreditOrdersAdapterEditListener.
         */
        internal val fragment = this@CreditOrdersFragment

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val holder =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.active_orders_cell, viewGroup, false)
            return ViewHolder(holder)
        }

        /**
         * The delivery time is parsed in the device's default time zone. If parsing or any text
         * step fails, the catch returns early, so that row gets no click listeners and a recycled
         * cell can keep its earlier content.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, finalI: Int) {
            try {
                val currency = userInfo!!.currency.name
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val dateTime = simpleDateFormat.parse(orders[finalI].scheduledDeliveryTime.toString())
                val format = SimpleDateFormat("dd-MMM-yyyy hh:mm a")

                var dateObject = dateTime

                // RWF delivery times are shown one hour later
                if (currency == "RWF"){
                    val calendar = Calendar.getInstance()
                    calendar.time = dateTime
                    calendar.add(Calendar.HOUR, 1)

                    val fmt = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                    dateObject = fmt.parse(calendar.time.toString())
                }

                Log.d("##loadingConfigs", "==>"+loadingConfigs)
                Log.d("##isLoadingStatus", "==>"+orders[finalI].isLoadingStatus)
                Log.d("##isPendingOrders", "==>"+isPendingOrders)

                // In the pending tab the edit button is always hidden. In the active tab, when
                // loadingConfigs is set it is hidden for status "loaded" or "transferred" and
                // shown otherwise; when loadingConfigs is not set it is always shown.
                if (loadingConfigs){
                    if (isPendingOrders){ // true
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.GONE
                    }else{ // false
                        if (orders[finalI].isLoadingStatus == "loaded" || orders[finalI].isLoadingStatus == "transferred"){
                            viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                                View.GONE
                        }else{
                            viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                                View.VISIBLE
                        }
                    }

                }else{
                    if (isPendingOrders) { // true
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.GONE
                    }else{ //false
                        viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).visibility =
                            View.VISIBLE
                    }
                }


                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text = orders[finalI].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.phone_number).text =
                    orders[finalI].customer.phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    orders[finalI].bookedThrough
                // The gross figure adds the discount back, and net is grossAmount itself. For
                // example, grossAmount 900 and totalDiscount 100 show "KES. 1000", "KES. 100" and
                // "KES. 900".
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text =
                    currency + ". " + this@CreditOrdersFragment.format.format(orders[finalI].grossAmount + orders[finalI].totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.discount).text =
                    currency + ". " + this@CreditOrdersFragment.format.format(orders[finalI].totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.net_amount).text =
                    currency + ". " + this@CreditOrdersFragment.format.format(orders[finalI].grossAmount)
                viewHolder.itemView.findViewById<TextView>(R.id.deliveryTime).text =
                    format.format(dateObject)

                // The agent line has its own try, so an error there leaves the rest of the row
                // filled and does not skip the listeners.
                try {
                    val agent: DeliveryAgents? = orders[finalI].agent
                    if (agent != null) {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            orders[finalI].agent.firstName.toString() + " " + orders[finalI].agent.lastName.toString()
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            "No agent assigned"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
                return
            }

            // The listeners are set in a separate try, so a failure here does not undo the text
            // that is already bound.
            try {
                viewHolder.itemView.findViewById<ImageButton>(R.id.call).setOnClickListener {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + orders[finalI].customer.phoneNumber)))
                }
                viewHolder.itemView.findViewById<ImageButton>(R.id.navigate).setOnClickListener {
                    // The geo URI searches for the encoded store name; the 0,0 is not a real
                    // position.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(orders[finalI].customer.storeName))))
                }
                // The listener receives this adapter and the row position.
                viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).setOnClickListener(CreditOrdersAdapterEditListener(this, finalI))
            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }

        }

        override fun getItemCount(): Int {
            return orders.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
    }

    /**
     * This adapter reads filteredList live, so every change to that list must be followed by
     * notifyDataSetChanged. It uses the same cell and amounts as Adapter, and shows an empty agent
     * name when no agent is set.
     */
    inner class FilteredAdapter : RecyclerView.Adapter<FilteredAdapter.ViewHolder>() {
        internal val fragment = this@CreditOrdersFragment

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val holder =
                LayoutInflater.from(viewGroup.context).inflate(R.layout.active_orders_cell, viewGroup, false)
            return ViewHolder(holder)
        }

        /**
         * Unlike Adapter, this applies no RWF hour shift and sets no edit-button visibility.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, finalI: Int) {
            try {
                val order = filteredList[finalI]
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                val dateTime = simpleDateFormat.parse(order.scheduledDeliveryTime.toString())
                val format = SimpleDateFormat("dd-MMM-yyyy hh:mm a")

                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text = order.customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.phone_number).text = order.customer.phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text = order.bookedThrough
                val currency = userInfo!!.currency.name
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text =
                    currency + ". " + this@CreditOrdersFragment.format.format(order.grossAmount + order.totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.discount).text =
                    currency + ". " + this@CreditOrdersFragment.format.format(order.totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.net_amount).text =
                    currency + ". " + this@CreditOrdersFragment.format.format(order.grossAmount)
                viewHolder.itemView.findViewById<TextView>(R.id.deliveryTime).text =
                    format.format(dateTime)

                try {
                    val agent: DeliveryAgents? = filteredList[finalI].agent
                    if (agent != null) {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            filteredList[finalI].agent.firstName.toString() + " " + filteredList[finalI].agent.lastName.toString()
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
                return
            }

            try {
                viewHolder.itemView.findViewById<ImageButton>(R.id.call).setOnClickListener {
                    // These handlers read filteredList when clicked, not when bound, so a new
                    // search before the tap changes which order they use.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + filteredList[finalI].customer.phoneNumber)))
                }
                viewHolder.itemView.findViewById<ImageButton>(R.id.navigate).setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(filteredList[finalI].customer.storeName))))
                }
                // Receives this adapter and the position within filteredList.
                viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order).setOnClickListener(CreditOrdersFilteredAdapterEditListener(this, finalI))
            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }

        }

        /**
         * The count follows filteredList's live size, so it changes as soon as the list does.
         */
        override fun getItemCount(): Int {
            return filteredList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {}
    }

}
