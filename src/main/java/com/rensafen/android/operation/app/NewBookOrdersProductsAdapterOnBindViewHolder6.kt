/*
 * Watches a product's quantity field and, on each change, checks the typed number against
 * availableQuantity, sets the activity's enoughAgentStock and isCorrectQuantitySet flags, and
 * passes the package with either the typed quantity or an empty one to selectedPackage. Which path
 * an over-stock value takes depends on the "no" and "yes" checkboxes, loadingConfigs and the
 * selected delivery day. Only onTextChanged does any work.
 */
package com.rensafen.android.operation.app

import android.text.Editable
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import com.rensafen.android.operation.models.productlist.ProductPackage
import io.sentry.Sentry
import kotlin.jvm.internal.Ref

internal class NewBookOrdersProductsAdapterOnBindViewHolder6(private val orders: NewBookOrders, private val qtyEt: EditText, private val availableQuantity: Ref.IntRef, private val i:Int, private val dp: Ref.ObjectRef<ProductPackage>) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
       try {

           // Changes made while the field lacks focus are ignored, so nothing reaches
           // selectedPackage from them.
           if (qtyEt.hasFocus()){
               if (s.toString().length == 1 && s.toString().startsWith("0")){
                   // A lone "0" is cleared while "05" passes; the clear fires this watcher again
                   // with empty text, which falls to the in-stock branch and sends an empty
                   // quantity.
                   qtyEt.setText("")

               }
               else{

                   //  check if we have available quantity in stock
                   if (s.toString().isNotEmpty() && Integer.parseInt(s.toString()) > availableQuantity.element){

                       // A checked "no" box rejects the over-stock value outright, regardless of
                       // loadingConfigs.
                       if(orders.findViewById<CheckBox>(com.rensafen.android.operation.R.id.no).isChecked)
                       {
                           orders.enoughAgentStock = false
                           orders.isCorrectQuantitySet = false
                           qtyEt.error = "${orders.getString(R.string.available_quantity)} ${availableQuantity.element}"

                           orders.selectedPackage(orders.productList[i], dp.element,"")

                       }
                       else if (orders.loadingConfigs )
                       {
                           // With loadingConfigs set, an over-stock value is accepted only if
                           // "yes" is checked or delivery is "Today". Otherwise the quantity is
                           // flagged as not correct and an empty quantity is sent.
                           if (orders.findViewById<CheckBox>(com.rensafen.android.operation.R.id.yes).isChecked || orders.selectedDeliveryDay == "Today" )
                           {
                               orders.enoughAgentStock = false
                               qtyEt.error = "${orders.getString(R.string.available_quantity)} ${availableQuantity.element}"
                               // Here the value is marked correct but still sent as empty, unlike
                               // the final else branch.
                               orders.isCorrectQuantitySet = true
                               orders.selectedPackage(orders.productList[i], dp.element,"")

                           }
                           else
                           {
                               orders.enoughAgentStock = false
                               orders.isCorrectQuantitySet = false
                               qtyEt.error = "${orders.getString(R.string.available_quantity)} ${availableQuantity.element}"
                               orders.selectedPackage(orders.productList[i], dp.element,"")
                           }

                       }
                       else
                       {
                           // With "no" unchecked and loadingConfigs off, the over-stock quantity
                           // is still sent and marked correct; only the field error warns.
                           orders.enoughAgentStock = false
                           qtyEt.error = "${orders.getString(R.string.available_quantity)} ${availableQuantity.element}"
                           orders.isCorrectQuantitySet = true
                           orders.selectedPackage(orders.productList[i], dp.element,s.toString())

                       }



                    }
                   else{
                       // For an in-stock or empty value, an empty field sends an empty quantity
                       // and leaves isCorrectQuantitySet as it was, while a number is sent as
                       // typed.
                       orders.enoughAgentStock = true
                       if (s.toString().isEmpty()){
                           orders.selectedPackage(orders.productList[i], dp.element, "")

                       }else{
                           orders.isCorrectQuantitySet = true
                           orders.selectedPackage(orders.productList[i], dp.element,s.toString())

                       }

                   }

               }




           }




        } catch (e: NumberFormatException) {
            // parseInt throws on a value too large for Int. The quantity is flagged as not correct,
            // an empty quantity is sent, and the exception goes to Sentry.
            e.printStackTrace()
            Sentry.capture(e)
            orders.isCorrectQuantitySet = false
            orders.selectedPackage(orders.productList[i], dp.element, "")
        } catch (e: java.lang.Exception) {
            // Other exceptions are sent to Sentry instead of crashing the watcher.
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable) {

    }

}
