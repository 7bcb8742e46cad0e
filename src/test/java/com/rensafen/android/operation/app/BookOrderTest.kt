package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.customer.VisitObject
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer
import java.util.Locale

/** Booking an order, the customer's order history, leaving the order screen during a visit. */
@RunWith(RobolectricTestRunner::class)
class BookOrderTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each use builds a fresh TransactionsBalImpl on the app context instead of
     * keeping one.
     */
    private val bal get() = TransactionsBalImpl(Host.app)
    /**
     * Both are set by open and read by the tests that count the PATCH requests for this call and
     * visit.
     */
    private var callListId = ""
    private var visitId = ""

    @Before
    fun start() {
        // A new server is started for each test and stopped again in stop.
        server = Host.startServer()
        Host.signIn("growth_rep")
    }

    @After
    fun stop() = server.stop()

    /** The order screen as the call list's book-order choice opens it, for a call and a visit that the call list started. */
    private fun open(customerId: String, credit: Boolean = false, creditLimit: Double = 0.0, lastDeliveryAgent: String = ""): NewBookOrders {
        val call = CallDetails().apply { this.customerId = customerId; remarks = "Book Order" }
        // Posting the call first yields the call_list_id that the screen receives as callListId.
        callListId = bal.postCallDetails(call).call_list_id
        val visit = VisitObject().apply { this.customerId = customerId }
        // The visit id goes to the screen as currentVisitId, which ending or continuing the visit
        // works from.
        visitId = bal.postVisitDetails(visit).data.visit.visitId
        // The credit tests pass creditLimit 20000.0 with isCreditCustomer true; the others pass
        // 0.0 and false. lastDeliveryAgent "32" is what makes the agent tests get an agent
        // spinner.
        val intent = Intent(Host.app, NewBookOrders::class.java)
            .putExtra("callDetails", Gson().toJson(call))
            .putExtra("visitObject", Gson().toJson(visit))
            .putExtra("userType", "growth_rep")
            .putExtra("organizationId", "1")
            .putExtra("customerId", customerId)
            .putExtra("customerRegionId", "1")
            .putExtra("customerName", "Shop $customerId")
            .putExtra("creditLimit", creditLimit)
            .putExtra("isCreditCustomer", credit)
            .putExtra("customerLocationId", "11")
            .putExtra("callListId", callListId)
            .putExtra("lastDeliveryAgent", lastDeliveryAgent)
            .putExtra("currentVisitId", visitId)
        val screen = Host.launch(NewBookOrders::class.java, intent)
        // Waits for the warehouses reply so that no test acts on the screen before it arrives.
        Host.waitUntil { screen.warehouses.isNotEmpty() }
        return screen
    }

    /** The showing dialog whose view holds the id. */
    private fun dialogWith(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    /** Picks the delivery day on the sheet the screen opens with, then waits for the products' last page. */
    private fun chooseDay(screen: NewBookOrders, today: Boolean) {
        // The day sheet is found by its today view, and bt_details confirms the choice.
        val sheet = dialogWith(R.id.today)
        sheet.findViewById<View>(if (today) R.id.today else R.id.tomorrow).performClick()
        sheet.findViewById<View>(R.id.bt_details).performClick()
        productsLoaded(screen)
    }

    private fun productsLoaded(screen: NewBookOrders) = Host.waitUntil {
        // Both must hold: the last page of products has loaded and the price_updates indicator has
        // been hidden again.
        screen.ifFinalPage && screen.findViewById<View>(R.id.price_updates).visibility == View.GONE
    }

    private fun type(screen: NewBookOrders, product: String, quantity: String) {
        val list = screen.findViewById<RecyclerView>(R.id.products_recycler)
        // A RecyclerView only creates holders for rows it lays out; laying it out 20000 px tall
        // gives every product row a holder, so rows far down are found too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // An unknown description gives position -1, which has no holder, so the !! fails the test.
        val row = list.findViewHolderForAdapterPosition(screen.productList.indexOfFirst { it.description == product })!!.itemView
        row.findViewById<EditText>(R.id.prod_quantity).setText(quantity)
    }

    private fun tap(screen: NewBookOrders, bar: Int, item: Int) {
        // Setting selectedItemId runs the bar's selection listener, just as tapping the item does.
        screen.findViewById<BottomNavigationView>(bar).selectedItemId = item
    }

    /** Views the cart, checks out (asking for credit or not) and waits for the booking's outcome. */
    private fun checkout(screen: NewBookOrders, wantsCredit: Boolean = false): Dialog {
        tap(screen, R.id.navigation, R.id.view_cart)
        tap(screen, R.id.navigation_checkout, R.id.nav_submit)
        // The checkout sheet is the dialog holding credit_order; clicking credit_order before
        // bt_details asks for the order on credit.
        val sheet = dialogWith(R.id.credit_order)
        if (wantsCredit) sheet.findViewById<View>(R.id.credit_order).performClick()
        sheet.findViewById<View>(R.id.bt_details).performClick()
        // The booking goes over the network, so the test waits for the SweetAlertDialog that
        // reports its outcome.
        Host.waitUntil { ShadowDialog.getLatestDialog() is SweetAlertDialog }
        return ShadowDialog.getLatestDialog()
    }

    private fun confirm(dialog: Dialog) = dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()

    @Test
    fun booksTheCartFromTheWarehouseThenLinksTheCallAndTheVisit() {
        val screen = open("102")
        chooseDay(screen, today = true)
        type(screen, "Sugar 1kg", "2")
        val success = checkout(screen) as SweetAlertDialog
        // orderId is set from the server's reply, and the success text embeds it.
        assertEquals(screen.getString(R.string.successfull_created_order, screen.orderId), success.contentText)
        confirm(success)
        // Confirming the success dialog patches the visit, and the visit_success text only shows
        // once that request has been answered.
        Host.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.contentText == screen.getString(R.string.visit_success) }
        assertEquals(1, server.requestCount("/api/v1/visits/$visitId"))

        // Reads the order back from the active orders to check what was stored: customer 102's
        // store and a single line of 2 packs.
        val order = bal.getActiveOrders("growth_rep", false).single { it.id == screen.orderId }
        assertEquals("Baraka Mini Mart", order.customer.storeName)
        assertEquals(listOf("Sugar 1kg" to 2.0), order.salesOrderAttributesList.map { it.productAttribute.description to it.packQuantity })
        assertEquals(1, server.requestCount("/api/v1/call_list/$callListId"))
    }

    @Test
    fun theTotalsAndRefreshWorkWhereTheDecimalSeparatorIsAComma() {
        // rw uses a comma as its decimal separator, so any total that is formatted and then parsed
        // back must survive the comma.
        Locale.setDefault(Locale("rw"))
        try {
            val screen = open("102")
            chooseDay(screen, today = true)
            type(screen, "Sugar 1kg", "2")
            // 2 bags of Sugar 1kg give exactly 7200.0 (the delta is 0.0), which implies a unit
            // price of 3600.
            assertEquals(7200.0, screen.totalAmount, 0.0)
            // Refresh empties the cart, which brings the total back to 0.0.
            tap(screen, R.id.navigation, R.id.nav_refresh)
            assertEquals(0.0, screen.totalAmount, 0.0)
        } finally {
            // Restored in finally so that later tests run under US formatting even when an
            // assertion fails.
            Locale.setDefault(Locale.US)
        }
    }

    @Test
    fun anEmptyCartShowsTheNoProductsDialogAndPostsNothing() {
        val screen = open("102")
        chooseDay(screen, today = true)
        tap(screen, R.id.navigation, R.id.view_cart)
        // The no_items message shows in a dialog's address view, and zero requests to
        // /api/v1/sales_orders shows nothing was posted.
        assertEquals(screen.getString(R.string.no_items), dialogWith(R.id.address).findViewById<TextView>(R.id.address).text)
        assertEquals(0, server.requestCount("/api/v1/sales_orders"))
    }

    @Test
    fun aQuantityAboveTheWarehouseStockShowsTheNotEnoughStockDialogAndPostsNothing() {
        val screen = open("102")
        // today = false picks the tomorrow option on the day sheet.
        chooseDay(screen, today = false)
        type(screen, "Rice 5kg", "51")
        tap(screen, R.id.navigation, R.id.view_cart)
        assertEquals(screen.getString(R.string.no_enough_stock_inwarehouse), dialogWith(R.id.address).findViewById<TextView>(R.id.address).text)
        assertEquals(0, server.requestCount("/api/v1/sales_orders"))
    }

    @Test
    fun withAnAgentTheProductsComeFromTheAgentsStockAndTheOrderCarriesTheAgent() {
        // With a last delivery agent set, choosing the day makes the screen fetch /api/v1/agents
        // and fill the choose_agent spinner.
        val screen = open("102", lastDeliveryAgent = "32")
        val dialog = dialogWith(R.id.today)
        dialog.findViewById<View>(R.id.today).performClick()
        dialog.findViewById<View>(R.id.bt_details).performClick()
        Host.waitUntil { server.requestCount("/api/v1/agents") == 1 && screen.findViewById<SearchableSpinner>(R.id.choose_agent).adapter != null }
        val agents = screen.findViewById<SearchableSpinner>(R.id.choose_agent)
        assertEquals(listOf("Joseph Kamau", "Daniel Ochieng"), (0 until agents.adapter.count).map { agents.adapter.getItem(it).toString() })
        // Daniel Ochieng, at position 1, starts out selected.
        assertEquals(1, agents.selectedItemPosition)
        // The listener is called directly because setting the position that is already selected
        // would not fire it again; this call loads the chosen agent's stock.
        agents.onItemSelectedListener!!.onItemSelected(agents, null, 1, 1)
        productsLoaded(screen)
        // Only rows with stock above zero are compared, so the agent's stock is exactly 24 oil, 48
        // sugar and 40 soap.
        assertEquals(mapOf("Cooking Oil 1L" to 24.0, "Sugar 1kg" to 48.0, "Laundry Soap 800g" to 40.0),
            screen.productList.filter { it.soh > 0 }.associate { it.description to it.soh })

        type(screen, "Cooking Oil 1L", "1")
        confirm(checkout(screen))
        val order = bal.getActiveOrders("growth_rep", false).single { it.id == screen.orderId }
        // The stored order names the agent and carries the agent's warehouse id 6.
        assertEquals("Daniel" to "6", order.agent.firstName to order.agent.warehouse.id)
    }

    @Test
    fun aSameDayQuantityAboveTheAgentsStockAsksBeforeCheckoutAndCancellingPostsNothing() {
        val screen = open("102", lastDeliveryAgent = "32")
        val dialog = dialogWith(R.id.today)
        dialog.findViewById<View>(R.id.today).performClick()
        dialog.findViewById<View>(R.id.bt_details).performClick()
        // Waits only until the listener exists, not for the agents request count that the previous
        // test waits on.
        Host.waitUntil { screen.findViewById<SearchableSpinner>(R.id.choose_agent).onItemSelectedListener != null }
        val agents = screen.findViewById<SearchableSpinner>(R.id.choose_agent)
        agents.onItemSelectedListener!!.onItemSelected(agents, null, 1, 1)
        productsLoaded(screen)
        type(screen, "Cooking Oil 1L", "5")
        tap(screen, R.id.navigation, R.id.view_cart)
        tap(screen, R.id.navigation_checkout, R.id.nav_submit)
        // The agent_no_stock question comes up at checkout, before any post; bt_close cancels it.
        val ask = dialogWith(R.id.address)
        assertEquals(screen.getString(R.string.agent_no_stock), ask.findViewById<TextView>(R.id.address).text)
        ask.findViewById<View>(R.id.bt_close).performClick()
        assertEquals(0, server.requestCount("/api/v1/sales_orders"))
    }

    @Test
    fun aCreditOrderAboveTheLimitShowsTheCreditDialogAndPostsNothing() {
        // Customer 101 is a credit customer with a 20000.0 limit. Six bags go above the limit,
        // while one bag stays within it in the next test.
        val screen = open("101", credit = true, creditLimit = 20000.0)
        chooseDay(screen, today = true)
        type(screen, "Sugar 1kg", "6")
        tap(screen, R.id.navigation, R.id.view_cart)
        tap(screen, R.id.navigation_checkout, R.id.nav_submit)
        val sheet = dialogWith(R.id.credit_order)
        sheet.findViewById<View>(R.id.credit_order).performClick()
        sheet.findViewById<View>(R.id.bt_details).performClick()
        val text = dialogWith(R.id.address).findViewById<TextView>(R.id.address).text.toString()
        // The message ends with the limit printed as a Double, giving " 20000.0".
        assertEquals(screen.getString(R.string.no_enough_credit_amount) + " 20000.0", text)
        assertEquals(0, server.requestCount("/api/v1/sales_orders"))
    }

    @Test
    fun aCreditCustomerWithALimitMayBookOnCredit() {
        val screen = open("101", credit = true, creditLimit = 20000.0)
        chooseDay(screen, today = true)
        type(screen, "Sugar 1kg", "1")
        tap(screen, R.id.navigation, R.id.view_cart)
        tap(screen, R.id.navigation_checkout, R.id.nav_submit)
        // For a credit customer with a limit, the first checkout shows creditLayout. It is
        // dismissed so that checkout can open the sheet again.
        assertEquals(View.VISIBLE, dialogWith(R.id.creditLayout).findViewById<View>(R.id.creditLayout).visibility)
        dialogWith(R.id.creditLayout).dismiss()
        // This time checkout ticks credit_order before confirming.
        confirm(checkout(screen, wantsCredit = true))
        Host.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.contentText == screen.getString(R.string.visit_success) }
        // The order appears among the server's credit orders for growth_rep.
        assertTrue(bal.getCreditOrders("growth_rep").any { it.id == screen.orderId })
    }

    @Test
    fun theOrderHistoryMenuShowsTheCustomersOrdersAndDeliveryAgents() {
        val screen = open("101")
        // Reading customerAttributes throws until the customer's details arrive, so runCatching
        // waits until a read succeeds.
        Host.waitUntil { runCatching { screen.customerAttributes }.isSuccess }
        // performIdentifierAction runs the toolbar's customer_history item just as a tap would.
        screen.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.customer_history, 0)
        val history = dialogWith(R.id.rvOrder_history)
        assertEquals("Mama Njeri Shop", history.findViewById<TextView>(R.id.store_name).text)
        // Customer 101 has three past orders and one delivery agent, Joseph Kamau.
        assertEquals(3, history.findViewById<RecyclerView>(R.id.rvOrder_history).adapter!!.itemCount)
        assertEquals(listOf("Joseph Kamau"), screen.customerAttributes.agentList.map { "${it.firstName} ${it.lastName}" })
        assertEquals(1, history.findViewById<RecyclerView>(R.id.rvDeliveryAgents).adapter!!.itemCount)
    }

    @Test
    fun leavingDuringAVisitAndContinuingReturnsToTheCallListWithTheVisit() {
        val screen = open("102")
        chooseDay(screen, today = true)
        // Home during a visit opens the continue-or-end-visit dialog instead of leaving at once.
        shadowOf(screen).clickMenuItem(android.R.id.home)
        dialogWith(R.id.lyt_continue_visit).findViewById<View>(R.id.lyt_continue_visit).performClick()
        // Skips earlier started intents until it reaches NewCustomerList; the sequence stops at
        // null, so first throws if that screen was never started.
        val next = generateSequence { Host.nextStarted() }.first { it.component?.className == NewCustomerList::class.java.name }
        assertEquals(visitId, next.getStringExtra("currentVisitId"))
        assertEquals("102", next.getStringExtra("customer_id"))
        // The call list is asked to reopen its visit dialog for customer 102 and this visit.
        assertTrue(next.getBooleanExtra("isVisitDialogActive", false))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun endingTheVisitPatchesItAndLeaves() {
        val screen = open("102")
        chooseDay(screen, today = true)
        shadowOf(screen).clickMenuItem(android.R.id.home)
        dialogWith(R.id.lyt_end_visit).findViewById<View>(R.id.lyt_end_visit).performClick()
        Host.waitUntil { ShadowDialog.getLatestDialog() is SweetAlertDialog }
        // Ending the visit sends one PATCH for it before the outcome dialog shows.
        assertEquals(1, server.requestCount("/api/v1/visits/$visitId"))
        confirm(ShadowDialog.getLatestDialog())
        // Confirming the dialog closes the order screen.
        assertTrue(screen.isFinishing)
    }
}
