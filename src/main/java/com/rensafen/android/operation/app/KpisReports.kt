/*
 * Shows the signed-in user's KPI figures for the current month. onCreate fills in the user name
 * and today's date, wires the expand button and then calls getKPIReports. getKPIReports fetches a
 * GrowthRepKPIResponse on a network thread while a loading dialog is shown, then returns to the UI
 * thread. There displayKPIReports turns the response into currency labels, an achieved-percentage
 * progress bar and either an amount still to collect or a target-met message.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.helpers.Tools
import com.rensafen.android.operation.helpers.ViewAnimation
import com.rensafen.android.operation.models.Reports.GrowthRep
import com.rensafen.android.operation.models.Reports.GrowthRepKPI
import com.rensafen.android.operation.models.Reports.GrowthRepKPIResponse

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class KpisReports : AppCompatActivity(){

    /**
     * Set once in onCreate from the current time; stays empty if the date formatting there throws.
     */
    var dateSelected = ""
    var selectedMonth = ""
    var userType = ""
    private lateinit var growthRep: GrowthRep
    /**
     * Starts as an empty response and is replaced from the network thread; displayKPIReports reads
     * it only after that assignment, on the UI thread.
     */
    private var growthRepKPIResponse = GrowthRepKPIResponse()
    private lateinit var mDialog:Dialog
    private lateinit var currency: String

    lateinit var btShowReports:ImageButton
    lateinit var expandItems:LinearLayout
    private val  appExecutors = AppExecutors()
    private var orderDetailsBal = TransactionsBalImpl(this)
    /**
     * Groups thousands with commas and shows no decimals, so 1234567.8 is printed as "1,234,568".
     */
    private val decimalFormat = DecimalFormat("###,###,###,###,###")


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kpis_reports)

        // Created before getKPIReports runs, because that method shows this dialog straight away.
        mDialog  = LoadingHelper(this).getDialog()
        findViewById<TextView>(R.id.loggedInUser).text = SystemHelper.instance!!.getUser()!!.userInfo.name.capitalize();

        var currentDate = Calendar.getInstance().time

         currency =  SystemHelper.instance?.getUser()!!.userInfo.currency.name

        // A failure here is only printed, which leaves the date label and userType at their
        // previous values.
        try{
            userType = SystemHelper.instance!!.getUser()!!.userInfo!!.role
            // Uses the device's default locale, so month and day names follow the phone's
            // language.
            var monthDateFormat = SimpleDateFormat("MMMM")

            dateSelected = SimpleDateFormat("E, dd MMM yyyy HH:mm:ss").format(currentDate)
            selectedMonth = monthDateFormat.format(currentDate)
            findViewById<TextView>(R.id.date).text = dateSelected

        }catch (e:Exception){
            e.printStackTrace()
        }

        btShowReports = findViewById(R.id.btReports)
        expandItems = findViewById(R.id.lyt_growth_rep_reports)

        btShowReports.setOnClickListener { toggleSection(it, expandItems) }

        growthRep = GrowthRep()
        val growthRepKPIS = GrowthRepKPI()

        growthRepKPIS.id = SystemHelper.instance!!.getUser()!!.userInfo.userId

        growthRep.growthRepKPI = growthRepKPIS
        getKPIReports()

    }

    /**
     * Calls displayKPIReports only when the device is online and the fetch succeeds; every path
     * that shows the dialog also dismisses it.
     */
    private fun getKPIReports() {
        try {
            if(NetworkConnectivity(this).isOnline()){
                mDialog.show()

                appExecutors.networkIO().execute {
                    try {
                        // Runs off the main thread because the call to the business layer is
                        // blocking.
                        growthRepKPIResponse =
                            orderDetailsBal.getKpiReports(SystemHelper.instance!!.getUser()!!.userInfo.userId)
                        // Views may only be touched on the UI thread, so dismissing the dialog and
                        // rendering are posted back to it.
                        runOnUiThread {
                            mDialog.dismiss()

                            displayKPIReports()

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Sentry.capture(e)
                        // On failure the screen keeps whatever it showed before, and no message is
                        // given beyond the dismissed dialog.
                        runOnUiThread {
                            mDialog.dismiss()
                        }
                    }
                }
            }else{
                NetworkConnectivity(this).returnOffline()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    /**
     * Each amount is shown as the currency name, a dot and two spaces, then the grouped number.
     */
    internal fun displayKPIReports(){
        findViewById<TextView>(R.id.gmv_target).text = currency +".  " + decimalFormat.format(growthRepKPIResponse.gmvTarget)
        findViewById<TextView>(R.id.gmv_total_revenue).text = currency +".  " + decimalFormat.format(growthRepKPIResponse.totalRevenue)

        findViewById<TextView>(R.id.cc_revenue).text = currency +".  " + decimalFormat.format(growthRepKPIResponse.customerCareRevenue)
        findViewById<TextView>(R.id.customer_app_rev).text = currency +".  " + decimalFormat.format(growthRepKPIResponse.customerAppRevenue)

        findViewById<TextView>(R.id.credit_orders_revenue).text = currency +".  " + decimalFormat.format(growthRepKPIResponse.creditRevenue)
        findViewById<TextView>(R.id.cash_orders_revenue).text = currency +".  " + decimalFormat.format(growthRepKPIResponse.cashRevenue)

        val target = growthRepKPIResponse.gmvTarget
        val total = growthRepKPIResponse.totalRevenue
        val totalToBeCollected = growthRepKPIResponse.totalToCollect

        Log.d("totalToCollect","==> "+totalToBeCollected)

        val calendar: Calendar = Calendar.getInstance()
        val daysInMonth: Int = calendar.getActualMaximum(
            Calendar.DAY_OF_MONTH)
        val presentDay: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

        // Round to two decimals; a fixed locale keeps the text parseable
        var percentageAchieved:Double
        // Rounds to two decimals through text. For example, a total of 7567.891 against a target
        // of 10000.0 gives 75.67891, which becomes "75.68" and then 75.68.
        percentageAchieved = String.format(Locale.US, "%.2f",total * 100 / target ).toDouble()

        // toInt truncates, so 75.68 gives a bar progress of 75.
        findViewById<ProgressBar>(R.id.progress_determinate).progress = percentageAchieved.toInt()

        // A positive amount still to collect shows the percentage. Zero or less hides the
        // collection rows and shows the target-met text instead.
        if(totalToBeCollected > 0){
            findViewById<TextView>(R.id.progress).text=getString(R.string.progress,"$percentageAchieved%")
            findViewById<TextView>(R.id.total_to_collect).text = currency +".  " + decimalFormat.format(totalToBeCollected)
        }else{
            findViewById<TextView>(R.id.total_to_collect).visibility = View.GONE
            findViewById<LinearLayout>(R.id.to_collect_layout).visibility = View.GONE
            findViewById<TextView>(R.id.progress).text=getString(R.string.progress_met)
        }
    }

    /**
     * The arrow's new direction decides whether the section expands or collapses.
     */
    private fun toggleSection(bt: View, lyt: View) {
        val show = toggleArrow(bt)
        if (show) {
            ViewAnimation.expand(lyt, object : ViewAnimation.AnimListener {
                override fun onFinish() {
                    // Scrolling waits for onFinish so that the section has reached its full height
                    // before it is scrolled into view.
                    Tools.nestedScrollTo(
                        findViewById<View>(R.id.nested_scroll_view) as NestedScrollView,
                        lyt
                    )
                }
            })
        } else {
            ViewAnimation.collapse(lyt)
        }
    }



    /**
     * Reads the rotation at tap time. A tap during a running 200 ms turn sees a value other than 0
     * and is treated as a collapse.
     */
    private fun toggleArrow(view: View): Boolean {
        return if (view.getRotation() == 0f) {
            view.animate().setDuration(200).rotation(180f)
            true
        } else {
            view.animate().setDuration(200).rotation(0f)
            false
        }
    }

    /**
     * Opens MenuActivity explicitly and finishes this screen, so Back always lands on the menu.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(applicationContext,MenuActivity::class.java))
        finish()
    }


}
