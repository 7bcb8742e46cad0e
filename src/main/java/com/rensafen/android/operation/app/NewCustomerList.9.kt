package com.rensafen.android.operation.app

import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.call_list.CustomerNPS
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.services.PhoneStateBroadcastReceiver

// Builders for the "other reason" sheet and the customer NPS sheet of the NewCustomerList
// activity, with their click handlers.
// Members used here but declared elsewhere in this class:
//   private var callDetails: CallDetails
//   private var mDialog: Dialog
//   var nps_score: Int
//   fun searchCustomer()
//   fun postCallDetails()
//   fun endVisitDialog()
//   private fun CustomerFeedBack()
//   fun updateVisitDetails()
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {

    var isPhysicalVisit :Boolean = false
    var nps_logged:Boolean = false

    var userInfo: UserInfo? = null

    var visitObject:VisitObject= VisitObject()

    private var currentDateTime: String? = null

    var customerId: String? = null

    private lateinit var context: Context

    /**
     * Bottom sheet asking for a free-text reason. On submit it fills visitObject with the agent,
     * time, customer and physical-visit flag, and marks the shop as found.
     */
    private fun otherReasonDialog() {
        val mBottomSheetDialog = BottomSheetDialog(this)
        // Not cancelable, so back or an outside tap won't close it; only the submit or close
        // buttons can.
        mBottomSheetDialog.setCancelable(false)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))
        // An expanded activity sheet is collapsed so it does not sit behind the new dialog.
        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        val sheetView = layoutInflater.inflate(R.layout.other_visit_dialog, null)
        val et_reason= sheetView.findViewById<View>(R.id.et_reason) as EditText
        val bt_submit= sheetView.findViewById<View>(R.id.bt_submit) as Button
        bt_submit.setOnClickListener { val reason= et_reason.text.toString().trim()
            // The reason is trimmed first, so input of only spaces counts as empty. The error
            // stays on the field and the sheet stays open.
            if (reason==""){
                et_reason.error=getString(R.string.reason)
            }else{
                visitObject.otherReason=reason
                // Throws if userInfo is still null when the reason is submitted.
                visitObject.creditAgentId= userInfo!!.userId
                visitObject.visit_time=currentDateTime
                visitObject.customerId=customerId
                visitObject.found_shop=true
                visitObject.physicalVisit= isPhysicalVisit

                // Dismissed before updateVisitDetails() so the sheet is closed while the visit is
                // updated.
                mBottomSheetDialog.dismiss()
                updateVisitDetails()

            }
             }
        val bt_close= sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close) as Button
        bt_close.setOnClickListener {
            mBottomSheetDialog.dismiss()
            // Closing without a reason leads to the end-visit dialog instead of updating the
            // visit.
            endVisitDialog()
        }
        mBottomSheetDialog.setContentView(sheetView)
        // FLAG_TRANSLUCENT_STATUS exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mBottomSheetDialog.show()
        mBottomSheetDialog.setOnDismissListener {
            mBottomSheetDialog.dismiss()
        }
    }

    /**
     * Bottom sheet for a 1 to 10 customer NPS score. Submitting a score passes it to
     * CustomerFeedBack(); "Not interested" posts the call with score "0".
     */
    private fun customerNPS() {

        val mBottomSheetDialog = BottomSheetDialog(this)
        mBottomSheetDialog.setCancelable(false)
        val sheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.bottom_sheet))

        if (sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val sheetView = layoutInflater.inflate(R.layout.cust_nps, null)

        sheetView.findViewById<TextView>(R.id.nps).setOnClickListener {
            // Zero means no score is picked yet, so submitting without tapping a number shows a
            // toast and keeps the sheet open.
            if (nps_score > 0) {
                val customerNPS = CustomerNPS()
                // The score is stored as text, for example 7 becomes "7".
                customerNPS.score = "" + nps_score
                // Reset after submitting, so the next NPS sheet needs a fresh pick rather than
                // reusing this score.
                nps_score = 0
                callDetails.customerNPS = customerNPS
                callDetails.segment = "NPS"
                mBottomSheetDialog.dismiss()
                CustomerFeedBack()
            } else {
                Toast.makeText(context, "Select the customer NPS", Toast.LENGTH_SHORT).show()
            }
        }
        sheetView.findViewById<TextView>(R.id.cust_not_interested).setOnClickListener {
            if (mDialog.isShowing) mDialog.dismiss()
            mDialog.show()

            val customerNPS = CustomerNPS()
            customerNPS.feedback = "Not interested"
            // A score of "0" can never come from the number buttons, which set 1 to 10, so it
            // marks a "Not interested" answer.
            customerNPS.score = "0"
            callDetails.customerNPS = customerNPS
            callDetails.segment = "NPS"
            // The duration is read from the shared value in PhoneStateBroadcastReceiver at the
            // moment of the tap.
            callDetails.callDuration = PhoneStateBroadcastReceiver.callDuration
            callDetails.remarks = "Not interested"
            mBottomSheetDialog.dismiss()

            Thread().run {

            }

            // Set before postCallDetails() and searchCustomer() so both see that the NPS step is
            // done.
            nps_logged = true
            postCallDetails()
            searchCustomer()
        }

        val view = sheetView.findViewById<TextView>(R.id.nps1)
        val ticker1 = sheetView.findViewById<ImageView>(R.id.lyt_nps1_check)

        val view1 = sheetView.findViewById<TextView>(R.id.nps2)
        val ticker2 = sheetView.findViewById<ImageView>(R.id.lyt_nps2_check)

        val view2 = sheetView.findViewById<TextView>(R.id.nps3)
        val ticker3 = sheetView.findViewById<ImageView>(R.id.lyt_nps3_check)

        val view3 = sheetView.findViewById<TextView>(R.id.nps4)
        val ticker4 = sheetView.findViewById<ImageView>(R.id.lyt_nps4_check)

        val view4 = sheetView.findViewById<TextView>(R.id.nps5)
        val ticker5 = sheetView.findViewById<ImageView>(R.id.lyt_nps5_check)

        val view5 = sheetView.findViewById<TextView>(R.id.nps6)
        val ticker6 = sheetView.findViewById<ImageView>(R.id.lyt_nps6_check)

        val view6 = sheetView.findViewById<TextView>(R.id.nps7)
        val ticker7 = sheetView.findViewById<ImageView>(R.id.lyt_nps7_check)

        val view7 = sheetView.findViewById<TextView>(R.id.nps8)
        val ticker8 = sheetView.findViewById<ImageView>(R.id.lyt_nps8_check)

        val view8 = sheetView.findViewById<TextView>(R.id.nps9)
        val ticker9 = sheetView.findViewById<ImageView>(R.id.lyt_nps9_check)

        val view9 = sheetView.findViewById<TextView>(R.id.nps10)
        val ticker10 = sheetView.findViewById<ImageView>(R.id.lyt_nps10_check)

        // Maps each number label to its tick image, so any tap can update all ten ticks.
        val npsScoreMap = HashMap<TextView, ImageView>()

        npsScoreMap[view] = ticker1
        view.setOnClickListener {
            // Remarks follow the score bands: 1 to 6 are "Detractors", 7 and 8 "Neutral", 9 and 10
            // "Promoters".
            callDetails.remarks = "Detractors"
            nps_score = 1
            for (map in npsScoreMap.entries) {
                // Each label's text, with dots removed, must parse as an integer (for example "7."
                // gives 7); a non-numeric label throws NumberFormatException. Only the tick whose
                // label equals nps_score is shown, so one tick is visible at a time.
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }

        }
        npsScoreMap[view1] = ticker2
        view1.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 2

            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view2] = ticker3
        view2.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 3
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view3] = ticker4
        view3.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 4
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view4] = ticker5
        view4.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 5
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }
        npsScoreMap[view5] = ticker6
        view5.setOnClickListener {
            callDetails.remarks = "Detractors"
            nps_score = 6
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view6] = ticker7
        view6.setOnClickListener {
            callDetails.remarks = "Neutral"
            nps_score = 7
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }
        npsScoreMap[view7] = ticker8
        view7.setOnClickListener {
            callDetails.remarks = "Neutral"
            nps_score = 8
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view8] = ticker9
        view8.setOnClickListener {
            callDetails.remarks = "Promoters"
            nps_score = 9
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }
        }

        npsScoreMap[view9] = ticker10
        view9.setOnClickListener {
            callDetails.remarks = "Promoters"
            nps_score = 10
            for (map in npsScoreMap.entries) {
                if (map.key.text.toString().replace(".", "").toInt() == nps_score) {
                    map.value.visibility = View.VISIBLE
                } else map.value.visibility = View.GONE
            }

        }

        mBottomSheetDialog.setContentView(sheetView)
        if (Build.VERSION.SDK_INT >= 21) {
            mBottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        mBottomSheetDialog.show()
        mBottomSheetDialog.setOnDismissListener {
            mBottomSheetDialog.dismiss()
        }

    }

}
