/*
 * Edits an existing sales order passed in as JSON, showing its lines either as an editable
 * quantity list or as a cart with totals. The same JSON is parsed twice: once as the working order
 * and once as the copy that Clear restores from. A quantity typed in a ProductsAdapter row is
 * checked against stock, then passed through selectedPackage into the shared line list, and
 * calculate turns that list into the totals. Submitting copies the list into an
 * EditOrderAttributes, sends it on a network executor thread and reports the outcome on the UI
 * thread. onCreate also handles location permission and provider checks, and onResume and onPause
 * start and stop location updates.
 */
package com.rensafen.android.operation.app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.create_customer.CreateCustomerObject
import com.rensafen.android.operation.models.orders.EditOrderAttributes
import com.rensafen.android.operation.models.orders.EditSalesOrderAttributes
import com.rensafen.android.operation.models.orders.OrdersAttributes
import com.rensafen.android.operation.models.orders.SalesOrderAttributes
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.sales.SalesOrderErrors
import com.rensafen.android.operation.models.sales.SalesOrderEditErrors

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import kotlinx.android.synthetic.main.activity_edit_orders.*

import java.text.DecimalFormat

/**
 * Both inner adapters read and change orders.salesOrderAttributesList directly, so every change to
 * that list must be followed by a notify call on the adapter that shows it.
 */
class EditOrders : BaseActivity() {
    private var customerObject: CreateCustomerObject? = null
    private var location: SimpleLocation? = null
    /**
     * Starts as an empty OrdersAttributes in onCreate and is then replaced by the parsed "orders"
     * extra; orders1 is a separate parse of the same extra.
     */
    lateinit var orders: OrdersAttributes
    lateinit var orders1: OrdersAttributes
    private lateinit var products_adapter: ProductsAdapter
    private lateinit var adapter: Adapter
    private lateinit var mDialog: Dialog

    /**
     * Written by calculate and by the remove handler in Adapter. totalAmount is a sum of
     * whole-number unit prices times whole quantities.
     */
    var totalAmount = 0.0
    var totalQuantity = 0

    private val appExecutors = AppExecutors()
    /**
     * The pattern has no decimal places and no grouping, so values are rounded to plain whole
     * numbers, e.g. 12.6 becomes "13". The unit prices parsed back with toInt depend on this
     * output.
     */
    val format = DecimalFormat("###############")
    /**
     * Filled from the background thread started in onCreate, as text forms of the coordinates read
     * from SimpleLocation.
     */
    var currentLatitude = ""
    var currentLongitude = ""
    /**
     * The activity itself, used for dialogs, string lookups, network helpers and the cart adapter.
     */
    internal  val context: Context = this
    /**
     * Set to true when the product list is shown and to false when the cart is shown.
     */
    private var cartRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_orders)
        val toolbar =
            findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        orders = OrdersAttributes()
        // Created once here, shown when the update request starts and dismissed on the UI thread
        // when the result arrives.
        mDialog = LoadingHelper(this).dialog
        customerObject = CreateCustomerObject()
        //Getting lat and long of device
        location = SimpleLocation(context)
        // if we can't access the location yet
        if (!location!!.hasLocationEnabled()) {
            // ask the user to enable location access

            SimpleLocation.openSettings(context)
        }
        checkLocationPermission()
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var gps_enabled = false
        var network_enabled = false

        // An exception here leaves the flag false, so a provider that cannot be queried counts as
        // disabled.
        try {
            gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }

        try {
            network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
        }

        // The dialog appears only when both the GPS and the network providers are off. The
        // positive button opens the location source settings and the negative button only closes
        // the dialog.
        if (!gps_enabled && !network_enabled) {

            // notify user
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle(getString(R.string.location_needed))
            dialog.setMessage(getString(R.string.settings))
            dialog.setPositiveButton(getString(R.string.ok)) { paramDialogInterface, paramInt ->
                val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                this.context.startActivity(myIntent)
            }
            dialog.setNegativeButton(
                getString(R.string.confirm_cancel)
            ) { paramDialogInterface, paramInt -> }

            dialog.show()
        }
        // Reads the coordinates once and stores them as strings. A Double's toString is never
        // empty, so the wait loop's condition is false and the values are stored straight away.
        val thread = object : Thread() {
            override fun run() {
                val latLng = location!!.getLatitude()
                val lonLng = location!!.getLongitude()

                val _salesRepLatitude = latLng.toString()
                val _salesRepLongitude = lonLng.toString()
                try {
                    while (_salesRepLatitude == ""){
                        //waiting
                    }
                    currentLatitude = _salesRepLatitude
                    currentLongitude = _salesRepLongitude
                } catch (ee: Exception) {
                    ee.printStackTrace()
                }
            }
        }
        thread.start()


        //Getting Order information
        val intent =  intent
       // Both parses read the same extra into separate objects, so changes to the working list do
       // not reach orders1's list.
       orders = Gson().fromJson(intent.getStringExtra("orders"), OrdersAttributes::class.java)
        orders1 = Gson().fromJson(intent.getStringExtra("orders"), OrdersAttributes::class.java)
        // The !! throws when the "orderId" extra is missing, so the caller must always supply it.
        orderId = intent.getStringExtra("orderId")!!
        // The adapters are created only after orders holds the parsed order, because their item
        // counts read its list.
        initializeProductsAdapter()
        initializeAdapter()

        // Acts only from the cart view; in the product view the button does nothing.
        btnAddOrders.setOnClickListener {
            if (!showing_products) {
                addMode()
            }
        }

        // Goes through onBackPressed, so it also opens ViewOrders and finishes this screen.
        refresh_btn.setOnClickListener {
            onBackPressed()
        }

        btnSubmit.setOnClickListener {
            updateOrder()
        }
        // The cart opens only from the product view, only with at least one line, and only if the
        // most recent quantity check passed. calculate runs after the views switch, so the totals
        // text is fresh when it becomes visible.
        btnViewCartEdit.setOnClickListener {
            if (showing_products) {
                if(orders.salesOrderAttributesList.isNotEmpty()) {
                    if (isCorrectQuantitySet) {
                        cart_buttons.visibility = View.GONE
                        totals.visibility = View.VISIBLE
                        action_buttons.visibility = View.VISIBLE
                        products_recycler.visibility = View.GONE
                        recyclerviewers.visibility = View.VISIBLE
                        showing_products = false
                        cartRefresh = false
                        orders_header.visibility = View.VISIBLE
                        items_header.visibility = View.GONE
                        calculate()
                    } else {
                        Toast.makeText(applicationContext, getString(R.string.excess_quantity), Toast.LENGTH_SHORT).show()
                    }
                } else {

                    Toast.makeText(this, getString(R.string.no_items), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // The products adapter is rebuilt against the restored list, and addMode returns to the
        // product view, so pressing Clear from the cart view also switches views.
        btnClear.setOnClickListener {
            orders.salesOrderAttributesList.clear()
            // Restores the items parsed at startup. orders1 is parsed again, so it keeps its own
            // copy for the next Clear.
            orders.salesOrderAttributesList = orders1.salesOrderAttributesList
            orders1 = Gson().fromJson(intent.getStringExtra("orders"), OrdersAttributes::class.java)
            initializeProductsAdapter()
            addMode()
        }

    }

    /**
     * Acts only when fine location is not granted. If the system says a rationale should be shown,
     * a dialog explains first and asks on OK; otherwise the request is made directly. Both paths
     * use MY_PERMISSIONS_REQUEST_LOCATION as the request code.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )) {
                val dialog= AlertDialog.Builder(context)
                    .setTitle(getString(R.string.location_needed))
                    .setMessage(getString(R.string.accept_permissions))
                    .setPositiveButton(getString(R.string.ok)) { _, _ ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()

                dialog.show()
            }
            else{
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }

        }
    }



    /**
     * A property initializer, so it is set when the activity is constructed, before onCreate uses
     * it.
     */
    val MY_PERMISSIONS_REQUEST_LOCATION = 99

    /**
     * Creates a new adapter in a one-column grid on each call. It runs in onCreate and again on
     * Clear, so the rows rebind against the replaced list.
     */
    private fun initializeProductsAdapter() {
        val OrderLayoutManager = GridLayoutManager(this, 1)
        products_adapter = ProductsAdapter()
        products_recycler.adapter = products_adapter
        products_recycler.layoutManager = OrderLayoutManager
        products_adapter.notifyDataSetChanged()
    }

    fun selectedPackage(
        packages: SalesOrderAttributes,
        productAttribute: ProductAttribute,
        str_qty: String,
        position: Int
    ) {
        try {
            val salesOrderAttributes = SalesOrderAttributes(
                packages.id,
                str_qty.toDouble(),
                productAttribute
            )

            for (salesOrderAttributes_ in orders.salesOrderAttributesList) {
                if (salesOrderAttributes_.id.equals(salesOrderAttributes.id, ignoreCase = true)) {
                    if (str_qty.trim().isNotEmpty()) {
                        orders.salesOrderAttributesList[position].packQuantity = str_qty.toDouble()
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            calculate()
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sent both as the id of the EditOrderAttributes and as the id argument of updateActiveOrders.
     */
    var orderId: String = ""

    /**
     * When offline, only returnOffline runs and nothing is sent. Each line is copied with
     * isDelivered false. The sellingPrice sent is the per-pack price, sellingPrice times the case,
     * inner and outer counts, without the rounding used on screen. For example, 2.5 × 12 × 1 × 1
     * sends 30.0.
     */
    private fun updateOrder() {
        if (NetworkConnectivity(this.context).isOnline) {
            mDialog.show()
            val editOrderAttributes = EditOrderAttributes()
            editOrderAttributes.status = true
            editOrderAttributes.id = orderId
            for(orderItems in orders.salesOrderAttributesList) {
                val editSalesOrderAttributes = EditSalesOrderAttributes()
                editSalesOrderAttributes.id = orderItems.id
                editSalesOrderAttributes.grossAmount = orderItems.grossAmount
                editSalesOrderAttributes.isDelivered = false
                editSalesOrderAttributes.packQuantity = orderItems.packQuantity
                editSalesOrderAttributes.productPackageId = orderItems.productPackage.id
                editSalesOrderAttributes.productId = orderItems.productAttribute.id
                editSalesOrderAttributes.sellingPrice = orderItems.sellingPrice * orderItems.productPackage.caseCount *
                        orderItems.productPackage.innerCount * orderItems.productPackage.outerCount
                editOrderAttributes.editSalesOrderAttributes.add(editSalesOrderAttributes)
            }
            // The request runs on the networkIO executor. An exception is sent to Sentry and turns
            // into false, which counts as failure. Dialog work returns to the UI thread through
            // runOnUiThread.
            appExecutors.networkIO().execute {
                val result: Any? = try {
                    TransactionsBalImpl(this).updateActiveOrders(
                        editOrderAttributes,
                        editOrderAttributes.id
                    )
                } catch (e: Exception) {
                    Sentry.capture(e)
                    false
                }
                // Only a 200 answer counts as success; a 400 or 500 answer or a failed request is
                // reported as an error.
                val success = if (result is SalesOrderEditErrors && result.status == 200) {
                    true
                } else {
                    false
                }
                this.runOnUiThread {
                    mDialog.dismiss()

                    // On success, an info dialog appears. Its button opens ViewOrders with a
                    // ResultReceiver under the "finisher" extra and sets RESULT_OK on this
                    // activity.
                    if (success) {
                        NotificationHelper.getInstance().showInfo(
                            getString(R.string.success_title),
                            getString(R.string.successful_orderupdate),
                            this@EditOrders,
                            DialogInterface.OnClickListener { dialog, which ->
                                val intent = Intent(
                                    applicationContext,
                                    ViewOrders::class.java
                                )


                                // Finishes this activity once the receiving screen reports back
                                val messageHandler = object : ResultReceiver(null) {
                                    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                                        super.onReceiveResult(resultCode, resultData)

                                        finish()
                                    }
                                }

                                intent.putExtra("finisher", messageHandler)

                                startActivity(intent)
                                setResult(Activity.RESULT_OK)


                            })
                    } else {
                        val salesOrderErrors = result as? SalesOrderEditErrors
                        // Every failure, whatever its status or exception, shows the same fixed
                        // warning.
                        NotificationHelper.getInstance().showWarning(
                            getString(R.string.order_new_failed_title),
                            getString(R.string.order_not_update),
                            this@EditOrders
                        )
                    }
                }
            }

        } else {
            NetworkConnectivity(context).returnOffline()
        }
    }

    /**
     * Created once in onCreate; later updates only call notifyDataSetChanged on this instance.
     */
    private fun initializeAdapter() {
        val OrderLayoutManager = GridLayoutManager(context, 1)
        adapter = Adapter(context)
        recyclerviewers.adapter = adapter
        recyclerviewers.layoutManager = OrderLayoutManager
        adapter.notifyDataSetChanged()
    }

    /**
     * Starts true, so the screen opens in the product view. It is set by addMode and by the cart
     * button.
     */
    private var showing_products = true

    /**
     * Shows the product list with its header and cart buttons, and hides the totals, action
     * buttons and cart list. It then rebinds the product rows from the current list.
     */
    private fun addMode() {

        orders_header.visibility = View.GONE
        items_header.visibility = View.VISIBLE
        cart_buttons.visibility = View.VISIBLE
        totals.visibility = View.GONE
        action_buttons.visibility = View.GONE
        products_recycler.visibility = View.VISIBLE
        recyclerviewers.visibility = View.GONE
        showing_products = true
        cartRefresh = true
        products_adapter.notifyDataSetChanged()
    }

    /**
     * Holds the result of the most recent check in any row, not in all rows. A valid entry in one
     * row after an invalid entry in another sets it back to true.
     */
    var isCorrectQuantitySet = true

    /**
     * For each line, the unit price is sellingPrice × caseCount × innerCount × outerCount, rounded
     * by format and parsed to Int, and the quantity is truncated by toInt. For example, price 2.5,
     * counts 12, 1, 1 and packQuantity 3.0 give a unit price of 30, so the line adds 90 to the
     * amount and 3 to the quantity. An empty list gives zeros.
     */
    private fun calculate() {
        var totalQty = 0
        var totalAmount_ = 0.0
        orders.salesOrderAttributesList.forEach {
            val unitPrice = format.format((((it.sellingPrice * it.productPackage.caseCount) * it.productPackage.innerCount) * it.productPackage.outerCount)).toString()
            val quantity = it.packQuantity.toInt()
            totalQty += quantity
            totalAmount_ += (unitPrice.toInt() * quantity)
        }
        totalQuantity = totalQty
        totalAmount = totalAmount_
        totalsTxt =  context.getString(R.string.update_order_totals,intFormat.format(totalQuantity),format.format(totalAmount))
        totals.text = totalsTxt
    }

    /**
     * The last text written to the totals view, by calculate or by the remove handler.
     */
    var totalsTxt = ""

    /**
     * Location updates run only while the activity is resumed and are stopped in onPause.
     */
    override fun onResume() {
        super.onResume()
        location?.beginUpdates()
    }

    override fun onPause() {
        location?.endUpdates()
        super.onPause()
    }

    /**
     * One editable row per order line. getItemId returns the position, and getItemViewType gives
     * each position its own view type, so a holder is reused only at the position it was created
     * for.
     */
    inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        init {
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.edit_order_cell, parent, false)
            val vh = ViewHolder(v)
            return vh
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            try {
                // Fills the product name into two views, the pack as case*outer*inner, and the
                // rounded per-pack price. The setText below runs after the old watcher is removed
                // and before the new one is added, so it never reaches selectedPackage.
                val packages = orders.salesOrderAttributesList[position]
                val qty: EditText = holder.itemView.findViewById(R.id.edit_add_qty)
                (holder.itemView.findViewById<View>(R.id.edit_prod_name) as TextView).text = packages.productAttribute.description
                (holder.itemView.findViewById<View>(R.id.edit_name) as TextView).text = packages.productAttribute.description
                (holder.itemView.findViewById<View>(R.id.edit_cases) as TextView)
                    .text =
                    "${packages.productPackage.caseCount}*${packages.productPackage.outerCount}*${packages.productPackage.innerCount}"
                (holder.itemView.findViewById<View>(R.id.edit_u_price) as TextView)
                    .text = format.format((((packages.sellingPrice * packages.productPackage.caseCount) * packages.productPackage.innerCount) * packages.productPackage.outerCount))
                // The watcher of this row's previous binding goes, so it neither checks nor
                // writes its old item.
                (qty.tag as? TextWatcher)?.let { qty.removeTextChangedListener(it) }
                qty.setText("${format.format(packages.packQuantity)}")

                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        try {
                            // Only text typed into the focused field is handled. The available
                            // packs are soh / (case × outer × inner). For example, soh 120 with
                            // counts 12, 1, 1 allows 10: "11" shows an error and clears the flag,
                            // while "8" passes. toInt throws on empty or decimal text; that
                            // exception goes to Sentry and leaves the flag as it was.
                            if(qty.hasFocus()) {
                                val quantityKey = s.toString()
                                val quantity = packages.productAttribute.soh / ((packages.productPackage.caseCount * packages.productPackage.outerCount) * packages.productPackage.innerCount)

                                if (quantityKey.toInt() > quantity) {
                                    isCorrectQuantitySet = false
                                    qty.error =getString(R.string.available_quantity) +" $quantity"
                                } else {
                                    isCorrectQuantitySet = true
                                    // The line is looked up again by position at the moment of the
                                    // edit, not taken from the binding.
                                    val salesOrderQty = orders.salesOrderAttributesList[position]
                                    selectedPackage(salesOrderQty, packages.productAttribute, quantityKey, position)
                                }
                            }
                        } catch (e: Exception) {
                            Sentry.capture(e)
                        }
                    }

                    override fun afterTextChanged(s: Editable) {
                    }
                }
                // Kept in the tag so the next binding of this view can remove it.
                qty.addTextChangedListener(watcher)
                qty.tag = watcher

            } catch (ex: Exception) {
                Sentry.capture(ex)
            }
        }

        /**
         * Reads the same list as the cart adapter, so both always show the same number of lines.
         */
        override fun getItemCount(): Int {
            return orders.salesOrderAttributesList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemViewType(position: Int): Int {
            return position
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Up navigation takes the same path as Back.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Read-only cart rows with a remove button. Its context parameter hides the activity's field
     * inside the class, but it is given the activity in initializeAdapter.
     */
    inner class Adapter(val context: Context) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.book_list_items, parent, false)
            val vh = ViewHolder(v)
            return vh
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int
        ) {
            try {
                val orderItems = orders.salesOrderAttributesList[position]
                // The line total is the rounded unit price times the truncated quantity, matching
                // calculate. The quantity is shown as the raw Double, e.g. "3.0", and the pack as
                // inner*case*outer.
                val unitPrice = format.format((((orderItems.sellingPrice * orderItems.productPackage.caseCount) * orderItems.productPackage.innerCount) * orderItems.productPackage.outerCount)).toString()
                (holder.itemView.findViewById<View>(R.id.product_position) as TextView).text =
                    "${position + 1}"
                (holder.itemView.findViewById<View>(R.id.product) as TextView)
                    .text =
                    orders.salesOrderAttributesList[position].productAttribute.description
                (holder.itemView.findViewById<View>(R.id.qty) as TextView)
                    .text =
                    orders.salesOrderAttributesList[position].packQuantity.toString()
                (holder.itemView.findViewById<View>(R.id.product_pack) as TextView)
                    .text =
                    "${orders.salesOrderAttributesList[position].productPackage.innerCount}" +
                            "*${orders.salesOrderAttributesList[position].productPackage.caseCount}" +
                            "*${orders.salesOrderAttributesList[position].productPackage.outerCount}"

                (holder.itemView.findViewById<View>(R.id.total) as TextView)
                    .text = (unitPrice.toInt() * orders.salesOrderAttributesList[position].packQuantity.toInt()).toString()
                (holder.itemView.findViewById<View>(R.id.price) as TextView)
                    .text = unitPrice
                // Removes the line at the position captured when the row was bound, rebinds every
                // row, and recomputes the totals inline with the same formula as calculate. The
                // row numbers shown then close up.
                holder.itemView.findViewById<ImageButton>(R.id.remove)
                    .setOnClickListener {
                        orders.salesOrderAttributesList
                            .remove(orders.salesOrderAttributesList[position])
                        adapter.notifyDataSetChanged()

                        totalQuantity = 0
                        totalAmount = 0.0
                        orders.salesOrderAttributesList.forEach {
                            val unitPrice = format.format((((it.sellingPrice * it.productPackage.caseCount) * it.productPackage.innerCount) * it.productPackage.outerCount)).toString()
                            val quantity = it.packQuantity.toInt()
                            totalQuantity += quantity
                            totalAmount += (unitPrice.toInt() * quantity)
                        }
                        totalsTxt =  context.getString(R.string.update_order_totals,intFormat.format(totalQuantity),format.format(totalAmount))
                        totals.text = totalsTxt
                    }
            } catch (ex: Exception) {
                Sentry.capture(ex)
            }
        }

        override fun getItemCount(): Int {
            return orders.salesOrderAttributesList.size
        }
    }

    /**
     * The same whole-number pattern as format, used for the quantity in the totals text.
     */
    val intFormat = DecimalFormat("###############")

    /**
     * Every Back, Up or refresh press plays the slide animation, opens ViewOrders and finishes
     * this screen, so unsaved edits are dropped.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        val intent = Intent(this, ViewOrders::class.java)
        startActivity(intent)
        finish()
    }
}
