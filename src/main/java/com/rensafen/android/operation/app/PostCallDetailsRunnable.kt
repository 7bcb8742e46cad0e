/*
 * Sends the screen's collected call details to the server on a background thread, then reports the
 * outcome on the UI thread. If a call list id already exists the send becomes an update; otherwise
 * a new record is posted, and any id it returns is stored so later sends update that record. A
 * status of 200 resets the details and, for customer_experience users, shows a success alert that
 * can lead on to bookOrderDialog. Any other status shows a non-cancelable warning that returns to
 * MenuActivity.
 */
package com.rensafen.android.operation.app

import android.content.Intent

import cn.pedant.SweetAlert.SweetAlertDialog

import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.reponse.ErrorResponse

import io.sentry.Sentry

class PostCallDetailsRunnable(private val list: NewCustomerList) : Runnable {
    override fun run() {
        // Both branches yield an ErrorResponse. An exception is turned into one whose description
        // is the error_creating_calllist string, so the UI step always has a response to read.
        val errorResponse =  try {
            // An empty callListId means no list exists yet, so the details are posted as new. A
            // non-empty id, for example one stored after an earlier successful post, sends an
            // update for that id.
            if (list.callListId.isNotEmpty()) {
                TransactionsBalImpl(list).updateCallListDetails(list.callDetails, list.callListId)
            } else {
                TransactionsBalImpl(list).postCallDetails(list.callDetails)
            }
        } catch (e: Exception) {
            Sentry.capture(e)

            ErrorResponse().apply {
                errorDescription = list.getString(R.string.error_creating_calllist)
            }
        }

        list.runOnUiThread {
            try {
                if (errorResponse.status == 200) {
                    // A null call_list_id leaves the current id unchanged.
                    errorResponse.call_list_id?.let {
                        list.callListId = it
                    }

                    // Fresh CallDetails so that the next entry does not carry over this call's
                    // fields.
                    list.callDetails = CallDetails()

                    // Other user types get no confirmation on success.
                    if (list.userType == "customer_experience") {
                        val sDialog = SweetAlertDialog(list, SweetAlertDialog.SUCCESS_TYPE)
                        sDialog.setTitleText(R.string.success_title)
                        sDialog.setContentText(list.getString(R.string.successfull_nps_post))
                        sDialog.setConfirmButtonBackgroundColor(sDialog.context.resources.getColor(R.color.colorPrimaryDark))
                        sDialog.setCancelable(true)
                        sDialog.setConfirmClickListener { sDialog1 ->
                                    sDialog.dismiss()

                                    // The flag is reset before bookOrderDialog is opened, so each
                                    // time the flag is set, the order dialog opens at most once.
                                    if (list.nps_logged) {
                                        list.nps_logged = false

                                        list.bookOrderDialog()
                                    }
                                }
                                .show()
                    }
                } else {
                    // Shows either the server's description or the fallback text from the catch
                    // above. The dialog cannot be cancelled; confirming leaves for MenuActivity
                    // and finishes this screen.
                    val sweetAlertDialog = SweetAlertDialog(list, SweetAlertDialog.WARNING_TYPE)
                    sweetAlertDialog.setTitleText(R.string.warning)
                    sweetAlertDialog.setContentText(errorResponse.errorDescription)
                    sweetAlertDialog.setConfirmText(list.getString(R.string.ok))
                    sweetAlertDialog.setConfirmButtonBackgroundColor(sweetAlertDialog.context.resources.getColor(R.color.colorPrimaryDark))
                    sweetAlertDialog.setCancelable(false)
                    sweetAlertDialog.setConfirmClickListener { _ ->
                        sweetAlertDialog.dismissWithAnimation()
                        val intent = Intent(list, MenuActivity::class.java)
                        list.startActivity(intent)
                        list.finish()
                    }
                    sweetAlertDialog.show()
                }
            } catch (e: Exception) {
                // Failures in the UI step are only logged and reported. If the failure happens
                // before the reset, callDetails keeps the values that were sent.
                e.printStackTrace()
                Sentry.capture(e)
            }
        }
    }
}
