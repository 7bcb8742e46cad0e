/*
 * Process-wide singleton holding the current user and the locale string that LocaleHelper parses;
 * the default "en_US" is in the "lang_COUNTRY" format that parsing requires.
 */
package com.rensafen.android.operation.helpers

import com.rensafen.android.operation.models.entities.UsersInfo

class SystemHelper private constructor()
{
    @JvmField
    var user: UsersInfo? = null
    fun getUser() = user
    fun setUser(user: UsersInfo?) { this.user = user }
    var systemLocale = "en_US"

    companion object
    {
        @JvmField
        val instance = SystemHelper()
        @JvmStatic
        fun getInstance() = instance
    }
}
