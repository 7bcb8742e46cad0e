/*
 * Uploads the image held in the shared customerImage reference off the UI thread and posts the
 * outcome back to the UI thread. A response goes to the success runnable. Any exception is
 * printed, reported to Sentry and routed to the failure runnable, which only closes the progress
 * dialog.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.customer.CustomerImage
import io.sentry.Sentry
import kotlin.jvm.internal.Ref

internal class PostCustomerShopDetailsTask(val list: NewCustomerList,
                                           private val customerImage: Ref.ObjectRef<CustomerImage>) : Runnable {

    override fun run() {
        try {
            val success = TransactionsBalImpl(list).postCustomerShopImage(customerImage.element)
            list.runOnUiThread(PostCustomerShopDetailsSuccess(this, success))
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
            list.runOnUiThread(PostCustomerShopDetailsFailure(this))
        }

    }

}
