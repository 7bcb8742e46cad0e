/*
 * Loads the delivery agents and hands the result to the main thread through runOnUiThread, where
 * it fills the agent spinner. The user type decides which id the agents are queried by. A failed
 * load shows a no-permissions warning that leads to the customer list. After a load, the last
 * delivery agent is preselected and a selection listener is attached. Each pick resets paging
 * unless configs are loading, then fetches products for the agent's warehouse when the delivery
 * day is Today, or loads warehouses otherwise. All state is read from and written to the shared
 * NewBookOrders activity.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.transfers.AgentAttributes
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import io.sentry.Sentry

internal class ExecuteGetAgentsRunnable(private val orders: NewBookOrders) : Runnable {
    override fun run() {
        try {
                // Credit and customer_all_country users get the agents for their customer
                // location, and every other user type gets the agents for the organization. The
                // result is cast to ArrayList, so a list of any other type also ends up in the
                // catch below.
                orders.agentsList =
                        if (orders.userType != "credit" && orders.userType != "customer_all_country")
                            orders.transactionsBal.agentsListsInfo(orders.organizationId) as
                                    ArrayList<AgentAttributes>
                        else
                            orders.transactionsBal.agentsListsInfo(orders.customerLocationId) as
                                    ArrayList<AgentAttributes>
        } catch (e: Exception) {
            // The catch returns, so the UI block below runs only once agentsList has been loaded.
            orders.runOnUiThread { // this will execute on the main thread
                // Clears the loading flag and closes the progress dialog before the warning
                // appears, so neither stays on screen behind it.
                orders.isLoadingAgents = false
                orders.mDialog.dismiss()
                Log.e("##no_permissions", e.message.toString())
                NotificationHelper.getInstance()
                    .showWarning(
                        orders.getString(R.string.warn_title),
                        orders.getString(R.string.no_permissions),
                        orders,
                        { dialog: DialogInterface, which: Int ->
                            dialog.dismiss()
                            // The warning's button opens NewCustomerList, and this activity is not
                            // finished here.
                            val intent = Intent(orders, NewCustomerList::class.java)
                            orders.startActivity(intent)
                        }
                    )
            }
            return
        }
        orders.runOnUiThread {
            try {
                orders.isLoadingAgents = false
                // Loading ends before the spinner is built; onItemSelected shows mDialog again
                // when a fetch starts.
                orders.mDialog.dismiss()
                //                        initialize agents Spinner
                val adapter = ArrayAdapter<AgentAttributes>(orders, android.R.layout.simple_spinner_dropdown_item, orders.agentsList)
                val searchableSpinner =
                    orders.findViewById<SearchableSpinner>(R.id.choose_agent)
                searchableSpinner.adapter = adapter
                // With a remembered last delivery agent, the order counts as having an agent even
                // if that id is no longer in the list.
                if (orders.lastDeliveryAgent.isNotEmpty()) {
                    orders.isAgentSelected = true
                    // find the index of the last delivery agent
                    val index =
                        orders.agentsList
                            .withIndex()
                            .filter { (_, agentName) ->
                                agentName.agentId == orders.lastDeliveryAgent
                            }
                    // For example, agent ids A1, A2 and A3 with lastDeliveryAgent A2 give one
                    // match, so index 1 is selected; no match leaves the spinner's default
                    // selection.
                    if (index.isNotEmpty()) {
                        // single() throws when two agents share the id, and the outer catch then
                        // shows the no-warehouse warning and reports the error to Sentry.
                        val exactAgentsToSelect =
                            orders.agentsList
                                .withIndex()
                                .filter { (_, agentName) ->
                                    agentName.agentId == orders.lastDeliveryAgent
                                }
                                .map { it.index }
                                .single()
                        orders.findViewById<SearchableSpinner>(R.id.choose_agent)
                            .setSelection(exactAgentsToSelect)
                    }
                }
                try {
                    // set the on item selected listener here
                    val searchableSpinner = orders.findViewById<SearchableSpinner>(R.id.choose_agent)
                    searchableSpinner.onItemSelectedListener =
                        object :
                            AdapterView.OnItemSelectedListener {
                            override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Every pick shows the loading dialog first; the branch that
                                // reuses the product list closes it again at once.
                                orders.isAgentSelected = true
                                try {
                                    orders.mDialog.show()
                                    // Unless configs are loading, a new agent restarts paging at
                                    // page 1 with empty lists, so products are fetched afresh;
                                    // while configs load, the current list is kept.
                                    if (!orders.loadingConfigs) {
                                        orders.page = 1
                                        orders.productList = emptyList()
                                        orders.originalProductList = emptyList()
                                    }
                                    if (orders.selectedDeliveryDay == "Today") {
                                        // The warehouse comes from the spinner's
                                        // selectedItemPosition, not from the position parameter,
                                        // and is kept in agentWarehouseId.
                                        orders.agentWarehouseId =
                                            (orders.agentsList[
                                                        orders
                                                            .findViewById<SearchableSpinner>(
                                                                R.id.choose_agent
                                                            )
                                                            .selectedItemPosition] as
                                                    AgentAttributes)
                                                .warehouse
                                                .warehouseId
                                        Log.d("##prodlist", orders.productList.size.toString())
                                        // The list is empty after the reset above; it is still
                                        // filled only when configs were loading, and then no fetch
                                        // is made.
                                        if (orders.productList.isEmpty()) {
                                            orders.executeGetProducts(
                                                (orders.agentsList[
                                                            orders
                                                                .findViewById<SearchableSpinner>(
                                                                    R.id.choose_agent
                                                                )
                                                                .selectedItemPosition] as
                                                        AgentAttributes)
                                                    .warehouse
                                                    .warehouseId,
                                                orders.isAgentSelected,
                                                orders.page,
                                                orders.pageSize
                                            )
                                        } else { // use existing list instead of fetching.
                                            orders.mDialog.dismiss()
                                        }
                                    } else {
                                        // Any delivery day other than Today loads warehouses
                                        // instead of products.
                                        orders.executeGetWarehouses()
                                    }
                                } catch (e: Exception) {
                                    // A failure while handling the pick closes the loading dialog
                                    // and shows the no-warehouse warning.
                                    e.printStackTrace()
                                    orders.runOnUiThread {
                                        orders.mDialog.dismiss()
                                        NotificationHelper.getInstance()
                                            .showWarning(
                                                orders.getString(R.string.warn_title),
                                                orders.getString(R.string.no_warehouse),
                                                orders,
                                                OnItemSelectedNoWarehouseClickListener
                                            )
                                    }
                                }
                            }

                            // Clearing the selection changes nothing.
                            override fun onNothingSelected(parent: AdapterView<*>) {
                            }
                        }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                // Any failure while building the spinner shows the no-warehouse warning and is
                // sent to Sentry.
                e.printStackTrace()
                NotificationHelper.getInstance()
                    .showWarning(
                        orders.getString(R.string.warn_title),
                        orders.getString(R.string.no_warehouse),
                        orders,
                        ExecuteGetAgentsDismissClickListener
                    )
                Sentry.capture(e)
            }
        }
    }
}
