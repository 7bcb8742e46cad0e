/*
 * Shows the products of one warehouse in the user's region as a list, with search filtering and
 * background paging. onPostCreate creates the loading dialog and calls getProducts, which fetches
 * page 1 on the network executor and then, on the UI thread, builds the Adapter and starts
 * loadNextData. loadNextData keeps fetching pages until one comes back empty, merging each into
 * originalProductList through Adapter.insertData and re-deriving the displayed productList from
 * the search text. productList is what the adapter binds by position, while originalProductList
 * holds the unfiltered merged rows that search reads. Refresh and each new paging run bump
 * loadGeneration, so an older paging loop stops and its pending UI updates are dropped.
 */
package com.rensafen.android.operation.app

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.rensafen.android.operation.bal.impl.LoginBalImpl
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.AppExecutors
import com.rensafen.android.operation.helpers.DrawerHelper
import com.rensafen.android.operation.helpers.LoadingHelper
import com.rensafen.android.operation.helpers.NetworkConnectivity
import com.rensafen.android.operation.logger.SokoLogger
import com.rensafen.android.operation.logger.impl.SokoLoggerImpl
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes
import io.sentry.Sentry
import java.text.DecimalFormat

class ProductsActivity : BaseActivity() {
    /**
     * Set by setLoaded and setLoading, and by loadNextData to whether its last page returned any
     * rows.
     */
    var loading = false
    /**
     * Created in onPostCreate before getProducts shows it; onDestroy cancels it if it is still
     * showing.
     */
    lateinit var mDialog: Dialog
    lateinit var productsAdapter: Adapter
    /**
     * First page requested by getProducts. Refresh resets it to 1, and loadNextData starts
     * counting from this value.
     */
    private var page = 1
    @Volatile private var loadGeneration = 0
    /**
     * Items per page request. Page counts from 1 and loadNextData advances its own copy of it.
     */
    private val pageSize = 30
    /**
     * Rows bound by position in Adapter, possibly narrowed by the search text.
     */
    var productList = listOf<ProductAttribute>()
    /**
     * Every loaded row before search filtering; the filter and loadNextData derive productList
     * from it.
     */
    var originalProductList = listOf<ProductAttribute>()
    /**
     * executeGetproductsByPage reads index 0, so getProducts must fill this list first.
     */
    var warehouses:List<WarehouseAttributes> = listOf()
    val transactionsBal:TransactionsBalImpl = TransactionsBalImpl(this)
    val loginBal:LoginBalImpl = LoginBalImpl(this)
    /**
     * Groups digits in threes and prints no fraction digits, e.g. 1234567.8 becomes "1,234,568".
     */
    private val format = DecimalFormat("###,###,###,###,##0")
    private val intformat = DecimalFormat("###,###,###,###,##0")
    /**
     * Its networkIO executor runs every product fetch off the main thread.
     */
    private val appExecutors: AppExecutors = AppExecutors()
    val sokoLogger: SokoLogger = SokoLoggerImpl(ProductsActivity::class.java)
    private val drawerHelper = DrawerHelper(this)
    private var orderDetailsBal: TransactionsBalImpl = TransactionsBalImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_products)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        try {
            super.onPostCreate(savedInstanceState)
            // Has to be assigned before getProducts, which shows this dialog.
            mDialog = LoadingHelper(this).dialog
            getProducts()

            // Bumping loadGeneration stops any running paging loop. Both lists are cleared and the
            // empty list is drawn before reloading from page 1.
            findViewById<Button>(R.id.btnRefresh).setOnClickListener {
            page = 1
                loadGeneration++
                originalProductList = listOf()
                productList = listOf()
                if (this@ProductsActivity::productsAdapter.isInitialized)
                    productsAdapter.notifyDataSetChanged()
                getProducts()
            }

            // Every keystroke runs the adapter filter. The adapter is created here if text arrives
            // before the first load has built it.
            findViewById<TextView>(com.wasoko.android.customercare.R.id.search_view_prod).addTextChangedListener(object:TextWatcher{
                override fun afterTextChanged(s: Editable) {
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        if (!this@ProductsActivity::productsAdapter.isInitialized)
                            productsAdapter = Adapter()
                        // Filter runs performFiltering on a worker thread and delivers
                        // publishResults on the UI thread.
                        productsAdapter.filter.filter(s.toString())

                    }catch (e:Exception){
                        e.printStackTrace()
                        Sentry.capture(e)
                    }
                }
            })

        } catch (ex:Exception){
            Sentry.capture(ex)
            sokoLogger.logger.e(ex.message, ex)
        }
    }

    /**
     * Builds a fresh Adapter and attaches it with a one-column grid. It is called after the first
     * load and after each filter publish, so a filter result replaces the whole adapter instead of
     * notifying the old one.
     */
    fun initializeAdapter(){
        try{
            val pro = productList.sortedBy { it.shortDescription }
            val mLayoutManager = GridLayoutManager(this, 1)
            productsAdapter = Adapter()
            val mRecyclerView: androidx.recyclerview.widget.RecyclerView = findViewById(R.id.my_recycler_view) as androidx.recyclerview.widget.RecyclerView
            mRecyclerView.adapter = productsAdapter
            mRecyclerView.layoutManager = mLayoutManager
            productsAdapter.notifyDataSetChanged()
        }catch(ex:Exception){
            Sentry.capture(ex)
            sokoLogger.logger.e(ex.message, ex)
        }
    }

    inner class Adapter : androidx.recyclerview.widget.RecyclerView.Adapter<Adapter.ViewHolder>(){
        /**
         * Read once when the adapter is built; the supplier check in onBindViewHolder uses this
         * value for every row.
         */
        val currency =
            loginBal.getUsersInfo().userInfo.currency.name
        inner class ViewHolder(itemView : View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent?.context!!).inflate(R.layout.products_cell,parent,false)
            return ViewHolder(itemView)
        }


        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try{
                // Row numbers are 1-based, e.g. position 0 shows " 1.".
                holder.itemView.findViewById<TextView>(R.id.prod_number).text = String.format(" "+(position + 1)+".")

                holder.itemView.findViewById<TextView>(R.id.name).text = productList[position].description

                // Dumps the whole product as JSON to the log when it has no description.
                if ( productList[position].description==null){
                    Log.e("##product", ":"+ Gson().toJson(productList[position]))
                }

                val userInfo = loginBal.getUsersInfo().userInfo
                val currency = userInfo.currency
                Log.d("##supplier", "  "+currency.name)

                // The supplier name is shown only when the currency name contains "kes" after
                // lowercasing; otherwise the view is hidden.
                if (this.currency.toLowerCase().contains("kes")){
                    holder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.supplier_name).text = productList[position].supplierName
                }else{
                    holder.itemView.findViewById<TextView>(R.id.supplier_name).visibility = View.GONE
                }

                // The pack name always comes from the first package, while the counts and price
                // come from the pack chosen as pp below.
                if (productList[position].productPackages.size == 0) {
                    holder.itemView.findViewById<TextView>(R.id.packs).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<TextView>(R.id.pname).text = productList[position].productPackages[0].productPackDescription.description

                    // When any pack is marked default, the first default-sellable pack is used,
                    // falling back to the first pack; otherwise the first pack is used.
                    val pp = if (productList[position].productPackages.any { pack -> pack.isDefaultPack }){
                        productList[position].productPackages.firstOrNull { it.isDefaultSellable } ?: productList[position].productPackages[0]
                    }
                    else {
                        productList[position].productPackages[0]
                    }

                    holder.itemView.findViewById<TextView>(R.id.cases).text = getString(R.string.prod_pack, pp.caseCount.toString()+"*"+pp.outerCount+"*"+pp.innerCount)
                    // Price is sellPrice times the three pack counts, e.g. 50 × 1 × 12 × 2 = 1200,
                    // shown as "1,200".
                    holder.itemView.findViewById<TextView>(R.id.unitPrice).text = getString(R.string.prod_price, format.format(productList[position].sellPrice * pp.caseCount * pp.innerCount * pp.outerCount))
                    holder.itemView.findViewById<TextView>(R.id.availabeQuantity).text = getString(R.string.availableQuantity, getAvailableQuantity(productList[position]))
                }

                // getAvailableQuantity indexes the first sellable pack, so a product with no
                // sellable pack throws here and the catch below logs it.
                val availableQuantity = getAvailableQuantity(productList[position])

                // The banner works as a section marker. The first row shows it when it has no
                // whole packs in stock. A later row with no whole packs shows it only when the
                // previous row's oos is at least 1, e.g. previous oos 2 and current quantity 0
                // gives a visible banner.
                if(position>0){
                    if(availableQuantity<1){
                        if(productList[position-1].oos<1)
                            holder.itemView.findViewById<RelativeLayout>(R.id.outOfStock_banner).visibility = View.GONE
                        else
                            holder.itemView.findViewById<RelativeLayout>(R.id.outOfStock_banner).visibility = View.VISIBLE

                    }else{
                        holder.itemView.findViewById<RelativeLayout>(R.id.outOfStock_banner).visibility = View.GONE
                    }
                }else{
                    if(availableQuantity<1){
                        holder.itemView.findViewById<RelativeLayout>(R.id.outOfStock_banner).visibility = View.VISIBLE
                    }else{
                        holder.itemView.findViewById<RelativeLayout>(R.id.outOfStock_banner).visibility = View.GONE
                    }
                }

            }catch (ex:Exception){
                Sentry.capture(ex)
                sokoLogger.logger.e(ex.message, ex)
            }

        }

        /**
         * Picks the default sellable pack when any pack is marked default, otherwise the first
         * sellable one. The first default sellable pack is used, or the first sellable one when
         * none is default sellable.
         */
        fun getAvailableQuantity(product: ProductAttribute): Int {
            val pp = if (product.productPackages.any { pack -> pack.isDefaultPack }){
                product.productPackages.firstOrNull { it.isDefaultSellable } ?: product.productPackages.filter { it.isSellable }[0]
            }
            else {
                product.productPackages.filter { it.isSellable }[0]
            }
            // Units in one pack, e.g. 1 case × 12 inner × 2 outer = 24.
            val packageItemCount = pp.caseCount*pp.innerCount*pp.outerCount
            // Stock on hand minus reserved stock, clamped to zero. For example, 100 − 28 = 72
            // units gives 72 / 24 = 3 whole packs, because integer division drops the remainder.
            var availableQuantity = product.soh.toInt() - product.reservedStockQty.toInt()

            if(availableQuantity<0)
                availableQuantity = 0

            // A pack count of zero returns 0 instead of dividing by zero.
            return if (packageItemCount != 0) availableQuantity / packageItemCount else 0
        }

        override fun getItemCount(): Int {
            return productList.size
        }

        /**
         * Each read of this property returns a new Filter object.
         */
        val filter: Filter
            get() = object : Filter() {
                override fun performFiltering(charSequence: CharSequence): FilterResults {
                    val charString = charSequence.toString()
                    val results: List<ProductAttribute>
                    // An empty query restores the full list. Otherwise matching is a
                    // case-insensitive substring test on the description.
                    if (charString.isEmpty()) {
                        results = originalProductList
                    } else {
                        var filtered = originalProductList.filter{
                            it.description.toLowerCase().contains(charString.toLowerCase())
                        }
                        results = filtered

                    }
                    val filterResults = FilterResults()
                    filterResults.values = results
                    return filterResults
                }

                override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                    @Suppress("UNCHECKED_CAST")
                    productList = filterResults.values as List<ProductAttribute>
                    initializeAdapter()
                }
            }

        /**
         * Merges one page into the loaded rows. Products whose id is already present are skipped,
         * so the first copy of an id wins. The result is sorted and stored in both productList and
         * originalProductList.
         */
        fun insertData(items: List<ProductAttribute>) {
            val newIds = ArrayList<Any?>()
            // Starts from the longer of the two lists, so a search-narrowed productList is not
            // used as the base while the full list is larger.
            var newList = if (originalProductList.size>productList.size) ArrayList(originalProductList) else ArrayList(productList)

            for (p in newList) {
                newIds.add(p.id)
            }

            for (d in items) {
                if (!newIds.contains(d.id)) {
                    newList.add(d)
                }
            }
            productList = newList

            // Puts rows with positive stock minus reserved first, then the rest, each group
            // ordered by description.
            productList = listOf<ProductAttribute>().plus(productList.filter { (it.soh - it.reservedStockQty) > 0 }.sortedBy { it.description }).plus(productList.filter { (it.soh - it.reservedStockQty) <= 0 }.sortedBy { it.description })
            // This stable sort sets the final order: oos at least 1 first, then by description.
            // The grouping above only decides ties where both keys are equal.
            productList = productList.sortedWith(compareBy<ProductAttribute> { it.oos < 1 }.thenBy { it.description })
            originalProductList = productList
        }

        /**
         * Clears the loading flag and removes rows whose progress flag is set, which marks the
         * placeholder added by setLoading.
         */
        fun setLoaded() {
            loading = false
            val count = itemCount

            for (i in 0 until count) {
                if (productList[i].progress) {
                    (productList as ArrayList).removeAt(i)
                    notifyItemRemoved(i)
                }
            }
            Log.d("##data", " set to loaded")
        }

        /**
         * Appends an empty ProductAttribute as a placeholder row, only when the list already has
         * rows.
         */
        fun setLoading() {
            if (itemCount != 0) {
                (productList as ArrayList).add(ProductAttribute())
                notifyDataSetChanged()
                loading = true
                Log.d("##data", " set to loading")
            }
            Log.d("##data", " failed to set to loading")
        }

    }

    /**
     * Lists only the sellable packs of one product, each with its own pack price.
     */
    inner  class PackageAdapter(private  val productAttribute: ProductAttribute):
        RecyclerView.Adapter<PackageAdapter.ViewHolder>() {

        val list = productAttribute.productPackages.filter { it.isSellable }
        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.product_book_cell, parent, false)
            return  ViewHolder(itemView)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try{
                holder.itemView.findViewById<TextView>(R.id.name).text = productAttribute.shortDescription
                holder.itemView.findViewById<TextView>(R.id.pack).text = list[position].productPackDescription.description
                // Same price rule as the main list: sellPrice times case, inner and outer counts.
                holder.itemView.findViewById<TextView>(R.id.unitPrice).text = format.format(productAttribute.sellPrice * list[position].caseCount *list[position].innerCount * list[position].outerCount)
                // 1-based position, formatted with grouping.
                holder.itemView.findViewById<TextView>(R.id.position).text = intformat.format((position+1))
                holder.itemView.setOnClickListener{

                }

            }catch (ex:Exception){
                Sentry.capture(ex)
                sokoLogger.logger.e(ex.message, ex)
            }

        }

        override fun getItemCount(): Int {
            return  list.size
        }
    }

    /**
     * Opens a cancelable dialog titled with the product at that position, listing its packs
     * through PackageAdapter. The block only runs when the dialog has a window.
     */
    private fun packagePopup(position: Int) {
        val dialog = Dialog(this)
        dialog.window?.let { window ->
            with(window) {
                setContentView(R.layout.book_package_popup)
                // FILL_PARENT has the same value as MATCH_PARENT, so the popup spans the full
                // width.
                setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                dialog.findViewById<TextView>(R.id.titleView).text = productList[position].shortDescription
                dialog.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(
                    this@ProductsActivity
                )
                dialog.findViewById<RecyclerView>(R.id.recycler).adapter = PackageAdapter(productList[position])
            }
            dialog.setCancelable(true)
            dialog.findViewById<Button>(R.id.btnExit).setOnClickListener{ dialog.dismiss() }
            dialog.show()
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Returns to MenuActivity with a slide animation and finishes this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        startActivity(Intent(this, MenuActivity::class.java))
        finish()
    }

    /**
     * Cancels the loading dialog if it is still showing as the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDialog != null) {
            if (mDialog.isShowing) {
                mDialog.cancel()
            }
        }
    }

    /**
     * When offline, only returnOffline is called and nothing is fetched. When online, the dialog
     * is shown and the fetch runs on networkIO.
     */
    private fun getProducts(){
        try{
            if(NetworkConnectivity(this).isOnline()) {
                mDialog.show()
                appExecutors.networkIO().execute {
                    // This local shadows the field; this.productList below refers to the
                    // activity's field, since the lambda does not rebind this.
                    val productList: List<ProductAttribute> = try {
                        val duplicateProducts: ArrayList<Any?> = ArrayList<Any?>()
                        val uniqueProducts: ArrayList<ProductAttribute> = ArrayList<ProductAttribute>()
                        var productAttributes = listOf<ProductAttribute>()
                        // The region comes from the cached login info; warehouses flagged as
                        // mobile are dropped.
                        val id =
                            loginBal.getUsersInfo().userInfo.region
                        val regionId = id.id
                        warehouses = transactionsBal.getWarehouses(regionId).filter { !it.isWarehouseIsMobile }
                        if (warehouses.isNotEmpty()) {
                            // Only the first remaining warehouse is queried, for the current page
                            // and pageSize.
                            productAttributes = transactionsBal.getMainwarehouseProducts(warehouses[0].warehouseId, "", "", false, "", false, page, pageSize)
                        }

                        // Keeps the first product for each id and drops later repeats, e.g. ids
                        // [4, 7, 4] give [4, 7].
                        for (p in productAttributes) {
                            if (!duplicateProducts.contains(p.id)) {
                                uniqueProducts.add(p)
                                duplicateProducts.add(p.id)
                            }
                        }
                        uniqueProducts
                    } catch (ex: Exception) {
                        mDialog.dismiss()
                        sokoLogger.logger.e(ex.message, ex)
                        listOf()
                    }

                    this.productList = productList
                    // Sorting by oos < 1 puts false before true, so products with oos of 1 or more
                    // come first, then by description. For example, "Zinc" with oos 1 comes before
                    // "Apple" with oos 0.
                    this.productList = this.productList.sortedWith(compareBy<ProductAttribute> { it.oos < 1 }.thenBy { it.description })
                    runOnUiThread{
                        mDialog.dismiss()
                        // Paging starts only after the adapter exists, because loadNextData calls
                        // productsAdapter.insertData.
                        initializeAdapter()
                        loadNextData()
                    }

                }
            }else{
                NetworkConnectivity(this).returnOffline()
            }

        }catch(ex:Exception){
            Sentry.capture(ex)
            sokoLogger.logger.e(ex.message, ex)
        }

    }
    
    /**
     * Runs on the caller's thread and blocks until the page arrives. It needs warehouses filled;
     * an empty warehouses list throws at index 0, which is caught, dismisses the dialog and
     * returns an empty list.
     */
    fun executeGetproductsByPage(page:Int, pageSize:Int):List<ProductAttribute>{
        val productList: List<ProductAttribute> = try {
            val distinctProducts: ArrayList<ProductAttribute> = ArrayList<ProductAttribute>()
            var productAttributes = listOf<ProductAttribute>()
            val duplicateProducts: ArrayList<Any?> = ArrayList<Any?>()
            var uniqueProducts: ArrayList<ProductAttribute> = ArrayList<ProductAttribute>()


            val warehouseId = warehouses[0].warehouseId
            // Products repeated within the page are reduced to their first occurrence by id, as in
            // getProducts.
            productAttributes =    transactionsBal.getMainwarehouseProducts(warehouseId!!, "", "", false, "", false,page,pageSize)
            for (p in productAttributes) {
                if (!duplicateProducts.contains(p.id)) {
                    uniqueProducts.add(p)
                    duplicateProducts.add(p.id)
                }
            }

            uniqueProducts
        } catch (ex: Exception) {
            mDialog.dismiss()
            sokoLogger.logger.e(ex.message, ex)
            listOf()
        }

        return productList
    }

    /**
     * Fetches pages page+1, page+2 and so on in one background loop until a page is empty or a
     * newer run or refresh takes over. Each page is merged on the UI thread.
     */
    fun loadNextData() {
        runOnUiThread {
            findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        }

        var ifMoreData = true
        // This run's generation. A later increment makes both the loop check and the posted UI
        // blocks stop acting on this run's results.
        val generation = ++loadGeneration
        // A local copy, so the field page stays at its first-page value.
        var nextPage = page

        appExecutors.networkIO().execute {
            while (ifMoreData && generation == loadGeneration) {
                nextPage += 1
                //load a set of new products
                var moreProducts: List<ProductAttribute> = executeGetproductsByPage(nextPage, pageSize)
                // Products without any sellable pack are dropped. A page where every product lacks
                // one counts as empty and ends paging.
                moreProducts = moreProducts.filter { it.productPackages.any { pp -> pp.isSellable } }
                moreProducts = moreProducts.sortedWith(compareBy<ProductAttribute> { it.oos < 1 }.thenBy { it.description })
                // Paging stops on the first page that is empty after the filter.
                ifMoreData = !moreProducts.isEmpty()

                runOnUiThread {
                    // Results fetched before a refresh are discarded when they reach the UI
                    // thread.
                    if (generation != loadGeneration) return@runOnUiThread
                    productsAdapter.insertData(moreProducts)

                    // Re-applies the current search text to the merged rows, so new rows appear
                    // only if they match the query.
                    val newList = if (findViewById<EditText>(R.id.search_view_prod).text.toString().isEmpty()) {
                        originalProductList.sortedWith(compareBy<ProductAttribute> { it.oos < 1 }.thenBy { it.description })
                    } else originalProductList.filter{
                                it.description.toLowerCase().contains(findViewById<EditText>(R.id.search_view_prod).text.toString().toLowerCase())
                            }.sortedWith(compareBy<ProductAttribute> { it.oos < 1 }.thenBy { it.description })

                    productList = newList
                    productsAdapter.notifyDataSetChanged()
                }
                // The loading flag tracks whether another page may follow.
                loading = ifMoreData
                // The progress bar is hidden once a page comes back empty.
                if (!ifMoreData) { //hide the progress bar once all data is loaded
                    runOnUiThread {
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Returns the largest position in the array, e.g. [3, 7, 5] gives 7. It reads index 0, so the
     * array must not be empty.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = lastVisibleItemPositions[0]
        Log.d("##data", " size  "+ lastVisibleItemPositions.size)
        for (position in lastVisibleItemPositions) {
            if (position > maxSize)
                maxSize = position

            Log.d("##data", " index is "+ position)
        }
        return maxSize
    }




}
