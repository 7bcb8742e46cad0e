/*
 * Sends the owner's visitObject and currentVisitId through TransactionsBalImpl.updateVisitDetails,
 * then posts VisitDetailsResultRunnable to the UI thread with the response.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

class VisitDetailsUpdateRunnable(val owner: NewBookOrders) : Runnable {
    override fun run() {
        // A thrown exception is reported to Sentry and turned into an ErrorResponse carrying the
        // call-list error text, so the result step still runs.
        val response = try {
            TransactionsBalImpl(owner).updateVisitDetails(owner.visitObject, owner.currentVisitId)
        } catch (e: Exception) {
            Sentry.capture(e)
            ErrorResponse().apply {
                errorDescription = owner.getString(R.string.error_creating_calllist)
            }
        }
        owner.runOnUiThread(VisitDetailsResultRunnable(this,response))
    }

}
