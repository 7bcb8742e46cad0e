/*
 * Calls initializeAdapter on the screen and reports any exception to Sentry instead of letting it
 * escape to the thread that runs this.
 */
package com.rensafen.android.operation.app

import io.sentry.Sentry

class InitializeAdapterRunnable(private val list: NewCustomerList) : Runnable {
    override fun run() {
        try {
            list.initializeAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }
}
