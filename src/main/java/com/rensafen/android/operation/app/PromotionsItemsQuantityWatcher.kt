/*
 * Watches a product row's quantity field as the user types and turns each accepted value into
 * flags on the PromotionsItems screen, plus a selectedPackage call for that row's product. The
 * value is checked first against the row's available stock and, when maxQuantity is positive, then
 * against that cap. The yes and no checkboxes, loadingConfigs and the chosen delivery day decide
 * how excess stock is handled. The Ref holders are shared with the adapter that creates the
 * watcher, so current values are read from them and writes to inputedQuantity are seen by the
 * adapter.
 */
package com.rensafen.android.operation.app

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast

import com.rensafen.android.operation.models.productlist.ProductPackage

import io.sentry.Sentry

import kotlin.jvm.internal.Ref

/**
 * index selects the row in productList, so it must stay valid for that list while the watcher is
 * attached.
 */
class PromotionsItemsQuantityWatcher internal constructor(private val adapter: PromotionsItems.ProductsAdapter, private val qtyEt: EditText, private val inputedQuantity: Ref.ObjectRef<String>, private val index: Int, private val availableQuantity: Ref.IntRef, private val dp: Ref.ObjectRef<ProductPackage?>) :
    TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        try {
            // Only changes made while the field has focus are handled; text set while it is
            // unfocused is ignored.
            if (qtyEt.hasFocus()) {
                // A lone leading 0 is cleared. setText fires this watcher again with empty text,
                // which takes the empty-quantity path below. Input such as "05" has length 2 and
                // is kept.
                if (s.toString().length == 1 && s.toString().startsWith("0")) {
                    qtyEt.setText("")
                } else {
                    // reset runs on every accepted change, before the flags below are set again.
                    adapter.promotionsItems.reset()
                    // Stored in the shared holder before any checks, so it holds the raw text even
                    // when the value is later rejected.
                    inputedQuantity.element = s.toString()
                    Log.d("#inputedqty", "===>" + inputedQuantity.element)
                    Toast.makeText(adapter.promotionsItems.context, s.toString(), Toast.LENGTH_SHORT)
                    Log.d("#promotionList", "===>" + adapter.promotionsItems.productList[index].id)
                    Log.d("#promotionList", "===>" + adapter.promotionsItems.productList.size)
                    // With a positive cap, the stock check comes first. Example: maxQuantity 10
                    // and available 5. Typing 7 takes the stock branch. Typing 12 with available
                    // 20 takes the cap branch. Typing 3 is accepted as is.
                    if (adapter.promotionsItems.maxQuantity > 0) {
                        // toInt throws on input too large for an Int; the catch below reports it
                        // to Sentry, and no flags are set for that change.
                        if (inputedQuantity.element.isNotEmpty() && inputedQuantity.element.toInt() > availableQuantity.element) {
                            adapter.promotionsItems.isMaxQuantityExceeded = false
                            // With no checked, excess stock rejects the quantity:
                            // isCorrectQuantitySet becomes false and an empty quantity is passed
                            // on.
                            if ((adapter.promotionsItems.findViewById<View>(R.id.no) as CheckBox).isChecked) {
                                adapter.promotionsItems.enoughAgentStock = false
                                adapter.promotionsItems.isCorrectQuantitySet = false
                                qtyEt.error = adapter.promotionsItems.getString(R.string.available_quantity) + " " + availableQuantity.element
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                            } else if (adapter.promotionsItems.loadingConfigs) {
                                // While loadingConfigs is set, excess stock shows the error only
                                // if yes is checked or delivery is Today. In that case an empty
                                // quantity is passed; otherwise nothing is changed for this
                                // keystroke.
                                if ((adapter.promotionsItems.findViewById<View>(R.id.yes) as CheckBox).isChecked || adapter.promotionsItems.selectedDeliveryDay == "Today") {
                                    adapter.promotionsItems.enoughAgentStock = false
                                    qtyEt.error = adapter.promotionsItems.getString(R.string.available_quantity) + " " + availableQuantity.element
                                    adapter.promotionsItems.isCorrectQuantitySet = true
                                    adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                                }
                            } else {
                                adapter.promotionsItems.enoughAgentStock = false
                                qtyEt.error = adapter.promotionsItems.getString(R.string.available_quantity) + " " + availableQuantity.element
                                adapter.promotionsItems.isCorrectQuantitySet = true
                                // Outside the cases above, the stock error is shown but the typed
                                // quantity is still passed on and counted as correct.
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, s.toString())
                            }
                        } else if (inputedQuantity.element.isNotEmpty() && inputedQuantity.element.toInt() > adapter.promotionsItems.maxQuantity) {
                            adapter.promotionsItems.enoughAgentStock = true
                            // Exceeding the cap sets isMaxQuantityExceeded only for the main
                            // product. Either way, the typed value is still passed to
                            // selectedPackage.
                            if (adapter.promotionsItems.mainProd) {
                                adapter.promotionsItems.isMaxQuantityExceeded = true
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, s.toString())
                            } else {
                                adapter.promotionsItems.isMaxQuantityExceeded = false
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, s.toString())
                            }
                        } else {
                            adapter.promotionsItems.enoughAgentStock = true
                            adapter.promotionsItems.isMaxQuantityExceeded = false
                            // An emptied field passes an empty quantity without marking it
                            // correct.
                            if (s.toString().isEmpty()) {
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                            } else {
                                adapter.promotionsItems.isCorrectQuantitySet = true
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, s.toString())
                            }
                        }
                    } else {
                        if (inputedQuantity.element.isNotEmpty() && inputedQuantity.element.toInt() > availableQuantity.element) {
                            if ((adapter.promotionsItems.findViewById<View>(R.id.no) as CheckBox).isChecked) {
                                adapter.promotionsItems.enoughAgentStock = false
                                adapter.promotionsItems.isCorrectQuantitySet = false
                                qtyEt.error = adapter.promotionsItems.getString(R.string.available_quantity) + " " + availableQuantity.element
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                            } else if (adapter.promotionsItems.loadingConfigs) {
                                if ((adapter.promotionsItems.findViewById<View>(R.id.yes) as CheckBox).isChecked || adapter.promotionsItems.selectedDeliveryDay == "Today") {
                                    adapter.promotionsItems.enoughAgentStock = false
                                    qtyEt.error = adapter.promotionsItems.getString(R.string.available_quantity) + " " + availableQuantity.element
                                    adapter.promotionsItems.isCorrectQuantitySet = true
                                    adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                                }
                            } else {
                                adapter.promotionsItems.enoughAgentStock = false
                                qtyEt.error = adapter.promotionsItems.getString(R.string.available_quantity) + " " + availableQuantity.element
                                adapter.promotionsItems.isCorrectQuantitySet = true
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, s.toString())
                            }
                        } else {
                            adapter.promotionsItems.enoughAgentStock = true
                            adapter.promotionsItems.isMaxQuantityExceeded = false
                            if (s.toString().isEmpty()) {
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                            } else {
                                adapter.promotionsItems.isCorrectQuantitySet = true
                                adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, s.toString())
                            }
                        }
                    }
                    // An empty field ends with a call passing an empty quantity, whichever branch
                    // ran above.
                    if (inputedQuantity.element.isEmpty()) {
                        adapter.promotionsItems.selectedPackage(adapter.promotionsItems.productList[index], dp.element, "")
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Sentry.capture(ex)
        }
    }

    /**
     * Required by TextWatcher; nothing is done before a change.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        Toast.makeText(adapter.promotionsItems.context, s.toString(), Toast.LENGTH_SHORT)
    }

}
