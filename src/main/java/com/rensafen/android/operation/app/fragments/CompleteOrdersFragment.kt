/*
 * Shows the user's completed orders for today in a one-column RecyclerView, and lets the user
 * filter them by store name from an action-bar search field. The fragment loads the user's details
 * first. It then fetches orders for the current date and the user's role on a network executor,
 * stores them in ordersList and switches to the UI thread to bind them. Two inner adapters read
 * the fragment's lists: Adapter reads completedOrdersList and FilteredAdapter reads filteredList,
 * and searching switches the RecyclerView between them. Tapping a row's button serialises that
 * order to JSON and opens its detail screen.
 */
package com.rensafen.android.operation.app.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.rensafen.android.operation.app.MenuActivity
import com.rensafen.android.operation.app.R
import com.rensafen.android.operation.app.SplashActivity
import com.rensafen.android.operation.app.ViewOrderDetails
import com.rensafen.android.operation.app.ViewOrders
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.orders.CompletedOrdersAttributes

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import kotlinx.android.synthetic.main.completed_orders.*

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class CompleteOrdersFragment: Fragment() {
    private val sokoLogger = SokoLoggerImpl(CompleteOrdersFragment::class.java)
    private var mContext: Activity? = null
    private var appExecutors = AppExecutors()
    private var mDialog: Dialog? = null
    /**
     * Holds the result of the latest fetch and is replaced as a whole each time, including by an
     * empty list when the request fails.
     */
    private var ordersList = ArrayList<CompletedOrdersAttributes>()
    private var location: SimpleLocation? = null
    var userInfo: UserInfo? = null
    private val gson = Gson()
    /**
     * The pattern has only optional integer digits, so amounts are shown rounded to a whole number
     * without grouping, for example 1234.56 becomes "1235".
     */
    private val format = DecimalFormat("###############")
    /**
     * Set once per view creation from the device clock and sent as the date of every orders
     * request until the view is recreated.
     */
    private var currentDate = ""
    private var isSearch = false
    val filteredAdapter = FilteredAdapter()
    var filteredList = ArrayList<CompletedOrdersAttributes>()
    /**
     * Assigned the same list object as ordersList or filteredList rather than a copy, so Adapter
     * reflects later changes to whichever list it points at.
     */
    private var completedOrdersList = ArrayList<CompletedOrdersAttributes>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an Activity; the cast throws ClassCastException otherwise.
        mContext = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getUserDtls()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.completed_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reloads userInfo because the fetch below dereferences userInfo.role with !!.
        getUserDtls()
        // Must be created before the first getCompletedOrders call, which shows this dialog; a
        // null dialog from LoadingHelper throws here.
        mDialog = LoadingHelper(context!!).dialog!!
        location = SimpleLocation(context)
        val date = System.currentTimeMillis()
        val cal = Calendar.getInstance()
        cal.timeInMillis = date
        // Locale.US keeps the digits of the date string ASCII whatever the device locale is.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        currentDate = dateFormat.format(cal.time)

        if (!location!!.hasLocationEnabled()) {
            SimpleLocation.openSettings(context)
        }


        // Refresh refetches the full list for the same date and hides the no-match message; the
        // text in the search field is left as it is.
        btnRefreshComplete.setOnClickListener {
            isSearch = false
            tvNoMatch.visibility = View.GONE
            getCompletedOrders()
        }

        getCompletedOrders()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getUserDtls() {
        val impl = TransactionsBalImpl(requireContext())
        userInfo = impl.userDetails
    }

    override fun onResume() {
        super.onResume()
        // With no current user the screen redirects to the splash screen and closes; otherwise the
        // orders reload every time the fragment resumes.
        if (SystemHelper.getInstance().user != null) {
            getCompletedOrders()
        } else {
            val intent = Intent(activity, SplashActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    private fun getCompletedOrders() {
        try {
            if (NetworkConnectivity(context!!).isOnline) {
                val impl = TransactionsBalImpl(context!!)
                mDialog?.show()
                // The request runs off the main thread, and views are touched only inside the
                // runOnUiThread blocks.
                appExecutors.networkIO().execute {
                    ordersList = try {
                        // userInfo is filled by getUserDtls before this runs.
                        impl.getCompletedOrders(currentDate, userInfo!!.role)
                    } catch (e: Exception) {
                        // On failure the user sees a warning whose button closes it and opens
                        // MenuActivity.
                        activity?.runOnUiThread {
                            mDialog?.dismiss()
                            NotificationHelper.getInstance().showWarning(getString(R.string.warn_title), getString(R.string.no_permissions_completed_orders), context!!, DialogInterface.OnClickListener {
                                dialog, _ ->
                                dialog.dismiss()
                                val intent = Intent(context!!, MenuActivity::class.java)
                                startActivity(intent)
                            })
                        }
                        Sentry.capture(e)
                        mDialog?.dismiss()
                        sokoLogger.logger.e(e.message, e)
                        // The empty list becomes ordersList, so the UI step below shows the
                        // no-orders text behind the warning.
                        ArrayList<CompletedOrdersAttributes>()
                    }
                    // Runs after both success and failure; on failure it is posted after the
                    // warning block, so the two run on the UI thread in that order.
                    activity?.runOnUiThread {
                        mDialog?.dismiss()
                        initializeAdapter()
                    }
                }
            } else {
                NetworkConnectivity(context!!).returnOffline()
            }
        } catch (e: Exception) {
            sokoLogger.logger.e(e.message, e)
        }
    }

    fun initializeAdapter(){
        try {
            // A new Adapter is built on every call, and completedOrdersList is pointed back at the
            // full list, which also undoes an earlier search.
            if (!ordersList.isNullOrEmpty()) {
                completedOrdersList = ordersList
                tvNoCompleteOrders.visibility=View.GONE
                tvNoMatch.visibility=View.GONE
                rvCompleted_orders!!.visibility = View.VISIBLE
                val layoutManager = GridLayoutManager(context, 1)
                val adapter = Adapter()
                rvCompleted_orders!!.adapter = adapter
                rvCompleted_orders!!.layoutManager = layoutManager
                adapter.notifyDataSetChanged()
            } else {
                // An empty or failed result hides the list and shows the no-completed-orders text.
                rvCompleted_orders!!.visibility=View.GONE
                tvNoCompleteOrders.visibility=View.VISIBLE
            }
        }catch (e:Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }

    private fun searchList(filterNote: String) {
        filteredList.clear()
        // Case-insensitive match of the search text within each store name
        ordersList
                .filter { filterNote.length <= it.customer.storeName.length }
                .filterTo(filteredList) { it.customer.storeName.toLowerCase().trim().contains(filterNote.toLowerCase().trim()) }

        // Points Adapter's source at the filtered results as well, so both adapters see the same
        // items while searching.
        completedOrdersList = filteredList
        initializeSearchedAdapter()
    }

    private fun initializeSearchedAdapter() {
        try {
            if (!filteredList.isNullOrEmpty()) {
                tvNoCompleteOrders.visibility = View.GONE
                rvCompleted_orders!!.visibility = View.VISIBLE
                tvNoMatch.visibility = View.GONE
                val layoutManager = GridLayoutManager(context, 1)
                // The single filteredAdapter instance is reused on every keystroke and is only
                // told its data changed.
                rvCompleted_orders!!.adapter = filteredAdapter
                rvCompleted_orders!!.layoutManager = layoutManager
                filteredAdapter.notifyDataSetChanged()
            } else {
                // When nothing matches, only the no-match message is shown; the no-orders text
                // keeps its previous visibility.
                rvCompleted_orders.visibility = View.GONE
                tvNoMatch.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search, menu)
        // The host activity must be ViewOrders, or this cast throws.
        val actionBar = (context as ViewOrders).supportActionBar
        val themedContext = actionBar?.themedContext ?: context
        val mSearchView = SearchView(themedContext)
        val mSearchMenuItem = menu.findItem(R.id.action_search)
        // The search view collapses into the menu icon and expands when tapped.
        mSearchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        mSearchMenuItem.actionView = mSearchView
        mSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                when {
                    // Clearing the query empties filteredList and rebinds the full ordersList
                    // through initializeAdapter.
                    query.isEmpty() -> {
                        isSearch = true
                        filteredList.clear()
                        initializeAdapter()
                    }
                    else -> searchList(query)
                }
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        mSearchView.setOnClickListener { }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing and dropping the loading dialog on destroy prevents it from outliving the
        // fragment.
        if (mDialog != null) {
            mDialog!!.dismiss()
            mDialog = null
        }
    }

    inner class Adapter:RecyclerView.Adapter<Adapter.ViewHolder>(){
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.completed_orders_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                // Reads from completedOrdersList, which may hold either the full or the filtered
                // orders; errors while binding one row are logged and reported so the other rows
                // still bind.
                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text = completedOrdersList[i].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text = completedOrdersList[i].bookedThrough
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text = format.format(completedOrdersList[i].grossAmount)
                // A missing agent yields an empty name instead of text built from null.
                viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = completedOrdersList[i].agent?.let { it.firstName.toString() + " " + it.lastName.toString() } ?: ""
                // The listener captures the bound position i and sends that order as JSON under
                // the "orders" extra.
                viewHolder.itemView.findViewById<ImageButton>(R.id.view_orders).setOnClickListener {
                    val intent = Intent(context, ViewOrderDetails::class.java)
                    intent.putExtra("orders", gson.toJson(completedOrdersList[i]))
                    startActivity(intent)
                }
            }catch (e:Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }
        }

        override fun getItemCount(): Int {
            return completedOrdersList.size
        }

        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view)
    }

    inner class FilteredAdapter:RecyclerView.Adapter<FilteredAdapter.ViewHolder>(){
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.completed_orders_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                viewHolder.itemView.findViewById<TextView>(R.id.customer_name).text = filteredList[i].customer.storeName
                viewHolder.itemView.findViewById<TextView>(R.id.booked_through).text = filteredList[i].bookedThrough
                viewHolder.itemView.findViewById<TextView>(R.id.gross_amount).text = format.format(filteredList[i].grossAmount)
                // This text is overwritten by the block below, which writes the agent's names or
                // an empty string when there is no agent.
                viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = filteredList[i].agent?.firstName.toString() + " " + filteredList[i].agent?.lastName.toString()
                try {
                    if (filteredList[i].agent !=null )
                    {
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = filteredList[i].agent.firstName.toString() + " " + filteredList[i].agent.lastName.toString()
                    }
                    else{
                        viewHolder.itemView.findViewById<TextView>(R.id.deliver_agent).text = ""
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
                // Same as Adapter's row click, but the order is read from filteredList at the
                // bound position.
                viewHolder.itemView.findViewById<ImageButton>(R.id.view_orders).setOnClickListener {
                    val intent = Intent(context, ViewOrderDetails::class.java)
                    intent.putExtra("orders", gson.toJson(filteredList[i]))
                    startActivity(intent)
                }
            }catch (e:Exception){
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }
        }

        override fun getItemCount(): Int {
            return filteredList.size
        }

        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view)
    }
}
