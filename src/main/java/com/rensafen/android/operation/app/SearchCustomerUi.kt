package com.rensafen.android.operation.app

import io.sentry.Sentry

internal class SearchCustomerUi(private val task: SearchCustomerTask) : Runnable {

    override fun run() {
        try {
            if (task.list.mDialog.isShowing) {
                task.list.mDialog.dismiss()
            }
            task.list.mDialog.show()
            // The adapter is built from list.customerList, which is empty when the search failed.
            task.list.initializeAdapter()
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

}
