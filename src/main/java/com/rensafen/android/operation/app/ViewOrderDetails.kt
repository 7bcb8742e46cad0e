/*
 * Shows the product lines of one order, passed in as JSON under the "orders" intent extra and read
 * with Gson into CompletedOrdersAttributes, as a one-column RecyclerView list. ProductsAdapter is
 * an inner class that reads the activity's orders field directly, so orders must be assigned
 * before the adapter is attached. Each row shows the description, the pack counts, a line total
 * and the quantity. The cancel button opens ViewOrders.
 */
package com.rensafen.android.operation.app

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.rensafen.android.operation.models.orders.CompletedOrdersAttributes
import com.rensafen.android.operation.models.orders.SalesOrderAttributes

import io.sentry.Sentry

import java.text.DecimalFormat

class ViewOrderDetails : BaseActivity() {
    lateinit var orders: CompletedOrdersAttributes
    /**
     * Groups digits in thousands with no decimals, e.g. 1234567 formats as "1,234,567" using the
     * default locale's separator; any fraction is rounded away.
     */
    private val format = DecimalFormat("###,###,###,###,###")
        private lateinit var products_adapter: ProductsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_order_details)
        // Toolbar
        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This placeholder is replaced by the Gson result two lines later.
        orders = CompletedOrdersAttributes()

        val extras = intent
        orders = Gson().fromJson(
            extras.getStringExtra("orders"),
            CompletedOrdersAttributes::class.java
        )

        // Must come after orders is set, because getItemCount and onBindViewHolder read it as soon
        // as the adapter is attached.
        initializeProductsAdapter()


        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            // Starts a new ViewOrders rather than finishing, so this activity stays on the back
            // stack.
            val goBack = Intent(this, ViewOrders::class.java)
            startActivity(goBack)
        }
    }

    private fun initializeProductsAdapter() {
        // A span count of 1 gives a single-column list.
        val layoutManager = GridLayoutManager(this, 1)
        products_adapter = ProductsAdapter()
        findViewById<RecyclerView>(R.id.products_recycler).adapter = products_adapter
        findViewById<RecyclerView>(R.id.products_recycler).layoutManager = layoutManager
        products_adapter.notifyDataSetChanged()
    }


    inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            val groceryProductView: View = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.view_order_cell, viewGroup, false)
            return ViewHolder(groceryProductView)
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            try {
                // The adapter position indexes the order's sales lines directly.
                val data: SalesOrderAttributes = orders.getSalesOrderAttributesList()[position]

                viewHolder.itemView.findViewById<TextView>(R.id.view_prod_name).text =
                    data.productAttribute.description
                viewHolder.itemView.findViewById<TextView>(R.id.view_name).text =
                    data.productAttribute.description
                viewHolder.itemView.findViewById<TextView>(R.id.view_cases).text =
                    "${data.productPackage.caseCount}*${data.productPackage.outerCount}*${data.productPackage.innerCount}"
                viewHolder.itemView.findViewById<TextView>(R.id.view_u_price).text =
                    format.format(data.packPrice * data.packQuantity)
                viewHolder.itemView.findViewById<TextView>(R.id.view_add_qty).text =
                    format.format(data.packQuantity)
            } catch (e: Exception) {
                // Any failure while binding a row is reported to Sentry, and that row keeps
                // whatever text it already had.
                Sentry.capture(e)
            }
        }

        override fun getItemCount(): Int {
           return orders.getSalesOrderAttributesList().size
        }

        init {
            // Stable ids must be declared before the adapter is observed; the ids are simply the
            // positions.
            setHasStableIds(true)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemViewType(i: Int): Int {
            // Each position gets its own view type, so a row's holder is never reused for another
            // position; onCreateViewHolder ignores the type.
            return i
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(
                itemView
            )
    }

}
