/*
 * Turns "lang_COUNTRY" strings such as "en_US" into a Locale and applies it to an activity. It
 * sets it on LocaleText first, then as the JVM default, then on the base context's resources, and
 * can recreate the activity so its views reload. The locale getter parses the shared
 * SystemHelper.systemLocale the same way.
 */
package com.rensafen.android.operation.helpers

import android.content.res.Configuration

import androidx.appcompat.app.AppCompatActivity

import java.util.Locale

import metalurgus.github.com.lib.base.LocaleText

object LocaleHelper
{
    val locale : Locale
        get()
        {
            val locales = SystemHelper.instance.systemLocale.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For "en_us" this gives Locale("en", "US"). A string with no underscore splits into
            // one element, so indexing [1] throws.
            return Locale(locales[0].toLowerCase(), locales[1].toUpperCase())
        }

    fun setLocale(lang: String, activity : AppCompatActivity, reCreate : Boolean)
    {
        setLocale(lang, activity)
        if (reCreate)
            activity.recreate()
    }

    fun setLocale(lang: String, activity : AppCompatActivity)
    {
        val locales = lang.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val locale = Locale(locales[0].toLowerCase(), locales[1].toUpperCase())

        LocaleText.setLocale(locale, activity)
        Locale.setDefault(locale)

        val config = Configuration()
        config.setLocale(locale)
        activity.baseContext.resources.updateConfiguration(config, activity.baseContext.resources.displayMetrics)
    }
}
