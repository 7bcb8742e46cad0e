/*
 * Shows one day's cancelled orders for the signed-in user as a list, loading them on a background
 * executor and drawing them on the UI thread. onViewCreated loads the user details, builds the
 * loading dialog and today's date, then starts a fetch. onResume and the refresh button fetch
 * again, so the first display starts two fetches. A fetch replaces ordersList, and
 * initializeAdapter then binds the RecyclerView to Adapter, which reads completedOrdersList.
 * Typing in the toolbar search filters ordersList by store name into filteredList, shown through
 * FilteredAdapter, and clearing the query goes back to the full list.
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
import android.widget.Button
import android.widget.ImageButton
import android.widget.SearchView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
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
import com.rensafen.android.operation.models.orders.CompletedOrdersAttributes

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class CancelledOrdersFragment : Fragment() {
    private var isSearch = false
    private var mContext: Activity? = null
    val sokoLogger = SokoLoggerImpl(javaClass)
    private var appExecutors = AppExecutors()
    var ordersList: ArrayList<CompletedOrdersAttributes> = ArrayList()
    val gson = Gson()
    var userInfo: UserInfo? = null
    private val format = DecimalFormat("###############");
    var mDialog: Dialog? = null

    private var location: SimpleLocation? = null
    /**
     * Holds today's date as a four-digit year, two-digit month and two-digit day joined by
     * hyphens. It is set in onViewCreated and used as both the start and end of every fetch.
     */
    var currentDate = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an Activity.
        mContext = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // This must run for onCreateOptionsMenu to be called, which adds the search action.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_cancelled_orders, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        getUserDtls()
        // LoadingHelper supplies the progress dialog that getCancelledOrders shows and dismisses.
        // The fragment must be attached here, or this throws.
        mDialog = context?.let { LoadingHelper(it).dialog } ?: throw NullPointerException()
        location = SimpleLocation(context)
        val millis = System.currentTimeMillis()
        val rightNow = Calendar.getInstance()
        rightNow.timeInMillis = millis


        val pattern = "yyyy-MM-dd"
        // Uses the default locale for formatting, so the date text follows the device settings.
        val simpleDateFormat = SimpleDateFormat(pattern)
        currentDate = simpleDateFormat.format(rightNow.time)

        // When location services are off, this only opens the system settings and does not wait
        // for them. Loading goes on either way.
        if (!location?.hasLocationEnabled()!!) {
            SimpleLocation.openSettings(context)
        }


        requireView()
            .findViewById<Button>(R.id.btnRefreshCancelledOrders)
            .setOnClickListener {
                // Refresh leaves any search: it clears the no-match text and reloads the full
                // list, which initializeAdapter shows through a new Adapter.
                isSearch = false
                val tvNoMatch = requireView().findViewById<TextView>(R.id.tvNoMatch)
                tvNoMatch.visibility = View.GONE

                getCancelledOrders()
            }

        getCancelledOrders()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getUserDtls() {
        // Reads the user details on the calling thread. The fetch later needs userInfo.role, so
        // this has to finish before getCancelledOrders runs.
        val transactionsBal = TransactionsBalImpl(requireContext())
        this.userInfo = transactionsBal.getUserDetails()
    }

    override fun onResume() {
        super.onResume()
        // With no user held by SystemHelper, the screen is closed and the splash activity is
        // started instead of fetching.
        if (SystemHelper.getInstance().user != null) {

            getCancelledOrders()

        } else {
            val intent = Intent(activity, SplashActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }


    }

    private fun getCancelledOrders() {
        try {
            // A detached fragment throws here. The catch at the end of the method logs it, and
            // nothing is fetched.
            if (context?.let { NetworkConnectivity(it).isOnline() } ?: throw NullPointerException()) {
                val transactionsBal = TransactionsBalImpl(
                    context ?: throw NullPointerException())
                // The dialog is shown before the work is queued. Both the success and failure
                // paths dismiss it later.
                mDialog?.show()
                appExecutors.networkIO().execute {

                    this.ordersList = try {
                        // Start and end date are both currentDate, so the request covers only the
                        // single day computed in onViewCreated. userInfo is filled by getUserDtls
                        // before this runs.
                        transactionsBal.getCancelledOrders(userInfo!!.role, currentDate, currentDate)

                    } catch (e: Exception) {
                        // On failure a warning is shown whose button opens MenuActivity. The catch
                        // then returns an empty list, so the rendering step below still runs and
                        // shows the empty-state text.
                        activity?.runOnUiThread {

                            mDialog?.dismiss()
                            NotificationHelper.getInstance().showWarning(
                                getString(R.string.warn_title),
                                getString(R.string.no_permissions_completed_orders),
                                context ?: throw NullPointerException(),
                                DialogInterface.OnClickListener { dialogInterface, _ ->
                                    dialogInterface.dismiss()
                                    val intent = Intent(context ?: throw NullPointerException(), MenuActivity::class.java)
                                    startActivity(intent)
                                }
                            )


                        }
                        Sentry.capture(e)
                        mDialog?.dismiss()
                        sokoLogger.logger.e(e.message, e)
                        ArrayList()
                    }

                    // Rendering goes back to the UI thread because initializeAdapter touches
                    // views. If the activity is gone, the callback is skipped.
                    activity?.runOnUiThread {
                        mDialog?.dismiss()
                        initializeAdapter()

                    }
                }

            } else {

                // When offline, no request is made and the list on screen stays as it was.
                NetworkConnectivity(context ?: throw NullPointerException()).returnOffline()


            }


        } catch (e: Exception) {

            sokoLogger.logger.e(e.message, e)

        }

    }

    /**
     * filteredList is cleared and refilled in place by searchList and is read directly by
     * FilteredAdapter. completedOrdersList is the list that Adapter binds.
     */
    var filteredList: ArrayList<CompletedOrdersAttributes> = ArrayList()
    /**
     * One FilteredAdapter instance is reused for every search. It sees new results because
     * filteredList is refilled in place.
     */
    val filteredAdapter: FilteredAdapter = FilteredAdapter()
    var completedOrdersList: ArrayList<CompletedOrdersAttributes> = ArrayList()

    fun initializeAdapter() {
        try {

            if (!this.ordersList.isEmpty()) {
                // This shares the same list object with ordersList, so Adapter binds the fetched
                // orders directly.
                completedOrdersList = this.ordersList
                requireView().findViewById<TextView>(R.id.tvCancelledOrders)
                    .visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tvNoMatch)
                    .visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders)
                    .visibility = View.VISIBLE
                // A one-column grid gives a plain vertical list.
                val mLayoutManager = GridLayoutManager(context, 1)
                // A new Adapter is created on each call, replacing any FilteredAdapter that a
                // search left on the RecyclerView.
                val mAdapter: Adapter = Adapter()
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders)
                    .adapter = mAdapter
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders)
                    .layoutManager = mLayoutManager
                mAdapter.notifyDataSetChanged()


            } else {
                // An empty fetch hides the list and shows the no-orders text.
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders)
                    .visibility = View.GONE

                requireView().findViewById<TextView>(R.id.tvCancelledOrders)
                    .visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }

    }


    ////////////////////////// SEARCHING///////////////////////////////

    private fun searchList(text: String) {
        // Each call filters the full ordersList, not the previous matches, so every keystroke
        // starts again from all orders. A match is a case-insensitive substring of the trimmed
        // store name: for example, "corner" matches "Corner Store" because "corner store" contains
        // "corner". A query longer than the untrimmed store name is skipped before any comparison
        // is made.
        filteredList.clear()
        for (item in this.ordersList) {
            if (text.length <= item.customer.storeName.length && item.customer.storeName.lowercase(Locale.getDefault()).trim()
                    .contains(text.lowercase(Locale.getDefault()).trim())
            ) {

                filteredList.add(item)
            }
        }
        // Points completedOrdersList at the matches, so the two lists are the same object until
        // the next fetch or a cleared query.
        completedOrdersList = filteredList
        initializeSearchedAdapter()
    }

    private fun initializeSearchedAdapter() {
        try {

            // The branch depends on the filter result. An empty match set shows the no-match text
            // instead of an empty list.
            if (!this.filteredList.isEmpty()) {

                requireView().findViewById<TextView>(R.id.tvCancelledOrders)
                    .visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders)
                    .visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tvNoMatch)
                    .visibility = View.GONE
                val mLayoutManager = GridLayoutManager(context, 1);
                // The shared filteredAdapter is attached again on every search.
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders).adapter = filteredAdapter;
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders).layoutManager =
                    mLayoutManager;

                filteredAdapter.notifyDataSetChanged();
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvCancelledOrders)
                    .visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvNoMatch)
                    .visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Sentry.capture(e)
            sokoLogger.logger.e(e.message, e)
        }
    }


    ///////////////////////////////ADAPTERS (FILTERED AND UNFILTERED)//////////////////

    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        /**
         * The holder keeps no view references, so each bind looks up the row views with
         * findViewById.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.cancelled_orders, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            try {

                holder.itemView.findViewById<TextView>(R.id.customer_name).text =
                    completedOrdersList[position].customer.storeName
                holder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    completedOrdersList[position].bookedThrough
                // Uses two decimals in the default locale. For example, 1234.5 shows as "1234.50".
                holder.itemView.findViewById<TextView>(R.id.gross_amount).text =
                    String.format("%.2f", completedOrdersList[position].grossAmount)

                // When the canceller has no firstName, the row shows the manager name fields
                // instead.
                if (completedOrdersList[position].cancelledBy.firstName != null) {
                    holder.itemView.findViewById<TextView>(R.id.cancelled_by).text =
                        "${completedOrdersList[position].cancelledBy.firstName} ${completedOrdersList[position].cancelledBy.lastName}"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.cancelled_by).text =
                        "${completedOrdersList[position].cancelledBy.manager_first_name} ${completedOrdersList[position].cancelledBy.manager_last_name}"
                }
                // A null or empty reason is shown as "N/A".
                if (completedOrdersList[position].cancellationReason != "" && completedOrdersList[position].cancellationReason != null) {
                    holder.itemView.findViewById<TextView>(R.id.cancelled_reason).text =
                        completedOrdersList[position].cancellationReason

                } else {
                    holder.itemView.findViewById<TextView>(R.id.cancelled_reason).text = "N/A"

                }
                // Orders with no agent show "N/A" in the delivery agent field.
                if (completedOrdersList[position].agent != null) {
                    holder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                        "${completedOrdersList[position].agent.firstName} ${completedOrdersList[position].agent.lastName}"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                        "N/A"
                }
                // The listener keeps the position from bind time and passes the whole order to
                // ViewOrders as JSON under the "orders" extra.
                holder.itemView.findViewById<ImageButton>(R.id.view_orders)
                    .setOnClickListener {
                        val intent = Intent(context, ViewOrders::class.java)
                        intent.putExtra(
                            "orders",
                            gson.toJson(completedOrdersList[position])
                        )
                        startActivity(intent)
                    }
            } catch (e: Exception) {
                // If binding fails, the error is logged, and the row can be left partly filled or
                // without its click listener.
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }

        }

        override fun getItemCount(): Int = completedOrdersList.size
    }

    /**
     * This mirrors Adapter but reads filteredList, so it shows only the current search matches.
     */
    inner class FilteredAdapter : RecyclerView.Adapter<FilteredAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                : ViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.cancelled_orders, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            try {

                holder.itemView.findViewById<TextView>(R.id.customer_name).text =
                    filteredList[position].customer.storeName
                holder.itemView.findViewById<TextView>(R.id.booked_through).text =
                    filteredList[position].bookedThrough
                holder.itemView.findViewById<TextView>(R.id.gross_amount).text =
                    String.format("%.2f", filteredList[position].grossAmount)

                // Uses the same fallback as Adapter: first and last name, or the manager name
                // fields when firstName is null.
                holder.itemView.findViewById<TextView>(R.id.cancelled_by).text =
                    if (filteredList[position].cancelledBy.firstName != null) filteredList[position].cancelledBy.firstName + " " + filteredList[position].cancelledBy.lastName else "${filteredList[position].cancelledBy.manager_first_name} ${filteredList[position].cancelledBy.manager_last_name}"
                if (filteredList[position].cancellationReason != "" && filteredList[position].cancellationReason != null) {
                    holder.itemView.findViewById<TextView>(R.id.cancelled_reason).text =
                        filteredList[position].cancellationReason

                } else {
                    holder.itemView.findViewById<TextView>(R.id.cancelled_reason).text = "N/A"
                }

                // This inner try keeps an error in the agent name from skipping the click listener
                // below. Such an error is only printed.
                try {
                    if (filteredList[position].agent != null) {
                        holder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            "${filteredList[position].agent.firstName.toString()} ${filteredList[position].agent.lastName.toString()}"

                    } else {
                        holder.itemView.findViewById<TextView>(R.id.deliver_agent).text =
                            "N/A"
                    }

                } catch (e: Exception) {
                    e.printStackTrace()

                }
            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
                // If an earlier field fails, this return leaves the row without a click listener.
                return
            }

            try {
                holder.itemView.findViewById<ImageButton>(R.id.view_orders)
                    .setOnClickListener {
                        val intent = Intent(context, ViewOrders::class.java)
                        intent.putExtra(
                            "orders",
                            gson.toJson(filteredList[position])
                        )
                        startActivity(intent)
                    }


            } catch (e: Exception) {
                Sentry.capture(e)
                sokoLogger.logger.e(e.message, e)
            }
        }

        override fun getItemCount(): Int = filteredList.size;
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.search, menu)

        val searchView: SearchView
        // The host activity must be ViewOrders, because this cast throws for any other activity.
        val searchActionBar: ActionBar? = (context as ViewOrders).supportActionBar
        // Uses the action bar's themed context so the SearchView matches the toolbar. Without an
        // action bar, it falls back to the fragment context.
        val themedContext: Context? = searchActionBar?.themedContext ?: context


        searchView = SearchView(themedContext)

        val searchItem: MenuItem = menu.findItem(R.id.action_search)
        // Collapsing the action view lets the search field expand from its icon and close again.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        searchItem.actionView = searchView
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {

                // An empty query clears the matches and calls initializeAdapter, which shows the
                // full ordersList again.
                if (newText.isEmpty()) {
                    isSearch = true

                    filteredList.clear()
                    initializeAdapter()

                } else {
                    searchList(newText)
                }

                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            // Submit does nothing extra, because filtering already runs on every text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        searchView.setOnClickListener { }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed and released so that it does not outlive the fragment.
        if (mDialog != null) {
            mDialog?.dismiss()
            mDialog = null
        }
    }

}
