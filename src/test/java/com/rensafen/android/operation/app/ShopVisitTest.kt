package com.rensafen.android.operation.app

import android.Manifest.permission.*
import android.app.Dialog
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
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

/** J22 shop visit, J23 verification, J24 credit collection, J25 other visit reason. */
@RunWith(RobolectricTestRunner::class)
class ShopVisitTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Host.startServer()
        shadowOf(Host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, CALL_PHONE)
        val manager = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = -1.2650; longitude = 36.8030; time = System.currentTimeMillis()
        })
    }

    @After
    fun tearDown() = server.stop()

    /** Signs the role in, opens the call list from the menu's tile and taps the row of the customer. */
    private fun tapRow(role: String, customerId: String, search: String? = null): NewCustomerList {
        Host.signIn(role)
        Host.launch(MenuActivity::class.java).findViewById<View>(R.id.customer_list).performClick()
        val started = generateSequence { Host.nextStarted() }.first { it.component?.className == NewCustomerList::class.java.name }
        val list = Host.follow(started) as NewCustomerList
        if (search != null) {
            list.findViewById<EditText>(R.id.et_search).setText(search)
            list.findViewById<View>(R.id.bSearch).performClick()
        }
        val rows = list.findViewById<RecyclerView>(R.id.growthrep_recyclerview)
        Host.waitUntil { list.customerList.any { it.customerId == customerId } && rows.childCount > 0 }
        rows.measure(0, 0); rows.layout(0, 0, 1000, 5000)
        val i = list.customerList.indexOfFirst { it.customerId == customerId }
        rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.call).performClick()
        return list
    }

    private fun sheet(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps a view of the dialog on top and lets the app's work run. */
    private fun tap(id: Int) {
        val view = sheet().findViewById<View>(id)
        assertTrue(view.isShown)
        view.performClick()
        Host.waitUntil { true }
    }

    /** Waits for the app's success or warning dialog and confirms it. */
    private fun confirm() {
        Host.waitUntil { sheet() is cn.pedant.SweetAlert.SweetAlertDialog && sheet().isShowing }
        tap(cn.pedant.SweetAlert.R.id.confirm_button)
    }

    private fun visits(): List<JsonObject> = server.records("visits").map { it.asJsonObject }

    /** From the row: visit, shop found, start visit; the shop-found sheet is open after the success. */
    private fun startVisit(list: NewCustomerList): JsonObject {
        tap(R.id.lyt_visit_shop)
        tap(R.id.lyt_found_shop)
        tap(R.id.lyt_start_visit)
        confirm()
        val visit = visits().last()
        assertEquals(visit["id"].asString, list.currentVisitId)
        assertTrue(sheet().findViewById<View>(R.id.lyt_verification) != null)
        return visit
    }

    @Test
    fun aFoundShopStartsAVisitWhoseIdTheShopFoundSheetCarriesAndEndingItPatchesIt() {
        val list = tapRow("growth_rep", "101")
        val visit = startVisit(list)
        assertEquals("101", visit["customer_id"].asString)
        assertEquals(true, visit["shop_found"].asBoolean)
        assertTrue(visit.has("visit_start_time") && visit["visit_start_latitude"].asString.startsWith("-1.265"))

        tap(R.id.lyt_other)
        tap(R.id.bt_close)
        tap(R.id.lyt_end_visit)
        confirm()
        val ended = visits().first { it["id"] == visit["id"] }
        assertTrue(ended.has("visit_end_time") && ended.has("visit_end_latitude"))
        assertEquals("", list.currentVisitId)
    }

    @Test
    fun aCreditCollectionPaidOnTheVisitPatchesTheVisitWithTheAmount() {
        val list = tapRow("credit", "101", search = "Mama Njeri")
        val visit = startVisit(list)
        tap(R.id.lyt_collection)
        tap(R.id.payed)
        sheet().findViewById<EditText>(R.id.mpesa_code).setText("QX12AB")
        sheet().findViewById<EditText>(R.id.payed_amount).setText("1500")
        tap(R.id.bt_details)
        confirm()
        val paid = visits().first { it["id"] == visit["id"] }
        assertEquals(true, paid["paid"].asBoolean)
        assertEquals(1500.0, paid["amount_paid"].asDouble, 0.0)
        assertEquals("QX12AB", paid["mpesa_reference_code"].asString)
        assertEquals("Collection", paid["reason_for_visit"].asString)
        assertTrue(sheet().findViewById<View>(R.id.lyt_end_visit).isShown)
    }

    @Test
    fun anOtherVisitReasonIsRecordedOnTheVisit() {
        val list = tapRow("growth_rep", "102")
        val visit = startVisit(list)
        tap(R.id.lyt_other)
        sheet().findViewById<EditText>(R.id.et_reason).setText("Delivering a banner")
        tap(R.id.bt_submit)
        confirm()
        assertEquals("Delivering a banner", visits().first { it["id"] == visit["id"] }["other_reason_visit"].asString)
        assertEquals(visit["id"].asString, list.currentVisitId)
    }
}
