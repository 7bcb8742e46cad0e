/*
 * A business-layer class that serves transaction, customer, order, product, transfer, report and
 * lookup requests by handing each one to a single TransactionsDal built from the supplied Context.
 * Nearly every method passes its arguments straight through and returns the DAL result unchanged.
 * A few methods do a little work of their own: the language lookup unwraps a response wrapper, the
 * pending-credit-orders property chains two DAL calls, and the order-history method wraps an eager
 * lookup in a Lazy. The class keeps no state of its own apart from that one DAL instance, so no
 * call order is required between methods.
 */
package com.rensafen.android.operation.bal.impl

import android.content.Context

import com.rensafen.android.operation.bal.TransactionsBal
import com.rensafen.android.operation.dal.TransactionsDal
import com.rensafen.android.operation.dal.impl.TransactionsDalImpl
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
import com.rensafen.android.operation.models.languages.Language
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

/**
 * The Context is used only to build the DAL. The class keeps no caches or flags, so repeated calls
 * with the same arguments go back to the DAL each time.
 */
class TransactionsBalImpl(context: Context) : TransactionsBal {

    /**
     * This is the only collaborator, created once per instance and shared by every method. Any
     * threading, caching or error handling depends entirely on TransactionsDalImpl.
     */
    private val orderDetailsDal: TransactionsDal = TransactionsDalImpl(context)

    /**
     * The sales summary comes straight from the DAL. The type is not wrapped or defaulted, so an
     * error thrown there reaches the caller.
     */
    override fun getSaleSummary():SaleSummary{
        return orderDetailsDal.getSaleSummary()
    }

    /**
     * The search text is forwarded as given, and the mutable ArrayList from the DAL is returned
     * without being copied.
     */
    override fun getSpecificCustomer(search: String): ArrayList<NewCustomerAttributes> {
        return orderDetailsDal.getSpecificCustomer(search)
    }

    /**
     * The interface name has a doubled "Get", while the DAL method does not. Renaming either side
     * means updating this mapping by hand.
     */
    override fun getGetGrowthRepReports(): MTDGrowthReportLists {
        return orderDetailsDal.getGrowthRepReports()
    }

    override fun getGetEngangementReports(): List<MTDEngangementReports> {
        return orderDetailsDal.getEngangementReports()
    }

    /**
     * Despite the method name, the call goes to the DAL's pending purchase orders. Callers receive
     * whatever subset the DAL treats as pending.
     */
    override fun getPurchaseOrderAttributes(): List<PurchaseOrder> {
        return orderDetailsDal.getPendingPurchaseOrders()
    }


    /**
     * The DAL returns a Language wrapper, and only its data list is passed on. Any other fields on
     * the wrapper are dropped here.
     */
    override fun getLanguages(): List<Datum> {
        val languages: Language = orderDetailsDal.getLanguages()
        return languages.data
    }

    /**
     * Success is reported only through the Boolean from the DAL. The id travels separately from
     * the replenish payload.
     */
    override fun confirmReplenish(replenishReceive: ReplenishReceive, id: String): Boolean {
        return orderDetailsDal.confirmReplenish(replenishReceive, id)
    }

    override fun confirmTransfer(receive: Receive): Boolean = orderDetailsDal.confirmTransfer(receive)

    override fun getTransfers(): List<TransferInfo> = orderDetailsDal.getTransfers()

    override fun getAllTransfers(): List<TransferInfo> = orderDetailsDal.getAllTransfers()

    override fun postCustomerShopImage(items: CustomerImage): OrderResponse {
        return orderDetailsDal.postCustomerShopImage(items)
    }

    override fun postPurchaseOrders(purchaseOrderRequest: PurchaseOrderRequest): Boolean {
        return orderDetailsDal.postPurchaseOrders(purchaseOrderRequest)
    }

    override fun getPromotions(regionId: String): List<PromotionAttributes> {
        return orderDetailsDal.getPromotions(regionId)
    }

    override fun getAllProducts(): List<ProductAttribute> = orderDetailsDal.getAllProducts()


    /**
     * The parameter keeps its spelling "hierachyId" and is passed through unchanged.
     */
    override fun getProductsObject(hierachyId: String): List<ProductAttribute> {

        return orderDetailsDal.getProductsObject(hierachyId)
    }

    /**
     * This paged product query passes eight arguments by position. Several are adjacent Strings or
     * Booleans, so swapping two of them still compiles but queries the wrong warehouse, location
     * or flag. Keep the order identical to the DAL signature.
     */
    override fun getMainwarehouseProducts(
        warehouseId: String,
        locationId: String,
        customerId: String,
        isAgentSelected: Boolean,
        agentWarehouseId: String,
        replenish: Boolean,
        pageNumber: Int,
        pageSize: Int
    ): List<ProductAttribute> {
        return orderDetailsDal.getMainwarehouseProducts(
            warehouseId,
            locationId,
            customerId,
            isAgentSelected,
            agentWarehouseId,
            replenish,
            pageNumber,
            pageSize
        )
    }

    override fun productCount(items: ProductCount): Boolean {
        return orderDetailsDal.productCount(items)
    }

    /**
     * The transfer returns the TransferInfo created by the DAL rather than a Boolean, so callers
     * can read back the resulting transfer.
     */
    override fun productTransfer(items: TransferItem): TransferInfo {
        return orderDetailsDal.productTransfer(items)
    }

    override fun getCustomersByAttribute(query: String): List<Customer> {
        return orderDetailsDal.getCustomersByAttribute(query)
    }

    override fun customerList(newCustomerObject: NewCustomerObject): ArrayList<NewCustomerAttributes> {
        return orderDetailsDal.customerList(newCustomerObject)

    }

    override fun searchGrowthRepCustomer(searchCustomerObject: SearchCustomerObject): ArrayList<NewCustomerAttributes> {
        return orderDetailsDal.searchGrowthRepCustomer(searchCustomerObject)
    }

    override fun searchKenyanCustomers(search: String): ArrayList<NewCustomerAttributes> {
        return orderDetailsDal.searchKenyanCustomers(search)
    }

    /**
     * Results come back as a map keyed by Boolean with SalesOrderErrors values. The caller must
     * look up the key it expects, because no single success flag is returned.
     */
    override fun editOrders(saleOrder: EditSaleOrder,id: String) : Map<Boolean, SalesOrderErrors> {
        return orderDetailsDal.editOrders(saleOrder, id)
    }

    override fun createCustomer(customer: CustomerReg): Boolean {
        return orderDetailsDal.createCustomer(customer)
    }

    override fun getOrders(): List<SalesOrderList> {
        return orderDetailsDal.getOrders()
    }

    /**
     * The return value is the Unit from the DAL call, so this behaves like a plain call.
     */
    override fun clearOrders() {
        return orderDetailsDal.clearOrders()
    }

    /**
     * The same flow has two paths. bookNewOrders takes a SaleOrder and returns a DNote, while
     * newBookOrder below takes a CustomerOrder and returns an OrderResponse.
     */
    override fun bookNewOrders(saleOrder: SaleOrder): DNote {
        return orderDetailsDal.bookNewOrders(saleOrder)
    }

    override fun newBookOrder(customerOrder: CustomerOrder): OrderResponse {
        return orderDetailsDal.newBookOrder(customerOrder)
    }

    override fun makeSale(id: String, paymentInfo: PaymentInfo): Boolean {
        return orderDetailsDal.makeSale(id,paymentInfo)
    }

    override fun agentsListsInfo(regionId: String): List<AgentAttributes> = orderDetailsDal.agentsListsInfo(regionId)

    override fun getWarehouses(regionId: String): List<WarehouseAttributes> = orderDetailsDal.getWarehouses(regionId)

    override fun postCustomerDetails(createCustomerObject: CustomerObject): ErrorResponse {
        return orderDetailsDal.postCustomerDetails(createCustomerObject)
    }

    override fun updateCustomerDetails(createCustomerObject: CustomerObject, id: String): ErrorResponse {
        return orderDetailsDal.updateCustomerDetails(createCustomerObject, id)
    }

    override fun postCallDetails(callDetails: CallDetails): ErrorResponse {
        return orderDetailsDal.postCallDetails(callDetails)
    }

    override fun postVisitDetails(visitObject: VisitObject): ErrorResponse {
        return orderDetailsDal.postVisitDetails(visitObject)
    }

    override fun updateVisitDetails(visitObject: VisitObject, id: String): ErrorResponse {
        return orderDetailsDal.updateVisitDetails(visitObject, id)
    }

    override fun updateCallListDetails(callDetails: CallDetails, id: String): ErrorResponse {
        return orderDetailsDal.updateCallListDetails(callDetails, id)
    }

    /**
     * This overload differs from the one above only by the type of its first argument. Kotlin
     * chooses between them at compile time from the static type, CallDetails or CallListUpdate.
     */
    override fun updateCallListDetails(callDetails: CallListUpdate, id: String): ErrorResponse {
        return orderDetailsDal.updateCallListDetails(callDetails, id)
    }

    /**
     * The names cross over. getOrganization here calls the DAL's plural getOrganizations and
     * returns a nullable list, while getOrg below calls the DAL's singular getOrganization. Both
     * results may be null, so callers must check.
     */
    override fun getOrganization(): List<OrganizationAttributes>? {
        return orderDetailsDal.getOrganizations()
    }

    override fun getOrg(): OrganizationAttributes? {
        return orderDetailsDal.getOrganization()
    }

    override fun getLocations(regionId: String): ArrayList<OrganizationLocations> {
        return orderDetailsDal.getLocations(regionId)
    }

    /**
     * Four arguments are forwarded by position in the order hierarchy_id, status, search,
     * locationId. The two adjacent String parameters, search and locationId, could be swapped
     * without a compile error.
     */
    override fun getCustomerList(hierarchy_id: String, status : Boolean,search: String ,locationId: String): ArrayList<NewCustomerAttributes> {
        return orderDetailsDal.getCustomerList(hierarchy_id, status, search, locationId)
    }

    override fun searchCustomer(hierarchyId: String,search: String): List<NewCustomerAttributes> {
        return orderDetailsDal.searchCustomer(hierarchyId, search)
    }

    override fun searchCustomersRegion(
        hierarchyId: String,
        search: String
    ): List<NewCustomerAttributes> {
        return orderDetailsDal.searchCustomersRegion(hierarchyId, search)
    }

    override fun searchFromAllCustomers(search: String): List<NewCustomerAttributes> {
        return orderDetailsDal.searchFromAllCustomers(search)
    }

    override fun getCreditOrders(userType: String): ArrayList<OrdersAttributes> {
        return orderDetailsDal.getCreditOrders(userType)
    }

    /**
     * This property is recomputed on every read, making two DAL calls each time. It first fetches
     * the user details, then uses their role as the userType for the credit-order query. For
     * example, reading it twice fetches the user twice, and a failure in either call surfaces at
     * the point of the read.
     */
    override val allPendingCreditOrders: List<OrdersAttributes>?
        get() = orderDetailsDal.getCreditOrders(getUserDetails().role)

    /**
     * The isReplenish flag is passed through so the DAL can pick which active orders to return.
     */
    override fun getActiveOrders(userType: String, isReplenish: Boolean): ArrayList<OrdersAttributes> {
        return orderDetailsDal.getActiveOrders(userType, isReplenish)
    }

    /**
     * The start and end dates are passed as plain Strings. Any format checks happen in the DAL.
     */
    override fun getCancelledOrders(
        userType: String,
        startDate: String,
        endDate: String
    ): ArrayList<CompletedOrdersAttributes> {
        return orderDetailsDal.getCancelledOrders(userType, startDate, endDate)
    }

    override fun getCompletedOrders(
        regionId: String,
        userType: String
    ): ArrayList<CompletedOrdersAttributes> {
        return orderDetailsDal.getCompletedOrders(regionId, userType)
    }

    override fun bookOrder(customerOrder: CustomerOrder): Boolean {
        return orderDetailsDal.bookOrder(customerOrder)
    }

    override fun getCustomerInfo(customerId: String): CustomerOrderHistory {
        return orderDetailsDal.getCustomerInfo(customerId)
    }

    /**
     * lazyOf builds a Lazy that is already initialized. getCustomerInfo therefore runs immediately
     * when this method is called, and the returned Lazy only holds that result. If the lookup
     * throws, the exception surfaces here, not on first access.
     */
    override fun getCustomerOrderHistory(customerId: String, deferred: Boolean): Lazy<CustomerOrderHistory> =
        lazyOf(getCustomerInfo(customerId))

    /**
     * Unlike editOrders, this update returns a SalesOrderEditErrors object directly instead of a
     * Boolean-keyed map.
     */
    override fun updateActiveOrders(
        ordersAttributes: EditOrderAttributes,
        id: String
    ): SalesOrderEditErrors {
        return orderDetailsDal.updateActiveOrders(ordersAttributes, id)
    }

    override fun searchCustomerByQuery(query: String): List<Customer> {
        return orderDetailsDal.searchCustomerByQuery(query)
    }

    override fun getKpiReports(id: String): GrowthRepKPIResponse {
        return orderDetailsDal.getKpiReports(id)
    }

    /**
     * The user details also feed the allPendingCreditOrders getter, so any change here changes
     * which credit orders that property loads.
     */
    override fun getUserDetails(): UserInfo {
        return orderDetailsDal.getUserDetails()
    }

    /**
     * This variant repeats getMainwarehouseProducts' positional arguments and adds isTomorrow
     * last. It returns the ProductList wrapper rather than a bare list, so callers unwrap it
     * themselves.
     */
    override fun getProducts(warehouseId: String, locationId: String, customerId: String, isAgentSelected: Boolean,agentWarehouseId: String,replenish: Boolean ,pageNumber: Int, pageSize: Int, isTomorrow: Boolean): ProductList {
       return orderDetailsDal.getProducts(warehouseId, locationId, customerId, isAgentSelected, agentWarehouseId, replenish, pageNumber, pageSize, isTomorrow)
    }

}
