/*
 * Calls list.postCallDetails on the worker thread started by
 * CustomerNotAvailableShopManagerListener, keeping that post off the UI thread.
 */
package com.rensafen.android.operation.app

class CustomerNotAvailableShopManagerRunnable(private val owner: CustomerNotAvailableShopManagerListener) : Runnable {
    override fun run() {
        owner.list.postCallDetails()
    }
}
