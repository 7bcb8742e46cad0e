/*
 * An activity that edits the product lines of an existing sales order and sends the edited lines
 * back. onPostCreate reads the launch extras, records the order's pack quantities in quantityMap,
 * and sets up two lists: the product catalogue (ProductsAdapter) and the cart (Adapter). It then
 * loads products, either straight from a warehouse or after fetching warehouses. Typing a quantity
 * in a product row calls selectedPackage, which adds, replaces or removes an entry in
 * editSaleOrder.orderItemsAttributes; calculate then refreshes the totals and the cart list
 * redraws. cartRefresh and showing_products control which list is visible and whether product rows
 * copy their quantities back from the cart. Submit turns the cart into an EditOrderAttributes and
 * runs the update on the network executor.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.rensafen.android.operation.bal.LoginBal
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.LocaleHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.SokoStore
import com.rensafen.android.operation.helpers.SystemHelper
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.customer.Customer
import com.rensafen.android.operation.models.orders.EditOrderAttributes
import com.rensafen.android.operation.models.orders.EditSalesOrderAttributes
import com.rensafen.android.operation.models.orders.OrdersAttributes
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductPackage
import com.rensafen.android.operation.models.sales.EditProductAttributes
import com.rensafen.android.operation.models.sales.EditSaleOrder
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

/**
 * The inner adapters, the text watchers and the network callbacks all read and write this
 * activity's fields directly. Cart, product list and totals are therefore shared state between the
 * main thread and the network executor.
 */
class EditOrderItemsActivity : BaseActivity() {
   val sokoLogger = SokoLoggerImpl(this::class.java)
    lateinit var orders2: OrdersAttributes
    /**
     * When true, binding a product row rewrites its quantity field from the matching cart line, or
     * clears it. It is set after cart changes and in addMode, and cleared when the cart view is
     * shown.
     */
    var cartRefresh = false

    /**
     * Parsed from the "orders" extra. Its salesOrderAttributesList feeds quantityMap here, and the
     * Clear button empties it.
     */
    lateinit var orders: OrdersAttributes
    /**
     * The working cart. Its orderItemsAttributes list is what the cart adapter shows, what
     * calculate sums and what updateOrder sends.
     */
    lateinit var editSaleOrder : EditSaleOrder
    private lateinit var returns: EditSaleOrder
    /**
     * Whole-number totals. totalDiscount comes from the "discount" extra and is subtracted from
     * totalAmount whenever the totals line is shown.
     */
    var totalDiscount = 0
    var totalAmount = 0
    var totalQuantity = 0
    private var totalsTxt: String = ""
    /**
     * The pattern has no fraction digits, so format rounds every number to a whole value and
     * groups it in threes. Several methods rely on this: they remove the grouping separator from
     * the result to turn a price into an integer string.
     */
    private val format = DecimalFormat("###,###,###,###,###")
    // What format groups thousands with: "," in English and Swahili, "." in Kinyarwanda.
    private val groupingSeparator = format.decimalFormatSymbols.groupingSeparator.toString()
    /**
     * Same pattern as format; used for counts and row positions.
     */
    private val intFormat = DecimalFormat("###,###,###,###,###")
    lateinit var orderId: String
    lateinit var mainWarehouse : String
    lateinit var adapter : Adapter
    lateinit var dialog: Dialog
    lateinit var products_adapter : ProductsAdapter
    lateinit var mDialog: Dialog
    val transactionsBal = TransactionsBalImpl(this)
    val appExecutors = AppExecutors()
    var productList: List<ProductAttribute> = ArrayList()
    private var originalProductList: List<ProductAttribute> = arrayListOf()
    /**
     * Set to true when a products fetch starts, and to false when the package popup opens.
     */
    private var firstSelection = true
    var first_refresh  = true
    /**
     * Tells which of the two recyclers is visible. btnView acts only while products are shown, and
     * btnCart only while the cart is shown.
     */
    private var showing_products = true
    var pack_changed = false
    /**
     * Maps a product id to the package description picked in the package popup. Row binding and
     * setProductPackage look the package up again by matching this description.
     */
    var position_map: MutableMap<String, String> = LinkedHashMap()
    var quantity_map: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Maps a product id to the pack quantity that product already has on the order being edited.
     * This amount is added to the stock availability, so the order's own lines count as available.
     */
    val quantityMap = HashMap<String,Int>()
    var customerRegionId = ""
    var customerLocationId = ""
    var customerId = ""
    /**
     * First page requested by executeGetProducts. loadNextData works out its own page number from
     * how many products are loaded.
     */
    var page = 1
    lateinit var warehouseId: String
    var warehouses: List<WarehouseAttributes> = ArrayList()
    lateinit var deliveryDay: String
    /**
     * True when the user's currency name, lowercased, contains "kes". It shows supplier names and,
     * in executeGetproductsByPage, selects the main-warehouse request.
     */
    var isKenyan = false
    var is_returns = false
    /**
     * From the "awaitingReplenish" extra. It forces a warehouse lookup before products load, sets
     * the replenish argument of the product requests, and keeps over-stock lines in
     * selectedPackage.
     */
    var awaitingReplenish = false
    var agentWarehouseId = ""
    private lateinit var customerInfos: Customer
    private val loginBal: LoginBal = LoginBalImpl(this)


    /**
     * Runs after onCreate has set the layout, so the findViewById calls below find their views. An
     * exception anywhere, such as a missing required extra hitting !!, is sent to Sentry and
     * logged, and the remaining setup and button wiring are skipped.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        try {
            super.onPostCreate(savedInstanceState)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // A first totals text using stock_totals. It is replaced by the update_order_totals
            // text once the extras have been read.
            totalsTxt = this.getString(R.string.stock_totals, format.format(totalQuantity - totalDiscount))
            findViewById<TextView>(R.id.totals).text = totalsTxt
            supportActionBar!!.setTitle(R.string.edit_order_activity)
            dialog = Dialog(this)
            mDialog = LoadingHelper(this).getDialog()
            // Gson builds the order from the JSON string passed under "orders".
            orders = Gson().fromJson(intent.getStringExtra("orders"), OrdersAttributes::class.java)
            // Each string extra read with !! must be present. A missing one throws, and the catch
            // at the end of this method takes over.
            orderId = intent.getStringExtra("orderId")!!
            warehouseId = intent.getStringExtra("warehouseId")!!
            deliveryDay = intent.getStringExtra("deliveryDay")!!
            customerRegionId = intent.getStringExtra("customerRegionId")!!
            customerLocationId = intent.getStringExtra("customerLocationId")!!
            customerId = intent.getStringExtra("customerId")!!
            totalDiscount = intent.getIntExtra("discount", 0)
            is_returns = intent.getBooleanExtra("is_returns", false)
            // Every link in the chain is asserted non-null. A user without a currency name
            // therefore ends setup in the catch block.
            isKenyan = loginBal.getUsersInfo()!!.userInfo!!.currency!!.name!!.lowercase().contains("kes")
            awaitingReplenish = intent.getBooleanExtra("awaitingReplenish",false)
            agentWarehouseId = intent.getStringExtra("agentWarehouseId")!!

            // The cart starts empty. For a non-returns edit, the loop below only records the
            // order's pack quantities in quantityMap.
            editSaleOrder = EditSaleOrder()
            if(!is_returns){
                supportActionBar!!.setTitle(R.string.edit_order_activity)
                editSaleOrder.customerId = orders.customer!!.userId
                editSaleOrder.delivered = false
                for(orderItem in orders.salesOrderAttributesList!!){
                    // packQuantity is truncated to Int. If two lines share a product id, the later
                    // line's quantity replaces the earlier one.
                    quantityMap[orderItem.productAttribute.id] = orderItem.packQuantity.toInt()
                }
            }

            // At this point the quantity and amount are still zero. With a discount of 500 the
            // line shows 0 items and an amount of -500.
            totalsTxt = this.getString(R.string.update_order_totals, intFormat.format(totalQuantity), format.format(totalAmount-totalDiscount))
            findViewById<TextView>(R.id.totals).text = totalsTxt
            // Both adapters must exist before any fetch starts, because the fetch callbacks call
            // notifyDataSetChanged on these lateinit fields.
            initializeAdapter()
            initializeProductsAdapter()

            // The awaitingReplenish path always looks up warehouses first and then loads products
            // from the first warehouse's main warehouse. Otherwise a known warehouseId loads
            // products directly.
            if (awaitingReplenish){
                executeGetWarehouses()
            }else{
                if (warehouseId.isNotEmpty()) {
                    executeGetProducts(warehouseId, page, 30)
                } else {
                    executeGetWarehouses()
                }
            }


            val submitBtn: Button = findViewById<View>(R.id.btnSubmit) as Button
            // An empty cart is not submitted. The toast depends on cartRefresh: after a clear or a
            // cart change it tells the user to visit the cart; otherwise it says the cart must not
            // be empty.
            submitBtn.setOnClickListener {
                if (editSaleOrder.orderItemsAttributes.isEmpty()) {

                    if(cartRefresh){
                        Toast.makeText(this, getString(R.string.visit_cart), Toast.LENGTH_SHORT).show()
                    }else{
                        Toast.makeText(this, getString(R.string.not_empty), Toast.LENGTH_SHORT).show()
                    }

                } else {
                    updateOrder()
                }
            }

            // Switches to the cart view only when the cart has lines. Clearing cartRefresh stops
            // product rows from being rewritten from the cart until the next change.
            findViewById<Button>(R.id.btnView).setOnClickListener {
                if(showing_products){
                    if (editSaleOrder.orderItemsAttributes.isNotEmpty()) {
                        findViewById<LinearLayout>(R.id.refresh_view).visibility = View.GONE
                        findViewById<TextView>(R.id.totals).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.btns).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.products_recycler).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
                        showing_products = false
                        cartRefresh = false
                    } else {
                        Toast.makeText(this, getString(R.string.no_items), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            // Goes back from the cart view to the product list.
            findViewById<Button>(R.id.btnCart).setOnClickListener {
                if(!showing_products){
                    addMode()
                }
            }

            findViewById<Button>(R.id.btnClear).setOnClickListener {
                editSaleOrder.orderItemsAttributes.clear()
                orders.salesOrderAttributesList!!.clear()
                adapter.notifyDataSetChanged();
                addMode();
                calculate();
                cartRefresh = true
            }

            // With a known warehouse, this fetches the next page of products; without one, it
            // fetches warehouses first.
            findViewById<Button>(R.id.refresh_btn).setOnClickListener {
                if (warehouseId.isNotEmpty()){
                    loadNextData(warehouseId)
                }else{
                    executeGetWarehouses()
                }

            }

            // Empties both the cart and the order's original lines, recomputes the totals and
            // redraws the cart list. The cart view stays on screen, and cartRefresh is raised so
            // product rows clear their fields on the next bind.
            findViewById<Button>(R.id.btnClear).setOnClickListener {
                editSaleOrder.orderItemsAttributes.clear()
                orders.salesOrderAttributesList!!.clear()
                adapter.notifyDataSetChanged();
                calculate();
                cartRefresh = true
            }

        }catch (e:Exception){
            // Setup failures are reported to Sentry and written to the app logger; the screen
            // stays open in whatever state it had reached.
            Sentry.capture(e)
            sokoLogger.logger.e(e.message,e)
        }

    }

    /**
     * Shows the product list and hides the cart, totals and buttons. Raising cartRefresh before
     * redrawing makes each rebound row copy its quantity from the cart.
     */
    private fun addMode() {
        findViewById<LinearLayout>(R.id.refresh_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.totals).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btns).visibility = View.GONE
        findViewById<RecyclerView>(R.id.products_recycler).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recycler).visibility = View.GONE
        showing_products = true
        cartRefresh = true
        products_adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilds the totals from the cart. Each quantity string is parsed as a Double and truncated,
     * and each unit price is rounded through format before the grouping separator is removed. For
     * example, quantity "3" and unitPrice 1252.8 give 1253, so 3759 is added. The amount is shown
     * with toString, so it has no grouping separators.
     */
    fun calculate() {
        totalQuantity = 0
        totalAmount = 0
        for(item in editSaleOrder.orderItemsAttributes)
        {
            totalQuantity += item.quantity.toDouble().toInt()
            totalAmount += item.quantity.toDouble().toInt()*(format.format(item.unitPrice)).replace(groupingSeparator, "").toDouble().toInt()
        }
        totalsTxt = this.getString(R.string.update_order_totals, intFormat.format(totalQuantity), ((totalAmount - totalDiscount).toString()))
        findViewById<TextView>(R.id.totals)!!.text = totalsTxt
    }

    /**
     * Opens the package chooser only for products with more than one package. A new Dialog
     * replaces the dialog field, which PackageAdapter later dismisses.
     */
    private fun packagePopup(position: Int) {
        firstSelection = false
        if(productList[position].productPackages!!.size>1){
            dialog = Dialog(this)
            // If the dialog has no window, nothing is shown.
            dialog.window?.let { window ->
                window.setContentView(R.layout.book_package_popup)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                dialog.findViewById<TextView>(R.id.titleView).text = productList[position].shortDescription
                dialog.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
                // The product's position is passed so that a choice refreshes only that product
                // row.
                dialog.findViewById<RecyclerView>(R.id.recycler).adapter = PackageAdapter(productList[position], position)
                // The dialog cannot be cancelled. It closes through btnExit or a tap in the
                // package list.
                dialog.setCancelable(false)
                dialog.findViewById<Button>(R.id.btnExit).setOnClickListener {
                    firstSelection = false
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * A one-column grid, which lays rows out like a vertical list.
     */
    private fun initializeAdapter() {
        val layoutManager = GridLayoutManager(this, 1)
        adapter = Adapter(this)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        adapter.notifyDataSetChanged()
    }

    private fun initializeProductsAdapter() {
        val layoutManager = GridLayoutManager(this, 1)
        products_adapter = ProductsAdapter()
        findViewById<RecyclerView>(R.id.products_recycler).adapter = products_adapter
        findViewById<RecyclerView>(R.id.products_recycler).layoutManager = layoutManager
        products_adapter.notifyDataSetChanged()
    }

    /**
     * Sets the layout, records the current activity in preferences, applies the saved system
     * locale and tags Sentry reports with the logged-in user. It fails on !! if no user info is
     * stored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_book_order)
        // Records this screen as the current activity in the "rensafen" preferences.
        val sharedPrefs = getSharedPreferences("rensafen", Context.MODE_PRIVATE).edit()
        sharedPrefs.putString("currentActivity", this::class.java.simpleName)
        sharedPrefs.apply()
        LocaleHelper.setLocale(SystemHelper.getInstance().systemLocale, this)
        val users=loginBal.getUsersInfo()!!.userInfo
        // Concatenating with "" turns each value into a string; a null value becomes "null".
        Sentry.getContext().addTag("phone_number", "" + users!!.phoneNumber)
        Sentry.getContext().addTag("user_id", "" + users.userId)
        Sentry.getContext().addTag("employee_id", "" + users.employeeId)
    }

    /**
     * If the user has been logged out, this opens the splash screen and closes the editor.
     */
    override fun onResume() {
        super.onResume()
        if (SystemHelper.getInstance().getUser() == null) {
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
        }
    }

    /**
     * Plays the slide-back animation, then closes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(
            R.anim.slide_in_left,
            R.anim.slide_out_right
        )
        finish()
    }

    /**
     * Updates the cart for one product and package. A line matches when both productId and
     * packageId are equal ignoring case. maxQty is the number of whole packs the stock on hand
     * covers: soh 100 with a 12-unit pack gives 8. An empty qtyText removes the line. A
     * non-numeric qtyText throws in toInt, which is caught and logged.
     */
    fun selectedPackage(productAttribute: ProductAttribute?, productPackage: ProductPackage?, qtyText: String?) {

        // Pack size in base units is caseCount × innerCount × outerCount. For example, 1 × 6 × 2
        // gives 12.
        val selling_qty = productPackage!!.caseCount*productPackage.innerCount*productPackage.outerCount
        val maxQty = productAttribute!!.soh.div(selling_qty)


        // The pack price is rounded to a whole number through format and then stripped of grouping
        // separators. For example, 104.4 × 12 = 1252.8 becomes "1,253" and then 1253.0.
        val price = (format.format(productAttribute.unitPrice*productPackage.caseCount*productPackage.innerCount*productPackage.outerCount)).replace(groupingSeparator, "").toDouble()

        // The new line carries the typed text as its quantity and the rounded pack price. It is
        // only added to the cart when no line matches.
        val editProductAttributes = EditProductAttributes(productAttribute.id, qtyText, productPackage.id, productAttribute.description, productPackage.productPackDescription!!.description,price)
        editProductAttributes.setSupplier_name(productAttribute.supplierName)

        try {
            var exists = false
            for (item in editSaleOrder.orderItemsAttributes) {
                // The loop breaks right after any remove or add. That is what keeps it from
                // continuing over the list it has just changed.
                if (item.productId.equals(editProductAttributes.productId,true)&& item.packageId.equals(editProductAttributes.packageId,true)) {
                    exists = true
                    if(qtyText!!.trim().isEmpty()){
                        editSaleOrder.orderItemsAttributes.remove(item)
                    }else{
                        // Within stock and not a return, the line is removed and added again with
                        // the new quantity, which moves it to the end of the cart. With maxQty 8,
                        // typing 5 stores "5".
                        if((qtyText.toInt()<=maxQty.toInt())&&!is_returns){
                            editSaleOrder.orderItemsAttributes.remove(item)
                            editProductAttributes.quantity.toDouble().toInt().toString().also { item.quantity = it }
                            editSaleOrder.orderItemsAttributes.add(item)
                        }else{
                            // Over stock, or a return: a return keeps its line and takes the new
                            // quantity. A sale drops the line unless awaitingReplenish is set; in
                            // that case the line keeps its old quantity.
                            if(is_returns){
                                editProductAttributes.quantity.toDouble().toInt().toString().also { item.quantity = it }
                            }else if (!awaitingReplenish){
                                editSaleOrder.orderItemsAttributes.remove(item)
                            }
                            cartRefresh = true
                        }
                    }
                    break
                }
            }

            // New lines are added only for non-empty text. Any change to an existing line raises
            // cartRefresh instead.
            if (!exists) {
                if(!qtyText!!.trim().isEmpty())
                    editSaleOrder.orderItemsAttributes.add(editProductAttributes)
            }else{
                cartRefresh = true
            }
            // Totals and the cart list are refreshed after every call, even when nothing changed.
            calculate()
            adapter.notifyDataSetChanged()
        }catch(e :Exception){
            Sentry.capture(e)
            sokoLogger.logger.e(e.message,e)
        }
    }

    /**
     * A variant that only changes lines already in the cart. A non-empty qtyText whose value does
     * not exceed warehouseSoh replaces the line's quantity and moves it to the end. It never adds
     * or removes lines, and it always raises cartRefresh.
     */
    fun selectedPackage(productAttribute: ProductAttribute?, productPackage: ProductPackage?, qtyText: String?,
        warehouseSoh:Double
    ) {
        val selling_qty = productPackage!!.caseCount*productPackage.innerCount*productPackage.outerCount

        val maxQty = productAttribute!!.stocksPackages!![0].quantity.toInt().div(selling_qty)


        val price = (format.format(productAttribute.unitPrice*productPackage.caseCount*productPackage.innerCount*productPackage.outerCount)).replace(groupingSeparator, "").toDouble()

        val editProductAttributes = EditProductAttributes(productAttribute.id, qtyText, productPackage.id, productAttribute.description, productPackage.productPackDescription!!.description,price)

        try {
            for (item in editSaleOrder.orderItemsAttributes) {
                if (item.productId.equals(editProductAttributes.productId,true)&& item.packageId.equals(editProductAttributes.packageId,true))
                {
                    if(qtyText!!.isNotEmpty()){
                        if((qtyText.toInt()<=warehouseSoh)){
                            editSaleOrder.orderItemsAttributes.remove(item)
                            editProductAttributes.quantity.toDouble().toInt().toString().also { item.quantity = it }
                            editSaleOrder.orderItemsAttributes.add(item)
                        }
                    }
                    break
                }
            }
            cartRefresh = true
            calculate()
            adapter.notifyDataSetChanged()
        }catch(e :Exception){
            Sentry.capture(e)
            sokoLogger.logger.e(e.message,e)
        }
    }

    /**
     * Returns today's date shifted by daysToAdd, as dd/MM/yyyy with English digits. Calendar rolls
     * over months and years, so 1 gives tomorrow even at month end; negative values go back.
     */
    fun dateFromToday(daysToAdd: Int): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, daysToAdd)
        return (dateFormat.format(calendar.time))
    }

    /**
     * Fetches the customer region's warehouses on the network executor, making up to three
     * attempts. On success, the main thread closes the loading dialog and loads the first page of
     * products for the first warehouse's main warehouse.
     */
    private fun executeGetWarehouses() {
        if (NetworkConnectivity(this).isOnline) {
            mDialog.show()
            appExecutors.networkIO().execute {
                var found = false
                var attempts =0
                // Each failed attempt shows a res_error toast. After the third failure, the
                // loading dialog is also dismissed.
                while ((!found)&&(attempts<3)){
                    try {
                        // A null result throws at !! before found is set, so it counts as a failed
                        // attempt.
                        warehouses = transactionsBal.getWarehouses(customerRegionId)!!
                        found = true
                        attempts = 0
                        // With an empty list, found is already true when warehouses[0] throws. The
                        // catch then dismisses the dialog, shows one toast and the loop ends after
                        // that single attempt.
                        mainWarehouse = warehouses[0].mainWarehouseId
                        appExecutors.mainThread().execute {
                            adapter.notifyDataSetChanged()
                            mDialog.dismiss()
                            executeGetProducts(mainWarehouse, page, 30)
                        }
                    }catch (e:Exception){
                        attempts += 1
                        sokoLogger.logger.e(e.message,e)
                        if (found || attempts >= 3) {
                            runOnUiThread{ dismissProgressDialog() }
                        }
                        runOnUiThread{ Toast.makeText(this,getString(R.string.res_error),Toast.LENGTH_SHORT).show()}
                    }
                }
            }
        }else{
            NetworkConnectivity(this).returnOffline()
        }
    }

    /**
     * Shows the loading dialog and hands the page fetch to GetProductsTask on the network
     * executor. Offline, it defers to NetworkConnectivity.returnOffline instead.
     */
    fun executeGetProducts(mainWarehouseId : String, page:Int, page_size:Int) {
        firstSelection = true
        if (NetworkConnectivity(this).isOnline) {
            mDialog.show()
            // The fetch runs on the network thread; the page is added and the cart seeded from the
            // order's lines on the main thread.
            appExecutors.networkIO().execute(GetProductsTask(this, mainWarehouseId, page, page_size))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    /**
     * Same sums as calculate, but the totals line shows the amount through format, with grouping
     * separators.
     */
    fun calculateTotal() {
        totalQuantity = 0
        totalAmount = 0
        for(item in editSaleOrder.orderItemsAttributes)
        {
            totalQuantity += item.quantity.toDouble().toInt()
            // Unlike calculate, the price string is parsed straight to Int, so it must contain no
            // decimal separator after the grouping separators are removed.
            totalAmount += item.quantity.toDouble().toInt()*(format.format(item.unitPrice)).replace(groupingSeparator, "").toInt()
        }
        totalsTxt = this.getString(R.string.update_order_totals, intFormat.format(totalQuantity), format.format(totalAmount - totalDiscount))
        findViewById<TextView>(R.id.totals).text = totalsTxt
    }

    /**
     * The cart list. Each row shows one line of editSaleOrder.orderItemsAttributes with its
     * quantity and line total, plus a remove button.
     */
    inner class Adapter(context: Context) :
        RecyclerView.Adapter<Adapter.ViewHolder>() {
        val activity = this@EditOrderItemsActivity
        private val context: Context
        /**
         * Computed in init from the same currency test as the activity's own isKenyan; it controls
         * the supplier name on cart rows.
         */
        var isKenyan = false


        init {
            this.context = context
            isKenyan = loginBal.getUsersInfo()!!.userInfo!!.currency!!.name!!.lowercase().contains("kes")
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(R.layout.edit_select_prod_cell, viewGroup, false)
            )
        }

        /**
         * Rows are numbered from 1. Errors while binding a row are reported and the row keeps
         * whatever text it had.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                viewHolder.itemView.findViewById<TextView>(R.id.num).text = (i + 1).toString()
                if(isKenyan){
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).text = editSaleOrder.orderItemsAttributes[i].supplier_name
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.VISIBLE
                }else{
                    viewHolder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.GONE
                }

                viewHolder.itemView.findViewById<TextView>(R.id.prod_name).text = editSaleOrder.orderItemsAttributes[i].productName
                viewHolder.itemView.findViewById<TextView>(R.id.selected_quantity).text = getString(R.string.selected_quantity)+" "+editSaleOrder.orderItemsAttributes[i].quantity

                viewHolder.itemView.findViewById<TextView>(R.id.min_packaging).text = editSaleOrder.orderItemsAttributes[i].packDescription

                // The unit price is rounded by format and the separators are removed. It is then
                // parsed straight to Int, which only works because the pattern leaves no decimal
                // part.
                val price = format.format(editSaleOrder.orderItemsAttributes[i].unitPrice).replace(groupingSeparator, "").toInt()

                // Line total equals the rounded unit price times the truncated quantity, regrouped
                // by format. For example, 1253 × 3 is shown as 3,759 in English.
                viewHolder.itemView.findViewById<TextView>(R.id.item_price).text = getString(R.string.total_price)+": " + (format.format((price * editSaleOrder.orderItemsAttributes[i].quantity.toDouble().toInt()))).toString()
                // The listener captures the index i that this row was bound at. The full
                // notifyDataSetChanged after removing the line rebinds every row, so later rows
                // get their new indexes.
                viewHolder.itemView.findViewById<ImageView>(R.id.remove_prod).setOnClickListener {
                    editSaleOrder.orderItemsAttributes.removeAt(i)
                    calculate()
                    notifyDataSetChanged()
                }
            }catch (e:Exception){
                Sentry.capture(e)
                sokoLogger.logger.e(e.message,e)
            }

        }

        override fun getItemCount(): Int {
            return editSaleOrder.orderItemsAttributes?.size ?: 0
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
    }

    /**
     * Builds the update request: status true, the order id, and one EditSalesOrderAttributes per
     * cart line, in cart order. Each quantity is sent as a Double and the line's unitPrice as the
     * selling price. The request runs in UpdateOrderRunnable on the network executor, and the
     * loading dialog stays up here.
     */
    fun updateOrder() {
        if (NetworkConnectivity(this).isOnline) {
            mDialog.show()
            val updateOrder = EditOrderAttributes()
            updateOrder.status = true
            updateOrder.id = orderId
            for (i in editSaleOrder.orderItemsAttributes.indices) {
                val editOrder = EditSalesOrderAttributes()
                editOrder.id = editSaleOrder.orderItemsAttributes[i].id
                editOrder.isDelivered = false
                editOrder.packQuantity = editSaleOrder.orderItemsAttributes[i].quantity.toDouble()
                editOrder.productPackageId = editSaleOrder.orderItemsAttributes[i].packageId
                editOrder.productId = editSaleOrder.orderItemsAttributes[i].productId
                editOrder.sellingPrice = editSaleOrder.orderItemsAttributes[i].unitPrice
                updateOrder.editSalesOrderAttributes!!.add(editOrder)
            }

            appExecutors.networkIO().execute(UpdateOrderRunnable(this, updateOrder))
        }else {
            NetworkConnectivity(this).returnOffline()
        }

    }

    /**
     * The product catalogue. Each row chooses a package, shows how many packs are available and
     * carries a quantity field whose edits go to selectedPackage.
     */
    inner class ProductsAdapter: RecyclerView.Adapter<ProductsAdapter.ViewHolder>(){
        val activity = this@EditOrderItemsActivity
        init {
            setHasStableIds(true)
        }

        /**
         * Stable ids are the positions themselves, so an id follows the position, not the product,
         * when insertData reorders the list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Using the position as the view type gives every row its own type. A holder is therefore
         * only reused for the same position, which keeps each quantity field and its tagged
         * watcher on one row.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.new_product_cell, viewGroup, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try{
                // Package choice: the package picked in the popup if there is one, else the first
                // default-sellable package, else the first sellable one, else an empty
                // ProductPackage.
                val pack = when {
                    !position_map.containsKey(productList[position].id) -> {
                        when {
                            productList[position].productPackages.any { it.isDefaultSellable } -> {
                                productList[position].productPackages.first { it.isDefaultSellable }
                            }
                            productList[position].productPackages.any { it.isSellable } -> {
                                productList[position].productPackages.first { it.isSellable }
                            }
                            productList[position].productPackages == null -> {
                                productList[position].productPackages.first()
                            }
                            else -> {
                                ProductPackage()
                            }
                        }
                    }
                    else -> {
                        // Looks up the picked package by matching its description. If none
                        // matches, [0] throws, and the catch leaves the row unbound.
                        val selectedPack = productList[position].productPackages.filter { it.productPackDescription!!.description!! == position_map[productList[position].id] }[0]
                        pack_changed = false
                        selectedPack
                    }
                }

                // The available amount below is in whole packs. It is the stock left after
                // reservations divided by the pack size, plus the packs this product already has
                // on the order.
                val quantity_in_package = pack.caseCount*pack.innerCount*pack.outerCount
                val cartQty = if (quantityMap.containsKey(productList[position].id)) {
                    quantityMap[productList[position].id]!!
                } else{
                    0
                }
                // Availability is in packs: stock left after reservations, divided by pack size,
                // plus the packs already on this order. For example, (100 − 10) / 12 = 7, plus 2
                // in the order = 9. When the pack size is 0 it is 0 rather than a division.
                val quantity_available = if (quantity_in_package > 0) {
                    (productList[position].soh.toInt() - productList[position].reservedStockQty.toInt())/quantity_in_package + cartQty
                } else {
                    0
                }

                if(position>0){
                    if(quantity_available<1){
                        if (productList[position-1].oos<1){
                            holder.itemView.findViewById<RelativeLayout>(R.id.out_of_stock_banner).visibility = View.GONE
                        }else{
                            holder.itemView.findViewById<RelativeLayout>(R.id.out_of_stock_banner).visibility = View.VISIBLE
                        }
                    }else{
                        holder.itemView.findViewById<RelativeLayout>(R.id.out_of_stock_banner).visibility = View.GONE
                    }
                }else{
                    // On the first row, the out-of-stock banner shows exactly when no pack is
                    // available.
                    if(quantity_available<1){
                        holder.itemView.findViewById<RelativeLayout>(R.id.out_of_stock_banner).visibility = View.VISIBLE
                    }else{
                        holder.itemView.findViewById<RelativeLayout>(R.id.out_of_stock_banner).visibility = View.GONE
                    }
                }

                holder.itemView.findViewById<TextView>(R.id.edit_price).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.number).text = (position + 1).toString()
                holder.itemView.findViewById<TextView>(R.id.product_name).text = productList[position].description
                // Supplier names are shown only when the user's currency name contains "kes".
                if(loginBal.getUsersInfo()!!.userInfo!!.currency!!.name!!.lowercase().contains("kes")){
                    holder.itemView.findViewById<TextView>(R.id.supplier_name).text = productList[position].supplierName
                    holder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.VISIBLE
                }else{
                    holder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.GONE
                }
                val existingQuantity = holder.itemView.findViewById<EditText>(R.id.prod_quantity)

                // The quantity, packaging and price labels are only filled when the product has
                // packages.
                if (productList[position].productPackages.isEmpty()){
                    holder.itemView.findViewById<TextView>(R.id.packaging).visibility = View.GONE
                }else{
                    holder.itemView.findViewById<TextView>(R.id.quantity).text = "${getString(R.string.av_quantity)}: $quantity_available"
                    // The packaging is shown as case*outer*inner, while the pack size multiplies
                    // the same three counts.
                    holder.itemView.findViewById<TextView>(R.id.packaging).text = "${getString(R.string.packaging)}: ${pack.caseCount}*${pack.outerCount}*${pack.innerCount}"
                    // Pack price equals sellPrice times the pack size, rounded and grouped by
                    // format.
                    holder.itemView.findViewById<TextView>(R.id.edit_price).text = "${getString(R.string.price)}: ${format.format(productList[position].sellPrice * pack.caseCount * pack.innerCount * pack.outerCount)}"
                }
                // Without stock the quantity field is hidden and the quantity label reads
                // no_stock, so no cart line can be typed for this product.
                if(quantity_available>0){
                    existingQuantity.visibility = View.VISIBLE
                }else{
                    holder.itemView.findViewById<TextView>(R.id.quantity).text =getString(R.string.no_stock)
                    existingQuantity.visibility = View.GONE
                }

                (existingQuantity.tag as? TextWatcher)?.let { existingQuantity.removeTextChangedListener(it) }
                // A new watcher is built for each bind because it captures this bind's pack,
                // position and available amount.
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    // Text that is empty, below 1 for a default-sellable pack, or in a row with
                    // nothing available is treated as no quantity. Text within the available
                    // amount goes to selectedPackage in the primary colour. Anything higher turns
                    // red and is sent as empty, which removes the line. For example, with 9
                    // available, typing 12 turns red and removes the line.
                    override fun afterTextChanged(editable: Editable) {
                        try {
                            if (existingQuantity.text.toString().trim() == "" || (existingQuantity.text.toString().toInt() < 1 && pack.isDefaultSellable) || (quantity_available < 1)) {
                                // Clearing the field calls this watcher again, which handles the empty text
                                if (existingQuantity.text.isNotEmpty()) {
                                    existingQuantity.setText("")
                                    return
                                }
                                existingQuantity.setSelection(editable.length)
                                // With empty text, selectedPackage removes this product and
                                // package from the cart if it is there; otherwise only the totals
                                // are refreshed.
                                selectedPackage(productList[position], pack, "")
                            } else {
                                // Non-numeric text throws in toInt here and is caught below.
                                if ((existingQuantity.text.toString().toInt() <= quantity_available)) {
                                    existingQuantity.setSelection(editable.length)
                                    existingQuantity.setTextColor(ContextCompat.getColor(this@EditOrderItemsActivity, R.color.colorPrimary))
                                    selectedPackage(productList[position], pack, existingQuantity.text.toString())
                                } else {
                                    existingQuantity.setTextColor(ContextCompat.getColor(this@EditOrderItemsActivity, R.color.colorRed))
                                    selectedPackage(productList[position], pack, "")
                                }
                            }
                        }catch (e:Exception){
                            Sentry.capture(e)
                            sokoLogger.logger.e(e.message,e)
                        }
                    }
                }
                existingQuantity.addTextChangedListener(watcher)
                // The watcher is stored in the tag so the next bind of this view can remove it
                // before adding its own. Without that, each rebind would stack another watcher on
                // the field.
                existingQuantity.tag = watcher

                // The watcher is attached before this setText, so writing the cart quantity into
                // the field fires afterTextChanged. That passes the same quantity back through
                // selectedPackage, and clearing the field removes any stale line.
                if(cartRefresh){
                    val exists = inCart(productList[position])

                    // inCart gives the index of the first cart line for this product with any of
                    // its packages, or -1 when there is none.
                    if (exists != -1){
                        val cartItem = editSaleOrder.orderItemsAttributes[exists]
                        cartItem.quantity.toDouble().toInt()
                            .toString().also { existingQuantity.setText(it) }
                    }else{
                        existingQuantity.setText("")
                    }
                }
            }catch (e:Exception){
                Sentry.capture(e)
                sokoLogger.logger.e(e.message,e)
            }
        }

        override fun getItemCount(): Int {
            return productList.size
        }

        /**
         * Merges a fetched page into productList. The base is whichever of originalProductList and
         * productList is longer. Products whose id is already present are skipped, so the existing
         * entry wins over the new one.
         */
        fun insertData(products: List<ProductAttribute>) {
            val oldMap: MutableMap<String, ProductAttribute> = HashMap()
            var temp: ArrayList<ProductAttribute> = if(originalProductList.size>productList.size){
                ArrayList(originalProductList)
            }else{
                ArrayList(productList)
            }


            for (product in temp) {
                oldMap[product.id] = product
            }

            for (product in products) {
                if (!oldMap.keys.contains(product.id)) {
                    temp.add(product)
                }
            }

            productList = temp

            productList = productList.filter { it.oos<1 }.sortedBy { it.availableStock } + productList.filter { it.oos>0 }.sortedBy { it.availableStock }

            // Final order: ascending oos, then ascending availableStock. sortedWith is stable, so
            // ties keep their merge order. For example, (oos 0, stock 5), (oos 0, stock 2), (oos
            // 1, stock 0) become stock 2, stock 5, then the oos 1 product.
            productList = productList.sortedWith(compareBy<ProductAttribute> { it.oos }.thenBy { it.availableStock })

            // The merged list is kept so the next merge starts from the full list.
            originalProductList = productList
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
    }

    /**
     * Returns the index of the first cart line whose productId equals the product's id and whose
     * packageId equals the string form of any of its package ids, ignoring case. Returns -1 when
     * no line matches.
     */
    private fun inCart(product: ProductAttribute): Int {
        for (index in editSaleOrder.orderItemsAttributes.indices){
            var existing = false
            for (pp in product.productPackages!!){

                if(product.id.equals(editSaleOrder.orderItemsAttributes[index].productId,true)){

                    if(pp.id.toString().equals(editSaleOrder.orderItemsAttributes[index].packageId,true)){
                        existing = true
                    }
                }
            }
            if(existing){
                return index
            }
        }

        return -1
    }

    /**
     * The toolbar's up arrow behaves like the back button, including its animation.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onStart() {
        super.onStart()
        SokoStore.onStart(javaClass)
    }

    override fun onStop() {
        SokoStore.onStop(javaClass)
        super.onStop()
    }

    /**
     * Loads the next page while showing the price_updates bar. The page number comes from the
     * loaded count in pages of 30: 45 products give page 2 and 60 give page 3. Products fetched
     * twice are dropped by insertData's id check. An empty page hides the bar and shows
     * up_to_date.
     */
    fun loadNextData(warehouseID : String) {
        this.runOnUiThread { findViewById<LinearLayout>(R.id.price_updates).visibility = View.VISIBLE }
        appExecutors.networkIO().execute {

            try {
                val nextPageProducts =
                    transactionsBal.getMainwarehouseProducts(warehouseID,customerLocationId,customerId,true,agentWarehouseId,true,productList.size/30 +1, 30)

                if (nextPageProducts.isNotEmpty()){
                    appExecutors.mainThread().execute{
                        products_adapter.insertData(nextPageProducts.toMutableList())
                        products_adapter.notifyDataSetChanged()
                        // Scrolls to the end of the merged list. After sorting, that is not
                        // necessarily where the new products went.
                        findViewById<RecyclerView>(R.id.products_recycler).smoothScrollToPosition(productList.size-1)
                        this.runOnUiThread { findViewById<LinearLayout>(R.id.price_updates).visibility = View.GONE }
                    }
                }else {
                    this.runOnUiThread {
                        findViewById<LinearLayout>(R.id.price_updates).visibility = View.GONE
                        Toast.makeText(this,getString(R.string.up_to_date),Toast.LENGTH_SHORT).show()
                    }
                }
            }catch (e:Exception){
                // A failed fetch is logged and reported with a res_error toast.
                sokoLogger.logger.e(e.message,e)
                runOnUiThread{ Toast.makeText(this,getString(R.string.res_error),Toast.LENGTH_SHORT).show()}
            }
        }
    }

    /**
     * Fetches one page of products for the current delivery and warehouse setup. It never throws:
     * any failure dismisses the loading dialog and gives an empty list.
     */
    fun executeGetproductsByPage(
        mainWarehouseId: String,
        page: Int,
        pageSize: Int
    ): List<ProductAttribute> {

        try{
            var productsMainwarehouse: List<ProductAttribute> = ArrayList()
            // A delivery day of exactly "Tomorrow" or a Kenyan user uses the main-warehouse
            // request, with the replenish argument following awaitingReplenish.
            if (deliveryDay == "Tomorrow"||isKenyan) {
                productsMainwarehouse = try {
                    if (awaitingReplenish){
                        transactionsBal.getMainwarehouseProducts(mainWarehouseId,customerLocationId,customerId,false,agentWarehouseId,true,page,pageSize)
                    }else{
                        transactionsBal.getMainwarehouseProducts(mainWarehouseId,customerLocationId,customerId,false,agentWarehouseId,false,page,pageSize)
                    }

                } catch (e: Exception){
                    mDialog.dismiss()
                    ArrayList()
                }
            } else if (warehouseId.isEmpty()) {
                // With no warehouse of its own, the same main-warehouse request is made as in the
                // branch above.
                productsMainwarehouse = try {
                    if (awaitingReplenish){
                        transactionsBal.getMainwarehouseProducts(mainWarehouseId,customerLocationId,customerId,false,agentWarehouseId,true,page,pageSize)
                    }else{
                        transactionsBal.getMainwarehouseProducts(mainWarehouseId,customerLocationId,customerId,false,agentWarehouseId,false,page,pageSize)
                    }
                } catch (e: Exception){
                    mDialog.dismiss()
                    ArrayList()
                }

            }else{
                Log.d("##deliveryDay",":$deliveryDay")
                productsMainwarehouse = try {
                    // With a warehouse, awaitingReplenish still uses the main-warehouse request.
                    // Otherwise getProducts is called on the warehouseId field, not on the
                    // mainWarehouseId argument, and its data list is returned.
                    if (awaitingReplenish){
                        transactionsBal.getMainwarehouseProducts(mainWarehouseId,customerLocationId,customerId,false,agentWarehouseId,true,page,pageSize)
                    }else{
                        transactionsBal.getProducts(warehouseId, customerLocationId, customerId, false, agentWarehouseId, false, page, pageSize, false).data
                    }
                } catch (e: Exception){
                    mDialog.dismiss()
                    ArrayList()
                }

            }
            return productsMainwarehouse
        }catch (e:Exception){
            // Reached only if something outside the inner try blocks fails. The dialog is closed
            // and an empty page is returned.
            dismissProgressDialog()
            sokoLogger.logger.e(e.message,e)
            return ArrayList()
        }

    }

    /**
     * Closes the loading dialog only while it is showing.
     */
    private fun dismissProgressDialog(){
        if (mDialog!=null){
            if (mDialog.isShowing){
                mDialog.dismiss()
            }
        }
    }

    /**
     * Lists the sellable packages of one product in the package popup. pos is that product's row
     * in the catalogue; -1 redraws every row.
     */
    inner class PackageAdapter(private val productAttribute: ProductAttribute, private val pos: Int):
        RecyclerView.Adapter<PackageAdapter.ViewHolder>(){
        val activity = this@EditOrderItemsActivity
        val list: List<ProductPackage> = productAttribute.productPackages!!.filter { it.isSellable } as List<ProductPackage>
        val product_pos = pos
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.product_book_cell, viewGroup, false))
        }

        /**
         * Each row shows the product name, the package description, the pack price (unitPrice
         * times pack size, rounded by format) and a number starting at 1.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try{
                holder.itemView.findViewById<TextView>(R.id.name).text = productAttribute.shortDescription
                holder.itemView.findViewById<TextView>(R.id.pack).text = list[position].productPackDescription!!.description
                holder.itemView.findViewById<TextView>(R.id.unitPrice).text = format.format((productAttribute.unitPrice * list[position].caseCount * list[position].innerCount * list[position].outerCount))
                holder.itemView.findViewById<TextView>(R.id.position).text = intFormat.format((position + 1))

                // Tapping the row outside the package label refreshes the product row and closes
                // the popup without recording a choice.
                holder.itemView.setOnClickListener {
                    when (product_pos) {
                        -1 -> {
                            products_adapter.notifyDataSetChanged()
                        }
                        else -> {
                            products_adapter.notifyItemChanged(product_pos)
                        }
                    }

                    dialog.dismiss()
                }

                holder.itemView.findViewById<TextView>(R.id.pack).setOnClickListener {
                    // A choice is recorded only when more than one sellable package exists. It is
                    // stored by description in position_map, so the refreshed product row binds
                    // with that package.
                    if(list.size>1){
                        position_map[productAttribute.id] = list[position].productPackDescription!!.description
                        when (product_pos) {
                            -1 -> {
                                products_adapter.notifyDataSetChanged()
                            }
                            else -> {
                                products_adapter.notifyItemChanged(product_pos)
                            }
                        }
                        dialog.dismiss()
                    }
                }
            }catch (e:Exception){
                Sentry.capture(e)
                sokoLogger.logger.e(e.message,e)
            }

        }

        override fun getItemCount(): Int {
            return list.size
        }

        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
    }

    /**
     * Picks the product's package with the same rules as row binding, except that the last
     * fallback is the first package, and first() throws when the product has none. It then stores
     * that package and its pack availability on the same product object and returns it.
     */
    fun setProductPackage(product: ProductAttribute): ProductAttribute{

        val pack = when {
            !position_map.containsKey(product.id) -> {
                when {
                    product.productPackages.any { it.isDefaultSellable } -> {
                        product.productPackages.first { it.isDefaultSellable }
                    }
                    product.productPackages.any { it.isSellable } -> {
                        product.productPackages.first { it.isSellable }
                    }
                    else -> {
                        product.productPackages.first()
                    }
                }
            }
            else -> {
                val selectedPack = product.productPackages.first { it.productPackDescription!!.description!! == position_map[product.id] }
                pack_changed = false
                selectedPack
            }
        }
        val quantity_in_package = pack.caseCount*pack.innerCount*pack.outerCount
        // Availability equals the stock left after reservations divided by the pack size, plus the
        // packs already on the order from quantityMap.
        var quantity_available = (product.soh - product.reservedStockQty)/quantity_in_package
        quantity_available += (if (quantityMap.containsKey(product.id)) {
            quantityMap[product.id]!!
        } else{
            0
        })

        // The product object passed in is changed in place. availableStock is stored truncated
        // with toInt, and it is also the second sort key in insertData.
        product.productPackage = pack
        product.availableStock = quantity_available.toInt()

        return product
    }

}
