package com.rensafen.android.operation.app

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CALL_PHONE
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.telephony.TelephonyManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import stub.server.records
import java.util.Calendar

/** The call list (NewCustomerList) from the menu's customer_list tile against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class CallListTest {
    private lateinit var server: StubServer
    /**
     * Set by openList, so that returnFromCall can pause, stop, restart and resume the same
     * activity.
     */
    private lateinit var screen: ActivityController<NewCustomerList>

    @Before
    fun start() {
        server = Host.startServer()
        // Granted up front so that dialling and location work without a permission request.
        shadowOf(Host.app).grantPermissions(CALL_PHONE, ACCESS_FINE_LOCATION)
    }

    @After
    fun stop() = server.stop()

    /** Signs the role in, opens the menu, taps its customer_list tile and starts the screen it asks for. */
    private fun openList(role: String): NewCustomerList {
        Host.signIn(role)
        val menu = Host.launch(MenuActivity::class.java)
        // Drains the intents the menu started on launch, so the next intent read is the one the
        // tile started.
        while (Host.nextStarted() != null) Unit
        menu.findViewById<View>(R.id.customer_list).performClick()
        val intent = Host.nextStarted()!!
        assertEquals(NewCustomerList::class.java.name, intent.component!!.className)
        // Built from the tile's intent so the screen gets the menu's extras; setup takes it
        // through create, start and resume.
        screen = Robolectric.buildActivity(NewCustomerList::class.java, intent).setup()
        return screen.get()
    }

    private fun NewCustomerList.rows(id: Int = R.id.my_recycler_view): RecyclerView = findViewById(id)

    /** The store names the list shows, once it shows some. */
    private fun NewCustomerList.shownNames(id: Int = R.id.my_recycler_view): List<String> {
        // Reads only rows that are laid out as children, so names scrolled out of view are not
        // returned.
        Host.waitUntil { rows(id).visibility == View.VISIBLE && rows(id).childCount > 0 }
        return (0 until rows(id).childCount).map { rows(id).getChildAt(it).findViewById<TextView>(R.id.shop_name).text.toString() }
    }

    /**
     * The newest bottom sheet still showing; throws if none is showing.
     */
    private fun sheet(): Dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it is BottomSheetDialog }

    private fun tap(id: Int) {
        sheet().findViewById<View>(id)!!.performClick()
        Host.waitUntil { true }
    }

    /** Taps row 0's call icon, as a direct-dial role: the dialer is started, the call ends and the screen comes back. */
    private fun callFirstRow(list: NewCustomerList, id: Int = R.id.my_recycler_view): Intent {
        // Taps the first row's call icon; for a direct-dial role this starts the dialer intent
        // read next.
        list.rows(id).getChildAt(0).findViewById<View>(R.id.call).performClick()
        val dial = Host.nextStarted()!!
        returnFromCall()
        return dial
    }

    private fun returnFromCall() {
        // Pause and stop first, as leaving for the dialer would. PhoneStateBroadcastReceiver
        // treats idle after off-hook as an ended call, and with the two sent back to back it
        // records a duration of "0" seconds. Restart and resume then bring the screen back to act
        // on the ended call.
        screen.pause().stop()
        for (state in listOf(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE)) {
            Host.app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state))
        }
        screen.restart().resume()
        Host.waitUntil { true }
    }

    /** Ticks the checkbox of the spinner's row. */
    private fun tick(list: NewCustomerList, spinnerId: Int, position: Int) {
        val spinner = list.findViewById<Spinner>(spinnerId)
        // The checkbox lives in the drop-down row, so a drop-down view is built for the position
        // and its checkbox is clicked.
        spinner.adapter.getDropDownView(position, null, spinner).findViewById<CheckBox>(R.id.checkbox).performClick()
    }

    private fun calls(): List<JsonObject> = server.records("call_list")

    /** Waits for the call list to get one more record and returns it. */
    private fun nextCall(before: Int): JsonObject {
        // The count is taken before the action, so a record posted earlier is not mistaken for the
        // new one.
        Host.waitUntil { calls().size > before }
        return calls().last()
    }

    /**
     * Returns null for a missing key or a JSON null, so assertions can compare with null instead
     * of throwing.
     */
    private fun JsonObject.s(key: String): String? = if (has(key) && !get(key).isJsonNull) get(key).asString else null

    /** The next working day (no Sunday), which the call-back date picker takes. */
    private fun nextWorkingDay(): Calendar = Calendar.getInstance().apply {
        add(Calendar.DATE, 1)
        // For example, from a Saturday, adding one day lands on Sunday and a second day gives
        // Monday.
        if (get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) add(Calendar.DATE, 1)
    }

    private fun pickDate(day: Calendar) {
        tap(R.id.lyt_date)
        // Tapping lyt_date opens a DatePickerDialog; the positive button passes the updated date
        // to the screen as a user's choice would.
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil { true }
    }

    private fun pickTime(hour: Int, minute: Int) {
        tap(R.id.lyt_time)
        // lyt_time opens a TimePickerDialog, which works the same way as the date picker.
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil { true }
    }

    // ---- first load by role ----

    @Test
    fun customerEngagementLoadsTheListWithItsSavedFilters() {
        // Saved before the screen opens, so it restores Kawangware (id 12) as the selected
        // location.
        Host.app.getSharedPreferences("filter_prefs", Context.MODE_PRIVATE).edit()
            .putString("selected_locations", """[{"id":"12","name":"Kawangware","selected":true}]""").commit()
        val list = openList("customer_engagement")
        // Kawangware's customers in retention (ordered within 30 days), which a restored query always asks for.
        assertEquals(listOf("KAWANGWARE DUKA"), list.shownNames())
        // Exactly one list request, so the restored filters are used on the first load.
        assertEquals(1, server.requestCount("/api/v2/customer_list"))
    }

    @Test
    fun eachRoleGetsItsOwnFirstScreen() {
        val growth = openList("growth_rep")
        // growth_rep gets the search field without searchLayout, and its rows come in
        // growthrep_recyclerview.
        assertEquals(View.GONE, growth.findViewById<View>(R.id.searchLayout).visibility)
        assertTrue(growth.findViewById<View>(R.id.et_search).isShown)
        assertTrue(growth.shownNames(R.id.growthrep_recyclerview).isNotEmpty())
        screen.pause().stop().destroy()

        // These roles search by text: the field shows without searchLayout, and bSearch asks for a text first.
        for (role in listOf("credit", "customer_all_country")) {
            val list = openList(role)
            assertEquals(View.GONE, list.findViewById<View>(R.id.searchLayout).visibility)
            assertTrue(list.findViewById<View>(R.id.et_search).isShown && list.findViewById<View>(R.id.searchImage).isShown)
            list.findViewById<View>(R.id.bSearch).performClick()
            // An empty search field shows the error and loads nothing.
            assertEquals(list.getString(R.string.search_parameter_required), list.findViewById<EditText>(R.id.et_search).error.toString())
            screen.pause().stop().destroy()
        }

        val experience = openList("customer_experience")
        // customer_experience loads locations and agents, then builds its multi-select spinners:
        // the regions by name and a single NPS segment.
        Host.waitUntil { experience.locationList.isNotEmpty() && experience.agentsList.isNotEmpty() }
        assertEquals(listOf("Eastleigh", "Kawangware", "Westlands"), experience.spinnerModelMain.getSpinnerModelList().map { it.getName() })
        assertEquals(listOf("NPS"), experience.listModels.map { it.getName() })
    }

    @Test
    fun withoutARoleTheNoRoleSheetLeadsToTheMenu() {
        val list = openList("growth_rep")
        screen.pause().stop().destroy()
        // Clearing userType and relaunching with the same intent leaves the screen with no role.
        Host.app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("userType", "").commit()
        val again = Robolectric.buildActivity(NewCustomerList::class.java, list.intent).setup().get()
        assertEquals(again.getString(R.string.no_role), sheet().findViewById<TextView>(R.id.address)!!.text.toString())
        tap(R.id.bt_details)
        // Confirming the no_role sheet starts MenuActivity and finishes the list.
        assertEquals(MenuActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertTrue(again.isFinishing)
    }

    @Test
    fun anEmptyResultShowsTheNoCustomerSheet() {
        // Nyamirambo (id 21) has no customers on the server, so the restored query comes back
        // empty.
        Host.app.getSharedPreferences("filter_prefs", Context.MODE_PRIVATE).edit()
            .putString("selected_locations", """[{"id":"21","name":"Nyamirambo","selected":true}]""").commit()
        val list = openList("customer_engagement")
        // The no_customer sheet shows and the recycler is hidden.
        Host.waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it is BottomSheetDialog } }
        assertEquals(list.getString(R.string.no_customer), sheet().findViewById<TextView>(R.id.address)!!.text.toString())
        assertEquals(View.GONE, list.rows().visibility)
    }

    // ---- free-text search ----

    @Test
    fun searchShowsWhatTheServerFinds() {
        val list = openList("customer_engagement")
        list.shownNames()
        list.findViewById<EditText>(R.id.et_search).setText("upendo")
        list.findViewById<View>(R.id.searchImage).performClick()
        // Waits on the data rather than on the rows, since the recycler still shows the earlier
        // rows.
        Host.waitUntil { list.customerList.size == 1 }
        assertEquals(listOf("UPENDO SUPERMARKET"), list.shownNames())
    }

    @Test
    fun anEmptySearchAsksForAParameterAndSendsNothing() {
        val list = openList("customer_engagement")
        list.shownNames()
        // Counted before the tap, so any request it sent would raise the count.
        val before = server.requestCount("/api/v2/customer_list")
        list.findViewById<View>(R.id.searchImage).performClick()
        Host.waitUntil { true }
        assertEquals(list.getString(R.string.search_parameter_required), list.findViewById<EditText>(R.id.et_search).error.toString())
        assertEquals(before, server.requestCount("/api/v2/customer_list"))
    }

    // ---- filter fragment ----

    @Test
    fun filtersChosenInTheFragmentAreSavedAndTheListReloadsWithThem() {
        val list = openList("customer_engagement")
        list.shownNames()
        Host.waitUntil { list.locationList.isNotEmpty() && list.agentsList.isNotEmpty() }
        list.findViewById<View>(R.id.filterBtn).performClick()
        Host.waitUntil { list.supportFragmentManager.fragments.any { it is FragmentFilterCallList } }
        val filter = list.supportFragmentManager.fragments.first { it is FragmentFilterCallList }.requireView()
        // Builds and binds a fresh holder for every position and picks the row whose tvFilterBy
        // shows the name, so rows outside the layout can be reached. The cast lets any holder type
        // be bound.
        fun row(listId: Int, name: String): View {
            val rows = filter.findViewById<RecyclerView>(listId)
            @Suppress("UNCHECKED_CAST") val adapter = rows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(rows, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
                .first { it.findViewById<TextView>(R.id.tvFilterBy).text == name }
        }
        row(R.id.regions_list, "Kawangware").findViewById<View>(R.id.cbFilterBy).performClick()
        row(R.id.segments_list, "Reactivation").findViewById<View>(R.id.cbFilterBy).performClick()
        val loads = server.requestCount("/api/v2/customer_list")
        // showAll applies the ticks: they are saved to filter_prefs and the list reloads once
        // more.
        filter.findViewById<View>(R.id.showAll).performClick()
        Host.waitUntil { server.requestCount("/api/v2/customer_list") > loads && list.customerList.size == 2 }
        // Kawangware's customers to retain (always asked) and to reactivate (ticked).
        assertEquals(listOf("BARAKA MINI MART", "KAWANGWARE DUKA"), list.shownNames().sorted())
        val saved = Host.app.getSharedPreferences("filter_prefs", Context.MODE_PRIVATE)
        assertTrue(saved.getBoolean("selected_reactivation", false))
        // The location is saved as JSON with its id, name and selected flag.
        assertTrue(saved.getString("selected_locations", "")!!.contains("\"id\":\"12\",\"name\":\"Kawangware\",\"selected\":true"))

        // Back closes an open filter and stays on the list; without one it leads to the menu.
        list.findViewById<View>(R.id.filterBtn).performClick()
        Host.waitUntil { list.supportFragmentManager.fragments.any { it is FragmentFilterCallList } }
        // Drains earlier intents so the back press's MenuActivity intent is the next one read.
        while (Host.nextStarted() != null) Unit
        // The first back press only closes the filter; the second one leaves for the menu.
        list.onBackPressed()
        assertTrue(list.supportFragmentManager.fragments.none { it is FragmentFilterCallList })
        assertFalse(list.isFinishing)
        list.onBackPressed()
        assertEquals(MenuActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertTrue(list.isFinishing)
    }

    // ---- calling a customer ----

    @Test
    fun tappingARowCallsTheCustomerAndTheOutcomeSheetOpensAfterTheCall() {
        val list = openList("customer_engagement")
        list.shownNames()
        val dial = callFirstRow(list)
        // Direct dial: ACTION_CALL with a tel: URI holding the first customer's phone number. The
        // alert_details sheet opens once the call has ended.
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:" + list.customerList[0].phoneNumber, dial.dataString)
        assertEquals(list.getString(R.string.alert_details), sheet().findViewById<TextView>(R.id.address)!!.text.toString())
    }

    @Test
    fun otherRolesAreOfferedACallOrAVisit() {
        val list = openList("growth_rep")
        list.shownNames(R.id.growthrep_recyclerview)
        list.rows(R.id.growthrep_recyclerview).getChildAt(0).findViewById<View>(R.id.call).performClick()
        Host.waitUntil { true }
        // For growth_rep, tapping the call icon starts nothing yet; lyt_call_shop on the sheet
        // starts the call.
        assertNull(Host.nextStarted())
        tap(R.id.lyt_call_shop)
        assertEquals(Intent.ACTION_CALL, Host.nextStarted()!!.action)
    }

    // ---- not reached: call back ----

    @Test
    fun aCallBackTimeIsPostedAndTheListReloads() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        // Read after the call, when the screen holds the called row's customer id.
        val customerId = list.customerId
        // bt_close on the first outcome sheet leads to the not-reached choices used below.
        tap(R.id.bt_close)
        tap(R.id.lyt_no_answer)
        val day = nextWorkingDay()
        pickDate(day)
        pickTime(10, 30)
        // Counted before submitting, so the wait below sees the reload that follows the post.
        val loads = server.requestCount("/api/v2/customer_list")
        val before = calls().size
        tap(R.id.bt_submit)
        val call = nextCall(before)
        assertEquals(customerId, call.s("customer_id"))
        assertEquals("no answer", call.s("remarks"))
        // %tF gives the date as year-month-day, so the first 16 characters are that date plus
        // 10:30; anything after, such as seconds, is ignored.
        assertEquals(String.format("%tF 10:30", day), call.s("call_back_time")!!.substring(0, 16))
        Host.waitUntil { server.requestCount("/api/v2/customer_list") > loads }
    }

    @Test
    fun callBackDatesAndTimesOutsideTheRulesPostNothing() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_close)
        tap(R.id.lyt_line_busy)
        val before = calls().size

        // The first Sunday after today; do adds a day before testing, so today never counts even
        // when it is a Sunday.
        val sunday = Calendar.getInstance().apply { do add(Calendar.DATE, 1) while (get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) }
        pickDate(sunday)
        assertEquals(list.getString(R.string.non_working_sunday), ShadowToast.getTextOfLatestToast())
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val week = 7L * 24 * 3600 * 1000
        // The picker's max date is no more than 7 days (604800000 ms) after now.
        assertTrue(picker.datePicker.maxDate - System.currentTimeMillis() <= week)

        pickDate(nextWorkingDay())
        // 19:30 and 06:45 both draw select_correct_time.
        pickTime(19, 30)
        assertEquals(list.getString(R.string.select_correct_time), ShadowToast.getTextOfLatestToast())
        pickTime(6, 45)
        assertEquals(list.getString(R.string.select_correct_time), ShadowToast.getTextOfLatestToast())
        val callBack = sheet()
        tap(R.id.bt_submit)
        // With no accepted time, submitting shows correct_time, posts nothing and leaves the sheet
        // open.
        assertEquals(list.getString(R.string.correct_time), ShadowToast.getTextOfLatestToast())
        assertEquals(before, calls().size)
        // The sheet stays open, so the time can be corrected.
        assertTrue(callBack.isShowing)
    }

    @Test
    fun aCallBackTodayMustBeLaterThanNow() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_close)
        tap(R.id.lyt_manager_not_available)
        val before = calls().size
        val today = Calendar.getInstance()
        // Skipped on Sundays, because today cannot be picked then.
        assumeFalse(today.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        pickDate(today)
        // 00:00 today is never later than now, so time_after_current shows; the toast can carry
        // more text after it, hence startsWith.
        pickTime(0, 0)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(list.getString(R.string.time_after_current)))
        tap(R.id.bt_submit)
        assertEquals(list.getString(R.string.correct_time), ShadowToast.getTextOfLatestToast())
        assertEquals(before, calls().size)
    }

    // ---- wrong number ----

    @Test
    fun aWrongNumberIsRecordedAsDoNotCall() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_close)
        tap(R.id.lyt_wrong_number)
        val before = calls().size
        // bt_close records the call as do_not_call with reason wrong_number, while bt_details
        // (next test) asks for a new number instead.
        tap(R.id.bt_close)
        val call = nextCall(before)
        assertEquals("do_not_call", call.s("remarks"))
        assertEquals("wrong_number", call.s("do_not_call_reason"))
    }

    @Test
    fun aNewNumberPostsTheCallAndUpdatesTheCustomer() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        val customerId = list.customerId
        tap(R.id.bt_close)
        tap(R.id.lyt_wrong_number)
        tap(R.id.bt_details)
        val before = calls().size
        sheet().findViewById<EditText>(R.id.et_phone_number)!!.setText("0733999888")
        tap(R.id.bt_submit)
        assertEquals("wrong number", nextCall(before).s("remarks"))
        // The customer is updated by a separate request, so the test waits for the record's
        // phone_number to change.
        Host.waitUntil { server.records("customers").first { it.s("id") == customerId }.s("phone_number") == "0733999888" }
    }

    @Test
    fun anInvalidNewNumberIsRefused() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_close)
        tap(R.id.lyt_wrong_number)
        tap(R.id.bt_details)
        val before = calls().size
        val field = sheet().findViewById<EditText>(R.id.et_phone_number)!!
        // Eight digits are refused, while the ten-digit 0733999888 in the previous test was
        // accepted.
        field.setText("12345678")
        tap(R.id.bt_submit)
        assertEquals(list.getString(R.string.invalid_phonenumber), field.error.toString())
        assertEquals(before, calls().size)
    }

    // ---- talked to the customer ----

    @Test
    fun bookingAnOrderOpensNewBookOrdersOrPromotionsWithTheCustomer() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        val customerId = list.customerId
        // On the book-order sheet, bt_close opens NewBookOrders, while bt_details opens
        // Promotions.
        tap(R.id.bt_details)
        tap(R.id.lyt_book_order)
        tap(R.id.bt_close)
        val order = Host.nextStarted()!!
        assertEquals(NewBookOrders::class.java.name, order.component!!.className)
        assertEquals(customerId, order.getStringExtra("customerId"))
        // The call details travel as JSON whose remarks are "Book Order".
        assertTrue(order.getStringExtra("callDetails")!!.contains("\"remarks\":\"Book Order\""))

        // A second call brings the outcome sheet back for the Promotions path.
        returnFromCall()
        callFirstRow(list)
        tap(R.id.bt_details)
        tap(R.id.lyt_book_order)
        tap(R.id.bt_details)
        val promotions = Host.nextStarted()!!
        assertEquals(Promotions::class.java.name, promotions.component!!.className)
        assertEquals("NewCustomerList", promotions.getStringExtra("origin"))
        assertEquals(customerId, promotions.getStringExtra("customerId"))
    }

    @Test
    fun noOrderCallBackAndDoNotCallPostTheCallWithTheirRemarks() {
        val list = openList("customer_engagement")
        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_details)
        val before = calls().size
        // No order posts at once, with no further sheet.
        tap(R.id.lyt_no_order)
        assertEquals("no order", nextCall(before).s("remarks"))

        // Waits for the reloaded list before calling its first row again.
        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_details)
        tap(R.id.lyt_dont_call)
        tap(R.id.bt_details)
        tap(R.id.bt_details)
        // Confirming with no reason ticked shows select_reason; falsely_registered_shop is then
        // posted as the reason ghost_shop.
        assertEquals(list.getString(R.string.select_reason), ShadowToast.getTextOfLatestToast())
        sheet().findViewById<CheckBox>(R.id.falsely_registered_shop)!!.isChecked = true
        tap(R.id.bt_details)
        Host.waitUntil { calls().last().s("remarks") == "Do not call" }
        assertEquals("ghost_shop", calls().last().s("do_not_call_reason"))

        list.shownNames()
        callFirstRow(list)
        tap(R.id.bt_details)
        tap(R.id.lyt_call_back)
        pickDate(nextWorkingDay())
        pickTime(9, 15)
        tap(R.id.bt_submit)
        // A call-back time set through the pickers posts the remarks "call back".
        Host.waitUntil { calls().last().s("remarks") == "call back" }
    }

    // ---- NPS ----

    @Test
    fun anNpsScoreWithFeedbackIsPostedAndAnOrderOffered() {
        val list = openList("customer_experience")
        Host.waitUntil { list.locationList.isNotEmpty() && list.agentsList.isNotEmpty() }
        // Position 0 in each spinner, so Eastleigh among the regions and NPS among the segments;
        // bSearch loads with both.
        tick(list, R.id.choose_org, 0)
        tick(list, R.id.choose_segment, 0)
        list.findViewById<View>(R.id.bSearch).performClick()
        // The ticked region (Eastleigh, first by name) narrows the list.
        assertEquals(listOf("EASTLEIGH WHOLESALERS", "UPENDO SUPERMARKET"), list.shownNames().sorted())
        list.rows().getChildAt(0).findViewById<View>(R.id.call).performClick()
        Host.waitUntil { true }
        // customer_experience, like growth_rep, is offered a call or a visit before dialling.
        tap(R.id.lyt_call_shop)
        assertEquals(Intent.ACTION_CALL, Host.nextStarted()!!.action)
        returnFromCall()
        tap(R.id.bt_details)
        tap(R.id.lyt_cust_nps)
        // nps9 picks score 9 and nps confirms it; the record shows 9 posted as a Promoters remark.
        tap(R.id.nps9)
        tap(R.id.nps)
        // Ticking check_delivery posts the feedback "Delivery".
        sheet().findViewById<CheckBox>(R.id.check_delivery)!!.isChecked = true
        val before = calls().size
        tap(R.id.confirm_cust_feedback)
        val call = nextCall(before)
        assertEquals("Promoters", call.s("remarks"))
        assertEquals("9", call.getAsJsonObject("customer_nps_attributes").s("score"))
        assertEquals("Delivery", call.getAsJsonObject("customer_nps_attributes").s("feedback"))
    }
}
