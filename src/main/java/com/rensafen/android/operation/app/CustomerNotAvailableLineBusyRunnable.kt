/*
 * Runs list.postCallDetails on the thread that CustomerNotAvailableLineBusyListener starts, so the
 * post is off the UI thread.
 */
package com.rensafen.android.operation.app

class CustomerNotAvailableLineBusyRunnable(private val owner: CustomerNotAvailableLineBusyListener) : Runnable {
    override fun run() {
        owner.list.postCallDetails()
    }
}
