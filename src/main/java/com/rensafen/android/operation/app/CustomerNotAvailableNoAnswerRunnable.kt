package com.rensafen.android.operation.app

/**
 * Posts the call details on the thread started by the click listener.
 */
class CustomerNotAvailableNoAnswerRunnable(private val owner: CustomerNotAvailableNoAnswerListener) : Runnable {
    override fun run() {
        owner.list.postCallDetails()
    }
}
