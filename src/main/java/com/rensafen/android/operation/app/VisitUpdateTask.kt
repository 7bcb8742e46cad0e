/*
 * Sends the list's visitObject to TransactionsBalImpl under currentVisitId and posts the outcome
 * to the UI thread as a VisitUpdateResult.
 */
package com.rensafen.android.operation.app

import android.util.Log
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

internal class VisitUpdateTask : Runnable {
    val list: NewCustomerList

    constructor(list: NewCustomerList) {
        this.list = list
    }

    override fun run() {
        var msg: ErrorResponse
        try {
            Log.d("##visitResponse", "UPDATE==>" + list.currentVisitId)
            val imp = TransactionsBalImpl(list)
            msg = imp.updateVisitDetails(list.visitObject, list.currentVisitId)
        } catch (e: Exception) {
            Sentry.capture(e)
            msg = ErrorResponse()
            Log.d("##visitResponse", "EXCEPTION==>" + e.message)
            msg.setErrorDescription(list.getString(R.string.error_creating_calllist))
        }
        list.runOnUiThread(VisitUpdateResult(this, msg))
    }


}
