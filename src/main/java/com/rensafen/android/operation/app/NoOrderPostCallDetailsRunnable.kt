package com.rensafen.android.operation.app

class NoOrderPostCallDetailsRunnable(private val parent: NoOrderClickListener) : Runnable {

    override fun run() {
        // Runs on the thread started by NoOrderClickListener.
        parent.activity.postCallDetails()
    }
}
