/*
 * Closes the progress dialog on the UI thread after a failed shop-image upload.
 */
package com.rensafen.android.operation.app

internal class PostCustomerShopDetailsFailure(private val task: PostCustomerShopDetailsTask) : Runnable {

    override fun run() {
        task.list.mDialog.dismiss()
    }

}
