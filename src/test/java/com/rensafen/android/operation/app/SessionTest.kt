/*
 * Exercises the app's entry flow under Robolectric with a stub server: the splash choosing menu or
 * login from a stored session, email and Google sign-in, the menu's tiles, back and logout
 * confirmations, drawer items and the language switch, and the uncaught-exception handler's
 * reports to Sentry. setUp starts a fresh server and signs out with the splash's permissions;
 * tearDown undoes process-wide state a test may change. storedSession, splash, shownMessage,
 * confirm, drawerList and find are shared steps, and most tests read the next started intent to
 * see which screen the app opened.
 */
package com.rensafen.android.operation.app

import android.accounts.Account
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.textfield.TextInputLayout
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.dal.Rest.constants.Environment
import com.rensafen.android.operation.dal.dao.RensafenDatabase
import com.rensafen.android.operation.helpers.SystemHelper
import io.sentry.Sentry
import io.sentry.SentryClient
import io.sentry.connection.Connection
import io.sentry.connection.EventSendCallback
import io.sentry.context.SingletonContextManager
import io.sentry.event.Event
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/** Splash, login, Google sign-in, menu tiles, drawer, crash handler. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = Host.startServer()
        Host.signOutWithSplashPermissions()
    }

    @After
    fun tearDown() {
        server.stop()
        // The crash test relies on the app having installed a default handler; resetting it keeps
        // a later test's thread exception from reaching that handler.
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Language tests change both the helper's locale string and the JVM default, so both go
        // back to en_US for later tests.
        SystemHelper.instance.systemLocale = "en_US"
        Locale.setDefault(Locale.US)
    }

    /**
     * Signs in while the server issues tokens of the given lifetime, restores the one-hour default
     * (3_600_000 ms) for later requests, then clears the in-memory user so the splash has to
     * restore the user from what sign-in stored.
     */
    private fun storedSession(role: String, lifetimeMillis: Long = 3600_000) {
        server.setTokenLifetime(lifetimeMillis)
        Host.signIn(role)
        server.setTokenLifetime(3600_000)
        SystemHelper.instance.user = null
    }

    /** Starts the splash and returns the screen it opens. */
    private fun splash(): String {
        Host.launch(SplashActivity::class.java)
        var next: Intent? = null
        // The lambda assigns next as a side effect, so the intent seen by the last check is the
        // one returned.
        Host.waitUntil { next = Host.nextStarted(); next != null }
        return next!!.component!!.className
    }

    /**
     * Gives null when the latest dialog is not an AppCompat AlertDialog or is no longer showing,
     * so callers can poll it until a message appears.
     */
    private fun shownMessage(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs what the positive button posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }


    @Test
    fun splashRestoresAStoredSessionWithoutCallingTheServer() {
        storedSession("growth_rep")
        // The token endpoint count is read before and after: an unchanged count shows the menu
        // opened from the stored token without signing in again.
        val calls = server.requestCount("/oauth/token")
        assertEquals(MenuActivity::class.java.name, splash())
        assertEquals(calls, server.requestCount("/oauth/token"))
        assertEquals("7", SystemHelper.instance.user!!.userInfo.userId)
    }

    @Test
    fun splashWithoutAStoredUserOpensLogin() {
        assertEquals(LoginActivity::class.java.name, splash())
    }

    @Test
    fun splashSignsAnExpiredSessionInAgainWithTheStoredCredentials() {
        // A 1 ms token lifetime and a 5 ms sleep put the stored expiry in the past, so the splash
        // must request exactly one new token.
        storedSession("credit", lifetimeMillis = 1)
        Thread.sleep(5)
        val calls = server.requestCount("/oauth/token")
        assertEquals(MenuActivity::class.java.name, splash())
        assertEquals(calls + 1, server.requestCount("/oauth/token"))
        // expiresIn is compared with currentTimeMillis, so it holds an absolute time; after the
        // refresh it lies ahead of now.
        assertTrue(LoginBalImpl(Host.app).usersInfo.userInfo.expiresIn > System.currentTimeMillis())
    }

    @Test
    fun splashWarnsWhenOfflineOrWhenTheServerCannotBeReached() {
        // The original network info is kept so the second half can restore it after the offline
        // check.
        val connectivity = shadowOf(Host.app.getSystemService(ConnectivityManager::class.java))
        val network = Host.app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        Host.launch(SplashActivity::class.java)
        Host.waitUntil { shownMessage() == Host.app.getString(R.string.splash_offline) }

        connectivity.setActiveNetworkInfo(network)
        storedSession("credit", lifetimeMillis = 1)
        // Points the refresh at a loopback port expected to refuse connections, so the expired
        // session cannot be renewed and the splash shows its error title instead of opening a
        // screen.
        Environment.httpsUrl = "http://127.0.0.1:9/"
        Host.launch(SplashActivity::class.java)
        Host.waitUntil { shownMessage() == Host.app.getString(R.string.splash_ex_title) }
        assertNull(Host.nextStarted())
    }


    private fun login(screen: LoginActivity, user: String, password: String) {
        screen.findViewById<EditText>(R.id.txtEmail).setText(user)
        screen.findViewById<EditText>(R.id.txtPassword).setText(password)
        screen.findViewById<View>(R.id.btnLogin).performClick()
    }

    @Test
    fun loginWithEmailAndPasswordStoresTheUserAndOpensTheMenu() {
        val screen = Host.launch(LoginActivity::class.java)
        // Choosing the email option switches the field's hint to the email label before anything
        // is typed.
        screen.findViewById<View>(R.id.rbEmail).performClick()
        assertEquals(screen.getString(R.string.email), screen.findViewById<TextInputLayout>(R.id.textinput).hint)
        login(screen, "mary.akinyi@example.com", "experience-pass")
        var next: Intent? = null
        Host.waitUntil { next = Host.nextStarted(); next != null }
        assertEquals(MenuActivity::class.java.name, next!!.component!!.className)
        assertEquals("mary.akinyi@example.com", SystemHelper.instance.user!!.userInfo.email)
        assertEquals("mary.akinyi@example.com", LoginBalImpl(Host.app).usersInfo.userInfo.email)
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorDescription() {
        val screen = Host.launch(LoginActivity::class.java)
        login(screen, "mary.akinyi@example.com", "wrong")
        Host.waitUntil { shownMessage() != null }
        // The dialog shows the error description from the token response as is.
        assertEquals("The user credentials were incorrect.", shownMessage())
        assertNull(Host.nextStarted())
        assertNull(SystemHelper.instance.user)
    }

    @Test
    fun anEmptyOrMalformedFieldShowsItsErrorAndCallsNothing() {
        val screen = Host.launch(LoginActivity::class.java)
        val user = screen.findViewById<EditText>(R.id.txtEmail)
        val password = screen.findViewById<EditText>(R.id.txtPassword)
        // Both fields empty flag both; then an 11-digit number is still rejected as a username
        // while the password passes.
        login(screen, "", "")
        assertEquals(screen.getString(R.string.error_invalid_username), user.error)
        assertEquals(screen.getString(R.string.error_field_required), password.error)
        login(screen, "07123456789", "experience-pass")
        assertEquals(screen.getString(R.string.error_invalid_username), user.error)
        // Lets any request the clicks might have queued go out, so zero token requests shows
        // validation stopped both attempts.
        Host.waitUntil { true }
        assertEquals(0, server.requestCount("/oauth/token"))
        assertNull(Host.nextStarted())
    }


    /** Taps the Google button and answers the sign-in request as the system would. */
    private fun googleSignIn(resultCode: Int, result: Intent): LoginActivity {
        val screen = Host.launch(LoginActivity::class.java)
        // The sign-in control may wrap its real button, so the first child is clicked when there
        // is one, otherwise the view itself.
        val button = screen.findViewById<ViewGroup>(R.id.sign_in_button)
        (if (button.childCount > 0) button.getChildAt(0) else button).performClick()
        // Answers the for-result intent the tap started, as the system sign-in screen would; if
        // the tap started nothing, the !! throws.
        shadowOf(screen).receiveResult(Host.nextStarted()!!, resultCode, result)
        return screen
    }

    @Test
    fun googleSignInFillsTheEmailAndShowsThePasswordForm() {
        val account = GoogleSignInAccount.fromAccount(Account("peter.otieno@example.com", "com.google"))
        // The account goes under the extra key the Google sign-in result is read from, so the
        // login screen treats it as a successful sign-in.
        val screen = googleSignIn(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        assertEquals("peter.otieno@example.com", screen.findViewById<EditText>(R.id.txtEmail).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.login_view).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnLogin).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.sign_in_button).visibility)
    }

    @Test
    fun aFailedGoogleSignInShowsItsWarning() {
        // A cancelled result carrying a failed status code takes the failure path, which shows the
        // warning dialog.
        googleSignIn(Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_FAILED)))
        assertEquals(Host.app.getString(R.string.google_signin_failed), shownMessage())
    }


    @Test
    fun menuTilesOpenTheirScreens() {
        Host.signIn("growth_rep")
        val menu = Host.launch(MenuActivity::class.java)
        // linkedMapOf keeps insertion order, so a failure points at the first tile in this list
        // that opened the wrong screen.
        val tiles = linkedMapOf(R.id.add_customers to CreateCustomer::class.java, R.id.products to ProductsActivity::class.java,
            R.id.customer_list to NewCustomerList::class.java, R.id.check_orders to ViewOrders::class.java,
            R.id.update_customer to EditCustomer::class.java, R.id.reports to Reports::class.java,
            R.id.promotions to Promotions::class.java, R.id.kpis to KpisReports::class.java)
        for ((tile, screen) in tiles) {
            menu.findViewById<View>(tile).performClick()
            val started = Host.nextStarted()!!
            assertEquals(screen.name, started.component!!.className)
            // Promotions alone is checked for an origin extra naming the menu.
            if (tile == R.id.promotions) assertEquals("MenuActivity", started.getStringExtra("origin"))
        }
        // Opening the menu stores the role in the private MyPrefs preferences under userType,
        // which other screens can read.
        assertEquals("growth_rep", menu.getSharedPreferences("MyPrefs", 0).getString("userType", null))
    }

    @Test
    fun creditCannotAddCustomersAndOnlyGrowthRepsSeeKpis() {
        Host.signIn("credit")
        val menu = Host.launch(MenuActivity::class.java)
        // For credit the KPI tile is hidden, and the add-customer tile starts nothing and shows a
        // toast instead.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.kpis).visibility)
        menu.findViewById<View>(R.id.add_customers).performClick()
        assertNull(Host.nextStarted())
        assertEquals(menu.getString(R.string.no_creation_right), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksToConfirmThenLeaves() {
        Host.signIn("growth_rep")
        val menu = Host.launch(MenuActivity::class.java)
        menu.onBackPressed()
        assertEquals(menu.getString(R.string.exit_message), shownMessage())
        // The first back press only shows the exit dialog; the activity finishes after its
        // positive button.
        assertTrue(!menu.isFinishing)
        confirm()
        assertTrue(menu.isFinishing)
    }


    /** The drawer's list, laid out tall enough to hold every row. */
    private fun drawerList(menu: Activity): RecyclerView {
        // The list's id is looked up by name at runtime instead of through a generated R field.
        val id = menu.resources.getIdentifier("material_drawer_recycler_view", "id", menu.packageName)
        val list = menu.findViewById<RecyclerView>(id)
        // RecyclerView binds rows only during layout, so the list is measured and laid out at 1000
        // by 5000 px by hand; without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return list
    }

    /**
     * Depth-first, root first and then children in index order; returns the first view of the type
     * that passes test, or null when none does.
     */
    private fun <T : View> find(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T? {
        if (type.isInstance(root) && test(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, test)?.let { return it }
        return null
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        Host.signIn("growth_rep")
        val menu = Host.launch(MenuActivity::class.java)
        val list = drawerList(menu)
        // Positions are fixed adapter indices, so adding or reordering drawer items shifts which
        // screen each index opens.
        for ((position, screen) in listOf(7 to NewCustomerList::class.java, 8 to ViewOrders::class.java,
                9 to CreateCustomer::class.java, 11 to ProductsActivity::class.java)) {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            assertEquals(screen.name, Host.nextStarted()!!.component!!.className)
        }
    }

    @Test
    fun languageSwitchSetsTheLocaleAndRecreatesTheScreen() {
        Host.signIn("growth_rep")
        val controller = Robolectric.buildActivity(MenuActivity::class.java).setup()
        val before = controller.get()
        // Row 4 holds the Swahili option; the CompoundButton inside it is clicked, not the row.
        val swahili = drawerList(before).findViewHolderForAdapterPosition(4)!!.itemView
        find(swahili, CompoundButton::class.java)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("sw_KE", SystemHelper.instance.systemLocale)
        assertEquals(Locale("sw", "KE"), Locale.getDefault())
        // The locale change recreates the activity, so the controller now holds a new instance.
        assertNotSame(before, controller.get())
    }

    @Test
    fun anOlderMenusLanguageSwitchStillWorksAfterANewerMenuCloses() {
        Host.signIn("growth_rep")
        val older = Host.launch(MenuActivity::class.java)
        // A newer menu is created and fully destroyed while the older one stays open, and the
        // older menu's switch must still act afterwards.
        Robolectric.buildActivity(MenuActivity::class.java).setup().pause().stop().destroy()
        val list = drawerList(older)
        // Only rows bound by layout have holders, hence mapNotNull; single requires exactly one
        // checked language.
        val checked = (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
            .mapNotNull { find(it, CompoundButton::class.java) }.single { it.isChecked }
        // Turning the checked language off keeps it: the stored locale is checked again.
        checked.performClick()
        assertEquals("en_US", SystemHelper.instance.systemLocale)
    }

    @Test
    fun logoutAsksToConfirmThenForgetsTheUserAndOpensLogin() {
        Host.signIn("growth_rep")
        val menu = Host.launch(MenuActivity::class.java)
        val logoutText = menu.getString(R.string.title_logout)
        // The logout row is found by its label, then the walk climbs to the first clickable
        // ancestor, since the label may sit inside the clickable row.
        var logout: View = find(menu.window.decorView, TextView::class.java) { it.text.toString() == logoutText }!!
        while (!logout.isClickable) logout = logout.parent as View
        logout.performClick()
        assertEquals(menu.getString(R.string.logout_message), shownMessage())
        confirm()
        assertEquals(LoginActivity::class.java.name, Host.nextStarted()!!.component!!.className)
        assertNull(SystemHelper.instance.user)
        // Logout must clear both the in-memory user and the current user row in the database.
        assertNull(RensafenDatabase.getAppDatabase(Host.app).userDao().currentUser)
    }


    @Test
    fun anUncaughtExceptionIsReportedAndOpensTheMenu() {
        val sent = CopyOnWriteArrayList<Event>()
        // Events are captured in memory by a fake connection; the list is thread-safe because
        // events may be sent from the crashing thread.
        Sentry.setStoredClient(SentryClient(object : Connection {
            override fun send(event: Event) { sent.add(event) }
            override fun addEventSendCallback(callback: EventSendCallback) {}
            override fun close() {}
        }, SingletonContextManager()))
        val screen = Host.launch(LoginActivity::class.java)
        // Before sign-in no user is stored: the crash is still reported, without the user's tags.
        Thread { throw IllegalStateException("signed out") }.apply { start(); join() }
        Host.waitUntil { Host.nextStarted() != null }
        assertEquals("signed out", sent.single().message)
        // Cleared so single checks the second crash's event alone.
        sent.clear()
        Host.signIn("growth_rep")
        val crash = IllegalStateException("boom")
        Thread { throw crash }.apply { start(); join() }
        var next: Intent? = null
        Host.waitUntil { next = Host.nextStarted(); next != null }
        assertEquals(MenuActivity::class.java.name, next!!.component!!.className)
        // The same Throwable instance travels on the menu intent as a Serializable extra.
        assertSame(crash, next!!.getSerializableExtra("paramThrowable"))
        assertTrue(screen.isFinishing)
        assertEquals("boom", sent.single().message)
        // With a user signed in, the crash report's context carries that user's id as a tag.
        assertEquals("7", Sentry.getContext().tags["user_id"])
        // Removes the fake client so later tests do not report into it.
        Sentry.setStoredClient(null)
    }
}
