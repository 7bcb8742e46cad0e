/*
 * Implements the TransactionsDal contract as blocking Retrofit calls to the REST API for orders,
 * delivery notes, products, customers, transfers, call lists, visits and reports. Most methods
 * follow the same path: they build a RestUtils proxy from RetrofitUtil for Environment.httpsUrl,
 * send the current user's access token from UserInfoDao with a "Bearer " prefix, and run the call
 * synchronously with execute(). They then map the Response to a body on success and, on failure,
 * to an empty list, null, false, or an error object parsed from the error body with Gson. The
 * product, purchase-order and language loaders also cache the raw response as JSON in
 * SharedPreferences. Because execute() blocks, callers are expected to run these methods off the
 * Android main thread, and a user must already be stored, since getCurrentUser() results are
 * dereferenced without null checks.
 */
package com.rensafen.android.operation.dal.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.rensafen.android.operation.dal.Rest.RestUtils;
import com.rensafen.android.operation.dal.Rest.constants.Environment;
import com.rensafen.android.operation.dal.Rest.utils.RetrofitUtil;
import com.rensafen.android.operation.dal.TransactionsDal;
import com.rensafen.android.operation.dal.dao.RensafenDatabase;
import com.rensafen.android.operation.dal.dao.UserInfoDao;
import com.rensafen.android.operation.models.CustomerReg;
import com.rensafen.android.operation.models.NewCustomerObject.CustomerOrderHistory;
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomer;
import com.rensafen.android.operation.models.NewCustomerObject.NewCustomerAttributes;
import com.rensafen.android.operation.models.OkhttpErrorBody;
import com.rensafen.android.operation.models.PhoneExistsError;
import com.rensafen.android.operation.models.ProductCount;
import com.rensafen.android.operation.models.Reports.GrowthRepKPIResponse;
import com.rensafen.android.operation.models.Reports.MTDEngangementReportLists;
import com.rensafen.android.operation.models.Reports.MTDEngangementReports;
import com.rensafen.android.operation.models.Reports.MTDGrowthReportLists;
import com.rensafen.android.operation.models.api.po.PurchaseOrderRequest;
import com.rensafen.android.operation.models.call_list.CallDetails;
import com.rensafen.android.operation.models.call_list.CallListUpdate;
import com.rensafen.android.operation.models.call_list.CallResults;
import com.rensafen.android.operation.models.customer.Customer;
import com.rensafen.android.operation.models.customer.CustomerImage;
import com.rensafen.android.operation.models.customer.CustomerObject;
import com.rensafen.android.operation.models.customer.NewCustomerObject;
import com.rensafen.android.operation.models.customer.QueryNewCustomerObject;
import com.rensafen.android.operation.models.customer.SearchCustomerObject;
import com.rensafen.android.operation.models.customer.VisitObject;
import com.rensafen.android.operation.models.dnote.DNote;
import com.rensafen.android.operation.models.dnote.DNotes;
import com.rensafen.android.operation.models.entities.UserInfo;
import com.rensafen.android.operation.models.languages.Language;
import com.rensafen.android.operation.models.orders.CompletedOrders;
import com.rensafen.android.operation.models.orders.CompletedOrdersAttributes;
import com.rensafen.android.operation.models.orders.CustomerOrder;
import com.rensafen.android.operation.models.orders.EditOrderAttributes;
import com.rensafen.android.operation.models.orders.OrderResponse;
import com.rensafen.android.operation.models.orders.Orders;
import com.rensafen.android.operation.models.orders.OrdersAttributes;
import com.rensafen.android.operation.models.organizations.Locations;
import com.rensafen.android.operation.models.organizations.OrganizationAttributes;
import com.rensafen.android.operation.models.organizations.OrganizationLocations;
import com.rensafen.android.operation.models.organizations.Organizations;
import com.rensafen.android.operation.models.productlist.ProductAttribute;
import com.rensafen.android.operation.models.productlist.ProductList;
import com.rensafen.android.operation.models.promotions.PromotionAttributes;
import com.rensafen.android.operation.models.promotions.PromotionList;
import com.rensafen.android.operation.models.purchase_orders.PurchaseOrder;
import com.rensafen.android.operation.models.purchase_orders.PurchaseOrders;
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
import com.rensafen.android.operation.models.transfers.AgentsInfo;
import com.rensafen.android.operation.models.transfers.TransferItem;
import com.rensafen.android.operation.models.transfers.internalReceipts.Receive;
import com.rensafen.android.operation.models.transfers.transferlist.TransferInfo;
import com.rensafen.android.operation.models.transfers.transferlist.TransferList;
import com.rensafen.android.operation.models.warehouses.Warehouse;
import com.rensafen.android.operation.models.warehouses.WarehouseAttributes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * All three fields are assigned once in the constructor and then shared by every request method;
 * apart from the SharedPreferences caches, nothing is carried from one call to the next.
 */
public class TransactionsDalImpl implements TransactionsDal {
    /**
     * Supplies the Retrofit instance; each method calls retrofit(Environment.httpsUrl) and
     * create(RestUtils.class) itself instead of keeping a service in a field.
     */
    private final RetrofitUtil retrofitUtil;
    /**
     * Source of the signed-in user's access token, user id, region, role, warehouse and currency,
     * which are read inside each request method rather than captured at construction.
     */
    private final UserInfoDao userDao;
    /**
     * Used only to open SharedPreferences files, both for the response caches and for reading the
     * "warehouses" file, so it must stay valid for as long as this object is used.
     */
    private Context context;
    /**
     * The Context is stored as well as used here, so an application context keeps this object from
     * holding on to an Activity.
     */
    public TransactionsDalImpl(Context context) {
        this.retrofitUtil = new RetrofitUtil(context);
        this.context=context;
        this.userDao= RensafenDatabase.getAppDatabase(context).userDao();

    }

    /**
     * Fetches delivery notes for the current user id with the boolean filter set to false. A
     * non-2xx status and a 2xx without a body both give an empty list, while a network failure
     * still surfaces as an IOException from execute().
     */
    @Override
    public List<SalesOrderList> getOrders() throws Exception {
        Call<DNotes> ordersCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getDeliveryNotes("Bearer "+userDao.getCurrentUser().getAccessToken(),false,userDao.getCurrentUser().getUserId());
        // execute() is synchronous and blocks the calling thread until the server answers or the
        // connection fails.
        Response<DNotes> response = ordersCall.execute();
        if(response.isSuccessful()){
            if(response.body() !=null){
                return response.body().getData();
            }else{
                return new ArrayList<>();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Requires the current user to have a warehouse, because getWarehouse() is dereferenced for
     * its id. Returns null on any non-2xx status, and also on a 2xx with no body, for which
     * Retrofit gives a null body.
     */
    @Override
    public SaleSummary getSaleSummary()  throws Exception {
        Call<SaleSummary> summaryInfoCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getSaleSummary("Bearer "+userDao.getCurrentUser().getAccessToken(),userDao.getCurrentUser().getUserId(),userDao.getCurrentUser().getWarehouse().getWarehouseId());
        Response<SaleSummary> response = summaryInfoCall.execute();
        if(response.isSuccessful()){
            return response.body();
        }
        return null;
    }

    /**
     * Sends the user's region id and user id with the flags true and false. Unlike the
     * list-returning methods, failure gives null rather than an empty container, so callers must
     * null-check.
     */
    @Override
    public MTDGrowthReportLists getGrowthRepReports()  throws Exception {
        Call<MTDGrowthReportLists> mtdGrowthReportLists = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getGrowthRepReports("Bearer "+userDao.getCurrentUser().getAccessToken(),userDao.getCurrentUser().getRegion().getId(), userDao.getCurrentUser().getUserId(),true,false);
        Response<MTDGrowthReportLists> response = mtdGrowthReportLists.execute();
        if(response.isSuccessful()){
            return response.body();
        }
        return null;
    }

    /**
     * Only the token is sent, so the server decides whose reports come back; failure and an absent
     * body both give an empty list.
     */
    @Override
    public List<MTDEngangementReports> getEngangementReports()  throws Exception {
        Call<MTDEngangementReportLists> mtdEngangementReportListsCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getEngangementReports("Bearer "+userDao.getCurrentUser().getAccessToken());
        Response<MTDEngangementReportLists> response = mtdEngangementReportListsCall.execute();
        if(response.isSuccessful()){
            if(response.body() !=null){
                return response.body().getData();
            }else{
                return new ArrayList<>();
            }

        }
        return new ArrayList<>();
    }

    /**
     * The Void body is ignored; the result is true only for a 2xx status, and a transport failure
     * throws instead of returning false.
     */
    @Override
    public boolean productCount(ProductCount productCount) throws Exception {
        Call<Void> productCountCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .productCount("Bearer "+ userDao.getCurrentUser().getAccessToken(),productCount);
        Response<Void> response = productCountCall.execute();
        return response.isSuccessful();
    }

    /**
     * On success returns the parsed TransferInfo; on a non-2xx status the error JSON is parsed
     * into the same type, so callers must inspect its fields to tell success from a server error.
     * Null comes back only when there is no error body.
     */
    @Override
    public TransferInfo productTransfer(TransferItem transferItem)  throws Exception {
        Call<TransferInfo> transferInfoCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .internalTransfer("Bearer "+ userDao.getCurrentUser().getAccessToken(),transferItem);
        Response<TransferInfo> response = transferInfoCall.execute();
        if(response.isSuccessful()) {
            return response.body();
        }else{
            if(response.errorBody() !=null){
                // string() reads the whole error stream, which OkHttp allows only once, so the
                // text must be captured here before parsing.
                return new Gson().fromJson(response.errorBody().string(),TransferInfo.class);
            }
        }
        return null;
    }

    /**
     * Two-argument lookup by attribute alone; searchCustomerByQuery uses the three-argument form
     * that also passes the region id. Null covers both a non-2xx status and a missing body.
     */
    @Override
    public List<Customer> getCustomersByAttribute(String attribute)  throws Exception {
        Call<CustomerObject> customerObjectCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getCustomersByAttribute("Bearer "+ userDao.getCurrentUser().getAccessToken(),attribute);
        Response<CustomerObject> response = customerObjectCall.execute();
        if(response.isSuccessful() && response.body() !=null){
            return response.body().getData();
        }
        return null;
    }

    /**
     * Posts the query object and returns its data list, or null on failure or an empty body.
     */
    @Override
    public ArrayList<NewCustomerAttributes> customerList(NewCustomerObject newCustomerObject) throws Exception {
        Call<QueryNewCustomerObject> customerObjectCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .customerList("Bearer "+ userDao.getCurrentUser().getAccessToken(),newCustomerObject);
        Response<QueryNewCustomerObject> response = customerObjectCall.execute();
        if(response.isSuccessful() && response.body() !=null){
            // The cast requires getData() to return an actual ArrayList instance; any other List
            // implementation would raise ClassCastException here.
            return (ArrayList<NewCustomerAttributes>) response.body().getData();
        }
        return null;
    }

    /**
     * Picks one of four fixed identifier strings from the user's currency name and sends it with
     * the query. KES, UGX and RWF each have their own constant, and every other name, including a
     * different letter case, falls through to the last one.
     */
    @Override
    public ArrayList<NewCustomerAttributes> searchKenyanCustomers(String query)  throws Exception {
        // This initial value is replaced in every branch of the chain below.
        String currency="";
        RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        // Logged at error level on every search. getCurrency() is dereferenced here first, so a
        // user without a currency fails with NullPointerException before any request is made.
        Log.e("###getCurrency","===>"+userDao.getCurrentUser().getCurrency().getName());

       // equals is case-sensitive, so a name of "kes" does not match this branch and ends in the
       // final else. For example, a user whose currency name is "RWF" skips the first two tests
       // and sends the third constant.
       if(userDao.getCurrentUser().getCurrency().getName().equals("KES")){
           currency = "2ebd260d-3795-47a5-81cb-3e4474cff7ac";
       } else if(userDao.getCurrentUser().getCurrency().getName().equals("UGX")){
           currency = "23dbbd82-3bd2-48b8-97e1-a56744ed8a85";
       }else if(userDao.getCurrentUser().getCurrency().getName().equals("RWF")){
           currency = "4672ed56-0e6a-4c6e-9f1a-7cbad7b79cb0";
       }else{
           currency = "671a1067-5aaa-439a-adc0-47fe35463dc3";
       }

        // The service was created before the branch; the same token lookup is repeated here as in
        // the other methods.
        Call<QueryNewCustomerObject> regionName = service.searchKenyanCustomers("Bearer "+userDao.getCurrentUser().getAccessToken(),currency,query);
        Response<QueryNewCustomerObject> response = regionName.execute();
        if(response.isSuccessful() && response.body() !=null){
            return (ArrayList<NewCustomerAttributes>) response.body().getData();
        }
        return null;
    }

    /**
     * Posts the search object and returns the same ArrayList cast as customerList, with null for a
     * non-2xx status or an empty body.
     */
    @Override
    public ArrayList<NewCustomerAttributes> searchGrowthRepCustomer(SearchCustomerObject searchCustomerObject)  throws Exception {
        Call<QueryNewCustomerObject> customerObjectCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .searchGrowthRepCustomer("Bearer "+ userDao.getCurrentUser().getAccessToken(),searchCustomerObject);
        Response<QueryNewCustomerObject> response = customerObjectCall.execute();
        if(response.isSuccessful() && response.body() !=null){
            return (ArrayList<NewCustomerAttributes>) response.body().getData();
        }
        return null;
    }

    /**
     * Sends categoryId with a fixed set of boolean flags and an isKenyan flag. The result is both
     * returned and cached under the "products" key.
     */
    @Override
    public List<ProductAttribute> getProductsObject(String categoryId)  throws Exception {
        SharedPreferences loginPrefs = context.getSharedPreferences("warehouses", Context.MODE_PRIVATE);
        String warehouseId = loginPrefs.getString("warehouseId",null);
        UserInfo userInfo =userDao.getCurrentUser();
        RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        Log.d("REGION_ID","ID: "+userInfo.getRegion().getId());
        // True only when the currency name is exactly "KES"; every other currency sends false for
        // this flag.
        boolean isKenyan = userInfo.getCurrency().getName().equals("KES");
        Call<ProductList> productObjectProductList = service.getProductsObject("Bearer "+userInfo.getAccessToken(),categoryId,true,true,false,true,isKenyan);
        Response<ProductList> response = productObjectProductList.execute();
        if(response.isSuccessful()) {

            // The "products" key is also written by getAllProducts, getProducts and
            // getMainwarehouseProducts, so whichever successful call ran last decides what the
            // cache holds.
            SharedPreferences sharedPreferences = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Serialization happens before the null check below, so a 2xx with no body still
            // overwrites the previous cached products.
            editor.putString("products", gson.toJson(response.body()));
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the request thread is not held up by disk I/O.
            editor.apply();

            // Failure and an absent body both give an empty list, so callers never need a null
            // check for this method.
            if (response.body() != null) {
                return response.body().getData();
            } else {
                return new ArrayList<>();
            }
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Requests purchase orders with the status string "pending" for the user's region. The result
     * is cached under "purchase_orders" before being returned.
     */
    @Override
    public List<PurchaseOrder> getPendingPurchaseOrders()  throws Exception {
        UserInfo userInfo =userDao.getCurrentUser();
        Call<PurchaseOrders> purchaseOrderslist = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getPendingPurchaseOrders("Bearer "+userInfo.getAccessToken(),"pending",userInfo.getRegion().getId());
        Response<PurchaseOrders> response = purchaseOrderslist.execute();
        if(response.isSuccessful()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // As with the product caches, a successful response with no body is still serialized
            // and replaces the earlier cached value.
            editor.putString("purchase_orders", gson.toJson(((PurchaseOrders)response.body())));
            editor.apply();
            if (response.body() != null) {
                return response.body().getPurchaseOrders();
            } else {
                return new ArrayList<>();
            }
        }
        else{
            return new ArrayList<>();
        }
    }

    /**
     * Same shape as getProductsObject but scoped by the user's region id instead of a category,
     * with one more leading flag set to true.
     */
    @Override
    public List<ProductAttribute> getAllProducts()  throws Exception {
        UserInfo userInfo =userDao.getCurrentUser();
        RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        Log.d("REGION_ID","ID: "+userInfo.getRegion().getId());
        boolean isKenyan = userInfo.getCurrency().getName().equals("KES");
        // The flag order must match the RestUtils signature exactly; swapping two booleans would
        // still compile but send different filters.
        Call<ProductList> productObjectProductList = service.getAllProductsObject("Bearer "+userInfo.getAccessToken(),userInfo.getRegion().getId(),true,true,true,false,true,isKenyan);
        Response<ProductList> response = productObjectProductList.execute();

        if(response.isSuccessful()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("products", gson.toJson(((ProductList)response.body())));
            // Serializes the body a second time only to log it at error level, which can produce a
            // very large log entry for big catalogs.
            Log.e("products",""+gson.toJson(((ProductList)response.body())));
            editor.apply();

            if (response.body() != null) {
                return  response.body().getData();
            } else {
                return new ArrayList<>();
            }
        }else{
            return new ArrayList<>();
        }
    }

    /**
     * Returns the language set and caches it under the "languages" key; null on a non-2xx status.
     */
    @Override
    public Language getLanguages()  throws Exception {
        Call<Language> languageCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getLangauage("Bearer "+userDao.getCurrentUser().getAccessToken());
        Response<Language> response = languageCall.execute();
        if(response.isSuccessful()){
            SharedPreferences sharedPreferences = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Cached before returning, so a later read of "languages" sees this response even if
            // the caller discards the return value.
            editor.putString("languages", gson.toJson(((Language)response.body())));
            editor.apply();

            return response.body();
        }
        return null;
    }


    /**
     * Success means only a 2xx status; the server's response body is not read, so any validation
     * messages are lost on failure.
     */
    @Override
    public boolean createCustomer(CustomerReg customerRegister)  throws Exception {
        Call<Void> customerCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .crateCustomer("Bearer "+userDao.getCurrentUser().getAccessToken(),customerRegister);
        Response<Void> response = customerCall.execute();
        return response.isSuccessful();
    }

    /**
     * Returns the created DNote on success. On a non-2xx status the error JSON is parsed into
     * DNote, so one type carries either the note or the server's error fields.
     */
    @Override
    public DNote bookNewOrders(SaleOrder deliveryNote)  throws Exception {
        Call<DNote> dNoteCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .createNewOrder("Bearer "+userDao.getCurrentUser().getAccessToken(),deliveryNote);
        Response<DNote> response = dNoteCall.execute();
        if(response.isSuccessful()){
            return response.body();
        }else{
            // Null is returned only when the status is non-2xx and there is no error body at all.
            if ( response.errorBody() != null ){
                String errorBody = response.errorBody().string();

                return new Gson().fromJson( errorBody,
                        DNote.class );
            }


        }
        return null;
    }
    /**
     * Unlike bookOrder, this returns an OrderResponse in every branch it builds itself. The
     * successful body, the parsed error body or a synthetic error lets callers show a message
     * without catching exceptions.
     */
    @Override
    public OrderResponse newBookOrder(CustomerOrder order)  throws Exception {
        Call<OrderResponse> orderResponse = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .newBookOrder("Bearer "+userDao.getCurrentUser().getAccessToken(),order);
        Response<OrderResponse> response = orderResponse.execute();
        if(response.isSuccessful()){
            Log.d("##return"," Return here 1");
            return  response.body();
        }else{

            // The parsed error JSON must match OrderResponse's fields; fields that do not match
            // are left unset by Gson.
            if ( response.errorBody() != null ){
                String errorBody = response.errorBody().string();
                Log.d("##return"," Return here 2");
                return new Gson().fromJson( errorBody, OrderResponse.class );
            }else{
                // With no error body there is no server message, so a generic error is wrapped in
                // a fresh OrderResponse.
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setError("ERROR!");
                errorResponse.setErrorDescription("Could not book order at this time. Please try again later");
                OrderResponse orderResponse1 = new OrderResponse();
                orderResponse1.setErrorResponse(errorResponse);
                Log.d("##return"," Return here 2");
                return  orderResponse1;
            }

        }



    }


    /**
     * The stored user is read into a local, but the request reads the token again from the DAO. It
     * sends the fixed role string "delivery_agent" with the query and two flags.
     */
    @Override
    public List<AgentAttributes> agentsListsInfo(String query)  throws Exception {
        UserInfo userInfo =userDao.getCurrentUser();
        Call<AgentsInfo> agentsInfoCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getAgentsInfo("Bearer "+userDao.getCurrentUser().getAccessToken(),true,query,"delivery_agent",false);
        Response<AgentsInfo> response = agentsInfoCall.execute();

        // No isSuccessful check is made: Retrofit leaves the body null for non-2xx codes, so
        // failure shows up here as a null return.
        if(response.body() !=null){
            return response.body().getData();
        }else {
            return null;
        }
    }

    /**
     * Returns pending transfers for the user's region, and never returns null. If the body is
     * missing the result is an empty list.
     */
    @Override
    public List<TransferInfo> getTransfers() throws IOException {
        UserInfo user = userDao.getCurrentUser();
        List<TransferInfo> transferInfos = new ArrayList<>();
        Call<TransferList> transferListCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getReplenishments("Bearer "+user.getAccessToken(),user.getRegion().getId(),true,false);
        Response<TransferList> response = transferListCall.execute();
        // Only a parsed body is filtered; an error status leaves the list empty without any
        // exception.
        if(response.body() !=null) {
            for (TransferInfo transferInfo : response.body().getData()) {
                if(transferInfo.getWarehouse()!=null && transferInfo.getWarehouseTo() !=null){
                    // Keeps a transfer only if it has at least one item, its source and
                    // destination warehouse ids differ, and its status equals "pending" ignoring
                    // case. For example, a transfer from warehouse A to A is skipped, while one
                    // from A to B with status "PENDING" and two items is kept. The item list and
                    // status must be non-null once both warehouses are present.
                    if (transferInfo.getInternalTransferItemsAttributes().size() > 0 && !transferInfo.getWarehouse().getWarehouseId().equals(transferInfo.getWarehouseTo().getWarehouseId()) && transferInfo.getStatus().equalsIgnoreCase("pending")) {
                        transferInfos.add(transferInfo);
                    }
                }
            }
        }
        // Order follows the server's list, because items are appended in iteration order.
        return transferInfos;
    }

    /**
     * Unlike getTransfers, this applies no filtering and returns every transfer for the region;
     * failure gives an empty list, not null.
     */
    @Override
    public List<TransferInfo> getAllTransfers() throws IOException {
        UserInfo userInfo =userDao.getCurrentUser();
        Call<TransferList> transfersCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getAllTransfers("Bearer "+userInfo.getAccessToken(),userInfo.getRegion().getId());
        Response<TransferList> response = transfersCall.execute();
        List<TransferInfo> transferInfos = new ArrayList<>();
        if(response.body() !=null) {
            transferInfos.addAll(response.body().getData());
        }
        return transferInfos;
    }

    /**
     * Posts the payment info against orderId. The boxed Boolean is never null here, because
     * isSuccessful() always yields a value.
     */
    @Override
    public Boolean makeSale(String orderId, PaymentInfo paymentInfo)  throws Exception {
        Call<Void> saleCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .makeSale("Bearer "+userDao.getCurrentUser().getAccessToken(),orderId,paymentInfo);
        Response<Void> response = saleCall.execute();
        return response.isSuccessful();
    }

    /**
     * Success is judged by status code alone; the confirmation body is Void.
     */
    @Override
    public Boolean confirmTransfer(Receive receive) throws IOException {
        Call<Void> confirmCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .confirmTransfer("Bearer "+userDao.getCurrentUser().getAccessToken(),receive);
        Response<Void> response = confirmCall.execute();
        return response.isSuccessful();
    }

    /**
     * The map always holds exactly one entry: true with a null value on success, or false with the
     * parsed errors on failure. Callers read the key to learn the outcome.
     */
    @Override
    public Map<Boolean, SalesOrderErrors> editOrders(EditSaleOrder editSaleOrder, String orderId)  throws Exception {
        // A fresh map per call, so results from one edit never leak into another.
        Map<Boolean,SalesOrderErrors> map = new HashMap<>();
        Call<Void> objectCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .editOrder("Bearer "+userDao.getCurrentUser().getAccessToken(),editSaleOrder,orderId);
        Response<Void> response = objectCall.execute();
        if(response.isSuccessful()){
            map.put(true,null);
            return map;
        }else{
            // On failure this requires an error body, since errorBody() is dereferenced without a
            // null check.
            SalesOrderErrors orderErrors = new Gson().fromJson(response.errorBody().string(),SalesOrderErrors.class);
            map.put(false,orderErrors);
            return map;
        }
    }


    /**
     * Sends the receive payload for the given replenishment id and reports success only as a 2xx
     * status.
     */
    @Override
    public Boolean confirmReplenish(ReplenishReceive receive,String replenishId) throws IOException {
        Call<Void> confirmCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .updateReplenish("Bearer "+userDao.getCurrentUser().getAccessToken(),receive,replenishId);
        Response<Void> response = confirmCall.execute();
        return response.isSuccessful();
    }

    /**
     * Sends the attribute with the flags false and true; a missing body, including any non-2xx
     * response, gives null.
     */
    @Override
    public List<WarehouseAttributes> getWarehouses(String attribute)  throws Exception {
        Call<Warehouse> warehouseCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getWarehouse("Bearer "+userDao.getCurrentUser().getAccessToken(),attribute,false,true);
        Response<Warehouse> response = warehouseCall.execute();
        if(response.body() !=null){
            return response.body().getData();
        }
        return null;
    }

    /**
     * Promotions for the given id with one flag set to true; null when no body was parsed.
     */
    @Override
    public List<PromotionAttributes> getPromotions(String id)  throws Exception {
        Call<PromotionList> promoCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getPromotions("Bearer "+userDao.getCurrentUser().getAccessToken(),id,true);
        Response<PromotionList> response = promoCall.execute();
        if(response.body() !=null){
            return response.body().getData();
        }
        return null;
    }

    /**
     * Boolean result from the status code only; details of a rejected order are not returned.
     */
    @Override
    public boolean postPurchaseOrders(PurchaseOrderRequest purchaseOrder)  throws Exception {
        Call<Void> purchaseCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .postPurchaseOrders("Bearer "+userDao.getCurrentUser().getAccessToken(),purchaseOrder);
        Response<Void> response = purchaseCall.execute();
        return response.isSuccessful();
    }

    /**
     * Posts the same CustomerOrder type as newBookOrder, but reports only success or failure with
     * no order details or error text.
     */
    @Override
    public Boolean bookOrder(CustomerOrder customerOrder)  throws Exception {
        Call<Void> orderCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .bookOrder("Bearer "+userDao.getCurrentUser().getAccessToken(),customerOrder);
        Response<Void> response = orderCall.execute();
        return response.isSuccessful();
    }

     /**
      * Returns the organization list, or null when the response had no parsed body.
      */
     @Override
    public List<OrganizationAttributes> getOrganizations() throws Exception {
        Call<Organizations> organizationsCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getOrganizations("Bearer "+userDao.getCurrentUser().getAccessToken());
        Response<Organizations> response = organizationsCall.execute();
        if(response.body() !=null){
            return response.body().getOrganizationAttributesList();
        }else{
            return null;
        }
    }

    /**
     * Reads the region through getUsersInfo().userInfo instead of getCurrentUser(), so both DAO
     * queries must find data. The endpoint used is getLoadingFeatureConfig.
     */
    @Override
    public OrganizationAttributes getOrganization() throws Exception {
        // The token and the region come from two separate DAO calls made in the same expression.
        Call<OrganizationAttributes> orgCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getLoadingFeatureConfig("Bearer "+userDao.getCurrentUser().getAccessToken(),userDao.getUsersInfo().userInfo.region.getId());
        Response<OrganizationAttributes> response = orgCall.execute();
        if(response.body() !=null){
            return response.body();
        }else{
            return null;
        }
    }

    /**
     * Requires getOrganizationLocations() to return an ArrayList instance for the cast to succeed;
     * a missing body gives null.
     */
    @Override
    public ArrayList<OrganizationLocations> getLocations(String orgId) throws Exception {
        Call<Locations> orgCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getLocations("Bearer "+userDao.getCurrentUser().getAccessToken(),orgId);
        Response<Locations> response = orgCall.execute();
        if(response.body() !=null){
            Locations locations = response.body();
            return (ArrayList<OrganizationLocations>) locations.getOrganizationLocations();
        }else{
            return null;
        }

    }

    /**
     * Fetches one page of customers with a fixed page size of 50; nxt is passed straight through
     * to select the page, and the other flag is fixed to false.
     */
    @Override
    public ArrayList<NewCustomerAttributes> getCustomerList(String regionId,boolean showBlockedCustomers,String status,String nxt) throws Exception {
        Call<NewCustomer> customerCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getCustomerList("Bearer "+userDao.getCurrentUser().getAccessToken(),regionId,status,showBlockedCustomers,false,50,nxt);
        Response<NewCustomer> response = customerCall.execute();
        if(response.body() !=null){
            return (ArrayList<NewCustomerAttributes>) response.body().getCustomerAttributes();
        }else{
            return null;
        }
    }

    /**
     * Scopes the lookup by the current user's region id, so a customer outside that region may not
     * be found. Returns a list even though a single id is requested.
     */
    @Override
    public ArrayList<NewCustomerAttributes> getSpecificCustomer(String id) throws Exception {
        Call<NewCustomer> specificCustomer = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getSpecificCustomer("Bearer "+userDao.getCurrentUser().getAccessToken(),userDao.getCurrentUser().getRegion().getId(),id);
        Response<NewCustomer> response = specificCustomer.execute();
        if(response.body() !=null){
            return (ArrayList<NewCustomerAttributes>) response.body().getCustomerAttributes();
        }else{
            return null;
        }
    }

    /**
     * The regionId argument is used only for roles other than "customer_all_country"; country-wide
     * users get a search that ignores it.
     */
    @Override
    public List<NewCustomerAttributes> searchCustomer(String regionId,String searchText) throws Exception {
        RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        Call<NewCustomer> searchCall;
        // The role comparison is exact and case-sensitive. For example, a "customer_all_country"
        // user whose currency is "UGX" takes the two-argument overload, which sends only the token
        // and search text.
        if(userDao.getCurrentUser().getRole().equals("customer_all_country")){
            Log.e("###searchCusts","==>"+userDao.getCurrentUser().getRole());
            // Kenyan country-wide users search within the fixed Kenya region
            searchCall = "KES".equals(userDao.getCurrentUser().getCurrency().getName())
                    ? service.searchCustomer("Bearer "+userDao.getCurrentUser().getAccessToken(),"2ebd260d-3795-47a5-81cb-3e4474cff7ac",searchText)
                    : service.searchCustomer("Bearer "+userDao.getCurrentUser().getAccessToken(),searchText);
        }else{
            // Every other role searches within the regionId the caller passed in, not the stored
            // user's region.
            searchCall = service.searchCustomer("Bearer "+userDao.getCurrentUser().getAccessToken(),regionId,searchText);
        }
        Response<NewCustomer> response = searchCall.execute();
        if(response.body() !=null){
            return response.body().getCustomerAttributes();
        }else{
            return null;
        }
    }

    /**
     * Always region-scoped, whatever the user's role, unlike searchCustomer.
     */
    @Override
    public List<NewCustomerAttributes> searchCustomersRegion(String regionId,String searchText) throws Exception {
        Call<NewCustomer> searchCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .searchCustomer("Bearer "+userDao.getCurrentUser().getAccessToken(),regionId,searchText);
        Response<NewCustomer> response = searchCall.execute();
        if(response.body() !=null){
            return response.body().getCustomerAttributes();
        }else{
            return null;
        }
    }

    /**
     * Searches with text only, with no region or role filtering on the client side.
     */
    @Override
    public List<NewCustomerAttributes> searchFromAllCustomers(String searchText)  throws Exception {
        Call<NewCustomer> searchCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .searchFromAllAcustomers("Bearer "+userDao.getCurrentUser().getAccessToken(),searchText);
        Response<NewCustomer> response = searchCall.execute();
        if(response.body() !=null){
            return response.body().getCustomerAttributes();
        }else{
            return null;
        }
    }

    /**
     * Catches every Exception, including IOException from execute(), and returns null, so callers
     * see null for both a network failure and a missing body.
     */
    @Override
    public ArrayList<OrdersAttributes> getCreditOrders(String roleType) throws Exception {
        try {
            RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
            // The region is a fixed identifier constant when the role is exactly "credit";
            // otherwise it is the user's own region id.
            String regionId=userDao.getCurrentUser().getRole().equals("credit")?"2ebd260d-3795-47a5-81cb-3e4474cff7ac":userDao.getCurrentUser().getRegion().getId();
            // The country-wide variant omits the region argument entirely; the other variant
            // inserts regionId before the sort field "created_at" and order "asc". Both end with
            // the flag true.
            Call<Orders> regionName = roleType.equals("customer_all_country") ? service.getActiveOrders("Bearer " + userDao.getCurrentUser().getAccessToken(),true, false,userDao.getCurrentUser().getUserId(),false, "mobile", "created_at", "asc", true)
                    : service.getActiveOrders("Bearer " + userDao.getCurrentUser().getAccessToken(),true, false,userDao.getCurrentUser().getUserId(),false, "mobile", regionId, "created_at", "asc", true);
            Response<Orders> response = regionName.execute();

            if (response.body() != null) {
                return  response.body().getOrdersAttributes();
            } else {
                return null;
            }
        }catch (Exception e){
            // Logged and swallowed; the method then returns null.
            Log.e("##error",""+e.toString());
            e.printStackTrace();
            return null;
        }

    }


     /**
      * Chooses among three endpoints from roleType and whether the currency is "KES".
      * isNairobiCounty reaches the request only on the non-KES paths. Any exception is swallowed
      * and turned into null.
      */
     @Override
    public ArrayList<OrdersAttributes> getActiveOrders(String roleType,boolean isNairobiCounty) throws Exception {
        try {
            Retrofit retrofit = retrofitUtil.retrofit(Environment.httpsUrl);
            UserInfo userDetails= userDao.getCurrentUser();
            RestUtils service = retrofit.create(RestUtils.class);
            // Same rule as in getCreditOrders: a "credit" role uses the fixed identifier, and any
            // other role uses the user's region id.
            String regionId=userDao.getCurrentUser().getRole().equals("credit")?"2ebd260d-3795-47a5-81cb-3e4474cff7ac":userDao.getCurrentUser().getRegion().getId();
            // Four cases: country-wide with KES calls getActiveOrdersNrb with an empty region
            // argument; country-wide without KES calls getCountryActiveOrders with
            // isNairobiCounty; regional with KES calls getActiveOrdersNrb with regionId; regional
            // without KES calls getAllActiveOrders with regionId and isNairobiCounty. For example,
            // a regional UGX user reaches getAllActiveOrders. Each case ends its flags with false.
            Call<Orders> regionName = roleType.equals("customer_all_country") ? userDetails.getCurrency().getName().equals("KES")?service.getActiveOrdersNrb("Bearer " + userDao.getCurrentUser().getAccessToken(),true, false,userDao.getCurrentUser().getUserId(),false, "mobile", "", "created_at", "asc", false):service.getCountryActiveOrders("Bearer " + userDao.getCurrentUser().getAccessToken(),true, false,userDao.getCurrentUser().getUserId(),false, "mobile",  "created_at", "asc", false,isNairobiCounty)
                    : userDetails.getCurrency().getName().equals("KES")?service.getActiveOrdersNrb("Bearer " + userDao.getCurrentUser().getAccessToken(),true, false,userDao.getCurrentUser().getUserId(),false, "mobile", regionId, "created_at", "asc", false):service.getAllActiveOrders("Bearer " + userDao.getCurrentUser().getAccessToken(),true, false,userDao.getCurrentUser().getUserId(),false, "mobile", regionId, "created_at", "asc", false,isNairobiCounty);
            Response<Orders> response = regionName.execute();
            if (response.body() != null) {
                return  response.body().getOrdersAttributes();
            } else {
                return null;
            }
        }catch (Exception e){
            // The stack trace is printed but nothing is rethrown, so a null result can mean a
            // network error, a parse error or a missing body.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Returns cancelled orders between from and to, passed as given. The country-wide variant adds
     * paging flags and sort parameters, while the other variant sends only the flag, the dates and
     * the user id.
     */
    @Override
    public ArrayList<CompletedOrdersAttributes> getCancelledOrders(String roleType,String from,String to) throws Exception {
        try {
            RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
            String regionId=userDao.getCurrentUser().getRole().equals("credit")?null:userDao.getCurrentUser().getRegion().getId();
            // The two overloads take the date strings in different positions, so swapping
            // overloads requires reordering those arguments.
            Call<CompletedOrders> regionName = roleType.equals("customer_all_country") ? service.getCancelledOrders("Bearer " + userDao.getCurrentUser().getAccessToken(),false, false, userDao.getCurrentUser().getUserId(),false, "mobile", "created_at", "asc",from,to)
                    : service.getCancelledOrders("Bearer " + userDao.getCurrentUser().getAccessToken(),false,from,to,userDao.getCurrentUser().getUserId());
            Response<CompletedOrders> response = regionName.execute();
            if (response.body() != null) {
                return  response.body().getCompletedOrdersAttributes();
            } else {
                return null;
            }
        }catch (Exception e){
            Log.e("##error",""+e.toString());
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Unlike the cancelled and active loaders there is no try/catch, so an IOException from
     * execute() propagates to the caller. type is passed through unchanged.
     */
    @Override
    public ArrayList<CompletedOrdersAttributes> getCompletedOrders(String type,String roleType) throws Exception {
        String regionId=userDao.getCurrentUser().getRole().equals("credit")?"2ebd260d-3795-47a5-81cb-3e4474cff7ac":userDao.getCurrentUser().getRegion().getId();
        RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
        // The country-wide variant drops regionId; the other inserts it between the user id and
        // type.
        Call<CompletedOrders> regionName = roleType.equals("customer_all_country") ? service.getCompletedOrders("Bearer "+userDao.getCurrentUser().getAccessToken(),userDao.getCurrentUser().getUserId(),type,"mobile")
                : service.getCompletedOrders("Bearer "+userDao.getCurrentUser().getAccessToken(),userDao.getCurrentUser().getUserId(),regionId,type,"mobile");
        Response<CompletedOrders> response = regionName.execute();
        if(response.body() !=null){
            return response.body().getCompletedOrdersAttributes();
        }else {
            return null;
        }
    }

    /**
     * Converts every outcome into an ErrorResponse: status 200 on success, the parsed server JSON
     * on an error with a body, or a synthetic 500 when no body came back.
     */
    @Override
    public ErrorResponse postCustomerDetails(com.rensafen.android.operation.models.create_customer.CustomerObject customerObject) throws Exception {
        Call<Void> postCustomer = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .postCustomerDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),customerObject);
        Response<Void> response = postCustomer.execute();
        // The success object carries only the status; no fields from the server are copied.
        if(response.isSuccessful()){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            return errorResponse;
        }else{
            if(response.errorBody() !=null){
                String errorBody = response.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                // The 500 here is set locally when the server sent no error body, not read from
                // the response.
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(500);
                errorResponse.setError("Invalid");
                errorResponse.setErrorDescription("Error saving customer details");
                return  errorResponse;
            }
        }

    }

    /**
     * Handles a 400 specially by pulling a readable message out of the error JSON; other failures
     * follow the same pattern as postCustomerDetails.
     */
    @Override
    public ErrorResponse updateCustomerDetails(com.rensafen.android.operation.models.create_customer.CustomerObject customerObject,String customerId) throws Exception {
        Call<Void> postCustomer = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .updateCustomerDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),customerObject,customerId);
        Response<Void> response = postCustomer.execute();
        // Logging the errorBody() object does not read its stream, so the body can still be read
        // by string() in the branches below.
        Log.e("##error","===>"+response.code());
        Log.e("##error","===>"+response.errorBody() );

        if(response.isSuccessful()){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            return errorResponse;
        }else if(response.code()==400){
            // The generic description is set first so it remains if the JSON cannot be parsed or
            // holds neither known key.
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(400);
            errorResponse.setError("Invalid");
            errorResponse.setErrorDescription("Error saving customer details");
            try{
                // Reads the error stream, which can be read only once, and parses it as a JSON
                // object; malformed JSON lands in the catch below.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                if(jsonObject.has("errors")){
                    // The "errors" value is re-parsed as its own object before Gson maps it to
                    // OkhttpErrorBody. For example, an errors object whose email list holds a
                    // single message sets that message as the description.
                    JSONObject email_error = new JSONObject(jsonObject.get("errors").toString());
                    // Takes the first email message. An empty list throws, which is caught below
                    // and keeps the generic description.
                    errorResponse.setErrorDescription(new Gson().fromJson(String.valueOf(email_error), OkhttpErrorBody.class).getEmail().get(0));
                }
                // Checked after "errors", so when both keys are present the top-level error
                // description wins.
                if(jsonObject.has("error")){
                    errorResponse.setErrorDescription(new Gson().fromJson(String.valueOf(jsonObject), PhoneExistsError.class).getErrorDescription());
                }

            } catch (Exception e) {
                Log.e("###ERRORBODY","==>"+e.getMessage());
            }
            return errorResponse;
        }
        else{
            // A non-2xx status other than 400 is parsed straight into ErrorResponse; with no body
            // a synthetic 500 is returned.
            if(response.errorBody() !=null){
                String errorBody = response.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(500);
                errorResponse.setError("Invalid");
                errorResponse.setErrorDescription("Error saving customer details");
                return  errorResponse;
            }
        }

    }


    /**
     * On success the returned ErrorResponse carries status 200 and, when a body was parsed, the
     * call list id the server assigned, which later update calls use.
     */
    @Override
    public ErrorResponse postCallDetails(CallDetails callDetails) throws Exception {
        Call<CallResults> postCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .postCallDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),callDetails);
        Response<CallResults> response = postCall.execute();
        if(response.isSuccessful()){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            // A 2xx without a body still reports success but leaves the call list id unset.
            if(response.body() !=null){
                errorResponse.setCall_list_id( ((CallResults)response.body()).getCall_list_id());
                Log.d("##log"," "+ ((CallResults)response.body()).getCall_list_id());
            }
            return errorResponse;
        }else{
            if(response.errorBody() !=null){
                String errorBody = response.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                // The fallback reports status 400 with a permissions message whenever a failure
                // came without an error body, whatever the real status was.
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(400);
                errorResponse.setError("Error");
                errorResponse.setErrorDescription("You don't have the required permissions to save call list details. Please check with the support team");
                return  errorResponse;
            }
        }
    }


    /**
     * Updates a call list entry by id from a full CallDetails payload; responses are mapped the
     * same way as in postCallDetails, without the id.
     */
    @Override
    public ErrorResponse updateCallListDetails(CallDetails callDetails, String id) throws Exception {
        Call<Void> updateDetails = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .updateCallListDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),callDetails,id);
        Response<Void> response = updateDetails.execute();
        if(response.isSuccessful()){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            return errorResponse;
        }else{
            if(response.errorBody() !=null){
                String errorBody = response.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(400);
                errorResponse.setError("Error");
                errorResponse.setErrorDescription("You don't have the required permissions to save call list details. Please check with the support team");
                return  errorResponse;
            }
        }
    }

    /**
     * Overload taking a CallListUpdate payload for the same id-based update; the status mapping is
     * identical to the CallDetails version.
     */
    @Override
    public ErrorResponse updateCallListDetails(CallListUpdate callListUpdate, String id) throws Exception {
        Call<Void> updateDetails = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .updateCallListDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),callListUpdate,id);
        Response<Void> response = updateDetails.execute();
        if(response.isSuccessful()){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            return errorResponse;
        }else{
            if(response.errorBody() !=null){
                String errorBody = response.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(400);
                errorResponse.setError("Error");
                errorResponse.setErrorDescription("You don't have the required permissions to save call list details. Please check with the support team");
                return  errorResponse;
            }
        }
    }



    /**
     * Requests the customer's order history with the "mobile" marker; null when no body was
     * parsed, including every non-2xx status.
     */
    @Override
    public CustomerOrderHistory getCustomerInfo(String customerId) throws Exception {
        Call<CustomerOrderHistory> customerInfo = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getCustomerInfo("Bearer "+userDao.getCurrentUser().getAccessToken(),customerId,"mobile");
         Response<CustomerOrderHistory> response = customerInfo.execute();
        if (response.body() != null) {
            return response.body();
        }
        return null;
    }

    @Override
    public void clearOrders() {

    }

    /**
     * Returns a SalesOrderEditErrors in every case, with its status field telling the caller how
     * the update ended.
     */
    @Override
    public SalesOrderEditErrors updateActiveOrders(EditOrderAttributes editOrderAttributes, String id) throws IOException {
        Call<SalesOrderEditErrors> updateActiveOrder = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .updateActiveOrder("Bearer "+userDao.getCurrentUser().getAccessToken(),editOrderAttributes,id);
        Response<SalesOrderEditErrors> response = updateActiveOrder.execute();
        Log.e("###response","code"+response.code());
        // Codes 400 and 500 are handled below. Any other 2xx is reported as status 200, and any
        // other failure carries its own HTTP code.
        if(response.code()==400){
            // The server's validation errors are parsed from the error body, and the status is
            // forced to 400 in case the JSON does not set it.
            SalesOrderEditErrors salesOrderEditErrors = new Gson().fromJson(response.errorBody().string(),SalesOrderEditErrors.class);
            salesOrderEditErrors.setStatus(400);
            return salesOrderEditErrors;
        } else if(response.code()==500){
            new Gson();
            // For 500 the response body is not read; callers get only the status.
            SalesOrderEditErrors errors = new SalesOrderEditErrors();
            errors.setStatus(500);
            return errors;
        }else {
            SalesOrderEditErrors salesOrderEditErrors = new SalesOrderEditErrors();
            salesOrderEditErrors.setStatus(response.isSuccessful() ? 200 : response.code());
            return salesOrderEditErrors;
        }
    }

    /**
     * Returns the parsed body on success and null on any non-2xx status; the error body is not
     * read.
     */
    @Override
    public OrderResponse postCustomerShopImage(CustomerImage customerImage) throws Exception {
        Call<OrderResponse> customerImageResponseCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .postCustomerShopImage("Bearer "+userDao.getCurrentUser().getAccessToken(),customerImage);
        Response<OrderResponse> response = customerImageResponseCall.execute();
        return (OrderResponse) response.body();
    }

    /**
     * Uses the three-argument getCustomersByAttribute overload, adding the user's region id so
     * results stay within that region.
     */
    @Override
    public List<Customer> searchCustomerByQuery(String query) throws Exception {

        Call<CustomerObject> customerObjectCall =  retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getCustomersByAttribute("Bearer "+userDao.getCurrentUser().getAccessToken(),query,userDao.getCurrentUser().getRegion().getId());

        Response<CustomerObject> objectResponse = customerObjectCall.execute();

        if(objectResponse.isSuccessful() && objectResponse.body() !=null){

            return objectResponse.body().getData();
        }

        return null;
    }

    /**
     * Success carries status 200 plus the data field from the server's reply; failures are parsed
     * or replaced by a synthetic 400.
     */
    @Override
    public ErrorResponse postVisitDetails(VisitObject visitObject) throws  Exception {
        Call<ErrorResponse> errorResponseCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .postVisitDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),visitObject);
        Response<ErrorResponse>  errorResponseResponse = errorResponseCall.execute();

        // Only an exact 200 counts as success; any other code, including other 2xx codes, goes to
        // the else branch.
        if(errorResponseResponse.code()==200){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            // Copies only the data field into a fresh ErrorResponse, so other fields in the
            // server's reply are dropped; the body must be non-null for a 200.
            errorResponse.setData(errorResponseResponse.body().getData());
            return errorResponse;

        }else{
            if(errorResponseResponse.errorBody() !=null){
                String errorBody = errorResponseResponse.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(400);
                errorResponse.setError("Error");
                errorResponse.setErrorDescription("You cannot post your visit details at this time.Please try later");
                return  errorResponse;
            }
        }
    }

    /**
     * Sends visitId before the payload, matching the UpdateVisitDetails signature. Any 2xx counts
     * as success, unlike postVisitDetails.
     */
    @Override
    public ErrorResponse updateVisitDetails(VisitObject visitObject, String visitId) throws Exception {
        Call<Void> errorResponseCall = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .UpdateVisitDetails("Bearer "+userDao.getCurrentUser().getAccessToken(),visitId,visitObject);
        Response<Void> errorResponseResponse = errorResponseCall.execute();
        Log.d("##updateVisitDetails","CODE==>"+errorResponseResponse.code());
        Log.d("##updateVisitDetails","BODY==>"+errorResponseResponse.body());
        if(errorResponseResponse.isSuccessful()){
            ErrorResponse errorResponse = new ErrorResponse();
            errorResponse.setStatus(200);
            return errorResponse;
        }else{
            if(errorResponseResponse.errorBody() !=null){
                String errorBody = errorResponseResponse.errorBody().string();
                return new Gson().fromJson( errorBody, ErrorResponse.class );
            }else{
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setStatus(400);
                errorResponse.setError("Error");
                errorResponse.setErrorDescription("You cannot post your visit details at this time.Please try later");
                return  errorResponse;
            }
        }
    }


    /**
     * Returns the parsed KPI body for the given region, or null for a non-2xx status; the error
     * body is not read.
     */
    @Override
    public GrowthRepKPIResponse getKpiReports(String regionId) throws IOException {
        Call<GrowthRepKPIResponse> kpiResponseCall =  retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getKpiReports("Bearer "+userDao.getCurrentUser().getAccessToken(),regionId);
        Response<GrowthRepKPIResponse> growthRepKPIResponse =  kpiResponseCall.execute();
        return growthRepKPIResponse.body();

    }

    /**
     * No network call is made; this returns the user the DAO reports as current.
     */
    @Override
    public UserInfo getUserDetails() throws Exception {
        return userDao.getCurrentUser();
    }

    /**
     * Loads one page of products for the given warehouse, returns the whole ProductList rather
     * than only its data, and caches it under "products". Failure gives an empty ProductList
     * rather than null.
     */
    @Override
    public  ProductList getProducts(String warehouseId,String categoryId,String name,Boolean hierarchy,String hierarchyId, Boolean instock,int page,int pageSize,boolean noHierarchy) throws Exception {

        SharedPreferences loginPrefs = context.getSharedPreferences("warehouses", Context.MODE_PRIVATE);
        String warehouse = loginPrefs.getString("warehouseId",null);
        UserInfo userInfo =userDao.getCurrentUser();
        Log.d("REGION_ID","ID: "+userInfo.getRegion().getId());
        // As elsewhere, true only for the exact name "KES".
        boolean isKenyan = userInfo.getCurrency().getName().equals("KES");

        // hierarchy is a boxed Boolean and is unboxed here, so null throws NullPointerException.
        // When hierarchy is true and noHierarchy is false, getProducts is called without
        // hierarchyId; in every other case getProductsHierarchyId is called with hierarchyId. For
        // example, hierarchy=true with noHierarchy=true takes the second call.
        Call<ProductList> productObjectProductList = (hierarchy && !noHierarchy) ? retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                .getProducts("Bearer "+userInfo.getAccessToken(),warehouseId,true,true,true,categoryId,name,instock,true,isKenyan,page,pageSize):
                retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class)
                        .getProductsHierarchyId("Bearer "+userInfo.getAccessToken(),warehouseId,true,true,true,categoryId,name,hierarchyId,instock,true,isKenyan,page,pageSize);

        Response<ProductList> response = productObjectProductList.execute();

        if(response.isSuccessful()) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("products", gson.toJson(response.body()));
            editor.apply();

            // A fresh ProductList is returned when the body is missing, so callers can read it
            // without a null check.
            if (response.body() != null) {
                return response.body();
            } else {
                return new ProductList();
            }
        }else{
            return new ProductList();
        }
    }

    /**
     * Loads one page of products for the given warehouse through the main-warehouse endpoint and
     * returns only the data list, caching the response under "products".
     */
    @Override
    public List<ProductAttribute> getMainwarehouseProducts(String warehouseId,String categoryId,String name,Boolean hierarchy,String hierarchyId,Boolean instock, int page,int pageSize) throws Exception {

            SharedPreferences loginPrefs = context.getSharedPreferences("warehouses", Context.MODE_PRIVATE);
            String warehouse = loginPrefs.getString("warehouseId",null);
            UserInfo userInfo =userDao.getCurrentUser();
            RestUtils service = retrofitUtil.retrofit(Environment.httpsUrl).create(RestUtils.class);
            Log.d("REGION_ID","ID: "+userInfo.getRegion().getId());
            boolean isKenyan = userInfo.getCurrency().getName().equals("KES");
            // page and pageSize are passed through unchanged; the boolean flags and isKenyan
            // follow the same order as in getProducts.
            Call<ProductList> productObjectProductList = service.getMainwarehouseProducts("Bearer "+userInfo.getAccessToken(),warehouseId,true,true,true,categoryId,name,instock,true,isKenyan,page,pageSize);
            Response<ProductList> response = productObjectProductList.execute();
            if(response.isSuccessful()) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("rensafen", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Shares the "products" key with the other product loaders, so this page replaces
            // whatever catalog was cached before.
            editor.putString("products", gson.toJson(response.body()));
            editor.apply();

            if (response.body() != null) {
                return response.body().getData();
            } else {
                return new ArrayList<>();
            }
        }else{
            return new ArrayList<>();
        }
    }
}
