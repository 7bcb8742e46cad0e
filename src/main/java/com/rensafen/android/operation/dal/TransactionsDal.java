/*
 * Declares the data-access contract for transaction work: customers, products, orders, transfers,
 * replenishment, reports, visits and call lists, each as one call returning model objects. Most
 * methods declare Exception, six declare only IOException, and clearOrders declares no checked
 * exception. Return types mix primitive boolean, boxed Boolean, List and concrete ArrayList, so
 * null handling and mutability depend on each signature.
 */
package com.rensafen.android.operation.dal;

import com.rensafen.android.operation.models.CustomerReg;
import com.rensafen.android.operation.models.NewCustomerObject.CustomerOrderHistory;
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes;
import com.rensafen.android.operation.models.ProductCount;
import com.rensafen.android.operation.models.Reports.GrowthRepKPIResponse;
import com.rensafen.android.operation.models.Reports.MTDEngangementReports;
import com.rensafen.android.operation.models.Reports.MTDGrowthReportLists;
import com.rensafen.android.operation.models.api.po.PurchaseOrderRequest;
import com.rensafen.android.operation.models.call_list.CallDetails;
import com.rensafen.android.operation.models.call_list.CallListUpdate;
import com.rensafen.android.operation.models.create_customer.CustomerObject;
import com.rensafen.android.operation.models.customer.Customer;
import com.rensafen.android.operation.models.customer.CustomerImage;
import com.rensafen.android.operation.models.customer.NewCustomerObject;
import com.rensafen.android.operation.models.customer.SearchCustomerObject;
import com.rensafen.android.operation.models.customer.VisitObject;
import com.rensafen.android.operation.models.dnote.DNote;
import com.rensafen.android.operation.models.entities.UserInfo;
import com.rensafen.android.operation.models.languages.Language;
import com.rensafen.android.operation.models.orders.CompletedOrdersAttributes;
import com.rensafen.android.operation.models.orders.CustomerOrder;
import com.rensafen.android.operation.models.orders.EditOrderAttributes;
import com.rensafen.android.operation.models.orders.OrderResponse;
import com.rensafen.android.operation.models.orders.OrdersAttributes;
import com.rensafen.android.operation.models.organizations.OrganizationAttributes;
import com.rensafen.android.operation.models.organizations.OrganizationLocations;
import com.rensafen.android.operation.models.productlist.ProductAttribute;
import com.rensafen.android.operation.models.productlist.ProductList;
import com.rensafen.android.operation.models.promotions.PromotionAttributes;
import com.rensafen.android.operation.models.purchase_orders.PurchaseOrder;
import com.rensafen.android.operation.models.replenish.ReplenishReceive;
import com.rensafen.android.operation.models.reponse.ErrorResponse;
import com.rensafen.android.operation.models.sales.EditSaleOrder;
import com.rensafen.android.operation.models.sales.PaymentInfo;
import com.rensafen.android.operation.models.sales.SaleOrder;
import com.rensafen.android.operation.models.sales.SalesOrderEditErrors;
import com.rensafen.android.operation.models.sales.SalesOrderErrors;
import com.rensafen.android.operation.models.sales.SalesOrderList;
import com.rensafen.android.operation.models.salesummary.SaleSummary;
import com.rensafen.android.operation.models.transfers.AgentAttributes;
import com.rensafen.android.operation.models.transfers.TransferItem;
import com.rensafen.android.operation.models.transfers.internalReceipts.Receive;
import com.rensafen.android.operation.models.transfers.transferlist.TransferInfo;
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TransactionsDal {
    /**
     * Returns one UserInfo directly, whereas LoginDal calls return the UsersInfo wrapper.
     */
    UserInfo getUserDetails() throws Exception;

    /**
     * A primitive boolean result cannot be null, unlike the Boolean results of confirmTransfer,
     * makeSale, confirmReplenish and bookOrder, which throw NullPointerException on unboxing if
     * null.
     */
    boolean productCount(ProductCount productCountDetails) throws Exception;

    boolean createCustomer(CustomerReg customerReg) throws Exception;

    /**
     * Declared as ArrayList rather than List, so every implementation must return that class or a
     * subclass, and callers may rely on its methods.
     */
    ArrayList<NewCustomerAttributes> customerList(NewCustomerObject newCustomerObject) throws Exception;

    List<ProductAttribute> getAllProducts() throws Exception;

    List<SalesOrderList> getOrders() throws Exception;

    List<PurchaseOrder> getPendingPurchaseOrders() throws Exception;

    List<Customer> searchCustomerByQuery(String query) throws Exception;

    TransferInfo productTransfer(TransferItem transferItem) throws Exception;

    DNote bookNewOrders(SaleOrder saleOrder) throws Exception;

    List<Customer> getCustomersByAttribute(String attribute) throws Exception;

    /**
     * Declares only IOException, so an implementation cannot throw any other checked exception
     * from it; the same holds for getAllTransfers, confirmTransfer, confirmReplenish,
     * updateActiveOrders and getKpiReports.
     */
    List<TransferInfo> getTransfers() throws IOException;

    List<TransferInfo> getAllTransfers() throws IOException;

    Boolean confirmTransfer(Receive receive) throws IOException;

    /**
     * The result map is keyed by Boolean, so it holds at most two non-null keys; this is the only
     * method here that takes a token argument.
     */
    Map<Boolean, SalesOrderErrors> editOrders(EditSaleOrder editOrder, String token) throws Exception;

    List<OrganizationAttributes> getOrganizations() throws Exception;

    List<WarehouseAttributes> getWarehouses(String organizationId) throws Exception;

    List<ProductAttribute> getProductsObject(String id) throws Exception;

    List<PromotionAttributes>  getPromotions(String id) throws Exception;

    List<AgentAttributes> agentsListsInfo(String id) throws Exception;

    /**
     * Both parameters are Strings, so swapping s and toLowerCase still compiles; the same risk
     * applies to the date pairs of getCompletedOrders and getCancelledOrders.
     */
    List<NewCustomerAttributes> searchCustomer(String s, String toLowerCase) throws Exception;

    ArrayList<OrganizationLocations> getLocations(String id) throws Exception;

    /**
     * The final modifiers are not part of the method signature, so implementations need not repeat
     * them.
     */
    ArrayList<NewCustomerAttributes> getCustomerList(String query, boolean inActive, final String locations, final String startDate) throws Exception;

    List<MTDEngangementReports> getEngangementReports() throws Exception;

    MTDGrowthReportLists getGrowthRepReports() throws Exception;

    ArrayList<NewCustomerAttributes> searchGrowthRepCustomer(SearchCustomerObject searchtext) throws Exception;

    /**
     * Takes the same VisitObject as postVisitDetails but adds a qString argument; both report
     * through ErrorResponse.
     */
    ErrorResponse updateVisitDetails(VisitObject visitObject, String qString) throws Exception;

    /**
     * Overloaded with the CallListUpdate version further down; the compiler picks one by the
     * static type of the first argument, so a bare null first argument is ambiguous and will not
     * compile.
     */
    ErrorResponse updateCallListDetails(CallDetails visitObject, String qString) throws Exception;

    /**
     * Of the nine parameters, stocked and reverse are boxed and so can be passed as null, while
     * page, status and active are primitives that always carry a value; the three leading Strings
     * can be swapped without a compile error.
     */
    ProductList getProducts(String search, String category, String subCategory, Boolean stocked, String sortBy, Boolean reverse, int page, int status, boolean active) throws Exception;

    Boolean makeSale(String customerId, PaymentInfo saleSummary) throws Exception;

    ArrayList<CompletedOrdersAttributes> getCompletedOrders(String initialDate,String finalDate) throws Exception;

    ArrayList<OrdersAttributes> getActiveOrders(String date, boolean isNotSynced) throws Exception;

    /**
     * Boxed Boolean result under an IOException-only contract; the second parameter keeps the name
     * toString.
     */
    Boolean confirmReplenish(ReplenishReceive replenishReceive, String toString) throws IOException;

    SaleSummary getSaleSummary() throws Exception;

    List<NewCustomerAttributes> searchFromAllCustomers(String s) throws Exception;

    ArrayList<OrdersAttributes> getCreditOrders(String initDate) throws Exception;

    OrganizationAttributes getOrganization() throws Exception;

    ArrayList<NewCustomerAttributes> getSpecificCustomer(String customerId) throws Exception;

    List<NewCustomerAttributes> searchCustomersRegion(String s, String toString) throws Exception;

    ArrayList<NewCustomerAttributes> searchKenyanCustomers(String newText) throws Exception;

    CustomerOrderHistory getCustomerInfo(String customerId) throws Exception;

    /**
     * Takes the same CustomerOrder type as newBookOrder but returns only a Boolean, where
     * newBookOrder returns an OrderResponse.
     */
    Boolean bookOrder(CustomerOrder customerOrder) throws Exception;

    OrderResponse newBookOrder(CustomerOrder order) throws Exception;

    /**
     * Returns SalesOrderEditErrors directly rather than the Boolean-keyed map form editOrders uses
     * for SalesOrderErrors.
     */
    SalesOrderEditErrors updateActiveOrders(EditOrderAttributes order, String noteInfo) throws IOException;

    Language getLanguages() throws Exception;

    /**
     * With no throws clause, implementations may throw only unchecked exceptions here, and callers
     * get no compile-time prompt to handle failure.
     */
    void clearOrders();

    ErrorResponse postCallDetails(CallDetails callObjectModel) throws Exception;

    ErrorResponse postVisitDetails(VisitObject visitObjectModel) throws Exception;

    ErrorResponse postCustomerDetails(CustomerObject customerObject) throws Exception;

    ErrorResponse updateCustomerDetails(CustomerObject customerObject, String updateCustomerDetails) throws Exception;

    ErrorResponse updateCallListDetails(CallListUpdate visitObjectModel, String updateVisitDetails) throws Exception;

    GrowthRepKPIResponse getKpiReports(String toString) throws IOException;

    OrderResponse postCustomerShopImage(CustomerImage postCustomerDetails) throws Exception;

    boolean postPurchaseOrders(PurchaseOrderRequest purchaseOrderRequest) throws Exception;

    /**
     * Three String parameters in a row; an argument in the wrong position still compiles.
     */
    ArrayList<CompletedOrdersAttributes> getCancelledOrders(String initialDate, String finalDate, String customerId) throws Exception;

    /**
     * Eight parameters: four Strings, two boxed Booleans named aBoolean and aBoolean1 that accept
     * null, and ints page and size, which always carry a value.
     */
    List<ProductAttribute> getMainwarehouseProducts(String replenish, String coffee, String robusta, Boolean aBoolean, String quantity, Boolean aBoolean1, int page, int size) throws Exception;
}
