/*
 * Declares the business-layer calls the screens use for products, customers, orders, transfers,
 * visits, call lists, reports and the signed-in user's details. Most methods carry
 * @Throws(Exception::class), so Java callers must handle a checked exception. confirmReplenish and
 * confirmTransfer declare only IOException, and a few reads such as getAllProducts, getOrders and
 * getSaleSummary declare nothing. Two read-only properties wrap getter methods under renamed JVM
 * getters so they don't collide with those methods. Several results are nullable, including the
 * three Boolean? ones, so callers must handle null as a separate outcome.
 */
package com.rensafen.android.operation.bal

import com.rensafen.android.operation.models.CustomerReg
import com.rensafen.android.operation.models.NewCustomerObject.CustomerOrderHistory
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes
import com.rensafen.android.operation.models.ProductCount
import com.rensafen.android.operation.models.Reports.GrowthRepKPIResponse
import com.rensafen.android.operation.models.Reports.MTDEngangementReports
import com.rensafen.android.operation.models.Reports.MTDGrowthReportLists
import com.rensafen.android.operation.models.api.po.PurchaseOrderRequest
import com.rensafen.android.operation.models.call_list.CallDetails
import com.rensafen.android.operation.models.call_list.CallListUpdate
import com.rensafen.android.operation.models.create_customer.CustomerObject
import com.rensafen.android.operation.models.customer.Customer
import com.rensafen.android.operation.models.customer.CustomerImage
import com.rensafen.android.operation.models.customer.NewCustomerObject
import com.rensafen.android.operation.models.customer.SearchCustomerObject
import com.rensafen.android.operation.models.customer.VisitObject
import com.rensafen.android.operation.models.dnote.DNote
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.languages.Datum
import com.rensafen.android.operation.models.orders.CompletedOrdersAttributes
import com.rensafen.android.operation.models.orders.CustomerOrder
import com.rensafen.android.operation.models.orders.EditOrderAttributes
import com.rensafen.android.operation.models.orders.OrderResponse
import com.rensafen.android.operation.models.orders.OrdersAttributes
import com.rensafen.android.operation.models.organizations.OrganizationAttributes
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.productlist.ProductAttribute
import com.rensafen.android.operation.models.productlist.ProductList
import com.rensafen.android.operation.models.promotions.PromotionAttributes
import com.rensafen.android.operation.models.purchase_orders.PurchaseOrder
import com.rensafen.android.operation.models.replenish.ReplenishReceive
import com.rensafen.android.operation.models.reponse.ErrorResponse
import com.rensafen.android.operation.models.sales.EditSaleOrder
import com.rensafen.android.operation.models.sales.PaymentInfo
import com.rensafen.android.operation.models.sales.SaleOrder
import com.rensafen.android.operation.models.sales.SalesOrderEditErrors
import com.rensafen.android.operation.models.sales.SalesOrderErrors
import com.rensafen.android.operation.models.sales.SalesOrderList
import com.rensafen.android.operation.models.salesummary.SaleSummary
import com.rensafen.android.operation.models.transfers.AgentAttributes
import com.rensafen.android.operation.models.transfers.TransferItem
import com.rensafen.android.operation.models.transfers.internalReceipts.Receive
import com.rensafen.android.operation.models.transfers.transferlist.TransferInfo
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes
import java.io.IOException

interface TransactionsBal {
    @Throws(Exception::class)
    fun getMainwarehouseProducts(warehouseId: String,
                                 locationId: String,
                                 customerId: String,
                                 isAgentSelected: Boolean,
                                 agentWarehouseId: String,
                                 replenish: Boolean,
                                 pageNumber: Int,
                                 pageSize: Int): List<ProductAttribute>
    @Throws(Exception::class)
    fun getProductsObject(hierachyId: String): List<ProductAttribute>
    /**
     * Unlike the product fetches around it, this declares no checked exception, so Java callers
     * aren't forced to catch one.
     */
    fun getAllProducts(): List<ProductAttribute>
    @Throws(Exception::class)
    fun agentsListsInfo(regionId: String): List<AgentAttributes>
    fun getPurchaseOrderAttributes(): List<PurchaseOrder>
    @Throws(Exception::class)
    fun getOrganization(): List<OrganizationAttributes>?
    /**
     * getOrganization() read as a property; it throws where that returns null.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("organization")
    val organization: List<OrganizationAttributes> get() = getOrganization()!!
    @Throws(Exception::class)
    fun getOrg(): OrganizationAttributes?
    @Throws(Exception::class)
    fun getWarehouses(regionId: String): List<WarehouseAttributes>
    /**
     * Takes the same first eight parameters as getMainwarehouseProducts plus isTomorrow, and
     * returns a ProductList instead of a plain list.
     */
    @Throws(Exception::class)
    fun getProducts(warehouseId: String, locationId: String,
                    customerId: String, isAgentSelected: Boolean, agentWarehouseId: String, replenish: Boolean,
                    pageNumber: Int, pageSize: Int, isTomorrow: Boolean): ProductList
    /**
     * This and getActiveOrders return ArrayList, so callers may add to or remove from the returned
     * list.
     */
    @Throws(Exception::class)
    fun getCreditOrders(userType: String): ArrayList<OrdersAttributes>
    /**
     * The credit orders for the signed-in user's role.
     */
    val allPendingCreditOrders: List<OrdersAttributes>?
    @Throws(Exception::class)
    fun getActiveOrders(userType: String, isReplenish: Boolean): ArrayList<OrdersAttributes>
    /**
     * Filters by a whole NewCustomerObject, while getCustomerList below takes hierarchy, status,
     * search text and location as separate values.
     */
    @Throws(Exception::class)
    fun customerList(newCustomerObject: NewCustomerObject): List<NewCustomerAttributes>
    @Throws(Exception::class)
    fun getCustomerList(hierarchy_id: String, status: Boolean,search:String,locationId:String
    ): ArrayList<NewCustomerAttributes>

    /**
     * Takes a hierarchy id with the text; searchFromAllCustomers and getSpecificCustomer below
     * take only the text.
     */
    @Throws(Exception::class)
    fun searchCustomer(hierarchyId: String, search: String): List<NewCustomerAttributes>

    @Throws(Exception::class)
    fun searchFromAllCustomers(search: String): List<NewCustomerAttributes>

    @Throws(Exception::class)
    fun getSpecificCustomer(search: String): List<NewCustomerAttributes>
    @Throws(Exception::class)
    fun getCompletedOrders(regionId: String, userType: String): ArrayList<CompletedOrdersAttributes>
    /**
     * Both dates are plain strings; the signature fixes no date format.
     */
    @Throws(Exception::class)
    fun getCancelledOrders(
        userType: String, startDate: String, endDate: String,
    ): ArrayList<CompletedOrdersAttributes>

    @Throws(Exception::class)
    fun getLocations(regiondId: String): ArrayList<OrganizationLocations>
    fun getLanguages(): List<Datum>
    /**
     * Creation takes a CustomerObject; the update below sends the same type plus the record id,
     * and both return an ErrorResponse rather than a Boolean.
     */
    @Throws(Exception::class)
    fun postCustomerDetails(createCustomerObject: CustomerObject): ErrorResponse
    @Throws(Exception::class)
    fun updateCustomerDetails(createCustomerObject: CustomerObject, id: String): ErrorResponse
    @Throws(Exception::class)
    fun searchGrowthRepCustomer(searchCustomerObject: SearchCustomerObject): List<NewCustomerAttributes>
    /**
     * Call details and visits follow the same pattern: post with the object alone, update with the
     * object and an id, each returning an ErrorResponse.
     */
    @Throws(Exception::class)
    fun postCallDetails(callDetails: CallDetails): ErrorResponse
    /**
     * A second updateCallListDetails at the end takes a CallListUpdate instead, and Kotlin picks
     * between the two by the argument's type.
     */
    @Throws(Exception::class)
    fun updateCallListDetails(callDetails: CallDetails, id: String): ErrorResponse
    /**
     * This and productCount return a non-null Boolean.
     */
    @Throws(Exception::class)
    fun postPurchaseOrders(purchaseOrderRequest: PurchaseOrderRequest): Boolean
    @Throws(Exception::class)
    fun productCount(items: ProductCount): Boolean
    /**
     * getAllTransfers and getTransfers below list TransferInfo values without declaring any
     * checked exception.
     */
    @Throws(Exception::class)
    fun productTransfer(items: TransferItem): TransferInfo
    fun getAllTransfers(): List<TransferInfo>
    fun getTransfers(): List<TransferInfo>

    /**
     * The three booking calls differ in input and result: this returns a Boolean, bookNewOrders
     * turns a SaleOrder into a DNote, and newBookOrder returns an OrderResponse.
     */
    @Throws(Exception::class)
    fun bookOrder(customerOrder: CustomerOrder): Boolean

    /**
     * Returns the history directly; getCustomerOrderHistory takes the same id plus a deferred flag
     * and returns a Lazy, read through its value property.
     */
    @Throws(Exception::class)
    fun getCustomerInfo(customerId: String): CustomerOrderHistory
    /**
     * getCustomerInfo, fetched at once, as the value the order screen reads.
     */
    @Throws(Exception::class)
    fun getCustomerOrderHistory(customerId: String, deferred: Boolean): Lazy<CustomerOrderHistory>

    @Throws(Exception::class)
    fun bookNewOrders(saleOrder: SaleOrder): DNote

    @Throws(Exception::class)
    fun newBookOrder(customerOrder: CustomerOrder): OrderResponse

    @Throws(Exception::class)
    fun postVisitDetails(visitObject: VisitObject): ErrorResponse
    @Throws(Exception::class)
    fun updateVisitDetails(visitObject: VisitObject, id: String): ErrorResponse

    @Throws(Exception::class)
    fun getPromotions(regionId: String): List<PromotionAttributes>

    /**
     * With a Boolean key the returned map can hold at most two entries, one for true and one for
     * false.
     */
    @Throws(Exception::class)
    fun editOrders(saleOrder: EditSaleOrder, id: String): Map<Boolean, SalesOrderErrors>
    fun getOrders(): List<SalesOrderList>

    fun clearOrders()

    /**
     * This and searchCustomerByQuery take a single query string and may return null rather than a
     * list.
     */
    @Throws(Exception::class)
    fun getCustomersByAttribute(query: String): List<Customer>?
    @Throws(Exception::class)
    fun createCustomer(customer: CustomerReg): Boolean
    fun getSaleSummary(): SaleSummary
    @Throws(Exception::class)
    fun searchCustomerByQuery(query: String): List<Customer>?

    @Throws(Exception::class)
    fun postCustomerShopImage(items: CustomerImage): OrderResponse
    /**
     * May return null; getGetGrowthRepReports is also nullable, while getGetEngangementReports
     * returns a non-null list and declares no checked exception.
     */
    @Throws(Exception::class)
    fun getKpiReports(id: String): GrowthRepKPIResponse?
    fun getGetEngangementReports(): List<MTDEngangementReports>
    fun getGetGrowthRepReports(): MTDGrowthReportLists?
    @Throws(Exception::class)
    fun searchCustomersRegion(
        hierarchyId: String,
        search: String,
    ): List<NewCustomerAttributes>

    @Throws(Exception::class)
    fun searchKenyanCustomers(search: String): List<NewCustomerAttributes>?

    @Throws(Exception::class)
    fun getUserDetails(): UserInfo
    /**
     * The JvmName exposes this getter as userDetails(), since the default getUserDetails() would
     * clash with the method above; the Suppress silences the check that rejects JvmName on an
     * interface member.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("userDetails")
    val userDetails: UserInfo get() = getUserDetails()

    /**
     * Boolean? here and in confirmReplenish and confirmTransfer gives three outcomes: true, false
     * or null.
     */
    @Throws(Exception::class)
    fun makeSale(id: String, paymentInfo: PaymentInfo): Boolean?

    @Throws(IOException::class)
    fun confirmReplenish(replenishReceive: ReplenishReceive, id: String): Boolean?

    @Throws(IOException::class)
    fun confirmTransfer(receive: Receive): Boolean?

    @Throws(Exception::class)
    fun updateActiveOrders(ordersAttributes: EditOrderAttributes, id: String): SalesOrderEditErrors?

    @Throws(Exception::class)
    fun updateCallListDetails(callDetails: CallListUpdate, id: String): ErrorResponse

}
