/*
 * Fetches credit orders for userInfo's role and hands them to the fragment's adapter, posting all
 * UI work with runOnUiThread. The fetch result, or an empty list on any exception, is stored in
 * creditOrdersList. On failure, a warning dialog is posted first; its button dismisses it and
 * opens MenuActivity, and the error goes to Sentry and sokoLogger. The second posted block runs
 * afterwards in every case and initialises the adapter, so a failure still shows an empty list.
 */
package com.rensafen.android.operation.app.fragments

import android.content.DialogInterface
import android.content.Intent
import com.rensafen.android.operation.app.MenuActivity
import com.rensafen.android.operation.app.R
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.orders.OrdersAttributes
import io.sentry.Sentry

internal class CreditOrdersLoadRunnable(
        private val fragment: CreditOrdersFragment,
        private val transactionsBal: TransactionsBalImpl
) : Runnable {
    override fun run() {
        fragment.creditOrdersList = try {
            // A null userInfo throws inside this try, so it also ends in the catch with an empty
            // list.
            transactionsBal.getCreditOrders(fragment.userInfo!!.role)
        } catch (exp: Exception) {
            fragment.activity?.runOnUiThread { // Stuff that updates the UI
                fragment.mDialog?.dismiss()
                NotificationHelper.getInstance().showWarning(fragment.getString(R.string.warn_title),
                        fragment.getString(
                                R.string.no_permissions_active_orders), fragment.context!!,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            val intent = Intent(fragment.context!!,
                                    MenuActivity::class.java)
                            fragment.startActivity(intent)
                        })
            }
            exp.printStackTrace()
            Sentry.capture(exp)
            fragment.mDialog?.dismiss()
            fragment.sokoLogger.getLogger().e(exp.message, exp)
            ArrayList<OrdersAttributes>()
        }


        fragment.activity?.runOnUiThread { // Stuff that updates the UI
            fragment.mDialog?.dismiss()

            // Only KES and RWF users see a split list: pending mode keeps orders whose
            // paidCreditFee is false, and the other mode keeps those where it is true. A null
            // paidCreditFee matches neither, so false, true, null in pending mode leaves only the
            // first order.
            if (fragment.userInfo!!.currency.name == "KES" || fragment.userInfo!!.currency.name == "RWF") {
                if (fragment.isPendingOrders) {
                    fragment.initializeAdapter(fragment.creditOrdersList?.filter { (it.paidCreditFee == false) }!!)
                } else {
                    fragment.initializeAdapter(fragment.creditOrdersList?.filter { (it.paidCreditFee == true) }!!)
                }
            } else {
                fragment.initializeAdapter(fragment.creditOrdersList!!)
            }
        }
    }

}
