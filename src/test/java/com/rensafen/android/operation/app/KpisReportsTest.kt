/*
 * Robolectric tests check the growth rep's KPI screen against the figures the data layer returns
 * for the same user, with a fresh server per test. The first test opens the screen from the menu
 * tile and compares each amount and the progress with values computed from getKpiReports. The
 * second books an order through the data layer before launching the screen, then checks the
 * target-met state.
 */
package com.rensafen.android.operation.app

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.orders.CustomerOrder
import com.rensafen.android.operation.models.sales.ProductAttributes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import java.text.DecimalFormat
import java.util.Locale

/** The growth rep's KPI report, from the menu's KPI tile. */
@RunWith(RobolectricTestRunner::class)
class KpisReportsTest {
    private lateinit var server: StubServer
    /**
     * Groups thousands with commas and shows no fraction digits, so 150000 prints as "150,000".
     */
    private val format = DecimalFormat("###,###,###,###,###")

    @Before
    fun setUp() {
        server = Host.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun KpisReports.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun kpiTileShowsTargetRevenueByChannelProgressAndWhatIsLeft() {
        val user = Host.signIn("growth_rep").userInfo
        Host.launch(MenuActivity::class.java).findViewById<View>(R.id.kpis).performClick()
        // Skips started intents until one names KpisReports, then starts it the way the system
        // would.
        val screen = Host.follow(generateSequence { Host.nextStarted() }.first { it.component?.className == KpisReports::class.java.name }) as KpisReports
        // The target text stays empty until the report has loaded.
        Host.waitUntil { screen.text(R.id.gmv_target).isNotEmpty() }
        val kpi = TransactionsBalImpl(Host.app).getKpiReports(user.userId)
        // Revenue as a percent of target is rounded to two decimals, then parsed back to a Double.
        // For example, 45000 of 150000 gives 30.0, which prints as "30.0% achieved", while the
        // progress bar takes the truncated 30.
        val percent = String.format(Locale.US, "%.2f", kpi.totalRevenue * 100 / kpi.gmvTarget).toDouble()
        // Prints the eight texts to help diagnose a failure.
        println("KPI this month: " + listOf(R.id.gmv_target, R.id.gmv_total_revenue, R.id.cc_revenue, R.id.customer_app_rev,
                R.id.credit_orders_revenue, R.id.cash_orders_revenue, R.id.progress, R.id.total_to_collect).map { screen.text(it) })
        assertEquals("KES.  150,000", screen.text(R.id.gmv_target))
        assertEquals("KES.  " + format.format(kpi.totalRevenue), screen.text(R.id.gmv_total_revenue))
        assertEquals("KES.  " + format.format(kpi.customerCareRevenue), screen.text(R.id.cc_revenue))
        assertEquals("KES.  " + format.format(kpi.customerAppRevenue), screen.text(R.id.customer_app_rev))
        assertEquals("KES.  " + format.format(kpi.creditRevenue), screen.text(R.id.credit_orders_revenue))
        assertEquals("KES.  " + format.format(kpi.cashRevenue), screen.text(R.id.cash_orders_revenue))
        assertEquals("$percent% achieved", screen.text(R.id.progress))
        assertEquals(percent.toInt(), screen.findViewById<ProgressBar>(R.id.progress_determinate).progress)
        assertEquals("KES.  " + format.format(kpi.totalToCollect), screen.text(R.id.total_to_collect))
    }

    @Test
    fun anOrderBookedPastTheTargetShowsTheTargetMetWithNothingLeftToCollect() {
        Host.signIn("growth_rep")
        val order = CustomerOrder().apply {
            customerId = "101"
            setStatus(true)
            bookedThrough = "customer_care_app"
            poItemsAttributes = listOf(ProductAttributes("204", "45", "Pack of 4", "Maize Flour", 3600.0, "307"))
        }
        // A null errorResponse means the server accepted the booking.
        assertEquals(null, TransactionsBalImpl(Host.app).newBookOrder(order).errorResponse)

        val screen = Host.launch(KpisReports::class.java)
        Host.waitUntil { screen.text(R.id.gmv_target).isNotEmpty() }
        // Once revenue passes the target, the screen shows "Target met", fills the bar to 100 and
        // hides the to-collect row.
        assertEquals("Target met", screen.text(R.id.progress))
        assertEquals(100, screen.findViewById<ProgressBar>(R.id.progress_determinate).progress)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.to_collect_layout).visibility)
    }
}
