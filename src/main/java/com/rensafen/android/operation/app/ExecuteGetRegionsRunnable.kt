/*
 * Loads the location list for the signed-in user's region into a NewCustomerList screen while
 * running off the UI thread. It then posts back to the UI thread to close the progress dialog and
 * fill the locations spinner. If the load fails, the screen shows a non-cancelable warning whose
 * confirm button returns to MenuActivity and finishes the screen.
 */
package com.rensafen.android.operation.app

import android.content.Intent
import android.util.Log

import cn.pedant.SweetAlert.SweetAlertDialog

import io.sentry.Sentry

class ExecuteGetRegionsRunnable(private val list: NewCustomerList) : Runnable {
    override fun run() {
        try {
            // If userInfo is null, locationList keeps its previous value. A null region still
            // throws on the !! and lands in the outer catch.
            if (list.userInfo != null) {
                list.locationList = list.transactionsBal.getLocations(list.userInfo!!.region!!.id)
            }

            list.runOnUiThread {
                try {
                    // Only customer_experience users have the progress dialog closed here. For
                    // other user types this step leaves it open.
                    if ((list.userType == "customer_experience") && list.mDialog.isShowing) {
                        list.mDialog.dismiss()
                    }

                    // Errors while filling the spinner are caught just below and only reported.
                    // The posted block runs later on the UI thread, so its exceptions never reach
                    // the outer catch and never raise the warning dialog.
                    list.setLocationsSpinner()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Sentry.capture(e)
                }
            }
        } catch (e: Exception) {
            list.runOnUiThread {
                // On failure the dialog is closed for every user type, unlike the success path.
                if (list.mDialog.isShowing) {
                    list.mDialog.dismiss()
                }

                Log.d("##REGIONSEXC", "EXCEPTION" + e.localizedMessage)
                Log.d("##REGIONSEXC", "EXCEPTION" + e.message)

                val sweetAlertDialog = SweetAlertDialog(list, SweetAlertDialog.WARNING_TYPE)
                sweetAlertDialog.setTitleText(R.string.warn_title)
                sweetAlertDialog.setContentText(list.getString(R.string.no_permissions_to_view_regions))
                sweetAlertDialog.setConfirmText(list.getString(R.string.ok))
                sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                sweetAlertDialog.setCancelable(false)
                sweetAlertDialog.setConfirmClickListener { sDialog ->
                    sweetAlertDialog.dismissWithAnimation()
                    val intent = Intent(list, MenuActivity::class.java)
                    list.startActivity(intent)
                    list.finish()
                }
                sweetAlertDialog.show()
            }
        }
    }
}
