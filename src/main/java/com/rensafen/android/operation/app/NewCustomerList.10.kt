package com.rensafen.android.operation.app

import android.content.Context
import android.os.Build
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {

    private var context: Context? = null
    var nps_logged = false

    private fun CustomerFeedBack() {
        var bottomSheetDialog: BottomSheetDialog? = null
        bottomSheetDialog = BottomSheetDialog(this)
        // Back and outside taps cannot close the dialog, so only the two buttons dismiss it.
        bottomSheetDialog.setCancelable(false)

        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        // The activity's own sheet is collapsed so it does not stay expanded under the dialog.
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val layoutInflaterAndroid = layoutInflater
        val bottomSheetView = layoutInflaterAndroid.inflate(R.layout.customer_feedback, null)

        val confirm_cust = bottomSheetView.findViewById(R.id.back) as TextView
        val feedBack = bottomSheetView.findViewById(R.id.confirm_cust_feedback) as TextView
        var feedback = ""
        val check_price = bottomSheetView.findViewById(R.id.check_price) as CheckBox?
        val check_delivery = bottomSheetView.findViewById(R.id.check_delivery) as CheckBox?
        val check_product = bottomSheetView.findViewById(R.id.check_price_assortment) as CheckBox?
        val other = bottomSheetView.findViewById(R.id.other_feedback) as TextView?

        feedBack.setOnClickListener {
            // Rebuild the feedback from the current selections on every click
            feedback = ""
            if (check_price!!.isChecked) {

                feedback = "Price"

            }
            if (check_delivery!!.isChecked) {
                // A comma goes in only after an earlier entry, so price and delivery give
                // "Price,Delivery".
                feedback = if (feedback.isNotEmpty()) {
                    feedback + "," + "Delivery"

                } else {
                    "" + "Delivery"

                }

            }
            if (check_product!!.isChecked) {

                feedback = if (feedback.isNotEmpty()) {
                    feedback + "," + "Product Assortment"

                } else {
                    "" + "Product Assortment"

                }

            }
            // Free text counts only if longer than one character, and its spaces are removed after
            // this check, so "a b" is stored as "ab".
            if (other!!.text.toString().length > 1) {
                feedback = if (feedback.isNotEmpty()) {
                    feedback + "," + other.text.toString().replace(" ", "")

                } else {
                    "" + other.text.toString().replace(" ", "")

                }


            }
            val customerNPS = callDetails.customerNPS

            // These fields are written before the length check, so a rejected attempt still leaves
            // them set.
            customerNPS.feedback = feedback

            callDetails.segment = "NPS"

            callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration

            // Commas are stripped before counting, so at least five characters of content are
            // required: "Price" alone passes, while "abc" typed into the other field fails.
            if (feedback.replace(",", "").length > 4) {
                // Disabling the button stops a second tap from posting the same details again.
                feedBack.isEnabled = false
                bottomSheetDialog!!.dismiss()
                mDialog.show()
                Thread()
                nps_logged = true
                postCallDetails()

            } else {

                Toast.makeText(context, " Feedback should at least be 5 characters long", Toast.LENGTH_SHORT).show()

            }

        }
        confirm_cust.setOnClickListener {
            bottomSheetDialog!!.dismiss()
            customerNPS()
        }


        bottomSheetDialog!!.setContentView(bottomSheetView)
        // make transparent status bar if SDK 21 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = bottomSheetDialog!!.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        bottomSheetDialog!!.show()
        bottomSheetDialog!!.setOnDismissListener { bottomSheetDialog = null }
    }


}
