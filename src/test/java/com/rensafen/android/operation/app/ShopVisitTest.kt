/*
 * Walks the call list's customer-visit flows under Robolectric: a signed-in role opens the call
 * list from the menu, taps a customer's call button and steps through the stacked dialogs by view
 * id, while the stub server's visits, customers and customer_photos records are checked after each
 * step. setUp grants location, camera and phone permissions and feeds a GPS fix whose latitude the
 * coordinate assertions match. startVisit is the shared opening, leaving the list's currentVisitId
 * set to the new visit's id and the shop-found sheet on top. confirm waits for the app's
 * SweetAlert dialog and presses it; flows that post two records confirm once after each.
 */
package com.rensafen.android.operation.app

import android.Manifest.permission.*
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.robolectric.shadows.ShadowToast
import androidx.test.platform.app.InstrumentationRegistry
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
import stub.server.records

/** Shop visit, verification, credit collection, other visit reason. */
@RunWith(RobolectricTestRunner::class)
class ShopVisitTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Host.startServer()
        shadowOf(Host.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, CALL_PHONE)
        val manager = Host.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Assertions later match this fix's latitude by the prefix "-1.265".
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
        // The menu may queue other intents first, so started intents are pulled until one targets
        // the call list.
        val started = generateSequence { Host.nextStarted() }.first { it.component?.className == NewCustomerList::class.java.name }
        val list = Host.follow(started) as NewCustomerList
        if (search != null) {
            // The search field must be shown for the role before the search narrows the list to
            // the named customer.
            assertTrue(list.findViewById<View>(R.id.et_search).isShown)
            list.findViewById<EditText>(R.id.et_search).setText(search)
            list.findViewById<View>(R.id.bSearch).performClick()
        }
        val rows = list.findViewById<RecyclerView>(R.id.growthrep_recyclerview)
        // Waits for both the data and attached rows, since the position comes from customerList
        // and the holder from the RecyclerView.
        Host.waitUntil { list.customerList.any { it.customerId == customerId } && rows.childCount > 0 }
        // measure(0, 0) passes unspecified specs, and the explicit 1000 by 5000 layout binds
        // enough rows for the holder at position i to exist.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 5000)
        // If the customer is missing, indexOfFirst gives -1, no holder is found and the !! throws.
        val i = list.customerList.indexOfFirst { it.customerId == customerId }
        rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.call).performClick()
        return list
    }

    /**
     * The latest dialog shown counts as the one on top, so steps must follow the order in which
     * the app opens its dialogs.
     */
    private fun sheet(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps a view of the dialog on top and lets the app's work run. */
    private fun tap(id: Int) {
        val view = sheet().findViewById<View>(id)
        // isShown needs the view and its ancestors visible and attached, so a hidden option fails
        // here instead of being clicked.
        assertTrue(view.isShown)
        view.performClick()
        Host.waitUntil { true }
    }

    /** Waits for the app's success or warning dialog and confirms it. */
    private fun confirm() {
        Host.waitUntil { sheet() is cn.pedant.SweetAlert.SweetAlertDialog && sheet().isShowing }
        tap(cn.pedant.SweetAlert.R.id.confirm_button)
    }

    private fun visits(): List<JsonObject> = server.records("visits")

    /** From the row: visit, shop found, start visit; the shop-found sheet is open after the success. */
    private fun startVisit(list: NewCustomerList): JsonObject {
        tap(R.id.lyt_visit_shop)
        tap(R.id.lyt_found_shop)
        tap(R.id.lyt_start_visit)
        confirm()
        // The newest visit record is the one just posted; its id must match the list's, and the
        // sheet on top must carry the verification option.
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
        // The ended visit is found by id, since ending changes the existing record rather than
        // adding one.
        val ended = visits().first { it["id"] == visit["id"] }
        assertTrue(ended.has("visit_end_time") && ended.has("visit_end_latitude"))
        // An empty currentVisitId means no visit is open.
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
        // A delta of 0.0 requires the typed "1500" to arrive as exactly 1500.0.
        assertEquals(1500.0, paid["amount_paid"].asDouble, 0.0)
        assertEquals("QX12AB", paid["mpesa_reference_code"].asString)
        assertEquals("Collection", paid["reason_for_visit"].asString)
        // After the collection the end-visit option is offered again.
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
        // Recording another reason leaves the visit open.
        assertEquals(visit["id"].asString, list.currentVisitId)
    }

    @Test
    fun aShopPhotoFromTheCameraIsPostedAndItsIdRecordedOnTheVisit() {
        val list = tapRow("growth_rep", "103")
        val visit = startVisit(list)
        tap(R.id.lyt_verification)
        tap(R.id.lyt_take_photo)
        // Registered so that a query for ACTION_IMAGE_CAPTURE finds an activity when the capture
        // button is tapped.
        shadowOf(Host.app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        tap(R.id.capture_photo)
        // The capture is started for a result, so it is read from the for-result queue rather than
        // from nextStarted.
        val camera = shadowOf(list).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        // The result carries a 4 by 4 bitmap under "data", the key an ACTION_IMAGE_CAPTURE result
        // uses for its thumbnail.
        shadowOf(list).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", photo))
        Host.waitUntil { true }
        tap(R.id.bt_details)
        // The first confirm follows the photo post; the second follows the visit update that
        // records the photo's id.
        confirm()
        val stored = server.records("customer_photos").last()
        assertEquals("103", stored["customer_id"].asString)
        confirm()
        assertEquals(stored["id"].asString, visits().first { it["id"] == visit["id"] }["customer_photo_id"].asString)
        assertTrue(sheet().findViewById<View>(R.id.lyt_end_visit).isShown)
    }

    @Test
    fun theShopsCoordinatesUpdateTheCustomerThenTheVisit() {
        val list = tapRow("growth_rep", "104")
        val visit = startVisit(list)
        tap(R.id.lyt_verification)
        tap(R.id.lyt_coodinates)
        tap(R.id.bt_details)
        confirm()
        // The customer's new latitude comes from the simulated fix.
        val customer = server.records("customers").first { it["id"].asString == "104" }
        assertTrue(customer["latitude"].asString.startsWith("-1.265"))
        confirm()
        val moved = visits().first { it["id"] == visit["id"] }
        assertEquals(true, moved["lat_lng_changed"].asBoolean)
        assertEquals(-1.265, moved["new_latitude"].asDouble, 1e-6)
        // The visit keeps both values: the fix's -1.265 as new and the -1.285 the customer held
        // before.
        assertEquals(-1.285, moved["old_latitude"].asDouble, 1e-6)
        assertEquals(list.currentVisitId, visit["id"].asString)
    }

    @Test
    fun aNewPhoneNumberUpdatesTheCustomerThenTheVisit() {
        val list = tapRow("growth_rep", "105")
        val visit = startVisit(list)
        tap(R.id.lyt_verification)
        tap(R.id.lyt_phone_no)
        val field = sheet().findViewById<EditText>(R.id.et_phone_number)
        // A five-digit number gets an inline error and nothing is posted; the ten-digit number
        // that follows is accepted.
        field.setText("12345")
        tap(R.id.bt_submit)
        assertEquals(list.getString(R.string.invalid_phonenumber), field.error)
        field.setText("0722999105")
        tap(R.id.bt_submit)
        confirm()
        assertEquals("0722999105", server.records("customers").first { it["id"].asString == "105" }["phone_number"].asString)
        confirm()
        val changed = visits().first { it["id"] == visit["id"] }
        assertEquals("0722999105", changed["new_phone_number"].asString)
        // The old number was stored with the +254 prefix, while the new one is kept as typed.
        assertEquals("+254722100105", changed["old_phone_number"].asString)
        assertEquals(true, changed["phone_number_changed"].asBoolean)
    }

    @Test
    fun aShopNotFoundPostsTheVisitAlreadyEnded() {
        val list = tapRow("growth_rep", "106")
        tap(R.id.lyt_visit_shop)
        tap(R.id.lyt_shop_not_found)
        confirm()
        val visit = visits().last()
        assertEquals("106", visit["customer_id"].asString)
        assertEquals(false, visit["shop_found"].asBoolean)
        // With no shop found the visit is posted already ended, with equal start and end times.
        assertEquals(visit["visit_start_time"], visit["visit_end_time"])
        assertEquals("", list.currentVisitId)
        // No open dialog carries the verification option, so the shop-found sheet did not open.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.lyt_verification) != null })
    }

    @Test
    fun aVisitTheServerCannotRecordWarnsAndOpensNoShopFoundSheet() {
        val list = tapRow("growth_rep", "101")
        tap(R.id.lyt_visit_shop)
        tap(R.id.lyt_found_shop)
        // With the server stopped, the start-visit post cannot succeed.
        server.stop()
        tap(R.id.lyt_start_visit)
        Host.waitUntil { sheet() is cn.pedant.SweetAlert.SweetAlertDialog && sheet().isShowing }
        assertEquals(list.getString(R.string.error_creating_calllist), sheet().findViewById<TextView>(cn.pedant.SweetAlert.R.id.content_text).text.toString())
        tap(cn.pedant.SweetAlert.R.id.confirm_button)
        assertEquals("", list.currentVisitId)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.lyt_verification) != null })
    }

    @Test
    fun returningFromBookingWithAnOpenVisitReopensTheShopFoundSheetOnce() {
        Host.signIn("growth_rep")
        // userType is written directly because the list is launched without the menu, which
        // otherwise stores it.
        Host.app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("userType", "growth_rep").commit()
        // These extras describe a return from booking with visit 7 still open for customer 101.
        val list = Host.launch(NewCustomerList::class.java, Intent(Host.app, NewCustomerList::class.java)
            .putExtra("currentVisitId", "7").putExtra("customer_id", "101").putExtra("isVisitDialogActive", true))
        // Exactly one open shop-found sheet, so it is not stacked twice.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<View>(R.id.lyt_verification) != null })
        assertEquals("7", list.currentVisitId)
        assertEquals("101", list.customerId)
    }

    @Test
    fun aPromiseToPayNeedsAnAmountAndADateThenPatchesTheVisit() {
        val list = tapRow("credit", "101", search = "Mama Njeri")
        val visit = startVisit(list)
        tap(R.id.lyt_collection)
        // Submitting without an outcome is rejected with a toast, and after choosing a promise to
        // pay, again until a date is set.
        tap(R.id.bt_details)
        assertEquals(list.getString(R.string.select_collection_item), ShadowToast.getTextOfLatestToast())
        tap(R.id.promised_to_pay)
        // The collection sheet is kept, because the date picker becomes the latest dialog.
        val collection = sheet()
        collection.findViewById<EditText>(R.id.promised_to_pay_amount).setText("2000")
        tap(R.id.bt_details)
        assertEquals(list.getString(R.string.provide_date), ShadowToast.getTextOfLatestToast())
        tap(R.id.lyt_date)
        val picker = sheet() as DatePickerDialog
        // Three days ahead; Calendar carries into the next month or year when needed, and
        // updateDate takes its 0-based month directly.
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 3) }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil { true }
        // Locale.US fixes the digits of yyyy-MM-dd so the string compares equal to the screen and
        // the record.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time)
        assertEquals(date, collection.findViewById<TextView>(R.id.selectedDate).text.toString())
        // Still one record for this id: picking the date alone posts nothing.
        assertEquals(1, visits().count { it["id"] == visit["id"] })
        // Clicked directly rather than through tap, since sheet() now returns the picker, not the
        // collection sheet.
        collection.findViewById<View>(R.id.bt_details).performClick()
        confirm()
        val promised = visits().first { it["id"] == visit["id"] }
        assertEquals(true, promised["promised_to_pay"].asBoolean)
        assertEquals(date, promised["promised_to_pay_date"].asString)
        assertEquals(2000.0, promised["promised_to_pay_amount"].asDouble, 0.0)
    }

    @Test
    fun aCollectionAfterACallPostsTheVisitEndedAndOffersHangedUp() {
        val list = tapRow("credit", "106", search = "Upendo")
        tap(R.id.lyt_call_shop)
        assertEquals(Intent.ACTION_CALL, Host.nextStarted()!!.action)
        // Pausing and resuming the list imitates coming back from the phone call the tap started.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(list); callActivityOnResume(list) }
        Host.waitUntil { true }
        tap(R.id.bt_details)
        tap(R.id.lyt_collection)
        tap(R.id.hanged_up)
        tap(R.id.bt_details)
        confirm()
        val visit = visits().last()
        assertEquals("106", visit["customer_id"].asString)
        assertEquals(true, visit["hanged_up"].asBoolean)
        // A collection after a call is posted as a non-physical visit and leaves no visit open.
        assertEquals(false, visit["physical_visit"].asBoolean)
        assertEquals("", list.currentVisitId)
    }
}
