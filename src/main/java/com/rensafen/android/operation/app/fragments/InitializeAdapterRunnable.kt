/*
 * Dismisses the fragment's mDialog when it is set, then has the fragment initialize its adapter.
 */
package com.rensafen.android.operation.app.fragments

internal class InitializeAdapterRunnable(private val fetcher: ActiveOrdersLoadRunnable) : Runnable {

    override fun run() {
        fetcher.fragment.mDialog?.dismiss()
        fetcher.fragment.initializeAdapter()
    }

}
