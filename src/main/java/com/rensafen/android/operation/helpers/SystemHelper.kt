package com.rensafen.android.operation.helpers

import com.rensafen.android.operation.models.entities.UsersInfo

class SystemHelper private constructor()
{
    var user: UsersInfo? = null
    /**
     * Must stay "lang_COUNTRY"; LocaleHelper.locale splits on "_" and reads both parts.
     */
    var systemLocale = "en_US"

    companion object
    {
        val instance = SystemHelper()
    }
}
