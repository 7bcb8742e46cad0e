/*
 * Loads the agent list for a NewCustomerList screen on a background thread, choosing the lookup
 * key by user type. On the UI thread it then closes the progress dialog for customer_experience
 * users. If the load fails, a NotificationHelper warning appears whose click handler returns to
 * MenuActivity and finishes the screen.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import android.util.Log

import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.transfers.AgentAttributes

import io.sentry.Sentry

class NewCustomerListGetAgentsRunnable(private val list: NewCustomerList) : Runnable {
    override fun run() {
        try {
            // Users of type credit or customer_all_country look agents up by customer region id;
            // every other type, for example customer_experience, uses the organization id. The
            // result is cast to ArrayList, so any other list type throws into the catch below.
            list.agentsList = if ((list.userType == "credit") || (list.userType == "customer_all_country")) {
                list.transactionsBal.agentsListsInfo(list.customerRegionId) as ArrayList<AgentAttributes>
            } else {
                list.transactionsBal.agentsListsInfo(list.organizationId) as ArrayList<AgentAttributes>
            }

            list.runOnUiThread {
                try {
                    if ((list.userType == "customer_experience") && list.mDialog.isShowing) {
                        list.mDialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Sentry.capture(e)
                }
            }
        } catch (e: Exception) {
            // Only failures in the load or the cast reach this point. Exceptions inside the posted
            // success block are caught and reported there instead.
            list.runOnUiThread {
                Log.e("##no_permissions", e.message.toString())

                NotificationHelper.getInstance().showWarning(list.getString(R.string.warn_title), list.getString(R.string.no_permissions),
                        list, DialogInterface.OnClickListener { sDialog, _ ->
                    sDialog.dismiss()
                    val intent = Intent(list, MenuActivity::class.java)
                    list.startActivity(intent)
                    list.finish()
                })
            }
        }
    }
}
