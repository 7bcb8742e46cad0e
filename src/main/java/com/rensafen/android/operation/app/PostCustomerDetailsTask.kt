/*
 * Loads the customer list off the UI thread, then posts adapter setup to the UI thread even when
 * loading fails.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl

internal class PostCustomerDetailsTask(val list: NewCustomerList) : Runnable {

    override fun run() {
        try {
            // A null result throws at !!, is caught below, and leaves the previous customerList in
            // place.
            list.customerList = TransactionsBalImpl(list).customerList(list.newCustomerObject)!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

        list.runOnUiThread(InitializeAdapterRunnable(list))
    }

}
