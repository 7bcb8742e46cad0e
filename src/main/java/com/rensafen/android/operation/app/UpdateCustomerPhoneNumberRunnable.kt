/*
 * Sends the customer update through TransactionsBalImpl, then hands the response to
 * UpdateCustomerPhoneNumberResultRunnable on the UI thread for display.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry
import kotlin.jvm.internal.Ref

class UpdateCustomerPhoneNumberRunnable(
    val activity: NewCustomerList,
    val customer: Ref.ObjectRef<Any?>
) : Runnable {

    override fun run() {
        var response: ErrorResponse
        try {
            val bal = TransactionsBalImpl(activity)
            // customer.element must hold a CustomerObject, or the cast fails and the catch path
            // runs.
            response = bal.updateCustomerDetails(
                customer.element as CustomerObject,
                activity.customerId
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
            // On any failure, a new ErrorResponse carrying a localized message is built, so the UI
            // step always receives a response.
            response = ErrorResponse()
            response.errorDescription = activity.getString(R.string.error_updating_customer)
        }

        val myRunnable = UpdateCustomerPhoneNumberResultRunnable(this@UpdateCustomerPhoneNumberRunnable, response)
        activity.runOnUiThread(myRunnable)
    }
}
