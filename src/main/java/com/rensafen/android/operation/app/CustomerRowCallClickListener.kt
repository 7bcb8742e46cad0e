/*
 * Handles a tap on a customer row's call control by copying the tapped customer's fields into
 * shared state on the list screen and its callDetails record, stamping the call time, raising the
 * called flags and then starting the call. The adapter's newCustomerList holds all of this state,
 * and callShop or creditCustomerAction runs only after every copy is done. userType decides which
 * of those two actions runs.
 */
package com.rensafen.android.operation.app

import android.util.Log
import android.view.View
import com.rensafen.android.operation.helpers.CallHelper
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * i is fixed when the listener is created, so it must still index customerList when the click
 * arrives, and that entry must be a NewCustomerAttributes or each cast throws.
 */
internal class CustomerRowCallClickListener(
    private val adapter: NewCustomerList.Adapter,
    private val i: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.newCustomerList.phoneNumber =
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).phoneNumber
        // With no time zone set, SimpleDateFormat renders these epoch millis in the default zone.
        // A single S prints milliseconds unpadded, so 7 ms ends in .7 and 123 ms ends in .123.
        val gmtTime = System.currentTimeMillis()
        val c = Calendar.getInstance()
        c.timeInMillis = gmtTime
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")

        val finalCalledTime: String = formatter.format(c.time)

        adapter.newCustomerList.hasActiveOrder =
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).isHasActiveOrder
        // A null or blank callListId is stored as an empty string, and the catch below also falls
        // back to empty.
        if ((adapter.newCustomerList.customerList[i] as NewCustomerAttributes).callListId == null ||
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).callListId.isBlank()
        ) {
            adapter.newCustomerList.callListId = ""
        } else {
            try {
                adapter.newCustomerList.callListId =
                    (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).callListId
            } catch (e: Exception) {
                adapter.newCustomerList.callListId = ""
                e.printStackTrace()
            }

        }

        //setting customer latitude and longitude
        if ((adapter.newCustomerList.customerList[i] as NewCustomerAttributes).latitude != null) {
            adapter.newCustomerList.customerLatitude =
                (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).latitude
        }
        if ((adapter.newCustomerList.customerList[i] as NewCustomerAttributes).longitude != null) {
            adapter.newCustomerList.customerLongitude =
                (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).longitude
        }
        adapter.newCustomerList.callDetails.customerId =
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).customerId
        adapter.newCustomerList.callDetails.caller = adapter.newCustomerList.current_user.userId
        adapter.newCustomerList.callDetails.origin = "customer_care_app"
        // The same string goes into finalCalledTime below, so both fields record an identical
        // time.
        adapter.newCustomerList.callDetails.timeCalled = finalCalledTime
        adapter.newCustomerList.customerId =
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).customerId
        adapter.newCustomerList.customerName =
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).storeName
        adapter.newCustomerList.finalCalledTime = finalCalledTime


        // customer_engagement users get credit from creditLimit, and a limit of zero or less
        // marks the customer as not a credit customer. Other users take isCreditCustomer and
        // availableCredit as given.
        if (adapter.newCustomerList.userType == "customer_engagement") {
            // For example, a creditLimit of 0 gives isCreditCustomer false but still copies 0 into
            // creditLimit, while 500 gives true and 500.
            if ((adapter.newCustomerList.customerList[i] as NewCustomerAttributes).creditLimit > 0) {
                adapter.newCustomerList.isCreditCustomer = true
                adapter.newCustomerList.creditLimit =
                    (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).creditLimit
            } else {
                adapter.newCustomerList.isCreditCustomer = false
                adapter.newCustomerList.creditLimit =
                    (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).creditLimit
            }
        } else {
            adapter.newCustomerList.isCreditCustomer =
                (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).isCreditCustomer
            adapter.newCustomerList.creditLimit =
                (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).availableCredit
        }

        // The first set flag wins in the order Incubation, Reactivation, Retention, and NPS is
        // used when none is set. These are the flags SegmentCheckedChangeListener toggles, so with
        // Reactivation and Retention both chosen the call is tagged Reactivation.
        adapter.newCustomerList.callDetails.segment =
            if (adapter.newCustomerList.segments.isIncubation) "Incubation" else if (adapter.newCustomerList.segments.isReactivation) "Reactivation" else if (adapter.newCustomerList.segments.isRetention) "Retention" else "NPS"

        Log.e(
            "==>lastDeliveryAgent",
            ":" + (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).lastDeliveryAgent
        )
        adapter.newCustomerList.customerLocationId =
            (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).newCustomerLocations.id
        try {
            adapter.newCustomerList.lastDeliveryAgent =
                if ((adapter.newCustomerList.customerList[i] as NewCustomerAttributes).lastDeliveryAgent == null) "" else (adapter.newCustomerList.customerList[i] as NewCustomerAttributes).lastDeliveryAgent
        } catch (e: Exception) {
            adapter.newCustomerList.lastDeliveryAgent = ""
            e.printStackTrace()
        }

        // The called flags, including the static ones on CallHelper, are raised before the
        // dispatch below.
        adapter.newCustomerList.isCustomerCalled = true
        CallHelper.customer_called = true
        CallHelper.show_dialog = true
        // Only customer_engagement and customer_all_country users dial the stored phone number
        // directly. Every other user type logs the visit object and goes to creditCustomerAction.
        if (adapter.newCustomerList.userType == "customer_engagement" || adapter.newCustomerList.userType == "customer_all_country") {
            adapter.newCustomerList.callShop((adapter.newCustomerList.customerList[i] as NewCustomerAttributes).phoneNumber)
        } else {
            Log.d(
                "##CcActionVisitObject",
                adapter.newCustomerList.gson.toJson(adapter.newCustomerList.visitObject)
            )
            adapter.newCustomerList.creditCustomerAction()
        }
    }
}
