/*
 * Implements LoginBal by forwarding every call unchanged to a LoginDalImpl built from the given
 * context, adding no logic of its own.
 */
package com.rensafen.android.operation.bal.impl

import android.content.Context
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.dal.impl.LoginDalImpl
import com.rensafen.android.operation.models.Login
import com.rensafen.android.operation.models.entities.UsersInfo

class LoginBalImpl(context: Context) : LoginBal {

    /**
     * Each LoginBalImpl creates its own data-layer object; nothing is shared between instances
     * here.
     */
    private val mLoginDal = LoginDalImpl(context)

    @Throws(Exception::class)
    override fun isOnline(): Boolean? {
        return mLoginDal.isOnline()
    }
    @Throws(Exception::class)
    override fun authenticateUser(version: String): UsersInfo? {
        return mLoginDal.authenticateUser(version)
    }

    @Throws(Exception::class)
    override fun getCurUser(login: Login): UsersInfo? {
        return mLoginDal.getCurUser(login)
    }

    @Throws(Exception::class)
    override fun logOutCurUser() {
        mLoginDal.logOutCurUser()
    }

    @Throws(Exception::class)
    override fun getUsersInfo(): UsersInfo {
        val userInfo = mLoginDal.getUsersInfo()
        return userInfo
    }
}
