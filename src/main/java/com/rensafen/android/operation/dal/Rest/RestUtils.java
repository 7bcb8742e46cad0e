/*
 * Declares the Retrofit HTTP endpoints the app uses to talk to its backend. The areas are OAuth
 * login, call lists, visits, customers and photos, regions and warehouses, products, sales orders
 * and delivery notes, transfers and receipts, stock counts, purchase orders and reports. Retrofit
 * generates the implementation, and each method returns a Call that sends nothing until it is
 * executed or enqueued. The interface holds no state. Almost every method takes the full
 * Authorization header value as a string, so callers must pass that text on every call. Many
 * endpoints are declared several times with different query sets or response models, and the
 * caller picks the variant that fits.
 */
package com.rensafen.android.operation.dal.Rest;

import com.rensafen.android.operation.models.CustomerReg;
import com.rensafen.android.operation.models.NewCustomerObject.CustomerOrderHistory;
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomer;
import com.rensafen.android.operation.models.ProductCount;
import com.rensafen.android.operation.models.Reports.GrowthRepKPIResponse;
import com.rensafen.android.operation.models.Reports.MTDEngangementReportLists;
import com.rensafen.android.operation.models.Reports.MTDGrowthReportLists;
import com.rensafen.android.operation.models.api.ServerStatus;
import com.rensafen.android.operation.models.api.po.PurchaseOrderRequest;
import com.rensafen.android.operation.models.api.request.AuthRequest;
import com.rensafen.android.operation.models.api.response.AuthToken;
import com.rensafen.android.operation.models.call_list.CallDetails;
import com.rensafen.android.operation.models.call_list.CallListUpdate;
import com.rensafen.android.operation.models.call_list.CallResults;
import com.rensafen.android.operation.models.customer.CustomerImage;
import com.rensafen.android.operation.models.customer.CustomerObject;
import com.rensafen.android.operation.models.customer.NewCustomerObject;
import com.rensafen.android.operation.models.customer.QueryNewCustomerObject;
import com.rensafen.android.operation.models.customer.SearchCustomerObject;
import com.rensafen.android.operation.models.customer.VisitObject;
import com.rensafen.android.operation.models.dnote.DNote;
import com.rensafen.android.operation.models.dnote.DNotes;
import com.rensafen.android.operation.models.languages.Language;
import com.rensafen.android.operation.models.orders.CompletedOrders;
import com.rensafen.android.operation.models.orders.CustomerOrder;
import com.rensafen.android.operation.models.orders.EditOrderAttributes;
import com.rensafen.android.operation.models.orders.OrderResponse;
import com.rensafen.android.operation.models.orders.Orders;
import com.rensafen.android.operation.models.organizations.Locations;
import com.rensafen.android.operation.models.organizations.OrganizationAttributes;
import com.rensafen.android.operation.models.organizations.Organizations;
import com.rensafen.android.operation.models.productlist.ProductList;
import com.rensafen.android.operation.models.promotions.PromotionList;
import com.rensafen.android.operation.models.purchase_orders.PurchaseOrders;
import com.rensafen.android.operation.models.replenish.ReplenishReceive;
import com.rensafen.android.operation.models.reponse.ErrorResponse;
import com.rensafen.android.operation.models.sales.EditSaleOrder;
import com.rensafen.android.operation.models.sales.PaymentInfo;
import com.rensafen.android.operation.models.sales.SaleOrder;
import com.rensafen.android.operation.models.sales.SalesOrderEditErrors;
import com.rensafen.android.operation.models.salesummary.SaleSummary;
import com.rensafen.android.operation.models.transfers.AgentsInfo;
import com.rensafen.android.operation.models.transfers.TransferItem;
import com.rensafen.android.operation.models.transfers.internalReceipts.Receive;
import com.rensafen.android.operation.models.transfers.transferlist.TransferInfo;
import com.rensafen.android.operation.models.transfers.transferlist.TransferList;
import com.rensafen.android.operation.models.warehouses.Warehouse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestUtils {

    /**
     * Sends the AuthRequest as the request body through the configured converter and takes no
     * Authorization header; the parsed AuthToken is only in body() for a successful status.
     */
    @POST("/oauth/token")
    Call <AuthToken> postAuthToken(@Body AuthRequest authRequest);

    /**
     * The CallResults model is filled only from a 2xx response; a failing status leaves body()
     * null and puts the payload in errorBody().
     */
    @POST("/api/v1/call_list")
    Call <CallResults> postCallDetails(@Header("Authorization") String token, @Body CallDetails callDetails);

    /**
     * Overloaded with the next method: both PATCH the same call-list resource, but this one sends
     * a full CallDetails body, and Call<Void> discards any response body.
     */
    @PATCH("/api/v1/call_list/{id}")
    Call<Void> updateCallListDetails(@Header("Authorization") String token, @Body CallDetails callDetails,@Path("id")String callListId);

    /**
     * The placeholder name differs from the one above but fills the same path position, so
     * callListId must be the call-list id in both overloads.
     */
    @PATCH("/api/v1/call_list/{call_list_id}")
    Call<Void> updateCallListDetails(@Header("Authorization") String token, @Body CallListUpdate callListUpdate,@Path("call_list_id")String callListId);

    /**
     * The response is parsed as ErrorResponse even when the status is successful, so callers read
     * any server message from body() on success and from errorBody() on failure.
     */
    @POST("/api/v1/visits")
    Call<ErrorResponse> postVisitDetails(@Header("Authorization") String token, @Body VisitObject visitObject);

    /**
     * The argument named hierarchyId is substituted into the {id} segment of the visits path, so
     * it must carry the id that this path expects.
     */
    @PATCH("/api/v1/visits/{id}")
   Call<Void> UpdateVisitDetails(@Header("Authorization") String token, @Path("id") String hierarchyId, @Body VisitObject visitObject);

    /**
     * Sends only the search term; the overload below adds hierarchy_id to narrow the same query.
     */
    @GET("/api/v1/customers")
    Call <CustomerObject> getCustomersByAttribute(@Header("Authorization") String authToken, @Query("search") String attribute);

    /**
     * A null String query value is left out of the URL by Retrofit, so passing null for
     * hierarchyId makes this call behave like the one-argument search above.
     */
    @GET("/api/v1/customers")
    Call <CustomerObject> getCustomersByAttribute(@Header("Authorization") String authToken, @Query("search") String attribute, @Query("hierarchy_id") String hierarchyId);

    /**
     * Shares its endpoint with postCustomerDetails but serializes a CustomerReg body instead, so
     * the JSON shape depends on which method the caller uses.
     */
    @POST("/api/v1/customers")
    Call <Void> crateCustomer(@Header("Authorization") String token, @Body CustomerReg customers);

    /**
     * The photo upload's reply is parsed into OrderResponse, the same model newBookOrder uses.
     */
    @POST("/api/v1/customer_photos")
    Call<OrderResponse> postCustomerShopImage(@Header("Authorization") String token, @Body CustomerImage customerImages);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the slashed paths in this interface resolve from the host root; orderNumber fills
     * {sales_order_id}.
     */
    @POST("api/v1/mark_sale/{sales_order_id}")
    Call<Void> makeSale(@Header("Authorization") String token, @Path("sales_order_id") String orderNumber, @Body PaymentInfo paymentInfo);

    /**
     * Uses the fully qualified create_customer CustomerObject because the customer package's
     * CustomerObject, imported above, is a different type that getCustomersByAttribute returns.
     */
    @POST("/api/v1/customers")
    Call<Void> postCustomerDetails(@Header("Authorization") String token, @Body com.rensafen.android.operation.models.create_customer.CustomerObject create_customers);

    /**
     * The body comes before the path argument here, the reverse of UpdateVisitDetails, which
     * matters to callers that pass arguments by position.
     */
    @PATCH("/api/v1/customers/{id}")
    Call<Void> updateCustomerDetails(@Header("Authorization") String token, @Body com.rensafen.android.operation.models.create_customer.CustomerObject create_customers,@Path("id") String customerId);

    @GET("/api/v1/region")
    Call<Organizations> getOrganizations(@Header("Authorization") String token);

    /**
     * Lists the locations under one hierarchy node; a null hierarchyId removes the filter from the
     * URL.
     */
    @GET("/api/v1/location")
    Call<Locations> getLocations(@Header("Authorization") String token,  @Query("hierarchy_id")String hierarchyId);

    /**
     * The hierarchyId argument is sent as region_id, and both primitive booleans always appear in
     * the query as the text true or false.
     */
    @GET("api/v1/warehouses")
    Call<Warehouse> getWarehouse(@Header("Authorization") String token, @Query("region_id") String hierarchyId, @Query("warehouse_is_mobile") boolean is_mobile, @Query("is_main_warehouse") boolean main);

    /**
     * Each primitive boolean is always sent, so every flag here is part of each request. For
     * example, sellable=true and page_size=false both appear literally in the query string.
     */
    @GET("/api/v1/products")
    Call<ProductList> getAllProductsObject(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("sellable") boolean sellable, @Query("mobile_warehouse") boolean mobileWarehouse,
                                           @Query("status")  boolean status, @Query("page_size")  boolean page_size,  @Query("compact")  boolean compact, @Query("nairobi") boolean nairobi);

    /**
     * Paged variant: the int page_number and page_size are always sent, while warehouse_id,
     * location_id or customer_id that are null are left out. Query parameters appear in the URL in
     * declaration order.
     */
    @GET("/api/v1/products")
    Call<ProductList> getProducts(@Header("Authorization") String token, @Query("warehouse_id") String warehouse_id, @Query("sellable") boolean sellable,
                                  @Query("status")  boolean status, @Query("compact")  boolean compact, @Query("location_id")  String location_id, @Query("customer_id")  String customer_id,
                                  @Query("replenish")  boolean replenish, @Query("new_logic")  boolean new_logic, @Query("nairobi") boolean nairobi,@Query("page_number") int pageNumber, @Query("page_size") int pageSize);

    /**
     * Unpaged variant of the method above: page_size is a boolean here, so its URL value is true
     * or false rather than a number, and no page_number is sent.
     */
    @GET("/api/v1/products")
    Call<ProductList> getProducts(@Header("Authorization") String token, @Query("warehouse_id") String warehouse_id, @Query("sellable") boolean sellable,
                                  @Query("status")  boolean status, @Query("page_size")  boolean page_size, @Query("compact")  boolean compact, @Query("location_id")  String location_id, @Query("customer_id")  String customer_id,
                                  @Query("replenish")  boolean replenish, @Query("new_logic")  boolean new_logic, @Query("nairobi")  boolean nairobi);

    /**
     * Filters by both hierarchy_id and warehouse_id; a null for either drops only that parameter,
     * which lets one method serve region-wide and single-warehouse queries.
     */
    @GET("/api/v1/products")
    Call<ProductList> getProductsHierarchyId(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchy_id, @Query("sellable") boolean sellable,
                                  @Query("status")  boolean status, @Query("compact")  boolean compact, @Query("location_id")  String location_id, @Query("customer_id")  String customer_id,
                                             @Query("warehouse_id")  String warehouseId,@Query("replenish")  boolean replenish, @Query("new_logic")  boolean new_logic, @Query("nairobi") boolean nairobi,@Query("page_number") int pageNumber, @Query("page_size") int pageSize);

    /**
     * Same filters as the paged overload above, with boolean page_size in place of page_number and
     * an int size.
     */
    @GET("/api/v1/products")
    Call<ProductList> getProductsHierarchyId(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchy_id, @Query("sellable") boolean sellable,
                                  @Query("status")  boolean status, @Query("page_size")  boolean page_size, @Query("compact")  boolean compact, @Query("location_id")  String location_id, @Query("customer_id")  String customer_id,
                                             @Query("warehouse_id")  String warehouseId, @Query("replenish")  boolean replenish, @Query("new_logic")  boolean new_logic, @Query("nairobi")  boolean nairobi);

    /**
     * The smallest product query, which has no location, customer, warehouse or replenish filters.
     */
    @GET("/api/v1/products")
    Call<ProductList> getProductsObject(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchy_id, @Query("sellable") boolean sellable,
                                  @Query("status")  boolean status, @Query("page_size")  boolean page_size, @Query("compact")  boolean compact, @Query("nairobi") boolean nairobi);
    /**
     * Takes the same parameters as getProductsHierarchyId without warehouse_id; the name is the
     * only sign of the main warehouse, because no query marks it.
     */
    @GET("/api/v1/products")
    Call<ProductList> getMainwarehouseProducts(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchy_id, @Query("sellable") boolean sellable,
                                               @Query("status")  boolean status, @Query("compact")  boolean compact, @Query("location_id")  String location_id, @Query("customer_id")  String customer_id,
                                               @Query("replenish")  boolean replenish, @Query("new_logic")  boolean new_logic, @Query("nairobi") boolean nairobi,@Query("page_number") int pageNumber, @Query("page_size") int pageSize);

    /**
     * Boolean page_size variant of the main-warehouse query above.
     */
    @GET("/api/v1/products")
    Call<ProductList> getMainwarehouseProducts(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchy_id, @Query("sellable") boolean sellable,
                                               @Query("status")  boolean status, @Query("page_size")  boolean page_size, @Query("compact")  boolean compact, @Query("location_id")  String location_id, @Query("customer_id")  String customer_id,
                                               @Query("replenish")  boolean replenish, @Query("new_logic")  boolean new_logic, @Query("nairobi") boolean nairobi);

    /**
     * Relative path, unlike the two other POSTs to sales_orders; the reply is parsed as a DNote.
     */
    @POST("api/v1/sales_orders")
    Call<DNote> createNewOrder(@Header("Authorization") String token, @Body SaleOrder saleOrder);

    /**
     * Posts the same CustomerOrder body type as bookOrder, but keeps the reply as an OrderResponse
     * instead of discarding it.
     */
    @POST("/api/v1/sales_orders")
    Call<OrderResponse> newBookOrder(@Header("Authorization") String token, @Body CustomerOrder order);

    /**
     * Shares its PATCH endpoint with editOrder; SalesOrderEditErrors is read from body() only on a
     * 2xx status, and error statuses leave it null with the payload in errorBody().
     */
    @PATCH("/api/v1/sales_orders/{id}")
    Call<SalesOrderEditErrors> updateActiveOrder(@Header("Authorization") String token, @Body EditOrderAttributes order, @Path("id") String id);

    @PATCH("/api/v1/sales_orders/{id}")
    Call<Void> editOrder(@Header("Authorization") String token, @Body EditSaleOrder order, @Path("id") String id);

    /**
     * Sends a ReplenishReceive body to an existing transfer by id; the response body is discarded.
     */
    @PATCH("/api/v1/transfers/{id}")
    Call<Void> updateReplenish(@Header("Authorization") String token, @Body ReplenishReceive order, @Path("id") String id);

    /**
     * Posts a new receipt instead of patching the transfer, unlike updateReplenish above.
     */
    @POST("/api/v1/receipts")
    Call<Void> confirmTransfer(@Header("Authorization") String token, @Body Receive order);

    /**
     * Same endpoint and body as newBookOrder; success or failure is judged only from the status
     * code.
     */
    @POST("/api/v1/sales_orders")
    Call<Void> bookOrder(@Header("Authorization") String token, @Body CustomerOrder order);

    /**
     * orderBy and orderType are sent verbatim as sort parameters, and wants_credit is always
     * present because it is primitive.
     */
    @GET("/api/v1/sales_orders")
    Call<Orders>  getActiveOrders(@Header("Authorization") String token, @Query("status") boolean status, @Query("delivered") boolean delivered,
                                  @Query("booked_by") String booked_by, @Query("page_size") boolean page_size, @Query("source")  String source, @Query("hierarchy_id")  String hierarchyId, @Query("orderBy")  String orderBy, @Query("orderType")
                                          String orderType, @Query("wants_credit") boolean wants_credit);

    /**
     * Overload without hierarchy_id, so the server receives no hierarchy filter at all.
     */
    @GET("/api/v1/sales_orders")
    Call<Orders>  getActiveOrders(@Header("Authorization") String token, @Query("status") boolean status, @Query("delivered") boolean delivered,
                                  @Query("booked_by") String booked_by, @Query("page_size") boolean page_size, @Query("source")  String source, @Query("orderBy")  String orderBy, @Query("orderType")
                                          String orderType, @Query("wants_credit") boolean wants_credit);
    /**
     * Same signature and query set as the first getActiveOrders overload; only the method name
     * differs.
     */
    @GET("/api/v1/sales_orders")
    Call<Orders>  getActiveOrdersNrb(@Header("Authorization") String token, @Query("status") boolean status, @Query("delivered") boolean delivered,
                                  @Query("booked_by") String booked_by, @Query("page_size") boolean page_size, @Query("source")  String source, @Query("hierarchy_id")  String hierarchyId, @Query("orderBy")  String orderBy, @Query("orderType")
                                             String orderType, @Query("wants_credit") boolean wants_credit);

    /**
     * Adds the always-present to_replenish flag to the hierarchy-filtered order query.
     */
    @GET("/api/v1/sales_orders")
    Call<Orders>  getAllActiveOrders(@Header("Authorization") String token, @Query("status") boolean status, @Query("delivered") boolean delivered,
                                  @Query("booked_by") String booked_by, @Query("page_size") boolean page_size, @Query("source")  String source, @Query("hierarchy_id")  String hierarchyId, @Query("orderBy")  String orderBy, @Query("orderType")
                                          String orderType, @Query("wants_credit") boolean wants_credit, @Query("to_replenish") boolean to_replenish);

    /**
     * Same as getAllActiveOrders minus hierarchy_id, leaving the query unscoped by hierarchy.
     */
    @GET("/api/v1/sales_orders")
    Call<Orders>  getCountryActiveOrders(@Header("Authorization") String token, @Query("status") boolean status, @Query("delivered") boolean delivered,
                                  @Query("booked_by") String booked_by, @Query("page_size") boolean page_size, @Query("source")  String source,  @Query("orderBy")  String orderBy, @Query("orderType")
                                                 String orderType, @Query("wants_credit") boolean wants_credit, @Query("to_replenish") boolean to_replenish);

    /**
     * Reads sales_orders but parses the list into DNotes, so the response must match that model
     * for the filters given here.
     */
    @GET("/api/v1/sales_orders")
    Call<DNotes> getDeliveryNotes(@Header("Authorization") String token, @Query("delivered") boolean delivered,
                                  @Query("agent_id") String agent_id);

    /**
     * Parses sales_orders into CompletedOrders; start_date and end_date are passed as
     * caller-formatted strings, so their format is set entirely by the caller.
     */
    @GET("/api/v1/sales_orders")
    Call<CompletedOrders> getCancelledOrders(@Header("Authorization") String token, @Query("status") boolean status,
                                        @Query("delivered") boolean delivered, @Query("booked_by") String booked_by, @Query("page_size") boolean page_size,
                                        @Query("source")  String source, @Query("orderBy")  String orderBy, @Query("orderType")  String orderType, @Query("start_date")  String start_date,
                                        @Query("end_date") String end_date);
    /**
     * Inserts hierarchy_id between source and orderBy; otherwise matches the overload above.
     */
    @GET("/api/v1/sales_orders")
    Call<CompletedOrders> getCancelledOrders(@Header("Authorization") String token, @Query("status") boolean status,
                                             @Query("delivered") boolean delivered, @Query("booked_by") String booked_by, @Query("page_size") boolean page_size,
                                             @Query("source")  String source, @Query("hierarchy_id")  String hierarchyId, @Query("orderBy")  String orderBy, @Query("orderType")  String orderType, @Query("start_date")  String start_date,
                                             @Query("end_date") String end_date);
    /**
     * Reduced overload: the date range comes before booked_by, and delivered, source and the sort
     * fields are not sent.
     */
    @GET("/api/v1/sales_orders")
    Call<CompletedOrders> getCancelledOrders(@Header("Authorization") String token, @Query("status") boolean status, @Query("start_date") String start_date,
                                        @Query("end_date") String end_date, @Query("booked_by") String booked_by);

    /**
     * Queries delivery_notes with dateNow sent as delivered_at exactly as the caller formats it.
     */
    @GET("/api/v1/delivery_notes")
    Call<CompletedOrders> getCompletedOrders(@Header("Authorization") String token,
                                             @Query("booked_by") String booked_by, @Query("delivered_at") String dateNow, @Query("source")  String source);

    /**
     * Adds hierarchy_id to the completed-orders query; null omits it.
     */
    @GET("/api/v1/delivery_notes")
    Call<CompletedOrders> getCompletedOrders(@Header("Authorization") String token,
                                             @Query("booked_by") String booked_by, @Query("hierarchy_id")  String hierarchyId, @Query("delivered_at") String dateNow, @Query("source")  String source);

    /**
     * Either id may be null to omit that filter from the summary request.
     */
    @GET("/api/v1/sale_summary")
    Call<SaleSummary> getSaleSummary(@Header("Authorization") String token, @Query("agent_id") String agent_id, @Query("warehouse_id") String warehouse_id);

    /**
     * POSTs a query object to the v2 customer list and gets QueryNewCustomerObject, while the GET
     * variants below mostly parse into NewCustomer.
     */
    @POST("/api/v2/customer_list")
    Call<QueryNewCustomerObject> customerList(@Header("Authorization") String token, @Body NewCustomerObject newCustomerObject);

    /**
     * customer_id fills the path segment and source is added as a query parameter; the result is
     * an order-history model.
     */
    @GET("/api/v1/customers/{customer_id}")
    Call<CustomerOrderHistory> getCustomerInfo(@Header("Authorization") String token, @Path("customer_id") String customer_id, @Query("source") String source);

    @GET("/api/v1/languages")
    Call<Language>  getLangauage(@Header("Authorization") String token);

    /**
     * page_size is a boxed Integer here, so null omits it, while status and calledToday are
     * primitives and are always sent.
     */
    @GET("/api/v2/customer_list")
    Call<NewCustomer>  getCustomerList(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("search") String customerId, @Query("status")boolean status, @Query("called_today")boolean calledToday, @Query("page_size")Integer page_size, @Query("location_id")String location_id);

    /**
     * The argument named customerId is sent as the free-text search parameter, the same as in the
     * search methods below.
     */
    @GET("/api/v2/customer_list")
    Call<NewCustomer>  getSpecificCustomer(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("search") String customerId);

    /**
     * Search without hierarchy scoping; overloaded by the hierarchy-scoped version further down.
     */
    @GET("/api/v2/customer_list")
    Call<NewCustomer>  searchCustomer(@Header("Authorization") String token, @Query("search") String customerId);

    /**
     * Same request as the one-argument searchCustomer; only the name differs.
     */
    @GET("/api/v2/customer_list")
    Call<NewCustomer>  searchFromAllAcustomers(@Header("Authorization") String token, @Query("search") String customerId);

    /**
     * Hierarchy-scoped overload of searchCustomer, with hierarchy_id sent before search.
     */
    @GET("/api/v2/customer_list")
    Call<NewCustomer>  searchCustomer(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("search") String customerId);

    /**
     * The body parameter is named hierarchyId but is a full SearchCustomerObject serialized as
     * JSON.
     */
    @POST("/api/v2/customer_list")
    Call<QueryNewCustomerObject>  searchGrowthRepCustomer(@Header("Authorization") String token, @Body SearchCustomerObject hierarchyId);

    /**
     * Same GET query as the scoped searchCustomer, but the reply is parsed into
     * QueryNewCustomerObject instead of NewCustomer.
     */
    @GET("/api/v2/customer_list")
    Call<QueryNewCustomerObject>  searchKenyanCustomers(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("search") String customerId);

    /**
     * Posts a stock count; only the status code reports the outcome.
     */
    @POST("/api/v1/stock_counts")
    Call<Void> productCount(@Header("Authorization") String token, @Body ProductCount productCount);

    /**
     * Relative path; agent_type is sent as given, and page_size is always sent as true or false.
     */
    @GET("api/v1/agents")
    Call<AgentsInfo> getAgentsInfo(@Header("Authorization") String token, @Query("status") boolean status, @Query("hierarchy_id") String hierarchyId, @Query("agent_type") String agent_type, @Query("page_size") boolean page_size);

    /**
     * Overload without hierarchy_id, returning agents of the given type across all hierarchies.
     */
    @GET("api/v1/agents")
    Call<AgentsInfo> getAgentsInfo(@Header("Authorization") String token, @Query("status") boolean status, @Query("agent_type") String agent_type, @Query("page_size") boolean page_size);

    /**
     * Creating a transfer returns TransferInfo parsed from a 2xx body.
     */
    @POST("/api/v1/transfers")
    Call<TransferInfo> internalTransfer(@Header("Authorization") String token, @Body TransferItem transferItem);

    /**
     * Reads the region by id into OrganizationAttributes; region_id fills the {id} segment.
     */
    @GET("/api/v1/region/{id}")
    Call<OrganizationAttributes> getLoadingFeatureConfig(@Header("Authorization") String token, @Path("id") String region_id);

    /**
     * Takes no Authorization header, so it can be called before a token exists.
     */
    @GET("/api/v2/status")
    Call<ServerStatus> getServerStatus();

    /**
     * active is primitive, so the filter is always sent.
     */
    @GET("api/v1/promotions")
    Call<PromotionList> getPromotions(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("active") boolean active);


    /**
     * Lists every transfer in the hierarchy; getReplenishments narrows the same endpoint with two
     * extra flags.
     */
    @GET("/api/v1/transfers")
    Call<TransferList> getAllTransfers(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId);

    /**
     * Both is_replenish and approved are always sent, so a request cannot leave either unfiltered.
     */
    @GET("/api/v1/transfers")
    Call<TransferList> getReplenishments(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("is_replenish") boolean is_replenish, @Query("approved") boolean approved);

    /**
     * Posts to grn while getPendingPurchaseOrders reads from po, so submitting and listing use
     * different endpoints.
     */
    @POST("/api/v1/grn")
    Call<Void> postPurchaseOrders(@Header("Authorization") String token, @Body PurchaseOrderRequest purchaseOrderRequest);

    /**
     * status is a String here, unlike the boolean status flags elsewhere, and it is sent exactly
     * as passed.
     */
    @GET("/api/v1/po")
    Call<PurchaseOrders>  getPendingPurchaseOrders(@Header("Authorization") String token, @Query("status") String status, @Query("hierarchy_id") String hierarchyId);

    /**
     * Growth report list for one hierarchy and booked_by value, with status and page_size always
     * sent.
     */
    @GET("/api/v1/growth_reports")
    Call<MTDGrowthReportLists>  getGrowthRepReports(@Header("Authorization") String token, @Query("hierarchy_id") String hierarchyId, @Query("booked_by") String booked_by, @Query("status") boolean status, @Query("page_size") boolean page_size);

    /**
     * agentId fills the {id} segment of the monthly KPI path.
     */
    @GET("/api/v1/kpi_monthly_report/{id}")
    Call<GrowthRepKPIResponse>  getKpiReports(@Header("Authorization") String token, @Path("id") String agentId);

    /**
     * Takes only the token and sends no filters, so any scoping of this report must come from the
     * server side of the token.
     */
    @GET("/api/v1/mtd_engagement_report")
    Call<MTDEngangementReportLists>  getEngangementReports(@Header("Authorization") String token);

}
