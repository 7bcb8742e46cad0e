/*
 * Posts list.visitObject off the UI thread and hands the response, or a locally built error
 * response, to PostVisitDetailsResult on the UI thread.
 */
package com.rensafen.android.operation.app

import android.util.Log
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.reponse.ErrorResponse
import io.sentry.Sentry

internal class PostVisitDetailsTask(val list: NewCustomerList) : Runnable {

    override fun run() {
        var visitResponse: ErrorResponse
        try {
            visitResponse = TransactionsBalImpl(list).postVisitDetails(list.visitObject)
        } catch (e: Exception) {
            Sentry.capture(e)
            // The locally built response carries only an error text and is passed on like a server
            // reply; that text appears in the warning dialog whenever its status is not 200.
            visitResponse = ErrorResponse()
            visitResponse.errorDescription = list.getString(R.string.error_creating_calllist)
        }

        Log.d("##visitResponse", "==>" + visitResponse.status)

        list.runOnUiThread(PostVisitDetailsResult(this, visitResponse))

    }

}
