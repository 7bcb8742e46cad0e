package com.rensafen.android.operation.app

class NewCustomerListTalkedToCustomer51(private val parent: NewCustomerListTalkedToCustomer5) : Runnable {

    override fun run() {
        // Runs on the thread started by NewCustomerListTalkedToCustomer5.
        parent.activity.postCallDetails()
    }
}
