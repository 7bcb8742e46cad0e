/*
 * Runs a customer search off the UI thread, choosing the search call by list.userType. It stores
 * the results on list.customerList, then posts SearchCustomerUi to rebuild the adapter.
 */
package com.rensafen.android.operation.app

import android.widget.EditText
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes

internal class SearchCustomerTask(val list: NewCustomerList): Runnable {

    override fun run() {
        val searchCustomer = list.findViewById<EditText>(R.id.et_search)
        var searchTerm = searchCustomer.text.toString()
        // An empty box keeps the previous queryString on searchObject, while searchTerm itself is
        // still passed as-is to searchKenyanCustomers.
        if (searchTerm != "") {
            list.searchObject.queryString = searchTerm
        }
        try {
            val customerList: ArrayList<NewCustomerAttributes>
            // The "credit" and "customer_all_country" user types search by the plain term; every
            // other type searches with the whole searchObject.
            if (list.userType == "credit" || list.userType == "customer_all_country") {
                customerList = TransactionsBalImpl(list).searchKenyanCustomers(searchTerm)
            } else {
                customerList = TransactionsBalImpl(list).searchGrowthRepCustomer(list.searchObject)!!
            }

            list.customerList = customerList

        } catch (e: Exception) {
            // On failure customerList is cleared, and the UI runnable below still
            // runs.
            list.customerList = ArrayList()
            if (list.mDialog.isShowing) {
                list.mDialog.dismiss()
            }
            e.printStackTrace()
        }
        list.runOnUiThread(SearchCustomerUi(this))
    }

}
