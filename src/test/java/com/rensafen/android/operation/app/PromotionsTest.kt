/*
 * Robolectric tests of the promotions list and of booking an order from a promotion, run against a
 * fresh StubServer with fine location granted. Tests reach Promotions either from the menu tile or
 * by launching it with the extras the call list sends. They then click a promotion's checkout and
 * follow it into PromotionsItems. chooseDay and checkout drive the dialogs in order: the delivery
 * day, a customer when none was passed, the quantity, the cart and the submit sheet. Results are
 * read from PromotionsItems fields, the stub's request counts and the latest shown dialog.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.promotions.SelectedPromotion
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

/** The promotions list, ordering from a promotion, ending the visit from Promotions. */
@RunWith(RobolectricTestRunner::class)
class PromotionsTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Host.startServer()
        // Granted for every test, before any screen checks for location.
        shadowOf(Host.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @After
    fun stop() = server.stop()

    /** The menu's promotions tile, followed to the listed promotions. */
    private fun promotionsFromMenu(): Pair<Promotions, RecyclerView> {
        Host.launch(MenuActivity::class.java).findViewById<View>(R.id.promotions).performClick()
        val screen = generateSequence { Host.nextStarted() }.first { it.component?.className == Promotions::class.java.name }
            .let { Host.follow(it) as Promotions }
        val list = screen.findViewById<RecyclerView>(R.id.rvPromotions)
        // The adapter appears once promotions have loaded, and only then can a layout bind rows.
        Host.waitUntil { list.adapter != null }
        layout(list)
        return screen to list
    }

    private fun layout(v: View) {
        // An AT_MOST height, laid out at the measured height, so the list is as tall as its
        // content up to 4000 pixels.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, 1080, v.measuredHeight)
    }

    private fun row(list: RecyclerView, i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView

    /** The showing dialog whose view holds the id. */
    private fun dialogWith(id: Int): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }

    @Test
    fun theMenuListsTheRegionsRunningPromotionsEachWithItsProductsOnce() {
        Host.signIn("growth_rep")
        val (_, list) = promotionsFromMenu()
        // The region has two running promotions.
        assertEquals(2, list.adapter!!.itemCount)
        val cell = row(list, 1)
        assertEquals("SOAPFLOUR", cell.findViewById<TextView>(R.id.promotionName).text.toString())
        assertEquals("Soap and flour bundle: KES 200 off", cell.findViewById<TextView>(R.id.promoDescription).text.toString())
        // The start date is two days ago and the end twelve days ahead, both computed from today
        // so the check holds on any day.
        assertTrue(cell.findViewById<TextView>(R.id.promoStartDate).text.endsWith(java.time.LocalDate.now().minusDays(2).toString()))
        assertTrue(cell.findViewById<TextView>(R.id.promoEndDate).text.endsWith(java.time.LocalDate.now().plusDays(12).toString()))
        cell.findViewById<View>(R.id.checkout).performClick()
        // The promotion reaches the next screen as JSON, with each product listed once in this
        // order.
        val promotion = Gson().fromJson(Host.nextStarted()!!.getStringExtra("promotion"), SelectedPromotion::class.java)
        assertEquals(listOf("205", "202"), promotion.selectedPromotionProductsList.map { it.productId })
    }

    /** Picks today on the delivery-day sheet and, opened without a customer, the list's first customer. */
    private fun chooseDay(items: PromotionsItems) {
        // Ticks today on the delivery-day sheet and confirms it.
        dialogWith(R.id.today).apply { findViewById<CheckBox>(R.id.today).isChecked = true; findViewById<View>(R.id.bt_details).performClick() }
        // An empty customerId means none came with the intent, so a customer sheet opens and its
        // first row is picked.
        if (items.customerId.isEmpty()) {
            Host.waitUntil { items.mBottomSheetDialog != null }
            val customers = items.mBottomSheetDialog!!.findViewById<RecyclerView>(R.id.rvCustomers)!!
            layout(customers)
            customers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
    }

    /** Types the quantity of the first product, opens the cart and checks out, on credit if asked. */
    private fun checkout(items: PromotionsItems, quantity: Int, credit: Boolean = false, requests: Int = 1) {
        val products = items.findViewById<RecyclerView>(R.id.products_recycler)
        // Waits for the final page and a non-empty list before typing into row 0.
        Host.waitUntil { items.ifFinalPage && products.adapter!!.itemCount > 0 }
        layout(products)
        products.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.prod_quantity).apply { requestFocus(); setText("$quantity") }
        items.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.view_cart
        // Opening the cart and then choosing submit brings up the sheet that holds grossAmount.
        items.findViewById<BottomNavigationView>(R.id.navigation_checkout).selectedItemId = R.id.nav_submit
        val sheet = dialogWith(R.id.grossAmount)
        if (credit) sheet.findViewById<CheckBox>(R.id.credit_order).isChecked = true
        sheet.findViewById<View>(R.id.bt_details).performClick()
        // requests is the number of sales_orders requests expected by now (1 normally, 0 when the
        // server is down), and the hidden mDialog marks the end of the booking.
        Host.waitUntil { server.requestCount("/api/v1/sales_orders") == requests && !items.mDialog.isShowing }
    }

    /** A growth rep's screen for the menu's first promotion, its delivery day chosen. */
    private fun firstPromotionFromMenu(): PromotionsItems {
        Host.signIn("growth_rep")
        val (promotions, list) = promotionsFromMenu()
        row(list, 0).findViewById<View>(R.id.checkout).performClick()
        // Read from the Promotions shadow's own started-activity record, not from Host's queue.
        return (Host.follow(shadowOf(promotions).nextStartedActivity) as PromotionsItems).also { chooseDay(it) }
    }

    @Test
    fun anOrderIsBookedFromAPromotionForACustomerPickedFromTheList() {
        val items = firstPromotionFromMenu()
        checkout(items, 2)
        assertTrue(items.orderId.isNotEmpty())
        // A quantity of 2 gives a total discount of 600.
        assertEquals(600.0, items.totalDiscount, 0.001)
    }

    @Test
    fun aBookingThatCannotReachTheServerShowsTheFailureNotAnActiveOrder() {
        val items = firstPromotionFromMenu()
        Host.waitUntil { items.ifFinalPage && items.findViewById<RecyclerView>(R.id.products_recycler).adapter!!.itemCount > 0 }
        // The server is stopped only after the products have loaded, so only the booking fails.
        server.stop()
        checkout(items, 2, requests = 0)
        assertEquals(items.getString(R.string.order_new_failed), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    /** Promotions as the call list's promotion sheet opens it, for a call and a visit to customer 101 (a credit customer). */
    private fun fromCallList(customerRegionId: String = "1"): Promotions {
        // The call and the visit are posted first, so their ids exist on the stub and can go into
        // the intent.
        val bal = TransactionsBalImpl(Host.app)
        val call = CallDetails().apply { customerId = "101"; remarks = "Promotion" }
        val visit = VisitObject().apply { customerId = "101" }
        val intent = Intent(Host.app, Promotions::class.java).putExtra("origin", "NewCustomerList")
            .putExtra("customerId", "101").putExtra("customerName", "Mama Njeri Shop").putExtra("customerRegionId", customerRegionId)
            .putExtra("customerLocationId", "11").putExtra("isCreditCustomer", true).putExtra("creditLimit", 20000.0)
            .putExtra("callListId", bal.postCallDetails(call).call_list_id).putExtra("callDetails", Gson().toJson(call))
            .putExtra("currentVisitId", bal.postVisitDetails(visit).data.visit.visitId).putExtra("visitObject", Gson().toJson(visit))
        val screen = Host.launch(Promotions::class.java, intent)
        Host.waitUntil { screen.findViewById<RecyclerView>(R.id.rvPromotions).adapter != null }
        layout(screen.findViewById(R.id.rvPromotions))
        return screen
    }

    private fun itemsFrom(promotions: Promotions, i: Int): PromotionsItems {
        row(promotions.findViewById(R.id.rvPromotions), i).findViewById<View>(R.id.checkout).performClick()
        return Host.follow(shadowOf(promotions).nextStartedActivity).also { chooseDay(it as PromotionsItems) } as PromotionsItems
    }

    @Test
    fun fromTheCallListTheBookedOrderGoesOnTheCallAndTheVisit() {
        Host.signIn("customer_experience")
        val promotions = fromCallList()
        val items = itemsFrom(promotions, 0)
        checkout(items, 1)
        // The booked order is sent on the call once before the confirm button is pressed.
        Host.waitUntil { server.requestCount("/api/v1/call_list/${items.callListId}") == 1 }
        (ShadowDialog.getLatestDialog() as SweetAlertDialog).findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        // After confirming, the visit is patched once and the end-visit sheet is shown.
        Host.waitUntil { server.requestCount("/api/v1/visits/${items.currentVisitId}") == 1 }
        Host.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.lyt_end_visit) != null } }
    }

    @Test
    fun aCreditOrderAboveTheCustomersCreditIsRefusedNotBooked() {
        Host.signIn("growth_rep")
        val items = itemsFrom(fromCallList(), 0)
        // Nine items on credit exceed the 20000 credit limit passed as an extra.
        checkout(items, 9, credit = true)
        // An empty orderId means nothing was booked.
        assertEquals("", items.orderId)
        assertTrue(ShadowDialog.getLatestDialog() is androidx.appcompat.app.AlertDialog)
        // The visit is left untouched when the order is refused.
        assertEquals(0, server.requestCount("/api/v1/visits/${items.currentVisitId}"))
    }

    @Test
    fun creditUsersSeeThePromotionsOfTheCustomersRegion() {
        Host.signIn("credit")
        // Customer region 2 is passed, and only RICE5 is listed for it.
        val list = fromCallList(customerRegionId = "2").findViewById<RecyclerView>(R.id.rvPromotions)
        assertEquals(listOf("RICE5"), (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(R.id.promotionName).text.toString() })
    }

    @Test
    fun endingTheVisitPatchesIt() {
        Host.signIn("growth_rep")
        val visitId = TransactionsBalImpl(Host.app).postVisitDetails(VisitObject().apply { customerId = "101" }).data.visit.visitId
        val screen = Host.launch(Promotions::class.java, Intent(Host.app, Promotions::class.java)
            .putExtra("origin", "NewCustomerList").putExtra("customerId", "101").putExtra("currentVisitId", visitId))
        Host.waitUntil { screen.findViewById<RecyclerView>(R.id.rvPromotions).adapter != null }
        // The home button opens the end-visit sheet.
        shadowOf(screen).clickMenuItem(android.R.id.home)
        dialogWith(R.id.lyt_end_visit).findViewById<View>(R.id.lyt_end_visit).performClick()
        // Waits for both the visit's patch and the result dialog before reading alertType.
        Host.waitUntil { server.requestCount("/api/v1/visits/$visitId") == 1 && ShadowDialog.getLatestDialog() is SweetAlertDialog }
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, (ShadowDialog.getLatestDialog() as SweetAlertDialog).alertType)
    }
}
