/*
 * Robolectric tests of the order screen's tabs and of its two order editors, each test running
 * against a fresh StubServer. A test signs in a role, opens ViewOrders from the menu tile and
 * waits for a tab fragment's view. It then measures and lays out the tab's RecyclerView so that
 * row holders exist and can be read or clicked. Started intents are read in order from
 * Host.nextStarted, so tests empty that queue before a click whose intent they check. Server state
 * is set up before the screen loads, either through TransactionsBalImpl calls or by editing the
 * stub's records directly.
 */
package com.rensafen.android.operation.app

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rensafen.android.operation.app.fragments.ActiveOrdersFragment
import com.rensafen.android.operation.app.fragments.AwaitingReplenishOrders
import com.rensafen.android.operation.app.fragments.CancelledOrdersFragment
import com.rensafen.android.operation.app.fragments.CompleteOrdersFragment
import com.rensafen.android.operation.app.fragments.CreditOrdersFragment
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.LoginEnums
import com.rensafen.android.operation.models.orders.EditOrderAttributes
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import cn.pedant.SweetAlert.SweetAlertDialog
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import stub.server.records
import stub.server.StubServer
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** The order tabs of ViewOrders, reached from the menu's check_orders tile, and editing an order. */
@RunWith(RobolectricTestRunner::class)
class OrderTabsTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Host.startServer()
    }

    @After
    fun stop() = server.stop()

    /** Signs the role in, taps check_orders on the menu and opens the screen it starts. */
    private fun openOrders(role: String): ViewOrders {
        // growth_rep_rwf is not a role Host knows: it logs in through LoginBalImpl and stores the
        // returned user on SystemHelper itself.
        if (role == "growth_rep_rwf") {
            // A growth rep of the Kigali region, whose currency is RWF.
            val user = LoginBalImpl(Host.app).getCurUser(Login("eric.habimana@example.com", LoginEnums.MANUAL, "growth-pass", "", "1.0"))
            // The !! makes a failed login fail the test here rather than on a later screen.
            SystemHelper.getInstance().setUser(user!!)
        } else Host.signIn(role)
        // The menu may start other activities before ViewOrders, so the next line takes the first
        // intent aimed at it.
        Host.launch(MenuActivity::class.java).findViewById<View>(R.id.check_orders).performClick()
        val intent = generateSequence { Host.nextStarted() }.first { it.component?.className == ViewOrders::class.java.name }
        return Host.follow(intent) as ViewOrders
    }

    private inline fun <reified T : Fragment> tab(screen: ViewOrders): T {
        // Polls until a fragment of type T is attached and its view has been created, so
        // requireView and findViewById work on it.
        Host.waitUntil { screen.supportFragmentManager.fragments.any { it is T && it.view != null } }
        // single() fails if the pager holds no fragment of this type, or more than one.
        return screen.supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** The list once its adapter holds n rows, laid out so the rows are bound. */
    private fun rows(list: RecyclerView, n: Int): RecyclerView {
        // Waits on the adapter's count, not on the rows: a RecyclerView binds no holders until it
        // is measured and laid out.
        Host.waitUntil { list.adapter?.itemCount == n }
        // A fixed box 1080 wide and 4000 tall in pixels, laid out at the same size, so holders
        // exist for the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /**
     * The !! fails the test when position i has no bound holder, for example before rows() has
     * laid the list out.
     */
    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Empties the started-intent queue, so the next nextStarted() returns what the following click
     * starts.
     */
    private fun drainStarted() {
        while (Host.nextStarted() != null) Unit
    }

    @Test
    fun activeTabListsTheUsersOpenOrdersSplitsPendingFromLoadedAndItsRowsCallMapAndEdit() {
        // Granted before opening, so the call button is expected to start ACTION_CALL directly.
        shadowOf(Host.app).grantPermissions(CALL_PHONE)
        val screen = openOrders("growth_rep")
        val tab = tab<ActiveOrdersFragment>(screen)
        val list = rows(tab.requireView().findViewById(R.id.rvActive_orders), 1)
        assertEquals("Mama Njeri Shop", text(row(list, 0), R.id.customer_name))
        assertEquals("Joseph Kamau", text(row(list, 0), R.id.deliver_agent))

        drainStarted()
        row(list, 0).findViewById<View>(R.id.call).performClick()
        // The three buttons are clicked in turn, and each intent is read straight after its click.
        val call = Host.nextStarted()!!
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:+254722100101", call.data.toString())
        row(list, 0).findViewById<View>(R.id.navigate).performClick()
        // Navigation targets the Maps app by package rather than by a component.
        assertEquals("com.google.android.apps.maps", Host.nextStarted()!!.`package`)
        row(list, 0).findViewById<View>(R.id.edit_order).performClick()
        val edit = Host.nextStarted()!!
        assertEquals(EditOrderItemsActivity::class.java.name, edit.component!!.className)
        // The edit intent carries the order's id as a string extra.
        assertEquals("1008", edit.getStringExtra("orderId"))

        // The order is pending loading: the loaded side of the toggle has none.
        tab.requireView().findViewById<View>(R.id.toggle_loaded).performClick()
        // Waits for the empty message, shown once the loaded filter has no rows.
        Host.waitUntil { tab.requireView().findViewById<View>(R.id.tvNoOrders).visibility == View.VISIBLE }
        assertEquals(tab.getString(R.string.no_active_Loaded), text(tab.requireView(), R.id.tvNoOrders))
        tab.requireView().findViewById<View>(R.id.toggle_pending_loading).performClick()
        // Switching back must bring the one pending order back into the list.
        rows(list, 1)
    }

    @Test
    fun completedTabListsTodaysDeliveriesAndTheDetailsListTheirLines() {
        val screen = openOrders("customer_experience")
        val tab = tab<CompleteOrdersFragment>(screen)
        val list = rows(tab.requireView().findViewById(R.id.rvCompleted_orders), 1)
        assertEquals("Westgate Kiosk", text(row(list, 0), R.id.customer_name))

        drainStarted()
        row(list, 0).findViewById<View>(R.id.view_orders).performClick()
        // Following the intent creates ViewOrderDetails; its two product lines are compared as a
        // set, so their order does not matter.
        val details = Host.follow(Host.nextStarted()!!) as ViewOrderDetails
        val lines = rows(details.findViewById(R.id.products_recycler), 2)
        assertEquals(setOf("Laundry Soap 800g", "Maize Flour 2kg"), (0..1).map { text(row(lines, it), R.id.view_prod_name) }.toSet())
    }

    @Test
    fun cancelledTabListsTheOrdersCancelledToday() {
        Host.signIn("growth_rep")
        // Cancels order 1008 before the screen opens, so it should move from the active tab to the
        // cancelled one.
        TransactionsBalImpl(Host.app).updateActiveOrders(EditOrderAttributes().apply { id = "1008"; status = false }, "1008")
        val screen = openOrders("growth_rep")
        val tab = tab<CancelledOrdersFragment>(screen)
        val list = rows(tab.requireView().findViewById(R.id.rvCancelledOrders), 1)
        assertEquals("Mama Njeri Shop", text(row(list, 0), R.id.customer_name))
    }

    @Test
    fun creditTabSplitsPendingFromActiveCreditOrders() {
        val screen = openOrders("credit")
        val tab = tab<CreditOrdersFragment>(screen)
        // The credit tab reuses the rvActive_orders id for its list.
        val list = rows(tab.requireView().findViewById(R.id.rvActive_orders), 1)
        assertEquals("Upendo Supermarket", text(row(list, 0), R.id.customer_name))

        drainStarted()
        row(list, 0).findViewById<View>(R.id.edit_order).performClick()
        val edit = Host.nextStarted()!!
        assertEquals(EditOrderItemsActivity::class.java.name, edit.component!!.className)
        assertEquals("1010", edit.getStringExtra("orderId"))

        // Its credit fee is unpaid: the active side has none.
        tab.requireView().findViewById<View>(R.id.toggle_active).performClick()
        Host.waitUntil { tab.requireView().findViewById<View>(R.id.tvNoOrders).visibility == View.VISIBLE }
        assertEquals(tab.getString(R.string.no_active_credit), text(tab.requireView(), R.id.tvNoOrders))
        // When the active side is empty, the list itself is hidden, not only its rows.
        assertEquals(View.GONE, list.visibility)
    }

    @Test
    fun awaitingReplenishTabListsOrdersToReplenishAndEditCarriesEveryExtraTheEditorReads() {
        val screen = openOrders("growth_rep_rwf")
        val tab = tab<AwaitingReplenishOrders>(screen)
        val list = rows(tab.requireView().findViewById(R.id.rvActive_orders), 1)
        assertEquals("Nyamirambo Boutique", text(row(list, 0), R.id.customer_name))

        drainStarted()
        row(list, 0).findViewById<View>(R.id.edit_order).performClick()
        val edit = Host.nextStarted()!!
        assertEquals(EditOrderItemsActivity::class.java.name, edit.component!!.className)
        // Each extra the editor reads must be present as a string; the extra's name is the
        // assertion message, so a failure names the missing one.
        for (extra in listOf("orders", "orderId", "warehouseId", "deliveryDay", "customerRegionId", "customerLocationId", "customerId", "agentWarehouseId")) {
            assertTrue(extra, edit.getStringExtra(extra) != null)
        }
        // The replenish flag travels as a boolean; the default of false makes a missing extra fail
        // the check.
        assertTrue(edit.getBooleanExtra("awaitingReplenish", false))
        // The editor lists the products once the warehouses have loaded.
        val editor = Host.follow(edit) as EditOrderItemsActivity
        // Products arrive only after the warehouses load, so this polls rather than reading once.
        Host.waitUntil { editor.productList.isNotEmpty() }
    }

    @Test
    fun kenyanUsersOtherThanAllCountryGetNoAwaitingReplenishTab() {
        val screen = openOrders("growth_rep")
        // Waits for all four fragments to be added before checking that none of them is the
        // replenish tab.
        Host.waitUntil { screen.supportFragmentManager.fragments.size == 4 }
        assertTrue(screen.supportFragmentManager.fragments.none { it is AwaitingReplenishOrders })
    }

    /** Opens the item editor: the active tab's edit button on the order, followed to the editor. */
    private fun openEditor(): EditOrderItemsActivity {
        shadowOf(Host.app).grantPermissions(CALL_PHONE)
        val tab = tab<ActiveOrdersFragment>(openOrders("growth_rep"))
        val list = rows(tab.requireView().findViewById(R.id.rvActive_orders), 1)
        drainStarted()
        row(list, 0).findViewById<View>(R.id.edit_order).performClick()
        // A tall screen, on which most of the first page of products shows.
        RuntimeEnvironment.setQualifiers("+h1280dp")
        // Followed after the qualifier change, so the editor is created with the taller
        // configuration.
        val editor = Host.follow(Host.nextStarted()!!) as EditOrderItemsActivity
        // The next page's fetch waits, as on a slow network, until the first page is shown.
        val network = CountDownLatch(1)
        // Three tasks hold networkIO threads on the latch, so fetches queued behind them wait
        // until countDown.
        repeat(3) { editor.appExecutors.networkIO().execute { network.await() } }
        // The order's own lines have arrived; after this the first page can be shown.
        Host.waitUntil { editor.editSaleOrder.orderItemsAttributes.isNotEmpty() }
        // A second of main-looper time lets the first page render while the next fetch is still
        // held back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        network.countDown()
        // The hidden price_updates view marks the end of loading.
        Host.waitUntil { editor.findViewById<View>(R.id.price_updates).visibility == View.GONE }
        // The frames that follow: the list laid out again and scrolled to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return editor
    }

    /**
     * Submits the edit and waits for a SweetAlertDialog; success and failure both use one, told
     * apart by alertType.
     */
    private fun submitted(editor: EditOrderItemsActivity): SweetAlertDialog {
        editor.findViewById<View>(R.id.btnSubmit).performClick()
        Host.waitUntil { ShadowDialog.getLatestDialog() is SweetAlertDialog }
        return ShadowDialog.getLatestDialog() as SweetAlertDialog
    }

    @Test
    fun editingAnOrdersItemsStartsFromItsLinesAndPatchesTheNewQuantity() {
        val editor = openEditor()
        // The order starts with a single line: package 302 at quantity 6.
        val line = editor.editSaleOrder.orderItemsAttributes.single()
        assertEquals("302" to 6.0, line.packageId to line.quantity.toDouble())

        val oil = editor.productList.first { it.id == "201" }
        // The stock of the order's warehouse (the agent's van), not the main warehouse's 600.
        assertEquals(48.0, oil.soh.toDouble(), 0.0)
        // Typed into the oil's row, shown at the list's end.
        row(editor.findViewById(R.id.products_recycler), editor.productList.indexOf(oil)).findViewById<EditText>(R.id.prod_quantity).setText("8")
        // Lets the text change reach editSaleOrder on the main looper before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("8", editor.editSaleOrder.orderItemsAttributes.single().quantity)
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, submitted(editor).alertType)
        // Reads the order back through TransactionsBalImpl, so the stored quantity is checked, not
        // only the screen's.
        val order = TransactionsBalImpl(Host.app).getActiveOrders("growth_rep", false).single { it.id == "1008" }
        assertEquals(8.0, order.salesOrderAttributesList.single().packQuantity, 0.0)
    }

    @Test
    fun theServersRefusalOfAnEditShowsItsError() {
        val editor = openEditor()
        // Cancelling the order after the editor opened makes the submit meet the server's refusal.
        TransactionsBalImpl(Host.app).updateActiveOrders(EditOrderAttributes().apply { id = "1008"; status = false }, "1008")
        val dialog = submitted(editor)
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.alertType)
        assertEquals("Order 1008 is already cancelled", dialog.contentText)
        // An order that the server doesn't have is not reported as done.
        assertEquals(404, TransactionsBalImpl(Host.app).updateActiveOrders(EditOrderAttributes().apply { id = "9999" }, "9999")!!.status)
    }

    /**
     * Collects the text of every TextView under a view, depth first, so a dialog's title can be
     * found whatever its layout.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The credit tab shown, its list, and typing into its search in the toolbar. */
    private fun creditSearch(): Triple<CreditOrdersFragment, RecyclerView, (String) -> Unit> {
        val screen = openOrders("credit")
        val tab = tab<CreditOrdersFragment>(screen)
        val list = rows(tab.requireView().findViewById(R.id.rvActive_orders), 1)
        // Only the shown tab's search is in the toolbar's menu, which is filled on an animation frame.
        // Shown, the tab resumes and loads its orders again into a new adapter.
        val loaded = list.adapter
        // Making the tab's page current in the pager is what resumes it and fills the toolbar
        // menu.
        screen.findViewById<ViewPager>(R.id.view_pager).currentItem = screen.supportFragmentManager.fragments.indexOf(tab)
        // Compared by identity: a new adapter object shows that the reload has happened.
        Host.waitUntil { list.adapter !== loaded }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val menu = screen.findViewById<Toolbar>(R.id.toolbar).menu
        // Every SearchView in the toolbar menu; the returned lambda types into all of them, so it
        // does not matter which item holds the search.
        val search = (0 until menu.size()).map { menu.getItem(it).actionView }.filterIsInstance<SearchView>()
        // setQuery with submit set to false, so only the text-change path runs.
        return Triple(tab, list) { query -> search.forEach { it.setQuery(query, false) } }
    }

    /** Opens the quantity editor: the credit tab's search finds the order, and its edit button opens EditOrders. */
    private fun openQuantityEditor(): EditOrders {
        val (tab, list, type) = creditSearch()
        type("upendo")
        // While a query is typed the tab swaps in filteredAdapter, and identity shows the filter
        // took effect.
        Host.waitUntil { list.adapter === tab.filteredAdapter }
        drainStarted()
        // rows() lays out the filtered list so its single holder exists before it is clicked.
        row(rows(list, 1), 0).findViewById<View>(R.id.edit_order).performClick()
        val screenIntent = Host.nextStarted()!!
        assertEquals(EditOrders::class.java.name, screenIntent.component!!.className)
        return Host.follow(screenIntent) as EditOrders
    }

    @Test
    fun clearingTheCreditSearchShowsTheWholeListAgain() {
        val (tab, list, type) = creditSearch()
        type("upendo")
        Host.waitUntil { list.adapter === tab.filteredAdapter }
        type("")
        // Clearing the query must swap filteredAdapter out for the full list.
        Host.waitUntil { list.adapter !== tab.filteredAdapter }
        assertEquals("Upendo Supermarket", text(row(rows(list, 1), 0), R.id.customer_name))
    }

    private fun submittedSays(editor: EditOrders, title: Int) {
        editor.findViewById<View>(R.id.btnSubmit).performClick()
        // Waits until any dialog shows the title string somewhere among its TextViews.
        Host.waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) }?.contains(editor.getString(title)) == true }
    }

    @Test
    fun searchedCreditOrdersEditOpensTheQuantityEditorWhichPatchesTheNewQuantity() {
        val editor = openQuantityEditor()
        val line = editor.orders.salesOrderAttributesList.single()
        // Two bales of 24 are the stock that the line's warehouse can give.
        editor.selectedPackage(line, line.productAttribute, "2", 0)
        submittedSays(editor, R.string.success_title)
        // Reads the stub's stored record directly, not through the app.
        val order = server.records("sales_orders").single { it["id"].asString == "1010" }
        val stored = order.getAsJsonArray("sales_order_items_attributes").single().asJsonObject
        // pack_quantity counts packs: 2 bales, not 48 units.
        assertEquals(2.0, stored["pack_quantity"].asDouble, 0.0)
        // The pack's price, as the screen shows it: a bale of 24 at 150 each.
        assertEquals(3600.0, stored["pack_price"].asDouble, 0.0)
    }

    @Test
    fun clearRestoresTheOrdersLinesAsTheyArrivedEachTime() {
        val editor = openQuantityEditor()
        // Clear is pressed twice, once before an edit and once after, and the line must return to
        // its arrived quantity of 1.
        editor.findViewById<View>(R.id.btnClear).performClick()
        val line = editor.orders.salesOrderAttributesList.single()
        editor.selectedPackage(line, line.productAttribute, "2", 0)
        editor.findViewById<View>(R.id.btnClear).performClick()
        assertEquals(1.0, editor.orders.salesOrderAttributesList.single().packQuantity, 0.0)
    }

    @Test
    fun aRowReboundToAnotherLineChecksTheQuantityAgainstThatLinesStockAlone() {
        // A second line: bottles of oil, of which the order's warehouse has 24.
        server.records("sales_orders").single { it["id"].asString == "1010" }.getAsJsonArray("sales_order_items_attributes").add(JsonParser.parseString(
            """{"id": "1010-201-302", "product_id": "201", "product_package_id": "302", "pack_quantity": 1.0, "pack_price": 250, "delivered": false}"""))
        val editor = openQuantityEditor()
        // Two product rows, one for each order line.
        val products = rows(editor.findViewById(R.id.products_recycler), 2)
        editor.findViewById<View>(R.id.btnViewCartEdit).performClick()
        // Removes the cart's first line, the sugar, leaving only the oil.
        row(rows(editor.findViewById(R.id.recyclerviewers), 2), 0).findViewById<View>(R.id.remove).performClick()
        // Returning to the products rebinds the remaining line into row 0.
        editor.findViewById<View>(R.id.btnAddOrders).performClick()
        // The oil now fills the first row, which showed the sugar (2 bales at most) before.
        val quantity = row(rows(products, 1), 0).findViewById<EditText>(R.id.edit_add_qty).apply { requestFocus(); setText("5") }
        // No error, because 5 is checked against the oil's 24 and not against the sugar's limit of
        // 2 that the row held before.
        assertEquals(null, quantity.error)
        assertEquals(5.0, editor.orders.salesOrderAttributesList.single().packQuantity, 0.0)
    }

    @Test
    fun editOrdersShowsTheServersRefusalAsAnErrorNotAsSuccess() {
        val editor = openQuantityEditor()
        // Cancelling on the server after the editor opened makes the submit get refused.
        TransactionsBalImpl(Host.app).updateActiveOrders(EditOrderAttributes().apply { id = "1010"; status = false }, "1010")
        // Passes only once the failure title shows; if only the success title ever shows, the wait
        // never succeeds.
        submittedSays(editor, R.string.order_new_failed_title)
    }
}
