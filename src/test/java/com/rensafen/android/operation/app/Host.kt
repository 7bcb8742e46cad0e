package com.rensafen.android.operation.app

import android.Manifest.permission.*
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.dal.Rest.constants.Environment
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.LoginEnums
import com.rensafen.android.operation.models.entities.UsersInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * The tests' side of the host: the stand-in server in-process on a free port, a signed-in user,
 * and starting the activities that the app asks to start.
 */
object Host {
    /** Each role's user in the stand-in server's data file: email to password. */
    val users = mapOf(
        "growth_rep" to ("grace.wanjiru@example.com" to "growth-pass"),
        "customer_engagement" to ("peter.otieno@example.com" to "engage-pass"),
        "customer_experience" to ("mary.akinyi@example.com" to "experience-pass"),
        "credit" to ("james.mwangi@example.com" to "credit-pass"),
        "customer_all_country" to ("aisha.hassan@example.com" to "country-pass")
    )

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun startServer(): StubServer = StubServer.start(0).also { Environment.httpsUrl = it.url() }

    /** Signs the role's user in through the data layer, as the login screen does. */
    fun signIn(role: String): UsersInfo {
        val (email, password) = users.getValue(role)
        val usersInfo = LoginBalImpl(app).getCurUser(Login(email, LoginEnums.MANUAL, password, "", "1.0"))!!
        SystemHelper.getInstance().setUser(usersInfo)
        return usersInfo
    }

    /** Every permission that SplashActivity checks granted and nobody signed in, so a start goes to login. */
    fun signOutWithSplashPermissions() {
        shadowOf(app).grantPermissions(CALL_PHONE, CAMERA, ACCESS_FINE_LOCATION, ACCESS_NETWORK_STATE, WAKE_LOCK,
            INTERNET, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        LoginBalImpl(app).logOutCurUser()
        SystemHelper.instance.user = null
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent ?: Intent(app, type)).setup().get()

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Starts the activity the app asked for last, as the system would. */
    fun follow(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
