/*
 * Sends the edited customer to TransactionsBalImpl for the list's customerId and posts the outcome
 * back through runOnUiThread as a CustomerUpdateResult. Any Throwable from the call is reported to
 * Sentry and replaced by an ErrorResponse carrying a localized failure message, so the result step
 * always receives a response.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

internal class CustomerUpdateTask : Runnable {
    private var customer: CustomerObject? = null
    val list: NewCustomerList

    constructor(list: NewCustomerList, customer: CustomerObject) {
        this.list = list
        this.customer = customer
    }

    override fun run() {
        var msg: ErrorResponse
        try {
            val imp = TransactionsBalImpl(list)
            msg = imp.updateCustomerDetails(customer!!, list.customerId)
        } catch (e: Throwable) {
            e.printStackTrace()
            Sentry.capture(e)
            msg = ErrorResponse()
            msg.setErrorDescription(list.getString(R.string.error_updating_customer))
        }
        list.runOnUiThread(CustomerUpdateResult(this, msg))
    }
}
