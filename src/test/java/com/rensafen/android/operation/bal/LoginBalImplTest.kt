/*
 * Signs in through LoginBalImpl against a StubServer whose url() replaces Environment.httpsUrl.
 * The tests check the user that is returned and the user that is stored, the server's error for a
 * wrong password, and when authenticateUser reuses the stored token or signs in again. Each test
 * gets a fresh server and a fresh LoginBalImpl on the Robolectric application, and tearDown stops
 * the server. The token test counts requests to /oauth/token to tell a reused token from a new
 * sign-in.
 */
package com.rensafen.android.operation.bal

import android.app.Application
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.dal.Rest.constants.Environment
import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.LoginEnums
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.server.StubServer

/**
 * Sign-in through LoginBalImpl as the login and splash screens call it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginBalImplTest {
    private lateinit var server: StubServer
    private lateinit var loginBal: LoginBal

    @Before
    fun setUp() {
        server = StubServer.start(0)
        Environment.httpsUrl = server.url()
        loginBal = LoginBalImpl(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(password: String) =
        loginBal.getCurUser(Login("grace.wanjiru@example.com", LoginEnums.MANUAL, password, "fcm-token", "5.1.6"))!!

    @Test
    fun correctLoginStoresTheUserAndLocations() {
        val returned = login("growth-pass")
        val stored = loginBal.usersInfo
        // The same checks run on the returned user and on the stored one, so the two must agree.
        for (usersInfo in listOf(returned, stored)) {
            assertEquals("7", usersInfo.userInfo.userId)
            assertEquals("growth_rep", usersInfo.userInfo.role)
            assertEquals("1", usersInfo.userInfo.region.id)
            assertEquals("KES", usersInfo.userInfo.currency.name)
            assertEquals(listOf("11", "12"), usersInfo.locations.map { it.locationId }.sorted())
        }
        // expiresIn is compared with the current time in milliseconds, so it must be a later
        // instant.
        assertTrue(stored.userInfo.expiresIn > System.currentTimeMillis())
    }

    @Test
    fun wrongPasswordReturnsTheServersError() {
        val usersInfo = login("wrong")
        assertEquals("invalid_grant", usersInfo.loginError.error)
        assertEquals("The user credentials were incorrect.", usersInfo.loginError.errorDescription)
        // A failed sign-in fills loginError and leaves userInfo null.
        assertNull(usersInfo.userInfo)
    }

    @Test
    fun authenticateUserKeepsAValidTokenAndSignsInAgainOnceExpired() {
        login("growth-pass")
        assertEquals("7", loginBal.authenticateUser("5.1.6")!!.userInfo.userId)
        // Only the login has asked for a token so far, so authenticateUser reused the valid one.
        assertEquals(1, server.requestCount("/oauth/token"))

        // With lifetime 0 the next token is issued already expired; this login is the second token
        // request.
        server.setTokenLifetime(0)
        login("growth-pass")
        // A long lifetime again, so the token from the renewed sign-in stays valid for the checks
        // below.
        server.setTokenLifetime(3600_000)
        val usersInfo = loginBal.authenticateUser("5.1.6")!!
        // Three requests: the first login, the expired login, and authenticateUser signing in
        // again.
        assertEquals(3, server.requestCount("/oauth/token"))
        assertEquals("7", usersInfo.userInfo.userId)
        assertTrue(usersInfo.userInfo.expiresIn > System.currentTimeMillis())
    }
}
