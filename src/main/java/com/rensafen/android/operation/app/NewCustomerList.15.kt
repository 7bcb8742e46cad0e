package com.rensafen.android.operation.app

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.amulyakhare.textdrawable.TextDrawable
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.entities.UserInfo
import io.sentry.Sentry
import kotlinx.android.synthetic.main.new_customer_cell.view.*
import java.text.DecimalFormat

class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {

    var isCreditCustomer = false

    private var userInfo: UserInfo? = null

    private lateinit var intFormat: DecimalFormat

    private var number = 0

    lateinit var customerList: ArrayList<NewCustomerAttributes>


    /**
     * The adapter is inner so it can read the activity's customerList, intFormat and strings.
     */
    inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val view = LayoutInflater
                    .from(viewGroup.context).inflate(R.layout.new_customer_cell, viewGroup, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {

            // Any exception while binding is printed and sent to Sentry, leaving the row partly
            // filled. This includes an empty storeName, whose first character the avatar reads,
            // and a lastCall without "T".
            try {
                number++

                val drawable = TextDrawable.builder()
                        .buildRound(customerList[i].storeName[0].toString().toUpperCase(), Color.parseColor("#674172"))
                val mImageView: ImageView = viewHolder.itemView.findViewById(R.id.imgAvatar)
                mImageView.setImageDrawable(drawable)

                // The index is shown 1-based, so position 0 reads " 1.".
                viewHolder.itemView.number.text = String.format(" ${i + 1}.")
                viewHolder.itemView.phone_number
                        .text = customerList[i].phoneNumber.toString().trim()

                // Each optional field sets visibility in both branches because rows are recycled.
                // A reused row would otherwise keep the previous customer's values.
                if (customerList[i].frequentAgent != null) {
                    viewHolder.itemView.frequent_agent
                            .text = customerList[i].frequentAgent.toString().trim()
                    viewHolder.itemView.frequent_agent.visibility = View.VISIBLE
                    viewHolder.itemView.layoutFrequentAgent.visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.frequent_agent
                            .visibility = View.GONE
                    viewHolder.itemView.layoutFrequentAgent
                            .visibility = View.GONE
                }


                if (customerList[i].lastCall != null) {
                    println("Date is: ${customerList[i].lastCall}")
                    // The text before the first "T" becomes the date. The text between "T" and the
                    // first "." becomes the time, so fractional seconds and anything after them
                    // are dropped.
                    val date = customerList[i].lastCall!!.split("T")[0]
                    val time = customerList[i].lastCall!!.split("T")[1].split(".")[0]


                    println("Current Date is: $date")
                    viewHolder.itemView.lastCall.text = "$date $time"
                    viewHolder.itemView.lastCall.visibility = View.VISIBLE
                    viewHolder.itemView.layoutLastCall.visibility = View.VISIBLE

                } else {
                    viewHolder.itemView.lastCall
                            .visibility = View.GONE
                    viewHolder.itemView.layoutLastCall
                            .visibility = View.GONE
                }

                viewHolder.itemView.land_mark
                        .text = customerList[i].landMark.toString().trim()
                viewHolder.itemView.shop_name
                        .text = customerList[i].storeName.toString().toUpperCase()

                viewHolder.itemView.shopkeeper_name
                        .text = "${getString(R.string.shop_keeper)}: " + "${customerList[i].firstName}"


                // A null order count is shown as 0 rather than formatted.
                if (customerList[i].ordersCount != null) {
                    viewHolder.itemView.orders
                            .text = "${getString(R.string.no_of_orders)}: " + intFormat.format(customerList[i].ordersCount)
                } else {
                    viewHolder.itemView.orders
                            .text = "${getString(R.string.no_of_orders)}: 0"
                }


                // The credit block appears when the customer is flagged as credit or has a limit
                // above zero.
                if (customerList[i].isCreditCustomer || customerList[i].creditLimit > 0) {
                    viewHolder.itemView.credit.visibility = View.VISIBLE
                    viewHolder.itemView.credit_limit.visibility = View.VISIBLE


                    // If getUserInfo() or its currency is null, the template inserts the text
                    // "null" before the amount.
                    val creditLimit = "${getString(R.string.credit_limit_gross)} ${getUserInfo()?.currency?.name} ${intFormat.format(customerList[i].creditLimit)}"
                    val availableCreditLimit = "${getString(R.string.credit_limit)} ${getUserInfo()?.currency?.name} " + intFormat.format(customerList[i].availableCredit)

                    viewHolder.itemView.gross_cred_limit
                            .text = creditLimit
                    viewHolder.itemView.credit_limit
                            .text = availableCreditLimit

                    viewHolder.itemView.creditLayout.visibility = View.VISIBLE
                } else {
                    viewHolder.itemView.credit.visibility = View.GONE
                    viewHolder.itemView.credit_limit.visibility = View.GONE
                    viewHolder.itemView.creditLayout.visibility = View.GONE
                }

                // Only the icon depends on the user type. The click listener below is attached for
                // every type.
                if (getUserType() == "customer_engagement" || getUserType() == "customer_all_country") {
                    viewHolder.itemView
                            .findViewById<ImageView>(R.id.call)
                            .setImageResource(R.drawable.ic_call)
                } else {
                    viewHolder.itemView
                            .findViewById<ImageView>(R.id.call)
                            .setImageResource(R.drawable.ic_tap)
                }
                // The listener receives the position captured at bind time.
                viewHolder.itemView.findViewById<ImageView>(R.id.call).setOnClickListener(CallClickListener(this, i))

            } catch (e: Exception) {
                e.printStackTrace()
                Sentry.capture(e)
            }
        }

        // Reading customerList before it is assigned throws UninitializedPropertyAccessException.
        override fun getItemCount(): Int {
            return customerList.size
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
