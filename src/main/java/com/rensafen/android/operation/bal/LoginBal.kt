package com.rensafen.android.operation.bal

import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.entities.UsersInfo

/**
 * Every method except isOnline declares Exception, and isOnline may return null.
 */
interface LoginBal {
    @Throws(Exception::class)
    fun authenticateUser(userType: String): UsersInfo
    @Throws(Exception::class)
    fun getCurUser(login: Login): UsersInfo
    @Throws(Exception::class)
    fun logOutCurUser()
    @Throws(Exception::class)
    fun getUsersInfo(): UsersInfo
    fun isOnline(): Boolean?
}
