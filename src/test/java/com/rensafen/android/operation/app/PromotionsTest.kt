package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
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

/** J30 the promotions list, J31 ordering from a promotion, J32 ending the visit from Promotions. */
@RunWith(RobolectricTestRunner::class)
class PromotionsTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Host.startServer()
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
        Host.waitUntil { list.adapter != null }
        layout(list)
        return screen to list
    }

    private fun layout(v: View) {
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
        assertEquals(2, list.adapter!!.itemCount)
        val cell = row(list, 1)
        assertEquals("SOAPFLOUR", cell.findViewById<TextView>(R.id.promotionName).text.toString())
        assertEquals("Soap and flour bundle: KES 200 off", cell.findViewById<TextView>(R.id.promoDescription).text.toString())
        assertTrue(cell.findViewById<TextView>(R.id.promoStartDate).text.endsWith(java.time.LocalDate.now().minusDays(2).toString()))
        assertTrue(cell.findViewById<TextView>(R.id.promoEndDate).text.endsWith(java.time.LocalDate.now().plusDays(12).toString()))
        cell.findViewById<View>(R.id.checkout).performClick()
        val promotion = Gson().fromJson(Host.nextStarted()!!.getStringExtra("promotion"), SelectedPromotion::class.java)
        assertEquals(listOf("205", "202"), promotion.selectedPromotionProductsList.map { it.productId })
    }

    @Test
    fun anOrderIsBookedFromAPromotionForACustomerPickedFromTheList() {
        Host.signIn("growth_rep")
        val (promotions, list) = promotionsFromMenu()
        row(list, 0).findViewById<View>(R.id.checkout).performClick()
        val items = Host.follow(shadowOf(promotions).nextStartedActivity) as PromotionsItems
        dialogWith(R.id.today).apply { findViewById<CheckBox>(R.id.today).isChecked = true; findViewById<View>(R.id.bt_details).performClick() }
        Host.waitUntil { items.mBottomSheetDialog != null }
        val customers = items.mBottomSheetDialog!!.findViewById<RecyclerView>(R.id.rvCustomers)!!
        layout(customers)
        customers.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val products = items.findViewById<RecyclerView>(R.id.products_recycler)
        Host.waitUntil { items.ifFinalPage && products.adapter!!.itemCount > 0 }
        layout(products)
        products.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.prod_quantity).apply { requestFocus(); setText("2") }
        items.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.view_cart
        items.findViewById<BottomNavigationView>(R.id.navigation_checkout).selectedItemId = R.id.nav_submit
        dialogWith(R.id.grossAmount).findViewById<View>(R.id.bt_details).performClick()
        Host.waitUntil { items.orderId.isNotEmpty() }
        assertEquals(1, server.requestCount("/api/v1/sales_orders"))
        assertEquals(600.0, items.totalDiscount, 0.001)
    }

    @Test
    fun endingTheVisitPatchesIt() {
        Host.signIn("growth_rep")
        val visitId = TransactionsBalImpl(Host.app).postVisitDetails(VisitObject().apply { customerId = "101" }).data.visit.visitId
        val screen = Host.launch(Promotions::class.java, Intent(Host.app, Promotions::class.java)
            .putExtra("origin", "NewCustomerList").putExtra("customerId", "101").putExtra("currentVisitId", visitId))
        Host.waitUntil { screen.findViewById<RecyclerView>(R.id.rvPromotions).adapter != null }
        shadowOf(screen).clickMenuItem(android.R.id.home)
        dialogWith(R.id.lyt_end_visit).findViewById<View>(R.id.lyt_end_visit).performClick()
        Host.waitUntil { server.requestCount("/api/v1/visits/$visitId") == 1 && screen.isEndVisit }
    }
}
