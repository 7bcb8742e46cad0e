/*
 * The activity keeps one cart, saleOrder.orderItemsAttributes, and the product lists productList
 * and originalProductList as shared state that its adapters, its dialogs and the runnables handed
 * to appExecutors.networkIO() all read and write. Control starts in onCreate, which reads the
 * signed-in user and the intent extras and then opens the delivery-day sheet. Choosing a day leads
 * either to the customer sheet or straight to autoSelectAgent, whose checkbox listeners start the
 * agent, warehouse or product fetches. Cart edits go through selectedPackage, which recomputes
 * totals and the promotion discount. The two bottom bars switch between the product list and the
 * cart, and submit leads through checkoutDialog to bookOrder, after which call and visit details
 * are posted.
 */
package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.helpers.NotificationHelper
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.customer.NewCustomerObject
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.orders.CustomerOrder
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductPackage
import com.rensafen.android.operation.models.promotions.PromotionAttributes
import com.rensafen.android.operation.models.promotions.SelectedPromotion
import com.rensafen.android.operation.models.promotions.SelectedPromotionProducts
import com.rensafen.android.operation.models.reponse.ErrorResponse
import com.rensafen.android.operation.models.sales.ProductAttributes
import com.rensafen.android.operation.models.sales.SaleOrder
import com.rensafen.android.operation.models.transfers.AgentAttributes
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes
import com.toptoche.searchablespinnerlibrary.SearchableSpinner

import im.delight.android.location.SimpleLocation

import io.sentry.Sentry

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlin.jvm.internal.Ref

/**
 * Books an order from the promotion that Promotions hands over: delivery day, agent or warehouse
 * stock, the promotion's products, the cart with the promotion's discount, checkout and the
 * order post. Opened without a customer (from the menu) a customer is picked from a list first.
 */
class PromotionsItems : AppCompatActivity() {
    /**
     * Loading dialog from LoadingHelper, shown before each background job started here; onDestroy
     * cancels it if it is still showing.
     */
    lateinit var mDialog: Dialog
    /**
     * Set in onCreate. Its orderItemsAttributes list is the cart that calculate, cartLine and the
     * cart Adapter all read.
     */
    lateinit var saleOrder: SaleOrder
    lateinit var adapter: Adapter
    /**
     * Created only by initializeProductsAdapter, not in onCreate, so addMode checks isInitialized
     * and the search watcher's exception catch covers typing before any products have loaded.
     */
    lateinit var products_adapter: ProductsAdapter
    /**
     * Parsed from the "promotion" JSON extra; its product list decides which products are shown,
     * their package and the discount.
     */
    lateinit var selectedPromotion: SelectedPromotion
    /**
     * Holds the customer sheet opened by customerDialog.
     */
    var mBottomSheetDialog: BottomSheetDialog? = null
    /**
     * Narrowed in place by getSimilarPromos.
     */
    var promotionList: List<PromotionAttributes> = listOf()
    /**
     * Filled by customerDialog; if the fetch fails it stays as it was, and an empty list closes
     * the screen.
     */
    var customerList: List<NewCustomerAttributes> = listOf()
    var agentsList: List<AgentAttributes> = listOf()
    var warehouses: List<WarehouseAttributes> = listOf()
    /**
     * The rows the products adapter shows, which a search can narrow; originalProductList keeps
     * the full set so the two differ only while a search is active.
     */
    var productList: List<ProductAttribute> = listOf()
    var originalProductList: List<ProductAttribute> = listOf()
    val appExecutors = AppExecutors()
    /**
     * Built in a property initializer with this activity as its argument, before onCreate runs.
     */
    val transactionsBal = TransactionsBalImpl(this)
    /**
     * Another name for transactionsBal; both refer to the same object.
     */
    val orderDetailsBal get() = transactionsBal
    internal val context: Context = this
    /**
     * Only wantsCredit is set in this file, at checkout.
     */
    val customerOrders = CustomerOrder()
    var callDetails = CallDetails()
    var visitObject = VisitObject()
    /**
     * No fraction digits, so amounts round half-even when shown: 2149.5 prints as "2,150" and
     * 2150.5 also as "2,150". Grouping follows the device locale.
     */
    val format = DecimalFormat("###,###,###,###,###")
    val intFormat = DecimalFormat("###,###,###,###,###")
    val myPREFERENCES = "MyPrefs"
    val user_type = "userType"
    /**
     * Written by calculate and calculateNewDiscount, and read by the checkout sheet and the submit
     * check.
     */
    var totalQuantity = 0
    var totalAmount = 0.0
    var totalDiscount = 0.0
    var totalsTxt = ""
    var totalPages = 0
    /**
     * Starts at 1 and is set back to 1 by clearProducts before each fresh load; 30 products are
     * asked for per page.
     */
    var page = 1
    val pageSize = 30
    /**
     * True when the user's currency name, lowercased, contains "kes". It shows supplier names and
     * also sets loadingConfigs.
     */
    var isKenyan = false
    /**
     * Starts equal to isKenyan. When true, rows without stock get no quantity field and the
     * checkout stock warning stays hidden.
     */
    var loadingConfigs = false
    /**
     * Cleared when No is checked; passed to the product fetches, and read by
     * executeGetproductsByPage to pick agent stock.
     */
    var isAgentSelected = false
    /**
     * Set back to true by reset; while false, view_cart blocks orders from a warehouse or for
     * tomorrow.
     */
    var enoughAgentStock = true
    /**
     * Starts false; view_cart refuses to open the cart until it is true.
     */
    var isCorrectQuantitySet = false
    var isMaxQuantityExceeded = false
    // Cap and main-product flag of the product whose quantity field has focus.
    var maxQuantity = 0
    var mainProd = false
    /**
     * When true, each bound product row refills its quantity field from the cart. Opening the cart
     * turns it off and addMode turns it on.
     */
    var cartRefresh = false
    var ifFinalPage = false
    /**
     * True while the product list, not the cart, is on screen.
     */
    private var showingProducts = true
    /**
     * Set once the user chooses to end the visit. A later successful visit post then leaves the
     * screen instead of offering the end-visit sheet again.
     */
    private var isEndVisit = false
    /**
     * "Today", "Tomorrow", or null until the delivery-day sheet is answered.
     */
    var selectedDeliveryDay: String? = null
    /**
     * Formatted by dateTime from the chosen day.
     */
    var deliveryTime = ""
    var userType = ""
    var organizationId = ""
    /**
     * Warehouse sent for agent stock on a same-day order, and used by nav_refresh when Yes is
     * checked.
     */
    var agentWarehouseId = ""
    var customerId = ""
    var customerName = ""
    var customerRegionId = ""
    var customerLocationId = ""
    var lastDeliveryAgent = ""
    /**
     * Credit is offered at checkout only when this is true and creditLimit is above zero.
     */
    var isCreditCustomer = false
    var creditLimit = 0.0
    /**
     * Empty means postCallDetails sends nothing.
     */
    var callListId = ""
    var currentVisitId = ""
    var orderId = ""
    /**
     * Captured as strings in bookOrder, just before the order runnable starts.
     */
    var currentLatitude = ""
    var currentLongitude = ""
    /**
     * Created in onCreate. It gets updates only between onResume and onPause.
     */
    private var location: SimpleLocation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotions_items)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mDialog = LoadingHelper(this).dialog
        // The user's role, region and currency drive which stock and options appear, so they are
        // read before anything is shown.
        val userInfo = LoginBalImpl(this).getUsersInfo().userInfo
        userType = userInfo.role
        organizationId = userInfo.region.id
        isKenyan = userInfo.currency.name.toLowerCase().contains("kes")
        loadingConfigs = isKenyan
        // A fresh order for this user, not yet delivered. The cart fills through selectedPackage.
        saleOrder = SaleOrder()
        saleOrder.userId = userInfo.userId
        saleOrder.isDelivered = false

        selectedPromotion = Gson().fromJson(intent.getStringExtra("promotion"), SelectedPromotion::class.java)
        // A missing extra becomes "", so later emptiness checks such as customerId.isEmpty() treat
        // it as not given.
        customerId = intent.getStringExtra("customerId") ?: ""
        customerName = intent.getStringExtra("customerName") ?: ""
        isCreditCustomer = intent.getBooleanExtra("isCreditCustomer", false)
        creditLimit = intent.getDoubleExtra("creditLimit", 0.0)
        customerRegionId = intent.getStringExtra("customerRegionId") ?: ""
        customerLocationId = intent.getStringExtra("customerLocationId") ?: ""
        lastDeliveryAgent = intent.getStringExtra("lastDeliveryAgent") ?: ""
        currentVisitId = intent.getStringExtra("currentVisitId") ?: ""
        callListId = intent.getStringExtra("callListId") ?: ""
        // The defaults declared above are replaced only when the extra is present.
        if (intent.hasExtra("visitObject"))
            visitObject = Gson().fromJson(intent.getStringExtra("visitObject"), VisitObject::class.java)
        if (intent.hasExtra("callDetails"))
            callDetails = Gson().fromJson(intent.getStringExtra("callDetails"), CallDetails::class.java)

        location = SimpleLocation(this)

        // Every text change re-runs the products filter. Before the adapter exists, the property
        // access throws and the catch reports it to Sentry.
        findViewById<EditText>(R.id.search_view_promos).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    products_adapter.getFilter().filter(cs.toString())
                } catch (e: Exception) {
                    Sentry.capture(e)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // Yes loads the agents, whose choice loads that agent's stock; No loads the warehouse's.
        findViewById<CheckBox>(R.id.yes).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Paging and both lists are reset before a new source is fetched, so a fetch
                // starts again at page 1.
                clearProducts()
                // Unchecking the other box runs its listener with isChecked false, which does
                // nothing.
                findViewById<CheckBox>(R.id.no).isChecked = false
                findViewById<SearchableSpinner>(R.id.choose_promo_agent).visibility = View.VISIBLE
                executeGetAgents()
            }
        }
        findViewById<CheckBox>(R.id.no).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                clearProducts()
                isAgentSelected = false
                findViewById<CheckBox>(R.id.yes).isChecked = false
                findViewById<SearchableSpinner>(R.id.choose_promo_agent).visibility = View.GONE
                // With no warehouses yet they are fetched first; otherwise products load from the
                // first warehouse.
                if (warehouses.isEmpty()) executeGetWarehouses()
                else executeGetProducts(warehouses[0].warehouseId, isAgentSelected, page, pageSize)
            }
        }
        // The cart adapter exists before the delivery-day sheet opens, so the cart view always has
        // an adapter.
        initializeAdapter()
        bottomNavigationListeners()
        deliveryDayDialog()
    }

    /**
     * Touches only paging and the product lists, not the cart. Clearing the recycled pool drops
     * cached rows and the quantity watchers they carry.
     */
    private fun clearProducts() {
        page = 1
        productList = listOf()
        originalProductList = listOf()
        findViewById<RecyclerView>(R.id.products_recycler).recycledViewPool.clear()
    }

    // Runs once the delivery day and the customer are known: the last delivery agent's stock
    // when there is one, else the warehouse's.
    fun autoSelectAgent() {
        // Setting isChecked runs that box's listener only if its state changes, so a box that is
        // already checked does not refetch.
        findViewById<CheckBox>(if (lastDeliveryAgent.isNotEmpty()) R.id.yes else R.id.no).isChecked = true
    }

    private fun deliveryDayDialog() {
        // A Ref box lets the button lambda reach the sheet, which is only assigned after the
        // lambda is built.
        val bottomSheetDialog = Ref.ObjectRef<BottomSheetDialog?>()
        val view = layoutInflater.inflate(R.layout.delivery_day_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.delivery_day)
        val today = view.findViewById<CheckBox>(R.id.today)
        val tomorrow = view.findViewById<CheckBox>(R.id.tomorrow)
        today.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedDeliveryDay = "Today"
                tomorrow.isChecked = false
                // Today adds two hours to now and Tomorrow adds one day, so at 09:15 Today gives
                // 11:15 the same day and Tomorrow gives 09:15 the next day.
                deliveryTime = dateTime(Calendar.HOUR, 2)
            }
        }
        tomorrow.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                selectedDeliveryDay = "Tomorrow"
                today.isChecked = false
                deliveryTime = dateTime(Calendar.DATE, 1)
            }
        }
        view.findViewById<View>(R.id.bt_details).setOnClickListener {
            // The sheet stays open until a day is picked.
            if (!today.isChecked && !tomorrow.isChecked) {
                Toast.makeText(this, getString(R.string.select_delivery_day), Toast.LENGTH_LONG).show()
            } else {
                bottomSheetDialog.element!!.dismiss()
                // Without a customer one must be picked first, and autoSelectAgent then runs only
                // after that choice.
                if (customerId.isEmpty()) customerDialog() else autoSelectAgent()
            }
        }
        bottomSheetDialog.element = showSheet(view)
        bottomSheetDialog.element!!.setOnDismissListener(DeliveryDayDialogDismissListener(bottomSheetDialog))
    }

    // Lists the region's customers; a tap (PromotionsItemsCustomerClickListener) picks one.
    private fun customerDialog() {
        mDialog.show()
        appExecutors.networkIO().execute {
            try {
                // A blank query string over the user's organization.
                val query = NewCustomerObject()
                query.organizationId = organizationId
                query.queryString = ""
                customerList = transactionsBal.customerList(query)
            } catch (e: Exception) {
                Sentry.capture(e)
            }
            runOnUiThread {
                mDialog.dismiss()
                // An empty list, including one left empty by a failed fetch, closes the screen,
                // since nothing can be booked without a customer.
                if (customerList.isEmpty()) {
                    Toast.makeText(this, getString(R.string.no_customer), Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    val view = layoutInflater.inflate(R.layout.promotions_items_customers, null)
                    val customers = view.findViewById<RecyclerView>(R.id.rvCustomers)
                    customers.layoutManager = GridLayoutManager(this, 1)
                    customers.adapter = CustomerAdapter()
                    mBottomSheetDialog = showSheet(view)
                }
            }
        }
    }

    /**
     * Every sheet here is not cancelable, so back presses and outside taps leave it open and only
     * its own buttons close it.
     */
    private fun showSheet(view: View): BottomSheetDialog {
        val sheet = BottomSheetDialog(this)
        sheet.setCancelable(false)
        sheet.setContentView(view)
        // The translucent status flag is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) sheet.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        sheet.show()
        return sheet
    }

    /**
     * Offline, returnOffline is called and no loading dialog is shown. executeGetWarehouses and
     * executeGetProducts follow the same pattern.
     */
    fun executeGetAgents() {
        if (NetworkConnectivity(this).isOnline()) {
            mDialog.show()
            appExecutors.networkIO().execute(GetAgentsRunnable(this))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    fun executeGetWarehouses() {
        if (NetworkConnectivity(this).isOnline()) {
            mDialog.show()
            appExecutors.networkIO().execute(ExecuteGetWarehousesTask(this))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    /**
     * The arguments are passed unchanged to GetProductsRunnable on networkIO.
     */
    fun executeGetProducts(warehouseId: String, isAgent: Boolean, page: Int, pageSize: Int) {
        if (NetworkConnectivity(this).isOnline()) {
            mDialog.show()
            appExecutors.networkIO().execute(GetProductsRunnable(this, isAgent, warehouseId, page, pageSize))
        } else {
            NetworkConnectivity(this).returnOffline()
        }
    }

    // One page of products: the agent's stock for a same-day order with an agent, else the
    // warehouse's. A failure shows the warning and gives an empty page.
    fun executeGetproductsByPage(warehouseId: String, page: Int, pageSize: Int): List<ProductAttribute> {
        return try {
            // With an agent but Tomorrow chosen, fromAgent is false, so the request uses
            // agentWarehouseId "" and the last argument true. With an agent and Today, it uses
            // agentWarehouseId and false.
            val fromAgent = isAgentSelected && selectedDeliveryDay == "Today"
            transactionsBal.getProducts(warehouseId, customerLocationId, customerId, isAgentSelected,
                    if (fromAgent) agentWarehouseId else "", false, page, pageSize, !fromAgent).data
        } catch (e: Exception) {
            Sentry.capture(e)
            // The call runs on a background thread, so the warning is posted to the UI thread.
            runOnUiThread(ExecuteGetProductsByPageTask(this))
            listOf()
        }
    }

    fun loadNextData(warehouseId: String) {
        // Shows the price-updates bar before further pages load.
        findViewById<LinearLayout>(R.id.price_updates).visibility = View.VISIBLE
        appExecutors.networkIO().execute(LoadNextDataTask(this, warehouseId))
    }

    // Narrows the fetched active promotions to those with the selected promotion's code.
    fun getSimilarPromos() {
        promotionList = promotionList.filter { it.promoCode == selectedPromotion.promoCode }
    }

    /**
     * Null when the product is not one of the promotion's products; the product list filters use
     * that null to drop it.
     */
    fun promoProduct(product: ProductAttribute): SelectedPromotionProducts? =
            selectedPromotion.selectedPromotionProductsList.firstOrNull { it.productId == product.id }

    // Sets the package a product is sold in (the promotion's, else the default sellable one, else
    // any sellable one) and the whole packs of it in stock.
    fun setProductPackage(product: ProductAttribute): ProductAttribute {
        val packages = product.productPackages
        // When promoProduct is null, the first match finds nothing and the fallbacks apply. A
        // product with no packages at all throws at packages[0].
        val pack = packages.firstOrNull { it.id == promoProduct(product)?.productPackageId }
                ?: packages.firstOrNull { it.isDefaultSellable } ?: packages.firstOrNull { it.isSellable } ?: packages[0]
        // Changes the product object in place and returns it, so every bind rewrites the package
        // and stock of the listed item.
        product.productPackage = pack
        // Example: soh 130, reserved 10 and a 2×3×4 pack gives 120 / 24 = 5 whole packs. Reserved
        // above stock clamps to 0, and a zero-sized pack gives 0.
        val packSize = pack.caseCount * pack.innerCount * pack.outerCount
        product.availableStock = if (packSize != 0) Math.max(0, (product.soh - product.reservedStockQty).toInt()) / packSize else 0
        return product
    }

    private fun initializeAdapter() {
        adapter = Adapter(this)
        findViewById<RecyclerView>(R.id.recyclerviewer).adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerviewer).layoutManager = GridLayoutManager(this, 1)
    }

    // Only the promotion's own products are offered.
    fun initializeProductsAdapter() {
        // originalProductList takes the same filtered list, so a later search narrows from the
        // promotion's products.
        productList = productList.filter { promoProduct(it) != null }
        originalProductList = productList
        findViewById<TextView>(R.id.tvNoProducts).visibility = if (productList.isEmpty()) View.VISIBLE else View.GONE
        // Each call builds a new adapter, replacing any previous one along with its filter.
        products_adapter = ProductsAdapter()
        findViewById<RecyclerView>(R.id.products_recycler).adapter = products_adapter
        findViewById<RecyclerView>(R.id.products_recycler).layoutManager = GridLayoutManager(this, 1)
    }

    // Clears the stock flags that each typed quantity sets again.
    fun reset() {
        enoughAgentStock = true
        isMaxQuantityExceeded = false
    }

    /**
     * Matches product and package ids ignoring case, and returns the first matching line only.
     */
    private fun cartLine(productId: String, packageId: String): ProductAttributes? =
            saleOrder.orderItemsAttributes.firstOrNull { productId.equals(it.productId, true) && packageId.equals(it.packageId, true) }

    /**
     * A quantity that is not a number throws here; within a row bind, that is caught.
     */
    private fun inCart(product: ProductAttribute): Int = cartLine(product.id, product.productPackage.id)?.quantity?.toInt() ?: 0

    // Adds, changes or (for a blank quantity) removes the product's cart line.
    fun selectedPackage(product: ProductAttribute, productPackage: ProductPackage?, qty: String) {
        // With no package there is nothing to price, so the cart is left unchanged.
        val pack = productPackage ?: return
        // Price per pack: unitPrice times the units in the pack, for example 25 × 2 × 3 × 4 = 600.
        val price = product.unitPrice * pack.caseCount * pack.innerCount * pack.outerCount
        val saleItem = ProductAttributes(product.id, qty, pack.productPackDescription.description, product.description, price, pack.id)
        saleItem.supplier_name = product.supplierName
        try {
            val line = cartLine(saleItem.productId, saleItem.packageId)
            when {
                // A new line is added only for a non-blank quantity, a blank quantity removes an
                // existing line, and any other quantity is rewritten through parseInt, so "007" is
                // stored as "7".
                line == null -> if (qty.trim().isNotEmpty()) saleOrder.orderItemsAttributes.add(saleItem)
                qty.trim().isEmpty() -> saleOrder.orderItemsAttributes.remove(line)
                else -> line.quantity = Integer.parseInt(qty).toString()
            }
            calculate()
            // adapter is the cart list, which reflects the changed lines.
            adapter.notifyDataSetChanged()
        } catch (ex: Exception) {
            Sentry.capture(ex)
        }
    }

    /**
     * Example: lines of 3 at 600 and 2 at 150 give totalQuantity 5 and totalAmount 2100.
     */
    private fun calculate() {
        totalQuantity = 0
        totalAmount = 0.0
        for (item in saleOrder.orderItemsAttributes) {
            totalQuantity += Integer.parseInt(item.quantity)
            totalAmount += Integer.parseInt(item.quantity) * item.unitPrice
        }
        totalsTxt = getString(R.string.update_order_totals, intFormat.format(totalQuantity), format.format(totalAmount))
        // The discount is recomputed after every total, so it always follows the current cart.
        calculateNewDiscount()
    }

    // The promotion's discount on the cart: its instant amount plus its variable percentage of the
    // cart's gross (each of its products carries the promotion's two values).
    fun calculateNewDiscount() {
        val promo = selectedPromotion.selectedPromotionProductsList.firstOrNull()
        val gross = saleOrder.orderItemsAttributes.sumOf { it.quantity.toInt() * it.unitPrice }
        // Example: instant 100, variable 5 and gross 2150 give 100 + 107.5 = 207.5, which rounds
        // to 208. An empty cart gives 0, so the instant amount never applies alone.
        totalDiscount = if (promo == null || gross == 0.0) 0.0 else Math.round(promo.instantDiscount + gross * promo.variableDiscount / 100).toDouble()
    }

    private fun bottomNavigationListeners() {
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        val navigationCheckout = findViewById<BottomNavigationView>(R.id.navigation_checkout)
        // Only one of the two bars is visible at a time. This one serves the product list and the
        // checkout bar serves the cart.
        navigation.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.view_cart -> {
                    if (showingProducts) {
                        // The checks run in this order and the first failing one shows its
                        // message, so the cart opens only when all four pass.
                        when {
                            saleOrder.orderItemsAttributes.isEmpty() -> warningDialog(getString(R.string.no_items))
                            isMaxQuantityExceeded -> Toast.makeText(this, getString(R.string.promo_max_quantity, maxQuantity), Toast.LENGTH_SHORT).show()
                            // Over stock only a same-day order from an agent goes on.
                            !enoughAgentStock && (findViewById<CheckBox>(R.id.no).isChecked || selectedDeliveryDay == "Tomorrow") ->
                                warningDialog(getString(R.string.no_enough_stock_inwarehouse))
                            !isCorrectQuantitySet -> Toast.makeText(this, getString(R.string.excess_quantity), Toast.LENGTH_SHORT).show()
                            else -> {
                                findViewById<View>(R.id.products_recycler).visibility = View.GONE
                                findViewById<View>(R.id.recyclerviewer).visibility = View.VISIBLE
                                showingProducts = false
                                cartRefresh = false
                                navigationCheckout.visibility = View.VISIBLE
                                navigation.visibility = View.GONE
                            }
                        }
                    }
                    // The item is consumed even when a check fails and the list stays on screen.
                    true
                }
                R.id.nav_refresh -> {
                    // Empties the cart and zeroes the totals, then returns to the product list
                    // before reloading from page 1.
                    saleOrder.orderItemsAttributes.clear()
                    calculate()
                    adapter.notifyDataSetChanged()
                    addMode()
                    clearProducts()
                    // Agent stock is reloaded only for Yes with Today; otherwise the first
                    // warehouse is used if any are known, and with none nothing is reloaded.
                    if (findViewById<CheckBox>(R.id.yes).isChecked && selectedDeliveryDay == "Today")
                        executeGetProducts(agentWarehouseId, isAgentSelected, page, pageSize)
                    else if (warehouses.isNotEmpty())
                        executeGetProducts(warehouses[0].warehouseId, isAgentSelected, page, pageSize)
                    true
                }
                else -> false
            }
        }
        navigationCheckout.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_add_products -> {
                    if (!showingProducts) addMode()
                    true
                }
                R.id.nav_submit -> {
                    // A cart whose quantities sum to zero cannot be submitted.
                    if (totalQuantity > 0) checkoutDialog() else warningDialog(getString(R.string.no_items))
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Shows the product list and its bar and hides the cart and the checkout bar, the reverse of
     * opening the cart.
     */
    private fun addMode() {
        findViewById<View>(R.id.navigation_checkout).visibility = View.GONE
        findViewById<View>(R.id.navigation).visibility = View.VISIBLE
        findViewById<View>(R.id.products_recycler).visibility = View.VISIBLE
        findViewById<View>(R.id.recyclerviewer).visibility = View.GONE
        // Back from the cart, the quantity fields are filled from it again.
        cartRefresh = true
        showingProducts = true
        if (::products_adapter.isInitialized) products_adapter.notifyDataSetChanged()
    }

    private fun warningDialog(message: String) {
        // A one-button sheet: its button only dismisses it.
        val bottomSheetDialog = Ref.ObjectRef<BottomSheetDialog?>()
        val view = layoutInflater.inflate(R.layout.no_role_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.warning)
        view.findViewById<TextView>(R.id.address).text = message
        view.findViewById<View>(R.id.bt_details).setOnClickListener { bottomSheetDialog.element!!.dismiss() }
        bottomSheetDialog.element = showSheet(view)
    }

    private fun checkoutDialog() {
        // The currency is read again from the stored user info for the labels.
        val currency = LoginBalImpl(this).getUsersInfo().userInfo.currency.name
        val bottomSheetDialog = Ref.ObjectRef<BottomSheetDialog?>()
        val view = layoutInflater.inflate(R.layout.checkout_dialog, null)
        view.findViewById<TextView>(R.id.name).text = getString(R.string.alert_title)
        view.findViewById<TextView>(R.id.customerName).text = getString(R.string.customer_name) + "  " + customerName
        view.findViewById<TextView>(R.id.grossAmount).text = getString(R.string.gross_amount) + "   " + currency + " :  " + format.format(totalAmount)
        view.findViewById<TextView>(R.id.totalDiscount).text = getString(R.string.total_discount) + "   " + currency + " :  " + format.format(totalDiscount)
        view.findViewById<TextView>(R.id.items).text = getString(R.string.total_quantity) + " " + intFormat.format(totalQuantity)
        // Net is gross minus the rounded discount, for example 2150 − 208 = 1942.
        view.findViewById<TextView>(R.id.totalAmount).text = getString(R.string.net_amount) + "   " + currency + " :  " + format.format(totalAmount - totalDiscount)
        // The stock warning shows only for a same-day order over stock when loadingConfigs is off.
        view.findViewById<TextView>(R.id.stock_error).visibility =
                if (!enoughAgentStock && selectedDeliveryDay == "Today" && !loadingConfigs) View.VISIBLE else View.GONE
        val creditOrder = view.findViewById<CheckBox>(R.id.credit_order)
        // Only a credit customer with a limit may order on credit.
        view.findViewById<View>(R.id.creditLayout).visibility = if (isCreditCustomer && creditLimit > 0) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.bt_close).setOnClickListener(CheckoutDialogClickListener(bottomSheetDialog))
        view.findViewById<View>(R.id.bt_details).setOnClickListener {
            if (NetworkConnectivity(this).isOnline()) {
                // This uses the same test that shows the credit box, so a hidden box never
                // requests credit.
                customerOrders.wantsCredit = isCreditCustomer && creditLimit > 0 && creditOrder.isChecked
                bottomSheetDialog.element!!.dismiss()
                bookOrder()
            } else {
                NetworkConnectivity(this).returnOffline()
            }
        }
        bottomSheetDialog.element = showSheet(view)
        bottomSheetDialog.element!!.setOnDismissListener(CheckoutDialogDismissListener(bottomSheetDialog))
    }

    private fun bookOrder() {
        mDialog.show()
        // location is non-null here because onCreate sets it. The coordinates are read on the UI
        // thread before the background runnable starts.
        currentLatitude = location!!.latitude.toString()
        currentLongitude = location!!.longitude.toString()
        appExecutors.networkIO().execute(PromotionsItemsBookOrderRunnable(this))
    }

    // Puts the order on the call that led here; customer_experience calls were updated with the
    // order id already (PromotionsItemsBookOrderResultRunnable).
    fun postCallDetails() {
        if (callListId.isEmpty() || userType == "customer_experience") return
        appExecutors.networkIO().execute {
            // orderId is read when the background job runs, not when it was queued.
            callDetails.orderId = orderId
            try {
                transactionsBal.updateCallListDetails(callDetails, callListId)
            } catch (ex: Exception) {
                Sentry.capture(ex)
            }
        }
    }

    fun postVisitDetails() {
        mDialog.show()
        appExecutors.networkIO().execute {
            // A thrown failure is replaced by a new ErrorResponse, whose status is then judged
            // like any reply.
            val response = try {
                transactionsBal.updateVisitDetails(visitObject, currentVisitId)
            } catch (ex: Exception) {
                Sentry.capture(ex)
                ErrorResponse()
            }
            runOnUiThread {
                mDialog.dismiss()
                // On success the visit object is cleared. An ended visit leaves the screen;
                // otherwise the user is asked whether to end or continue it.
                if (response.status == 200) {
                    visitObject = VisitObject()
                    if (isEndVisit) onBackPressed() else endVisitDialog()
                } else {
                    // A null errorDescription falls back to the generic error string.
                    NotificationHelper.getInstance().showWarning(getString(R.string.warning),
                            response.errorDescription ?: getString(R.string.error_creating_calllist), this)
                }
            }
        }
    }

    private fun endVisitDialog() {
        val bottomSheetDialog = Ref.ObjectRef<BottomSheetDialog?>()
        val view = layoutInflater.inflate(R.layout.end_visit, null)
        // Continuing reopens NewCustomerList on the same visit and closes this screen.
        view.findViewById<View>(R.id.lyt_continue_visit).setOnClickListener {
            bottomSheetDialog.element!!.dismiss()
            startActivity(Intent(this, NewCustomerList::class.java).apply {
                putExtra("currentVisitId", currentVisitId)
                putExtra("customer_id", customerId)
                putExtra("isVisitDialogActive", true)
            })
            finish()
        }
        view.findViewById<View>(R.id.lyt_end_visit).setOnClickListener {
            bottomSheetDialog.element!!.dismiss()
            // Fills the visit's end fields with the user, the current time and the current
            // location, then posts them. isEndVisit makes a successful post leave the screen.
            visitObject.customerId = customerId
            visitObject.creditAgentId = LoginBalImpl(this).getUsersInfo().userInfo.userId
            // Adding 0 milliseconds gives the current time.
            visitObject.visit_end_time = dateTime(Calendar.MILLISECOND, 0)
            visitObject.visitEndLatitude = location!!.latitude.toString()
            visitObject.visitEndLongitude = location!!.longitude.toString()
            isEndVisit = true
            postVisitDetails()
        }
        bottomSheetDialog.element = showSheet(view)
        bottomSheetDialog.element!!.setOnDismissListener(EndVisitDialogDismissListener(bottomSheetDialog))
    }

    /**
     * Adds amount to one calendar field of now and formats the result in the device's time zone.
     * The single S prints milliseconds unpadded, so 7 ms shows as .7 and 250 ms as .250.
     */
    private fun dateTime(field: Int, amount: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(field, amount)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").format(calendar.time)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // While a visit is open, Up offers to end or continue it.
            if (currentVisitId.isNotEmpty() && !isEndVisit) endVisitDialog() else onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Location updates run only while the screen is in the foreground.
        location?.beginUpdates()
    }

    override fun onPause() {
        location?.endUpdates()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A loading dialog still showing is cancelled, so it is not left on a destroyed activity.
        if (mDialog.isShowing) mDialog.cancel()
    }

    /**
     * The cart list: one row per line of saleOrder.orderItemsAttributes.
     */
    inner class Adapter(val context: Context) : RecyclerView.Adapter<Adapter.ViewHolder>() {
        val promotionsItems: PromotionsItems get() = this@PromotionsItems

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.new_selected_product_cell, viewGroup, false))

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            val view = viewHolder.itemView
            val item = saleOrder.orderItemsAttributes[i]
            // Rows are numbered from 1.
            view.findViewById<TextView>(R.id.number).text = " " + (i + 1) + " ."
            view.findViewById<TextView>(R.id.product_name).text = item.productName
            view.findViewById<TextView>(R.id.supplier_name).text = item.supplier_name
            view.findViewById<TextView>(R.id.supplier_name).visibility = if (isKenyan) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.quantity).text = getString(R.string.selected_quantity) + ": " + item.quantity
            view.findViewById<TextView>(R.id.packaging).text = item.packDiscription
            // Line total: pack price times quantity, for example 600 × 3 = 1800.
            view.findViewById<TextView>(R.id.price).text = getString(R.string.total_price) + ": " + format.format(item.unitPrice * Integer.parseInt(item.quantity))
            // Removal is handed to PromotionsItemsAdapterRemoveClickListener with this row's
            // position.
            view.findViewById<View>(R.id.clear).setOnClickListener(PromotionsItemsAdapterRemoveClickListener(this, i))
        }

        override fun getItemCount(): Int = saleOrder.orderItemsAttributes.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        val promotionsItems: PromotionsItems get() = this@PromotionsItems

        init {
            setHasStableIds(true)
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.new_product_cell, viewGroup, false))

        /**
         * Any failure while binding is reported to Sentry, and the row keeps whatever was bound
         * before the failure.
         */
        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            try {
                val view = viewHolder.itemView
                val product = setProductPackage(productList[i])
                val pack = product.productPackage
                // productList only gets promotion products from initializeProductsAdapter and
                // insertData, so each listed row has a promotion entry.
                val promo = promoProduct(product)!!
                // Ref boxes hand this row's stock, package and typed text to
                // PromotionsItemsQuantityWatcher as shared mutable cells.
                val availableQuantity = Ref.IntRef()
                availableQuantity.element = product.availableStock
                val dp = Ref.ObjectRef<ProductPackage?>()
                dp.element = pack
                val inputedQuantity = Ref.ObjectRef<String>()
                inputedQuantity.element = ""
                // The out-of-stock banner heads the first product without stock.
                view.findViewById<RelativeLayout>(R.id.out_of_stock_banner).visibility =
                        if (product.availableStock < 1 && (i == 0 || productList[i - 1].oos >= 1)) View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.number).text = (i + 1).toString()
                view.findViewById<TextView>(R.id.product_name).text = product.description
                view.findViewById<TextView>(R.id.supplier_name).text = product.supplierName
                view.findViewById<TextView>(R.id.supplier_name).visibility = if (isKenyan) View.VISIBLE else View.GONE
                view.findViewById<TextView>(R.id.quantity).text = getString(R.string.av_quantity) + ": " + product.availableStock
                // Shown in the order case, outer, inner; the price uses all three counts
                // multiplied together.
                view.findViewById<TextView>(R.id.packaging).text = getString(R.string.packaging) + ": " + pack.caseCount + "*" + pack.outerCount + "*" + pack.innerCount
                view.findViewById<TextView>(R.id.edit_price).text = getString(R.string.price) + ": " + format.format(product.unitPrice * pack.caseCount * pack.innerCount * pack.outerCount)
                val qtyEt = view.findViewById<EditText>(R.id.prod_quantity)
                // Without stock only a same-day order from an agent may go on, unless loading
                // configs are on.
                val orderable = product.availableStock > 0 ||
                        (selectedDeliveryDay != "Tomorrow" && !findViewById<CheckBox>(R.id.no).isChecked && !loadingConfigs)
                qtyEt.visibility = if (orderable) View.VISIBLE else View.GONE
                if (!orderable) view.findViewById<TextView>(R.id.quantity).text = getString(R.string.no_stock)
                // Focus copies this row's promotion cap and main-product flag into the activity
                // fields that view_cart reads.
                qtyEt.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        maxQuantity = promo.maxQuantity
                        mainProd = promo.isMainProduct
                    }
                }
                (qtyEt.getTag(R.id.prod_quantity) as? TextWatcher)?.let { qtyEt.removeTextChangedListener(it) }
                val qtyWatcher = PromotionsItemsQuantityWatcher(this, qtyEt, inputedQuantity, i, availableQuantity, dp)
                qtyEt.addTextChangedListener(qtyWatcher)
                qtyEt.setTag(R.id.prod_quantity, qtyWatcher)
                // setText runs the watcher just added, so refilling from the cart goes through the
                // same path as typing. A product not in the cart gets a blank field.
                if (cartRefresh) {
                    val inCart = inCart(product)
                    qtyEt.setText(if (inCart > 0) inCart.toString() else "")
                }
            } catch (e: Exception) {
                Sentry.capture(e)
            }
        }

        override fun getItemCount(): Int = productList.size

        /**
         * Each call builds a new filter over this adapter.
         */
        fun getFilter(): Filter = PromotionsItemsProductsFilter(this)

        // Adds a page's promotion products not listed yet to both lists.
        fun insertData(items: List<ProductAttribute>) {
            // Merges into the larger list, so a page that arrives during a search joins the full
            // set. Example: 40 listed, 5 shown by a search, and a page with 10 promotion products
            // of which 2 are listed gives 48, and the search narrowing is dropped.
            val merged = ArrayList(if (originalProductList.size > productList.size) originalProductList else productList)
            val ids = merged.map { it.id }
            merged.addAll(items.filter { promoProduct(it) != null && !ids.contains(it.id) })
            productList = merged
            originalProductList = productList
            // The no-products note follows the merged list.
            findViewById<TextView>(R.id.tvNoProducts).visibility = if (productList.isEmpty()) View.VISIBLE else View.GONE
        }

        // Ids are positions and every position its own view type, so a holder (and the quantity
        // watcher it carries) is only reused for the row it was bound to.
        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Every row gets its own view type, matching the position ids above.
         */
        override fun getItemViewType(position: Int): Int = position

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * Rows of the customer sheet opened by customerDialog.
     */
    inner class CustomerAdapter : RecyclerView.Adapter<CustomerAdapter.ViewHolder>() {
        val promotionsItems: PromotionsItems get() = this@PromotionsItems

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder =
                ViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.promotions_items_customer_cell, viewGroup, false))

        override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
            viewHolder.itemView.findViewById<TextView>(R.id.shop_name).text = customerList[i].storeName
            viewHolder.itemView.findViewById<TextView>(R.id.land_mark).text = customerList[i].landMark
            // A tap is handled by PromotionsItemsCustomerClickListener with this row's position.
            viewHolder.itemView.setOnClickListener(PromotionsItemsCustomerClickListener(this, i))
        }

        override fun getItemCount(): Int = customerList.size

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
