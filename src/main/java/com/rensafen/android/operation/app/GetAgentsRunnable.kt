/*
 * Loads the delivery agents for the PromotionsItems screen, then fills its agent spinner on the UI
 * thread and handles what happens when an agent is picked. All state lives on the shared items
 * object. The fetch stores agentsList, and the selection listener later reads that same list by
 * spinner position, so the adapter and the list must stay in step. Picking an agent resets paging,
 * then either loads products for that agent's warehouse or asks for warehouses.
 */
package com.rensafen.android.operation.app

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rensafen.android.operation.helpers.NotificationHelper
import com.toptoche.searchablespinnerlibrary.SearchableSpinner
import io.sentry.Sentry

class GetAgentsRunnable(private val items: PromotionsItems) : Runnable {
    override fun run() {
        try {
            // Credit and customer_all_country users are looked up by their customer location id.
            // Every other user type is looked up by organization id.
            items.agentsList = if (items.userType == "credit" || items.userType == "customer_all_country") {
                items.transactionsBal.agentsListsInfo(items.customerLocationId)
            } else {
                items.transactionsBal.agentsListsInfo(items.organizationId)

            }
        } catch (e: Exception) {
            // After this warning, run() returns without building the spinner, so no stale
            // agentsList is shown.
            items.runOnUiThread(Runnable {
                items.mDialog.dismiss()
                NotificationHelper.getInstance().showWarning(
                    items.getString(R.string.warn_title),
                    items.getString(R.string.no_permissions),
                    items,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // Confirming the warning leads back to MenuActivity. This screen is not
                        // finished here.
                        val intent = Intent(items, MenuActivity::class.java)
                        items.startActivity(intent)
                    })
            })
            return
        }
        // Views may only be touched on the UI thread, so the adapter and listener setup are posted
        // there.
        items.runOnUiThread(Runnable {
            try {
                items.mDialog.dismiss()
                val ad = ArrayAdapter(
                    items,
                    android.R.layout.simple_spinner_dropdown_item,
                    items.agentsList
                )

                items.findViewById<SearchableSpinner>(R.id.choose_promo_agent).setAdapter(ad);
                // isAgentSelected becomes true whenever lastDeliveryAgent is non-empty, whether or
                // not a match is found below.
                if (items.lastDeliveryAgent.length > 0) {
                    items.isAgentSelected = true
                    // Preselect the last delivery agent, if it is still in the list
                    val matches = items.agentsList.withIndex()
                        .filter { it.value.agentId == items.lastDeliveryAgent }
                    if (matches.isNotEmpty()) {
                        // The index in agentsList equals the spinner position because the adapter
                        // wraps that same list. For example, a match at index 2 selects the third
                        // entry.
                        items.findViewById<SearchableSpinner>(R.id.choose_promo_agent)
                            .setSelection(matches
                                      .map { it.index }
                                      .single())
                    }
                }

                items.findViewById<SearchableSpinner>(R.id.choose_promo_agent)
                    .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>, view: View?, position: Int,
                            id: Long
                        ) {
                            items.isAgentSelected = true
                            try {
                                items.mDialog.show()
                                // While configs are loading, the current page and product lists
                                // are kept. Otherwise paging restarts at page 1 with empty lists,
                                // and the recycler's cached views are dropped so old rows are not
                                // reused.
                                if (!items.loadingConfigs) {
                                    items.page = 1
                                    items.productList = listOf()
                                    items.originalProductList = listOf()
                                    items.findViewById<RecyclerView>(R.id.products_recycler).recycledViewPool.clear()
                                }

                                // For Today deliveries, products come straight from the selected
                                // agent's warehouse. Any other day goes through the warehouse
                                // lookup instead.
                                if (items.selectedDeliveryDay == "Today") {
                                    items.agentWarehouseId =
                                        items.agentsList[items.findViewById<SearchableSpinner>(
                                            R.id.choose_promo_agent
                                        ).selectedItemPosition].warehouse.warehouseId
                                    // After the reset above the list is empty, so products are
                                    // fetched. The dialog is just closed only when configs were
                                    // loading and products already exist.
                                    if (items.productList.isEmpty()) {
                                        items.executeGetProducts(
                                            items.agentsList[items.findViewById<SearchableSpinner>(
                                                R.id.choose_promo_agent
                                            ).selectedItemPosition].warehouse.warehouseId,
                                            items.isAgentSelected,
                                            items.page,
                                            items.pageSize
                                        )
                                    } else {
                                        items.mDialog.dismiss()
                                    }
                                } else {
                                    items.executeGetWarehouses()
                                }
                            } catch (e: Exception) {
                                // Any failure while handling the selection, such as a position
                                // outside agentsList, closes the dialog and shows the no_warehouse
                                // warning without leaving the screen.
                                items.runOnUiThread(Runnable {
                                    items.mDialog.dismiss()
                                    NotificationHelper.getInstance().showWarning(
                                        items.getString(R.string.warn_title),
                                        items.getString(R.string.no_warehouse),
                                        items,
                                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                })
                            }
                        }

                        // Clearing the selection changes nothing, so the agent state stays as last
                        // set.
                        override fun onNothingSelected(parent: AdapterView<*>) {
                        }
                    })
            } catch (e: Exception) {
                // Failures while building the spinner are printed, shown as a warning and reported
                // to Sentry. The progress dialog was already dismissed at the start of this block.
                e.printStackTrace()
                NotificationHelper.getInstance().showWarning(
                    items.getString(R.string.warn_title),
                    items.getString(R.string.no_warehouse),
                    items,
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                Sentry.capture(e)
            }
        })
    }
}
