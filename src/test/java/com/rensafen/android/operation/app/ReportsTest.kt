/*
 * Drives the reports screen under Robolectric against a stub server, opening it from the menu tile
 * for a given role and checking the figures it shows against reports fetched directly through
 * TransactionsBalImpl. Each test signs in, follows the started Reports intent and waits for a
 * first figure to fill before comparing. pickMonth moves the screen to another month through its
 * date dialog, and a month six back is expected to have no report and show zeros. JUnit starts a
 * fresh stub server before each test and stops it after.
 */
package com.rensafen.android.operation.app

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar

/** The monthly reports, from the menu's reports tile. */
@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    private lateinit var server: StubServer
    /**
     * No fraction digits and comma grouping, so 1234567.0 formats as "1,234,567"; money figures
     * are expected with "KES. " in front, counts without.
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

    private fun openFromMenu(role: String): Reports {
        Host.signIn(role)
        Host.launch(MenuActivity::class.java).findViewById<View>(R.id.reports).performClick()
        // The menu may queue other intents first, so started intents are pulled until one targets
        // Reports; the sequence ends when nextStarted gives null, and first then throws.
        return Host.follow(generateSequence { Host.nextStarted() }.first { it.component?.className == Reports::class.java.name }) as Reports
    }

    private fun Reports.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Picks a day of the month `back` months before this one in the date dialog. */
    private fun Reports.pickMonth(back: Int) {
        findViewById<View>(R.id.btChangeDate).performClick()
        // Day 1 is set before stepping back, and the year follows the month: back=6 in a March
        // gives 1 September of the year before, which updateDate receives with its 0-based month.
        val day = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -back) }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A waitUntil whose condition already holds is used, as elsewhere in these tests, to let
        // the work queued by the dialog's confirm run before the figures are read.
        Host.waitUntil { true }
    }

    /**
     * Advances the paused main looper's clock by 500 ms, so anything the toggle posted with a
     * delay up to then runs before visibility is read.
     */
    private fun animate() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    @Test
    fun reportsTileShowsTheGrowthRepsMonthAndChangeDateAnotherMonth() {
        val screen = openFromMenu("growth_rep")
        Host.waitUntil { screen.text(R.id.revenue).isNotEmpty() }
        // Expected values come from the stub server through the business layer, not from literals,
        // so changing the stub data does not break the comparisons.
        val reports = TransactionsBalImpl(Host.app).getGetGrowthRepReports().data.reports.growthRepRevenueReports
        for (back in 0..1) {
            if (back > 0) screen.pickMonth(back)
            // Month name in the default locale; back=1 in March gives "February", and single
            // requires exactly one stub report with that name.
            val month = SimpleDateFormat("MMMM").format(Calendar.getInstance().apply { add(Calendar.MONTH, -back) }.time)
            val report = reports.single { it.month == month }
            println("growth report ${month}: total booked ${screen.text(R.id.revenue)}, focused products ${screen.text(R.id.focusedProducts)}, " +
                    "customers booked ${screen.text(R.id.customerOrders)}, customer revenue ${screen.text(R.id.customerRevenue)}")
            assertEquals("KES. " + format.format(report.totalOrderBooked), screen.text(R.id.revenue))
            assertEquals("KES. " + format.format(report.focusedProductsRevenue), screen.text(R.id.focusedProducts))
            assertEquals(format.format(report.customersBooked), screen.text(R.id.customerOrders))
            assertEquals("KES. " + format.format(report.customerRevenue), screen.text(R.id.customerRevenue))
        }
        // A month without a growth report shows zeros, the customer revenue too.
        screen.pickMonth(6)
        // With no report for the month every figure reads a bare "0", the money ones too, without
        // the "KES. " prefix.
        assertEquals(listOf("0", "0", "0", "0"), listOf(R.id.revenue, R.id.focusedProducts, R.id.customerOrders, R.id.customerRevenue).map { screen.text(it) })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.callsLayout).visibility)

        // The section is looked up once; its visibility is checked after each toggle, expanding on
        // the first tap and collapsing on the second.
        val section = screen.findViewById<View>(R.id.lyt_expand_items)
        screen.findViewById<View>(R.id.btShowReports).performClick()
        animate()
        assertEquals(View.VISIBLE, section.visibility)
        screen.findViewById<View>(R.id.btShowReports).performClick()
        animate()
        assertEquals(View.GONE, section.visibility)
    }

    @Test
    fun otherRolesSeeTheirCallsEngagementAndZerosForAMonthWithoutCalls() {
        val screen = openFromMenu("customer_engagement")
        // Waiting on callsPicked rather than revenue, since this role's screen fills the
        // engagement figures.
        Host.waitUntil { screen.text(R.id.callsPicked).isNotEmpty() }
        val month = SimpleDateFormat("MMMM").format(Calendar.getInstance().time)
        // The current month's engagement report must be unique by name, or single throws.
        val report = TransactionsBalImpl(Host.app).getGetEngangementReports().single { it.month == month }
        println("engagement report ${month}: calls picked ${screen.text(R.id.callsPicked)}, orders generated ${screen.text(R.id.ordersGenerated)}, " +
                "average order ${screen.text(R.id.avOrderSize)}, revenue ${screen.text(R.id.revenue)}")
        assertEquals(report.callsPicked, screen.text(R.id.callsPicked))
        assertEquals(report.numberOdOrdersGenerated, screen.text(R.id.ordersGenerated))
        assertEquals("KES. " + format.format(report.ordersRevenue.toDouble()), screen.text(R.id.revenue))
        // The focused-products block is hidden for this role, while the growth role's screen hides
        // the calls block instead.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.focusedproductsLayout).visibility)

        screen.pickMonth(6)
        assertEquals(listOf("0", "0", "0", "0"), listOf(R.id.callsPicked, R.id.ordersGenerated, R.id.avOrderSize, R.id.revenue).map { screen.text(it) })
    }
}
