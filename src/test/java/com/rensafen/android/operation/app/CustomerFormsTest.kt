/*
 * Robolectric tests drive the create-customer and edit-customer screens end to end against the
 * server that Host starts fresh for each test. setUp grants fine location and seeds a GPS fix so
 * the screens can fill their coordinates. open signs a role in before launching the menu, then
 * follows the activity the tile starts. createForm and editForm wait for the screen's region and
 * latitude before filling fields. After save, each test reads a field error, a toast, the alert
 * warning, or the success dialog plus the customer stored through TransactionsBalImpl.
 */
package com.rensafen.android.operation.app

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

/** Create customer and edit customer. */
@RunWith(RobolectricTestRunner::class)
class CustomerFormsTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Host.startServer()
        shadowOf(Host.app).grantPermissions(ACCESS_FINE_LOCATION)
        // The latitude -1.2921 set here is the string the create test later expects to be stored
        // for the new customer.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = -1.2921; longitude = 36.8219; time = System.currentTimeMillis() }
        shadowOf(Host.app.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        }
    }

    @After
    fun tearDown() = server.stop()

    /** Signs the role in, clicks the menu tile and starts the screen it asks for. */
    private fun open(role: String, tile: Int): Activity {
        Host.signIn(role)
        Host.launch(MenuActivity::class.java).findViewById<View>(tile).performClick()
        // generateSequence keeps calling nextStarted and skips any other started intents until a
        // class name ends in "Customer". If nextStarted returns null first, the sequence ends and
        // first throws NoSuchElementException.
        return Host.follow(generateSequence { Host.nextStarted() }.first { it.component?.className?.endsWith("Customer") == true })
    }

    /**
     * Fields are set in argument order, so a later pair for the same id overwrites an earlier one.
     */
    private fun fill(screen: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }

    /**
     * Returns null when the field carries no error, which is what assertNull relies on.
     */
    private fun error(screen: Activity, id: Int) = screen.findViewById<EditText>(id).error?.toString()

    /** A ripple layout hands its click listener to its child, which takes the tap. */
    private fun tap(screen: Activity, ripple: Int) = screen.findViewById<ViewGroup>(ripple).getChildAt(0).performClick()

    private fun save(screen: Activity) = tap(screen, R.id.bt_create_account)

    /** The warning the screen shows for a failed save. */
    private fun warning(): String {
        // Host.waitUntil throws "timed out" after its default 15 seconds if no AlertDialog is
        // showing.
        Host.waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    /** Confirms the success dialog with the given text and returns the screen it starts. */
    private fun confirmSuccess(text: Int): String {
        Host.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertEquals(Host.app.getString(text), dialog.contentText)
        dialog.findViewById<View>(R.id.confirm_button).performClick()
        // The !! fails the test if confirming started no activity.
        return Host.nextStarted()!!.component!!.className
    }

    /**
     * The search takes "1" and the phone number, and single() throws unless exactly one customer
     * matches. Callers pass the number without spaces although the form was filled with "0733 200
     * 300".
     */
    private fun stored(phone: String): NewCustomerAttributes = TransactionsBalImpl(Host.app).searchCustomer("1", phone).single()

    private fun createForm(role: String): CreateCustomer {
        val screen = open(role, R.id.add_customers) as CreateCustomer
        // Filling only after the region id and latitude are set lets later assertions compare the
        // stored customer with the values the screen holds.
        Host.waitUntil { screen.regionId != "" && screen.currentLatitude != "" }
        fill(screen, R.id.etShopName to "Kilimani Corner Shop", R.id.etFirstName to "Amina", R.id.etLastName to "Odhiambo",
            R.id.gender to "female", R.id.et_phone_number to "0733 200 300", R.id.language to "English",
            R.id.etLandMark to "Opposite the Kilimani police post", R.id.tvStreet to "Argwings Kodhek Road")
        return screen
    }

    /** Answers the camera request with a bitmap in the "data" extra, as the host's camera does. */
    private fun takePhoto(screen: Activity) {
        // The package manager needs an activity that answers ACTION_IMAGE_CAPTURE, or the camera
        // intent would not resolve.
        val camera = ComponentName("test.camera", "test.camera.Capture")
        shadowOf(Host.app.packageManager).apply {
            addActivityIfNotPresent(camera)
            // Implicit intents started with startActivity only match filters that include
            // CATEGORY_DEFAULT.
            addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        tap(screen, R.id.bt_take_photo)
        val asked = shadowOf(screen).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.action)
        // An 8x8 bitmap is handed back as the activity result, just as the screen's
        // onActivityResult would receive it.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun growthRepCreatesACustomerWithShopPhotoFromTheMenu() {
        val screen = createForm("growth_rep")
        takePhoto(screen)
        save(screen)
        assertEquals(MenuActivity::class.java.name, confirmSuccess(R.string.successfull_created_customer))
        val customer = stored("0733200300")
        assertEquals("Kilimani Corner Shop", customer.storeName)
        assertEquals("Opposite the Kilimani police post", customer.landMark)
        // The stored location id must equal the region id the screen resolved before the form was
        // filled.
        assertEquals(screen.regionId, customer.newCustomerLocations.id)
        assertEquals("-1.2921", customer.latitude)
    }

    @Test
    fun createChecksStopAtTheFirstEmptyOrShortFieldAndPostNothing() {
        val screen = createForm("customer_engagement")
        // Only the first name is blanked, while every other field stays valid from createForm.
        fill(screen, R.id.etFirstName to "")
        save(screen)
        assertEquals("Provide first name", error(screen, R.id.etFirstName))
        // No error on the land mark shows the checks stopped at the first failing field.
        assertNull(error(screen, R.id.etLandMark))
        // "near the market" has exactly 15 characters, so it fails the "more than 15" rule.
        fill(screen, R.id.etFirstName to "Amina", R.id.etLandMark to "near the market")
        save(screen)
        assertEquals("The land mark description should be more than 15 characters", error(screen, R.id.etLandMark))
        // Neither failed save may reach the customers endpoint.
        assertEquals(0, server.requestCount("/api/v1/customers"))
    }

    @Test
    fun growthRepMustTakeAShopPhotoBeforeCreating() {
        val screen = createForm("growth_rep")
        save(screen)
        assertEquals(Host.app.getString(R.string.capture_photo), ShadowToast.getTextOfLatestToast())
        assertEquals(0, server.requestCount("/api/v1/customers"))
    }

    @Test
    fun createShowsTheServersErrorDescription() {
        val screen = createForm("customer_engagement")
        // The server answers that this number is taken, and the warning quotes it with the spaces
        // removed.
        fill(screen, R.id.et_phone_number to "0722 100 101")
        save(screen)
        assertEquals("The phone number 0722100101 is already used by Mama Njeri Shop", warning())
    }

    /** Opens the edit screen, searches the phone number in its dialog and picks the first row. */
    private fun editForm(phone: String): EditCustomer {
        val screen = open("customer_engagement", R.id.update_customer) as EditCustomer
        // The search dialog counts as open once its phone field exists.
        Host.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCustomerPhone) != null }
        val search = ShadowDialog.getLatestDialog() as AlertDialog
        search.findViewById<EditText>(R.id.tvCustomerPhone)!!.setText(phone)
        // The positive button runs the search, and the rows appear asynchronously.
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val rows = search.findViewById<RecyclerView>(R.id.my_recycler_view)!!
        Host.waitUntil { rows.childCount > 0 }
        rows.getChildAt(0).findViewById<View>(R.id.edit_customer_button).performClick()
        // As in createForm, the edit screen's region and coordinates must be set before the test
        // changes fields.
        Host.waitUntil { screen.regionId != "" && screen.currentLatitude != "" }
        return screen
    }

    @Test
    fun editFindsTheCustomerByPhoneAndSavesTheFormFromTheMenu() {
        val screen = editForm("0722100102")
        // The form arrives prefilled with the stored customer's shop name and phone.
        assertEquals("Baraka Mini Mart", screen.findViewById<EditText>(R.id.etShopName).text.toString())
        assertEquals("0722100102", screen.findViewById<EditText>(R.id.et_phone_number).text.toString())
        fill(screen, R.id.etShopName to "Baraka Hardware", R.id.etLandMark to "Behind the Kangemi bus stage")
        // The shop is saved where the agent stands when saving, not where the form opened.
        shadowOf(Host.app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = -1.265; longitude = 36.745; time = System.currentTimeMillis() + 1000 })
        save(screen)
        assertEquals(MenuActivity::class.java.name, confirmSuccess(R.string.successfull_updated_customer))
        val customer = stored("0722100102")
        assertEquals("Baraka Hardware", customer.storeName)
        assertEquals("Behind the Kangemi bus stage", customer.landMark)
        // -1.265 instead of the setUp fix's -1.2921 shows the latitude comes from the fix set just
        // before saving.
        assertEquals("-1.265", customer.latitude)
    }

    @Test
    fun editRejectsAPhoneNumberOutsideThePatternAndSendsNothing() {
        val screen = editForm("0722100102")
        // "0012345678" does not match the screen's phone pattern, so the field shows the
        // invalid-number error.
        fill(screen, R.id.et_phone_number to "0012345678")
        save(screen)
        assertEquals(Host.app.getString(R.string.invalid_phonenumber), error(screen, R.id.et_phone_number))
        // Edits go to the customer's own path, and this one must stay unrequested.
        assertEquals(0, server.requestCount("/api/v1/customers/102"))
    }

    @Test
    fun editShowsTheDescriptionOfTheServersPhoneTakenAnswer() {
        val screen = editForm("0722100102")
        // The new number belongs to another customer, so the server rejects the update.
        fill(screen, R.id.et_phone_number to "0722100101")
        save(screen)
        assertEquals("The phone number 0722100101 is already used by Mama Njeri Shop", warning())
    }
}
