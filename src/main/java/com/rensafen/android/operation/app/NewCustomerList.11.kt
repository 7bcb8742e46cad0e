package com.rensafen.android.operation.app

import android.os.Build
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.entities.UserInfo
import im.delight.android.location.SimpleLocation

class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {

    internal var isEndVisit = false
     var isPhysicalVisit = false

    private var location: SimpleLocation? = null
    private var userInfo: UserInfo? = null
    private var currentDateTime: String? = null

    // Credit collection bottom sheet: the agent records whether the customer paid,
    // promised to pay, disputed or hung up, and the visit is saved accordingly.
    private fun creditCollectionDialog() {
        // The timestamp is captured when the sheet opens, so visit_time and visit_start_time hold
        // the opening time, not the confirm time.
        getCurrentDateTime()
        //create dialog view
        var bottomSheetDialog: BottomSheetDialog? = null
        bottomSheetDialog = BottomSheetDialog(this)
        // Back and outside touches do not close the sheet; only the close button or a successful
        // confirm dismisses it.
        bottomSheetDialog.setCancelable(false)
        val behavior = BottomSheetBehavior
            .from<FrameLayout>(findViewById(R.id.bottom_sheet))
        // The activity's own bottom sheet is collapsed before the dialog opens over it.
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }

        val sheetView = layoutInflater.inflate(R.layout.credit_collection_dilaog, null)


        var payed = sheetView.findViewById<View>(R.id.payed) as CheckBox
        var promisedToPay = sheetView.findViewById<View>(R.id.promised_to_pay) as CheckBox
        var dispute = sheetView.findViewById<View>(R.id.dispute) as CheckBox
        var hangedUp = sheetView.findViewById<View>(R.id.hanged_up) as CheckBox

        var lyt_mpesacodes = sheetView.findViewById<View>(R.id.lyt_mpesacodes) as View
        var lyt_selected_date_view = sheetView.findViewById<View>(R.id.lyt_selected_date_view) as View
        var lyt_date = sheetView.findViewById<View>(R.id.lyt_date) as View
        var amount_to_collect_view = sheetView.findViewById<View>(R.id.amount_to_collect_view) as View

        val selectedDate = sheetView.findViewById<View>(R.id.selectedDate) as TextView

        val mpesaCode = sheetView.findViewById<View>(R.id.mpesa_code) as EditText
        val payed_amount = sheetView.findViewById<View>(R.id.payed_amount) as EditText
        val promised_to_pay_amount = sheetView.findViewById<View>(R.id.promised_to_pay_amount) as EditText
        val lytHangedUp = sheetView.findViewById<View>(R.id.lyt_hanged_up) as LinearLayout

        // The hanged-up option is offered only when the visit is not physical.
        if(isPhysicalVisit){
            lytHangedUp.visibility = View.GONE
        }else{
            lytHangedUp.visibility = View.VISIBLE
        }

        payed.setOnCheckedChangeListener(
            PayedOptionListener(promisedToPay, dispute, hangedUp, lyt_mpesacodes))

        lyt_date.setOnClickListener(DateClickListener(this, selectedDate))

        promisedToPay.setOnCheckedChangeListener(
            PromisedOptionListener(payed, lyt_date,lyt_selected_date_view,
                amount_to_collect_view,dispute, hangedUp))
        dispute.setOnCheckedChangeListener(
            DisputeOptionListener(promisedToPay, payed, hangedUp))

        hangedUp.setOnCheckedChangeListener(
            HangedUpOptionListener(promisedToPay, dispute, payed))
        val btCancel = sheetView.findViewById<View>(com.wasoko.android.customercare.R.id.bt_close) as Button
        btCancel.setOnClickListener { bottomSheetDialog?.dismiss()

            // An empty currentVisitId means no visit is open; otherwise closing the sheet leads on
            // to endVisitDialog().
            if (currentVisitId != "") {
                endVisitDialog()
            }
        }


        (sheetView.findViewById<View>(R.id.bt_details) as Button).setOnClickListener {
            // At least one outcome must be checked. If several are, the else-if chain below takes
            // the first in the order paid, promised, dispute, hanged up.
            var checkSelected = false
            if (payed.isChecked) {
                checkSelected = true
            }
            if (promisedToPay.isChecked) {
                checkSelected = true
            }
            if (dispute.isChecked) {
                checkSelected = true
            }
            if (hangedUp.isChecked) {
                checkSelected = true
            }

            if (!checkSelected) {
                Toast.makeText(this@NewCustomerList, getString(R.string.select_collection_item), Toast.LENGTH_SHORT).show()

            } else if (payed.isChecked) {
                // Both the payment code and the paid amount are required, and they are checked in
                // that order, so only one error shows at a time.
                if (mpesaCode.text.isEmpty()) {
                    mpesaCode.error = getString(R.string.mpesa_code)
                } else if (payed_amount.text.isEmpty()) {
                    payed_amount.error = getString(R.string.enter_collected_amount)
                } else {
                    bottomSheetDialog?.dismiss()
                    visitObject.creditAgentId = getUserInfo()!!.userId
                    visitObject.visit_time = currentDateTime
                    // Unlike the other outcomes, paid sets visit_start_time before the physical
                    // check, so it is set for physical visits too.
                    visitObject.visit_start_time = currentDateTime
                    // location must be non-null by the time any outcome is confirmed.
                    visitObject.latitude = location!!.getLatitude()
                    visitObject.longitude = location!!.getLongitude()
                    visitObject.reason_for_visit = "Collection"
                    visitObject.customerId  = customerId
                    visitObject.found_shop = true
                    visitObject.paid = true

                    visitObject.amountPaid = payed_amount.text.toString().toDouble()
                    visitObject.codeOrSlipNumber = mpesaCode.text.toString()

                    visitObject.physicalVisit  = isPhysicalVisit
                    Log.e("###visitObject", "==>" + isPhysicalVisit)
                    // Physical visits update the existing visit record. Other visits are posted
                    // and marked as ending the visit.
                    if(isPhysicalVisit)  {

                        updateVisitDetails()
                    }
                    else{
                        visitObject.physicalVisit  = isPhysicalVisit
                        // isEndVisit is already true while postVisitDetails() runs.
                        isEndVisit = true
                        postVisitDetails()
                    }
                }
            } else if (promisedToPay.isChecked) {

                val amount = promised_to_pay_amount.text.toString()
                if (amount.isEmpty()){
                    Toast.makeText(this@NewCustomerList, getString(R.string.provide_amount), Toast.LENGTH_SHORT).show()
                } else if (collectPaymentDate?.isEmpty()!!){
                    Toast.makeText(this@NewCustomerList, getString(R.string.provide_date), Toast.LENGTH_SHORT).show()
                } else if (amount.toInt() < 1){
                    Toast.makeText(this@NewCustomerList, getString(R.string.provide_amount), Toast.LENGTH_SHORT).show()
                }else{
                    bottomSheetDialog?.dismiss()
                    visitObject.creditAgentId = getUserInfo()!!.userId
                    visitObject.visit_time = currentDateTime
                    visitObject.latitude = location!!.getLatitude()
                    visitObject.longitude = location!!.getLongitude()
                    visitObject.reason_for_visit = "Collection"
                    visitObject.customerId  = customerId
                    visitObject.found_shop = true
                    visitObject.promisedToPay = true
                    visitObject.promisedToPayDate  = collectPaymentDate
                    visitObject.promisedToPayAmount  = promised_to_pay_amount.text.toString().toDouble()
                    Log.e("###visitObject", "==>" + isPhysicalVisit)
                    if(isPhysicalVisit)  {
                        updateVisitDetails()
                    }else{
                        // visit_start_time is set only on the non-physical path in this branch and
                        // the two after it.
                        visitObject.visit_start_time = currentDateTime
                        isEndVisit = true
                        postVisitDetails()
                    }
                }
            } else if (dispute.isChecked) {
                bottomSheetDialog?.dismiss()
                visitObject.creditAgentId = getUserInfo()!!.userId
                visitObject.visit_time = currentDateTime
                visitObject.latitude = location!!.getLatitude()
                visitObject.longitude = location!!.getLongitude()
                visitObject.reason_for_visit = "Collection"
                visitObject.customerId  = customerId
                visitObject.found_shop = true
                visitObject.dispute = true
                Log.e("###visitObject", "==>" + isPhysicalVisit)
                if(isPhysicalVisit)  {
                    updateVisitDetails()
                }else{
                    visitObject.visit_start_time = currentDateTime
                    isEndVisit = true
                    postVisitDetails()
                }
            } else if (hangedUp.isChecked) {
                bottomSheetDialog!!.dismiss()
                visitObject.creditAgentId = getUserInfo()!!.userId
                visitObject.visit_time = currentDateTime
                visitObject.latitude = location!!.getLatitude()
                visitObject.longitude = location!!.getLongitude()
                visitObject.reason_for_visit = "Collection"
                visitObject.customerId  = customerId
                // Unlike the other outcomes, hanged up leaves found_shop untouched.
                visitObject.hangedUp = true
                Log.e("###visitObject", "==>" + isPhysicalVisit)
                if(isPhysicalVisit)  {
                    updateVisitDetails()
                }else{
                    visitObject.visit_start_time = currentDateTime
                    isEndVisit = true
                    postVisitDetails()
                }
            }

        }



        bottomSheetDialog!!.setContentView(sheetView)

        // The translucent status flag is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomSheetDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }





        bottomSheetDialog!!.show()
        //And set dismiss listener
        bottomSheetDialog!!.setOnDismissListener(
            DialogDismissListener(
                bottomSheetDialog
            )
        )

    }

    var currentVisitId =""
    var visitObject = VisitObject()

    var customerId :String? = null
    var collectPaymentDate: String? = null


}
