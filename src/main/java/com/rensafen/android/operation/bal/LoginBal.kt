/*
 * Declares the login operations the screens call: authenticate, resolve the current user from a
 * Login, log out, read the stored user info and check connectivity; all but isOnline may throw.
 */
package com.rensafen.android.operation.bal

import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.entities.UsersInfo

interface LoginBal {
    @Throws(Exception::class)
    fun authenticateUser(userType: String): UsersInfo?
    @Throws(Exception::class)
    fun getCurUser(login: Login): UsersInfo?
    @Throws(Exception::class)
    fun logOutCurUser()
    /**
     * Its property twin below renames its JVM getter, so the two don't clash as getUsersInfo() on
     * the JVM.
     */
    @Throws(Exception::class)
    fun getUsersInfo(): UsersInfo
    /**
     * getUsersInfo() read as a property, the form most screens use.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("usersInfo")
    val usersInfo: UsersInfo get() = getUsersInfo()
    fun isOnline(): Boolean?
}
