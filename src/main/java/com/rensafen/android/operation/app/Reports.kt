/*
 * Shows month-to-date report figures for the logged-in user and picks one of two report sets by
 * the user's role. onCreate reads the user from the login layer, records the current date and
 * month name, shows one group of layouts and hides the other, then starts a background fetch. Each
 * fetch stores its list in a field and then, on the UI thread, fills the visible TextViews with
 * the row whose month equals selectedMonth. Picking a new date rewrites selectedMonth and redraws
 * from the list already fetched, without a new request. The loading dialog is shown before a fetch
 * and dismissed on both success and failure.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.Tools
import com.rensafen.android.operation.helpers.ViewAnimation
import com.rensafen.android.operation.models.Reports.MTDEngangementReports
import com.rensafen.android.operation.models.Reports.MTDGrowthReportLists

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class Reports : AppCompatActivity() {
    /**
     * Loading dialog assigned in onCreate; both fetch methods call show on it, so they must run
     * after that assignment.
     */
    private lateinit var mDialog: Dialog
    /**
     * Role read from the user info. "growth_rep" selects growth reports; any other value selects
     * engagement reports, including the empty default left when reading the role throws.
     */
    var userType =""
    private val appExecutors = AppExecutors()
    private val loginBal = LoginBalImpl(this)

    var dateSelected = ""
    /**
     * Full month name, for example "March". Display methods compare it with each report row's
     * month to pick the row to show.
     */
    var selectedMonth = ""
    lateinit var expandItems: LinearLayout
    lateinit var btShowReports: ImageButton;
    /**
     * Groups digits in threes and drops decimals, so 1234567.8 is shown as "1,234,568".
     */
    private val format = DecimalFormat("###,###,###,###,###")
    /**
     * Date picker target. It keeps the last picked day, so reopening the picker starts from that
     * day rather than today.
     */
    val cal = Calendar.getInstance()
    private var orderDetailsBal = TransactionsBalImpl(this)
    /**
     * Replaced as a whole on the network thread and read by the display methods on the UI thread.
     */
    private var reportList = MTDGrowthReportLists()
    private var engangementReportList: List<MTDEngangementReports> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports)
        var toolbar = findViewById(R.id.toolbar) as Toolbar?
        this.setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(null)

        mDialog = LoadingHelper(this).dialog

        findViewById<TextView>(R.id.loggedInUser).setText(loginBal.usersInfo.userInfo!!.name!!.capitalize())
        val calendar: Calendar = Calendar.getInstance()
        // Gives the day name, two-digit day, short month, year and 24-hour time in the default
        // locale.
        val mdformat = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss")
        // If anything here throws, the trace is printed and userType stays empty, which later
        // routes to the engagement branch.
        try {
            userType = loginBal.usersInfo.userInfo!!.role
            val monthFormat = SimpleDateFormat("MMMM")
            dateSelected = mdformat.format(calendar.time)

            selectedMonth = monthFormat.format(calendar.time)

            findViewById<TextView>(R.id.date).setText(dateSelected)
        }catch (ex: java.lang.Exception){
            ex.printStackTrace()
        }

        btShowReports = findViewById(R.id.btShowReports) as ImageButton
        expandItems = findViewById(com.wasoko.android.customercare.R.id.lyt_expand_items)

        btShowReports.setOnClickListener {
            toggleSection(it, expandItems)
        }
        // Growth reps see revenue, customer revenue, customer orders and focused products. Other
        // roles see revenue, calls, orders and average order size.
        if (userType == "growth_rep"){
            findViewById<LinearLayout>(R.id.callsLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ordersLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.avOrderSizeLayout).visibility = View.GONE

            findViewById<LinearLayout>(R.id.revenueLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.customerRevenueLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.customerOrdersLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.focusedproductsLayout).visibility = View.VISIBLE
            getGrowthRepReports()
        }else{
            findViewById<LinearLayout>(R.id.customerRevenueLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.customerOrdersLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.focusedproductsLayout).visibility = View.GONE

            findViewById<LinearLayout>(R.id.revenueLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.callsLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ordersLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.avOrderSizeLayout).visibility = View.VISIBLE
            getEngangementReports()

        }

        var changeDate = findViewById<ImageButton>(R.id.btChangeDate)
        changeDate.setOnClickListener {
            val dateSetListener = object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view: DatePicker?, year: Int, monthOfYear: Int,
                    dayOfMonth: Int
                ) {
                    cal.set(Calendar.YEAR, year)
                    cal.set(Calendar.MONTH, monthOfYear)
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    // Month names for matching still come from the default-locale "MMMM" pattern
                    // below, the same pattern onCreate uses, so picked months compare like the
                    // initial one.
                    val mdformat = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US)

                    findViewById<TextView>(R.id.date)!!.text = mdformat.format(cal.time)
                    dateSelected = mdformat.format(cal.time)
                    val mdformat2 = SimpleDateFormat("MMMM")
                    selectedMonth = mdformat2.format(cal.time)

                    // Only redraws from the cached list. A month absent from the list fetched at
                    // start shows zeros.
                    if (userType == "growth_rep"){
                        displayReports()
                    }else{
                        displayEngangementReports()

                    }
                }

            }



            // Sets the latest selectable day to one second before now, so future days cannot be
            // chosen.
            val now = System.currentTimeMillis() - 1000
            val dialog = DatePickerDialog(
                this,
                dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)
            )
            dialog.datePicker.maxDate = now
            dialog.show()
        }

        //end of the oncreate method
    }

    /**
     * Fetches engagement reports off the main thread and shows them once they arrive.
     */
    private fun getEngangementReports() {
        try {
            if (NetworkConnectivity(this).isOnline()) {
                mDialog.show()
                // The request runs on the network executor. Views and the dialog are touched only
                // inside runOnUiThread, because Android views must be changed on the main thread.
                appExecutors!!.networkIO().execute(Runnable {
                    try {
                        engangementReportList = orderDetailsBal.getGetEngangementReports()
                        runOnUiThread {
                            mDialog.dismiss()
                            displayEngangementReports()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Sentry.capture(ex)
                        runOnUiThread {
                            mDialog.dismiss();
                        }
                    }
                });
            } else {
                // When offline the dialog is never shown and the list stays empty, so the display
                // methods leave the views as they are.
                NetworkConnectivity(this).returnOffline()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Sentry.capture(ex)
        }
    }
    /**
     * Same flow as getEngangementReports, but stores the growth report list and redraws it through
     * displayReports.
     */
    private fun getGrowthRepReports() {
        try {
            if (NetworkConnectivity(this).isOnline()) {
                mDialog.show()
                appExecutors!!.networkIO().execute(Runnable {
                    try {
                        reportList = orderDetailsBal.getGetGrowthRepReports()
                        runOnUiThread {
                            mDialog.dismiss()
                            displayReports()
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Sentry.capture(ex)
                        runOnUiThread {
                            mDialog.dismiss();
                        }
                    }
                });
            } else {
                NetworkConnectivity(this).returnOffline()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Sentry.capture(ex)
        }
    }

    /**
     * Fills the calls, orders, average order size and revenue views for selectedMonth from
     * engangementReportList.
     */
    fun displayEngangementReports(){
        try{
            // An empty list, for example before the fetch finishes or after it fails, leaves every
            // view unchanged.
            if (engangementReportList.isNotEmpty()) {
                // When no row has a matching month after trimming, all four figures are shown as
                // "0".
                if (engangementReportList.filter { it.month.trim().toString() == selectedMonth.trim().toString() }
                        .isNullOrEmpty()) {
                    findViewById<TextView>(R.id.callsPicked).setText("0")
                    findViewById<TextView>(R.id.ordersGenerated).setText("0")
                    findViewById<TextView>(R.id.avOrderSize).setText("0")
                    findViewById<TextView>(R.id.revenue).setText("0")
                } else {

                    val currency = loginBal.usersInfo.userInfo!!.currency!!.name

                    // single() throws if two rows share the month. The catch below then prints the
                    // trace, and the views keep whatever they showed before.
                    var model = engangementReportList.filter { it.month.trim().toString() == selectedMonth.trim().toString() }.single()
                    findViewById<TextView>(R.id.callsPicked)!!.setText(model.callsPicked)
                    findViewById<TextView>(R.id.ordersGenerated)!!.setText(model.numberOdOrdersGenerated)
                    findViewById<TextView>(R.id.avOrderSize)!!.setText(currency + ". " + format.format(model.averageOrderSize.toDouble()))
                    findViewById<TextView>(R.id.revenue)!!.setText(currency + ". " + format.format(model.ordersRevenue.toDouble()))

                }
            }

        }catch (ex: Exception){
            ex.printStackTrace()
        }
    }
    /**
     * Fills the growth-rep views for selectedMonth. This method has no empty-list check, because
     * filtering an empty list already gives the zeros branch.
     */
    fun displayReports() {
        try {
            if (reportList.data.reports.growthRepRevenueReports.filter { it.month.trim().toString() == selectedMonth.trim().toString() }.isNullOrEmpty()){
                findViewById<TextView>(R.id.focusedProducts).setText("0")
                findViewById<TextView>(R.id.customerOrders).setText("0")
                findViewById<TextView>(R.id.revenue)!!.setText("0")
                findViewById<TextView>(R.id.customerRevenue)!!.setText("0")

            }else{
                var model = reportList.data.reports.growthRepRevenueReports.filter { it.month.trim().toString() == selectedMonth.trim().toString() }.single()
                if (model != null) {
                    val currency = loginBal.usersInfo.userInfo!!.currency!!.name

                    // Three amounts get the currency prefix. customersBooked is a count, so it is
                    // only digit-grouped.
                    findViewById<TextView>(R.id.focusedProducts)!!.setText(currency + ". " + format.format(model.focusedProductsRevenue))
                    findViewById<TextView>(R.id.customerOrders)!!.setText(format.format(model.customersBooked))
                    findViewById<TextView>(R.id.revenue)!!.setText(currency + ". " + format.format(model.totalOrderBooked))
                    findViewById<TextView>(R.id.customerRevenue)!!.setText(currency + ". " + format.format(model.customerRevenue))

                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Expands or collapses lyt, choosing the direction from the arrow's rotation.
     */
    private fun toggleSection(bt: View, lyt: View) {
        var show = toggleArrow(bt)
        if (show) {
            ViewAnimation.expand(lyt, object : ViewAnimation.AnimListener {
                override fun onFinish() {
                    // Scrolling waits for the expand animation to finish, so the full height of
                    // the opened section is known when scrolling to it.
                    Tools.nestedScrollTo(
                        findViewById<View>(R.id.nested_scroll_view) as NestedScrollView?,
                        lyt
                    )
                }
            })
        } else {
            ViewAnimation.collapse(lyt)
        }
    }
    private fun toggleArrow(view: View): Boolean {
        // Rotation 0 means collapsed. The rotation changes gradually over 200 ms, so a second tap
        // during the animation reads a nonzero angle and collapses the section.
        return if (view.rotation == 0f) {
            view.animate().setDuration(200).rotation(180f)
            true
        } else {
            view.animate().setDuration(200).rotation(0f)
            false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menuInflater.inflate(R.menu.menu_setting, menu)
        return true
    }

    /**
     * Home goes through onBackPressed. Any other item only shows a toast with its title.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        } else Toast.makeText(applicationContext, item.title, Toast.LENGTH_SHORT).show()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back starts MenuActivity and then finishes this screen, so back always leads to the menu.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(applicationContext, MenuActivity::class.java))
        finish()
    }
}
