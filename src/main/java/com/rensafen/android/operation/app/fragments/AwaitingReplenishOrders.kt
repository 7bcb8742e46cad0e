/*
 * Shows the current user's orders awaiting replenishment as a one-column list, with search by
 * store name and call, map directions and edit actions on each row. onViewCreated reads the stored
 * user, creates the loading dialog and sets up device location. getReplenishOrders then fetches
 * the orders on a network thread into ordersList, and initializeAdapter rebuilds the list on the
 * UI thread. Typing in the search box fills filteredList from ordersList and shows the single
 * filteredAdapter, and clearing the text shows the full list again. Both adapters read userInfo's
 * currency, so userInfo must be set before any row binds.
 */
package com.rensafen.android.operation.app.fragments

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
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
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.rensafen.android.operation.app.EditOrderItemsActivity
import com.rensafen.android.operation.app.EditOrders
import com.rensafen.android.operation.app.MenuActivity
import com.rensafen.android.operation.app.R
import com.rensafen.android.operation.app.SplashActivity
import com.rensafen.android.operation.app.ViewOrders
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.orders.OrdersAttributes

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Adapter binds from the list handed to it when it is built, while FilteredAdapter reads the
 * fragment's filteredList each time it binds or counts. Both read userInfo, format, gson and the
 * current position fields from this fragment.
 */
class AwaitingReplenishOrders : Fragment() {

    /**
     * Null until the first fetch finishes. Each successful getReplenishOrders call replaces it,
     * and a failed fetch leaves the previous value in place. It is written on the network thread
     * and read on the UI thread only after runOnUiThread.
     */
    private var ordersList: ArrayList<OrdersAttributes>? = null
    /**
     * A new Adapter is built by every initializeAdapter call that finds a non-empty ordersList.
     */
    private lateinit var adapter: Adapter

    private var mContext: Activity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity, or this cast throws ClassCastException during attach.
        this.mContext = context as Activity
    }

    private var mDialog: Dialog? = null
    var userInfo: UserInfo? = null
    private var location: SimpleLocation? = null
    val sokoLogger = SokoLoggerImpl(AwaitingReplenishOrders::class.java)
    private var appExecutors = AppExecutors()
    val gson = Gson()
    private var isSearch = false

    var currentLatitude = ""
    var currentLongitude = ""
    /**
     * This pattern prints no fraction and no grouping separators, and the default half-even
     * rounding applies. For example, 1234.5 prints as 1234, 1235.5 prints as 1236 and 1234.6
     * prints as 1235.
     */
    private val format = DecimalFormat("###############")

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search, menu)
        // The fragment must be hosted by ViewOrders, or this cast throws when the menu is built.
        val activity = context as ViewOrders
        // The SearchView is built with the action bar's themed context, so it matches the toolbar
        // styling, and it falls back to the activity when there is no action bar.
        val searchView = SearchView(activity.supportActionBar?.themedContext ?: activity)

        val searchItem = menu.findItem(R.id.action_search)
        // With the collapse flag, the search field opens and closes inside the toolbar item
        // instead of staying expanded.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.actionView = searchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning false lets SearchView run its default submit handling, because
                // filtering already happens on every text change.
                return false
            }

            override fun onQueryTextChange(searchText: String): Boolean {
                // Clearing the query empties filteredList and rebuilds the full-list adapter from
                // ordersList, so the unfiltered rows come back.
                if (searchText.isEmpty()) {
                    isSearch = true
                    filteredList.clear()
                    initializeAdapter()
                } else {
                    searchList(searchText)
                }
                return false
            }
        })
        searchView.setOnClickListener {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Without this call the fragment is never offered the menu, so onCreateOptionsMenu and the
        // search box would not appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.active_orders, container, false)
    }

    private fun getUserDtls() {
        val transactionsBal = TransactionsBalImpl(requireContext())
        // The stored user is read at once (Room allows it on this thread), so getReplenishOrders
        // and the row binding find userInfo set.
        userInfo = transactionsBal.userDetails
    }

    /**
     * The search rebuilds filteredList from scratch on every keystroke. For example, the query
     * "ab" keeps "Cabin Store", because the lowercased name contains "ab", and drops "Mart".
     */
    private fun searchList(searchText: String) {
        filteredList.clear()
        // The search needs ordersList to be loaded. A null list gives no matches.
        for (ordersAttributes in ordersList.orEmpty()) {
            // The length check uses the untrimmed query and store name. A query "mart" of length 4
            // matches the store "Mart", but "mart  " of length 6 is rejected before the trimmed
            // contains test is reached.
            if (searchText.length <= ordersAttributes.customer.storeName.length && ordersAttributes.customer.storeName.toLowerCase()
                    .trim()
                    .contains(
                        searchText.toLowerCase().trim(),
                        false
                    )
            ) {
                filteredList.add(
                    ordersAttributes
                )
            }
        }
        // Matches are shown through the shared filteredAdapter. No matches shows tvNoMatch
        // instead.
        initializeSearchedAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getUserDtls()
        // The loading dialog is created once per view. If the fragment has no context here, the !!
        // throws.
        mDialog = context?.let { LoadingHelper(it).dialog }!!
        location = SimpleLocation(this.context)
        // if we can't access the location yet
        if (!location!!.hasLocationEnabled()) { // ask the user to enable location access
            SimpleLocation.openSettings(this.context)
        }

        // The permission check runs before the provider checks, so the permission prompt and the
        // location dialog below can both appear on the same start.
        checkLocationPermission()
        val manager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false

        // If a provider query throws, the flag stays false and that provider counts as off.
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: java.lang.Exception) {
        }

        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: java.lang.Exception) {
        }

        // The dialog appears only when both GPS and network location are off, and its OK button
        // opens the system location settings.
        if (!gps_enabled && !network_enabled) {
            // notify user
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Device Location not enabled")
            dialog.setMessage("Please go to your phone settings,select location and switch it on for the application to work perfectly.")
            dialog.setPositiveButton("OK",
                DialogInterface.OnClickListener { paramDialogInterface, paramInt ->
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    context!!.startActivity(myIntent)
                })
            dialog.setNegativeButton("CANCEL",
                DialogInterface.OnClickListener { paramDialogInterface, paramInt -> })
            dialog.show()
        }

        // This reads the position once on a separate thread. currentLatitude and currentLongitude
        // keep that reading, or stay "" until it runs, until a navigate tap refreshes them from
        // the running updates. They are used as the start point of the maps link.
        val thread: Thread = object : Thread() {
            override fun run() {
                val lat: String = location!!.latitude.toString()
                val lng: String = location!!.longitude.toString()
                try {
                    while (lat.equals("")) {
                    }
                    currentLatitude = lat
                    currentLongitude = lng
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        thread.start()

        // Refresh leaves search mode, hides the no-match text and fetches the full list again,
        // replacing any filtered view.
        requireView().findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            isSearch = false
            requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
            getReplenishOrders()
        }
        // This is the first load. onResume, which follows, also calls getReplenishOrders, so a
        // fresh screen requests the orders from both places.
        getReplenishOrders()
        super.onViewCreated(view, savedInstanceState)
    }


    private fun checkLocationPermission() {
        // Nothing happens when fine location is already granted. Otherwise the user gets either an
        // explanation dialog followed by the request, or the request directly. Both use request
        // code 99, and the result goes to the hosting activity's callback.
        if (ContextCompat.checkSelfPermission(this.context as Activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.context as Activity, Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder(this.context)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK", DialogInterface.OnClickListener { dialogInterface, i ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this.context as Activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    })
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this.context as Activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    override fun onPause() {
        // Location updates stop while the fragment is paused. onResume starts them again, so
        // refreshCurrentLocation reads stale values only while the fragment is paused.
        location?.endUpdates()
        super.onPause()
    }

    /**
     * Copies the latest SimpleLocation reading into the fields used as the start of the maps link.
     * When location was never created, the previous strings stay.
     */
    private fun refreshCurrentLocation() {
        location?.let {
            currentLatitude = it.latitude.toString()
            currentLongitude = it.longitude.toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Updates start only once fine location is granted. A grant made after the prompt in
        // onViewCreated takes effect on the next resume.
        if (location != null && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location!!.beginUpdates()
        }
        // Without a signed-in user in SystemHelper, the fragment sends the user to SplashActivity
        // and finishes the host instead of loading orders.
        if (SystemHelper.getInstance().user != null) {
            getReplenishOrders()
        } else {
            val intent = Intent(activity, SplashActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }


    /**
     * Shows the loading dialog, fetches on the networkIO executor and always finishes on the UI
     * thread by dismissing the dialog and calling initializeAdapter. That call runs after a failed
     * fetch too, using whatever ordersList held before.
     */
    private fun getReplenishOrders() {
        try {
            val isOnline = context?.let { NetworkConnectivity(it).isOnline }
            // When the fragment has no context, isOnline is null and the !! throws. The outer
            // catch logs that, and nothing is fetched.
            if (isOnline!!) {
                val transactionsBal = TransactionsBalImpl(context!!)
                mDialog?.show()

                appExecutors.networkIO().execute {
                    try {
                        // The fetch passes the user's role and true. A null userInfo throws here
                        // and goes to the same failure path as a failed request.
                        ordersList = transactionsBal.getActiveOrders(userInfo!!.role, true)
                    } catch (e: java.lang.Exception) {
                        // On failure the user sees a warning, and its button sends them to
                        // MenuActivity. The dialog is dismissed here and again in the runnable
                        // below.
                        this.activity?.runOnUiThread(Runnable {
                            mDialog?.dismiss()
                            NotificationHelper.getInstance().showWarning(
                                getString(R.string.warn_title),
                                getString(R.string.no_permissions_active_orders),
                                context!!
                            ) { dialog, _ ->
                                //Proceed to the next view
                                dialog.dismiss()
                                val intent = Intent(context!!, MenuActivity::class.java)
                                startActivity(intent)
                            }
                        })
                        e.printStackTrace()
                        Sentry.capture(e)
                        mDialog?.dismiss()
                        sokoLogger.logger.e(e.message, e)
                    }
                    // This runnable is posted after both success and failure, so the list area is
                    // always refreshed once the dialog closes.
                    this.activity?.runOnUiThread(Runnable {
                        //Update UI
                        mDialog?.dismiss()
                        initializeAdapter()
                    })
                }
            } else {
                // Offline devices never reach the executor, so ordersList and the shown rows keep
                // their previous state.
                NetworkConnectivity(context!!).returnOffline()
            }
        } catch (e: java.lang.Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }

    @Suppress("DEPRECATION")
    fun initializeAdapter() {
        try {
            // A null or empty list shows tvNoOrders with the replenish-specific text and hides the
            // list.
            if (ordersList != null && ordersList?.isNotEmpty() == true) {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    View.VISIBLE

                // A span count of 1 makes the grid a single column, one order per row.
                val layoutManager = GridLayoutManager(context, 1)
                adapter = Adapter(ordersList!!)
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).adapter =
                    adapter
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).layoutManager =
                    layoutManager
                // The adapter was just attached, so this notify only asks for a full redraw of its
                // rows.
                adapter.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvNoOrders).text = getString(R.string.no_replanish_orders)
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    View.GONE
            }
        } catch (e: java.lang.Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }

    private fun initializeSearchedAdapter() {
        try {
            if (filteredList.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvNoOrders).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    View.VISIBLE

                val layoutManager = GridLayoutManager(context, 1)

                // The same filteredAdapter instance is reused on every search. Its rows change
                // because filteredList is refilled in place before this runs.
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).adapter =
                    filteredAdapter
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).layoutManager =
                    layoutManager
                filteredAdapter.notifyDataSetChanged()
            } else {
                // Only tvNoMatch is shown here. tvNoOrders keeps whatever visibility the last
                // full-list build gave it.
                requireView().findViewById<TextView>(R.id.tvNoMatch).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvActive_orders).visibility =
                    View.GONE
            }
        } catch (e: java.lang.Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }

    /**
     * This is built once with the fragment and never replaced, so refilling filteredList in place
     * is how search results change.
     */
    val filteredAdapter: FilteredAdapter = FilteredAdapter()
    /**
     * Request code for the fine-location request. The call-permission requests in both adapters
     * use 9.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Only searchList fills this list, and clearing the query empties it. FilteredAdapter reads it
     * directly.
     */
    var filteredList: ArrayList<OrdersAttributes> = ArrayList()

    /**
     * The constructor list shadows the fragment's ordersList, so this adapter keeps showing the
     * list it was built with until initializeAdapter builds a new one.
     */
    inner class Adapter(val ordersList: ArrayList<OrdersAttributes>) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Adapter.ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.active_orders_cell, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun onBindViewHolder(viewHolder: Adapter.ViewHolder, i: Int) {
            try {
                // The currency name is used as the prefix of every amount, and the value "RWF"
                // also turns on the hour shift below.
                val currencyName = userInfo!!.currency.name
                var date =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(ordersList[i].scheduledDeliveryTime.toString())
                var dateConverter = SimpleDateFormat("dd-MMM-yyyy hh:mm a")
                // For RWF the shown time is one hour later, so a scheduled 09:15 is shown as 10:15
                // AM. The Calendar result goes through Date.toString and back with a US-locale
                // pattern to become a Date again.
                if (currencyName == "RWF") {
                    val cal = Calendar.getInstance()
                    cal.time = date
                    cal.add(Calendar.HOUR, 1)
                    date = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(cal.time.toString())
                }

                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text =
                    ordersList[i].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.phone_number).text =
                    ordersList[i].customer.phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    ordersList[i].bookedThrough
                // The gross figure adds the discount back onto grossAmount, and net is grossAmount
                // itself. With grossAmount 900 and totalDiscount 100 and currency RWF, this row
                // shows "RWF. 1000", discount "RWF. 100" and net "RWF. 900".
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text =
                    currencyName + ". " + format.format(ordersList[i].grossAmount + ordersList[i].totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.discount).text = "" +
                        currencyName + ". " + format.format(ordersList[i].totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.net_amount).text =""+ currencyName + ". " + format.format(ordersList[i].grossAmount)

                // The output pattern gives a 12-hour clock with a month abbreviation, so 14:30
                // prints as 02:30 PM after the day, month and year.
                viewHolder.itemView.findViewById<TextView>(R.id.deliveryTime).text =
                    dateConverter.format(date).toString()

                // Agent lookup is guarded separately, so a failure here only skips the agent text
                // and the buttons below are still wired.
                try {
                    val deliveryAgents = ordersList[i].agent
                    if (deliveryAgents != null) {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            (deliveryAgents.firstName.toString() + " " + deliveryAgents.lastName.toString())
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            "No agent assigned"
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // Below API 23 (M) the call starts at once, since permissions are granted at
                // install. On later versions it starts only when CALL_PHONE is granted, and
                // otherwise this tap requests the permission and places no call.
                viewHolder.itemView.findViewById<ImageButton>(R.id.call).setOnClickListener {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //Proceed
                        val phone = ordersList[i].customer.phoneNumber
                        val callIntent = Intent(Intent.ACTION_CALL)
                        callIntent.data = Uri.parse("tel:$phone")
                        startActivity(callIntent)
                    } else {
                        if (context != null
                            && ActivityCompat.checkSelfPermission(
                                context!!,
                                Manifest.permission.CALL_PHONE
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            val phone = ordersList[i].customer.phoneNumber
                            val callIntent = Intent(Intent.ACTION_CALL)
                            callIntent.data = Uri.parse("tel:$phone")
                            startActivity(callIntent)
                        } else {
                            //Ask for permission
                            val hasCallPermission = context?.let { it1 ->
                                ContextCompat.checkSelfPermission(
                                    it1,
                                    Manifest.permission.CALL_PHONE
                                )
                            }
                            // The request needs an Activity context. After the user grants it, a
                            // new tap is needed to place the call.
                            if (hasCallPermission == null
                                || hasCallPermission != PackageManager.PERMISSION_GRANTED
                            ) {// Request the permission from user.
                                (context as? Activity)?.let { ActivityCompat.requestPermissions(
                                    it,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    9
                                ) }
                            }
                        }
                    }
                }
                // The tap opens directions from the device's last reading to the customer's saved
                // coordinates.
                viewHolder.itemView.findViewById<ImageButton>(R.id.navigate)
                    .setOnClickListener(View.OnClickListener {
                        val deliveryLatitude = ordersList[i].customer.latitude
                        val deliveryLongitude = ordersList[i].customer.longitude

                        // Coordinates of exactly 0.0 and 0.0 count as not captured. Only when both
                        // are zero does the toast show, so a customer at latitude 0.0 and
                        // longitude 12.5 still navigates.
                        if (deliveryLatitude == 0.0 && deliveryLongitude == 0.0) {
                            Toast.makeText(
                                context,
                                "Location details for this customer have not been captured",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // The start point is taken just before building the link, so it
                            // reflects the running location updates and not only the single
                            // reading from onViewCreated.
                            refreshCurrentLocation()
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "http://maps.google.com/maps?saddr="
                                            + currentLatitude
                                            + ","
                                            + currentLongitude
                                            + "(Your current location)"
                                            + "&daddr=" + deliveryLatitude + "," + deliveryLongitude
                                            + " (Your destination)"
                                )
                            )
                            // The intent is limited to the Google Maps app package, so no other
                            // map app is offered to handle the link.
                            intent.setPackage("com.google.android.apps.maps")
                            startActivity(intent)
                        }
                    })

                // The edit screen receives the full order as JSON plus the IDs it needs, and a
                // "Today" or "Tomorrow" label worked out from the scheduled time.
                viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order)
                    .setOnClickListener(View.OnClickListener {
                        try {

                            val entityDetailIntent = Intent(
                                context,
                                EditOrderItemsActivity::class.java
                            )
                            val deliveryDate = ordersList[i].scheduledDeliveryTime
                            // A scheduled time after the end of today gives "Tomorrow". A time
                            // today or earlier gives "Today". An unparseable time
                            // throws ParseException, which the catch below records, and the screen
                            // is not opened.
                            if (checkIfDeliveryDateIsAfterToday(deliveryDate)) {
                                entityDetailIntent.putExtra(
                                    "deliveryDay",
                                    "Tomorrow"
                                )
                            } else {
                                entityDetailIntent.putExtra("deliveryDay", "Today")
                            }
                            // The order is serialized with the fragment's shared Gson instance at
                            // tap time, so it carries the fields as they are now in this adapter's
                            // list.
                            entityDetailIntent.putExtra("orders", gson.toJson(ordersList[i]))
                            entityDetailIntent.putExtra("orderId", ordersList[i].id)
                            entityDetailIntent.putExtra("customerRegionId", ordersList[i].regionId)
                            entityDetailIntent.putExtra("customerId", ordersList[i].customer.userId)
                            entityDetailIntent.putExtra("customerLocationId", ordersList[i].customer.locationId)
                            // When the agent or its warehouse is null, the safe-call chain sends
                            // an empty string rather than null.
                            entityDetailIntent.putExtra(
                                "agentWarehouseId",
                                ordersList[i].agent?.warehouse?.id ?: ""
                            )
                            // This flag lets EditOrderItemsActivity tell that it was opened from
                            // the awaiting-replenish list.
                            entityDetailIntent.putExtra("awaitingReplenish", true)
                            val discount = ordersList[i].totalDiscount
                            entityDetailIntent.putExtra("discount", ordersList[i].totalDiscount)
                            // The warehouseId extra is also empty when there is no agent. When
                            // there is one, its warehouse id is read without a null check.
                            if (ordersList[i].agent == null) {
                                entityDetailIntent.putExtra("warehouseId", "")
                            } else {
                                entityDetailIntent.putExtra(
                                    "warehouseId",
                                    ordersList[i].agent.warehouse.id
                                )
                            }

                            startActivity(entityDetailIntent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Sentry.capture(e)
                        }
                    })

            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }

        }

        override fun getItemCount(): Int {
            // The count comes from the constructor list, not from the fragment's current
            // ordersList.
            return ordersList.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Has no list of its own. Every bind and count reads filteredList, so the same instance serves
     * each search after filteredList is refilled.
     */
    inner class FilteredAdapter :
        RecyclerView.Adapter<FilteredAdapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FilteredAdapter.ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.active_orders_cell, viewGroup, false)
            return ViewHolder(itemView)
        }

        /**
         * These rows differ from the full list. There is no RWF hour shift, and a
         * missing agent leaves the agent text empty.
         */
        override fun onBindViewHolder(viewHolder: FilteredAdapter.ViewHolder, i: Int) {
            // Parse and format work as in Adapter, but without the currency check, so RWF rows
            // here show the unshifted time.
            try {
                val date =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(
                        filteredList[i].scheduledDeliveryTime.toString()
                    )
                var dateConverter = SimpleDateFormat("dd-MMM-yyyy hh:mm a")

                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text =
                    filteredList[i].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.phone_number).text =
                    filteredList[i].customer.phoneNumber
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    filteredList[i].bookedThrough
                // The currency is read after the text fields are filled, so a null userInfo throws
                // here and leaves the name, phone and channel already set.
                val currencyName = userInfo!!.currency.name
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text =
                    currencyName + ". " + format.format(filteredList[i].grossAmount + filteredList[i].totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.discount).text = "" +
                        currencyName + ". " + format.format(filteredList[i].totalDiscount)
                viewHolder.itemView.findViewById<TextView>(R.id.net_amount).text =""+ currencyName + ". " + format.format(filteredList[i].grossAmount)
                viewHolder.itemView.findViewById<TextView>(R.id.deliveryTime).text =
                    dateConverter.format(date).toString()

                try {
                    val deliveryAgents = filteredList[i].agent
                    if (deliveryAgents != null) {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            (deliveryAgents.firstName.toString() + " " + deliveryAgents.lastName.toString())
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = ""
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // The call handling is the same as in Adapter: direct below API 23 (M), and
                // otherwise only with CALL_PHONE, requesting it with code 9 when it is missing.
                viewHolder.itemView.findViewById<ImageButton>(R.id.call).setOnClickListener {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //Proceed
                        val phone = filteredList[i].customer.phoneNumber
                        val callIntent = Intent(Intent.ACTION_CALL)
                        callIntent.data = Uri.parse("tel:$phone")
                        startActivity(callIntent)
                    } else {
                        if (context != null
                            && ActivityCompat.checkSelfPermission(
                                context!!,
                                Manifest.permission.CALL_PHONE
                            )
                            == PackageManager.PERMISSION_GRANTED
                        ) {
                            val phone = filteredList[i].customer.phoneNumber
                            val callIntent = Intent(Intent.ACTION_CALL)
                            callIntent.data = Uri.parse("tel:$phone")
                            startActivity(callIntent)
                        } else {
                            //Ask for permission
                            val hasCallPermission = context?.let { it1 ->
                                ContextCompat.checkSelfPermission(
                                    it1,
                                    Manifest.permission.CALL_PHONE
                                )
                            }
                            if (hasCallPermission == null
                                || hasCallPermission != PackageManager.PERMISSION_GRANTED
                            ) {// Request the permission from user.
                                (context as? Activity)?.let { ActivityCompat.requestPermissions(
                                    it,
                                    arrayOf(Manifest.permission.CALL_PHONE),
                                    9
                                ) }
                            }
                        }
                    }
                }
                // Navigation works as in Adapter: both coordinates equal to 0.0 gives the toast,
                // and any other pair opens directions from the refreshed position.
                viewHolder.itemView.findViewById<ImageButton>(R.id.navigate)
                    .setOnClickListener(View.OnClickListener {
                        val deliveryLatitude = filteredList[i].customer.latitude
                        val deliveryLongitude = filteredList[i].customer.longitude

                        if (deliveryLatitude == 0.0 && deliveryLongitude == 0.0) {
                            Toast.makeText(
                                context,
                                "Location details for this customer have not been captured",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            refreshCurrentLocation()
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    "http://maps.google.com/maps?saddr="
                                            + currentLatitude
                                            + ","
                                            + currentLongitude
                                            + "(Your current location)"
                                            + "&daddr=" + deliveryLatitude + "," + deliveryLongitude
                                            + " (Your destination)"
                                )
                            )
                            intent.setPackage("com.google.android.apps.maps")
                            startActivity(intent)
                        }
                    })

                viewHolder.itemView.findViewById<ImageButton>(R.id.edit_order)
                    .setOnClickListener(View.OnClickListener {
                        try {
                            val entityDetailIntent = Intent(
                                context,
                                EditOrders::class.java
                            )
                            // This edit intent carries only the order JSON, orderId and
                            // warehouseId: EditOrders, which edits the order's quantities,
                            // reads the first two.
                            entityDetailIntent.putExtra(
                                "orders",gson.toJson(filteredList[i])
                            )
                            entityDetailIntent.putExtra("orderId", filteredList[i].id)

                            if (filteredList[i].agent == null) {
                                entityDetailIntent.putExtra("warehouseId", "")
                            } else {
                                entityDetailIntent.putExtra(
                                    "warehouseId",
                                    filteredList[i].agent.warehouse.id
                                )
                            }

                            startActivity(entityDetailIntent)
                        } catch (e: Exception) {
                            // Logging is wrapped again, so a failure while recording the first
                            // exception is only printed and sent to Sentry.
                            try {
                                e.printStackTrace()
                                Sentry.capture(e)
                                sokoLogger.logger.e(e.message, e)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Sentry.capture(e)
                            }
                        }
                    })
            } catch (e: java.lang.Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }

        }

        override fun getItemCount(): Int {
            // The count reads filteredList live, so it matches the list that searchList just
            // refilled.
            return filteredList.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * This compares the scheduled delivery time with the end of today, both read with the same
     * zone-less pattern, and returns true only when the delivery is strictly later.
     */
    @Throws(ParseException::class)
    fun checkIfDeliveryDateIsAfterToday(scheduledDeliveryDate: String): Boolean {
        // The calendar starts at the current moment. Hour, minute and second are then set to
        // 23:59:59 while the date stays today.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)

        // Formatting the end of today and parsing it back drops the milliseconds, so date1 is
        // 23:59:59 today and any delivery during today is not counted as after today.
        val date1: Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(calendar.time)
        )!!
        val date2: Date =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(scheduledDeliveryDate)!!

        // With the end of today at 23:59:59, a delivery at 00:00:00 tomorrow is after it and
        // returns true. A delivery at exactly 23:59:59 today is not strictly after it and returns
        // false.
        return date2.after(date1)
    }

    private var customerLocationId = ""

    /**
     * The loading dialog is dismissed and released when the fragment is destroyed, so it does not
     * outlive its window. Later fetches only use it through the null-safe mDialog?.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
    }
}
