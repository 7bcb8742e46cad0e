/*
 * Fetches active orders for the signed-in user's role off the UI thread, stores them on the
 * fragment, then posts adapter setup to the UI thread. On failure it posts a permission-denied
 * runnable, dismisses the dialog, and logs and reports the error.
 */
package com.rensafen.android.operation.app.fragments

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.orders.OrdersAttributes
import io.sentry.Sentry

class ActiveOrdersLoadRunnable(val fragment: ActiveOrdersFragment,
                               private val transactionsBal: TransactionsBalImpl) : Runnable {
    override fun run() {
        // Stays empty if the fetch throws, so the adapter is still built, with no orders.
        var orders = ArrayList<OrdersAttributes>()
        try {
            // Missing login or user info throws here and takes the failure path.
            val userInfo = fragment.loginBal.usersInfo!!.userInfo
            val role = userInfo!!.role
            orders = transactionsBal.getActiveOrders(role, false)
        } catch (ex: Exception) {
            val activity = fragment.activity
            activity?.runOnUiThread(PermissionDeniedRunnable(this))
            ex.printStackTrace()
            Sentry.capture(ex)
            fragment.mDialog?.dismiss()
            fragment.sokoLogger.logger.e(ex.message, ex)
        }
        fragment.ordersList = orders
        val activity = fragment.activity
        activity?.runOnUiThread(InitializeAdapterRunnable(this))
    }
}
