/*
 * Gson model of one customer record: store and manager identity, location, organisation, language,
 * credit figures, and order and delivery history. Each field is bound to a JSON key by its
 * annotation, so accessor names play no part in parsing. Getters and setters only read and replace
 * fields, with no checks. Because the class has a no-argument constructor, Gson keeps the field
 * initializers for keys absent from the input. As a result, a few fields default to empty strings,
 * empty lists or new objects rather than null.
 */
package com.rensafen.android.operation.models.NewCustomerObject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.customer.Agent;
import com.rensafen.android.operation.models.customer.Language;
import com.rensafen.android.operation.models.orders.OrdersAttributes;
import com.rensafen.android.operation.models.organizations.CustomerOrganizations;
import com.rensafen.android.operation.models.organizations.OrganizationLocations;

import java.util.ArrayList;
import java.util.List;

public class NewCustomerAttributes {

    /**
     * Mapped to the JSON "id" key.
     */
    @SerializedName("id")
    @Expose
    private String customerId;
    /**
     * Defaults to an empty string, so getGender is non-null unless the input or setGender supplies
     * null.
     */
    @Expose
    @SerializedName("gender")
    private String gender = "";
    /**
     * language and organization start as fresh objects, so reading them needs no null check when
     * the JSON omits those keys.
     */
    @Expose
    @SerializedName("language")
    private Language language = new Language();
    @Expose
    @SerializedName("organization")
    private CustomerOrganizations organizationAttributes = new CustomerOrganizations();
    /**
     * Written out as "landMark" but read from any of "landMark", "land_mark" or "landmark"; if
     * several appear, the last one parsed wins.
     */
    @Expose
    @SerializedName(value = "landMark", alternate = {"land_mark", "landmark"})
    private String landMark;
    /**
     * Holds the manager's first name from "manager_first_name"; lastName below pairs with
     * "manager_last_name".
     */
    @SerializedName("manager_first_name")
    @Expose
    private String firstName;
    /**
     * callListId and latitude default to an empty string, while longitude has no default and stays
     * null when absent.
     */
    @Expose
    @SerializedName("call_list_id")
    private String callListId = "";
    @Expose
    @SerializedName("latitude")
    private String latitude = "";
    @Expose
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("manager_last_name")
    @Expose
    private String lastName;
    /**
     * A primitive, so a missing "status" key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("store_name")
    @Expose
    private String storeName;
    /**
     * The "location" key parses into an OrganizationLocations object, not a string.
     */
    @SerializedName("location")
    @Expose
    private OrganizationLocations newCustomerLocations;
    @SerializedName("customer_profile")
    @Expose
    private NewCustomerProfile newCustomerProfile;
    /**
     * Starts empty, so an absent "sales_orders" key still yields a list; getOrdersAttributes
     * returns this list itself.
     */
    @SerializedName("sales_orders")
    @Expose
    private List<OrdersAttributes> ordersAttributes = new ArrayList<>();
    /**
     * Boxed Integer, unlike the other counts, so it stays null rather than 0 when "orders_count"
     * is missing. Unboxing it then throws NullPointerException.
     */
    @SerializedName("orders_count")
    @Expose
    private Integer ordersCount;
    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;
    /**
     * A double, so fractional totals survive; it is 0.0 when "total_orders" is absent.
     */
    @SerializedName("total_orders")
    @Expose
    private double totalOrders;
    /**
     * Stored as a double while daysSinceLastDelivery below is an int. A fractional value such as
     * 2.5 is kept here but would fail to parse into that int field.
     */
    @SerializedName("days_since_last_order")
    @Expose
    private double sinceLastOrder;
    /**
     * Starts empty; getAgentList returns the live list and setAgentList replaces it by reference.
     */
    @SerializedName("last_two_delivery_agents")
    @Expose
    private List<Agent> agentList = new ArrayList<>();
    @SerializedName("last_delivery_days")
    @Expose
    private int daysSinceLastDelivery;
    @SerializedName("order_frequency")
    @Expose
    private double orderFrequency;
    /**
     * hasActiveOrder and isCreditCustomer read as false when their keys are missing. Their
     * accessors are isHasActiveOrder, isCreditCustomer and setCreditCustomer.
     */
    @SerializedName("has_active_order")
    @Expose
    private boolean hasActiveOrder;
    /**
     * creditLimit and availableCredit are separate values from the JSON; neither is computed from
     * the other or from order totals.
     */
    @SerializedName("credit_limit")
    @Expose
    private double creditLimit;
    @SerializedName("is_credit_customer")
    @Expose
    private boolean isCreditCustomer;
    @SerializedName("available_credit")
    @Expose
    private double availableCredit;

    /**
     * lastDeliveryAgent, lastCall and frequentAgent are plain strings, null when absent.
     */
    @SerializedName("last_delivery_agent")
    @Expose
    private String lastDeliveryAgent;

    @SerializedName("last_call")
    @Expose
    private String lastCall;

    @SerializedName("frequent_agent")
    @Expose
    private String frequentAgent;

    /**
     * Keeps the snake_case key as its Java name, so its accessors are getOrganization_region_id
     * and setOrganization_region_id.
     */
    @SerializedName("organization_region_id")
    @Expose
    private String organization_region_id;

    /**
     * Gson calls this constructor, so the initializers above take effect before the JSON is
     * applied.
     */
    public NewCustomerAttributes() {

    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }

    public OrganizationLocations getNewCustomerLocations() {
        return newCustomerLocations;
    }

    public void setNewCustomerLocations(OrganizationLocations newCustomerLocations) {
        this.newCustomerLocations = newCustomerLocations;
    }

    public Integer getOrdersCount() {
        return ordersCount;
    }

    public void setOrdersCount(Integer ordersCount) {
        this.ordersCount = ordersCount;
    }

    public double getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(double totalOrders) {
        this.totalOrders = totalOrders;
    }

    public double getSinceLastOrder() {
        return sinceLastOrder;
    }

    public void setSinceLastOrder(double sinceLastOrder) {
        this.sinceLastOrder = sinceLastOrder;
    }

    public double getOrderFrequency() {
        return orderFrequency;
    }

    public void setOrderFrequency(double orderFrequency) {
        this.orderFrequency = orderFrequency;
    }

    public NewCustomerProfile getNewCustomerProfile() {
        return newCustomerProfile;
    }

    public void setNewCustomerProfile(NewCustomerProfile newCustomerProfile) {
        this.newCustomerProfile = newCustomerProfile;
    }


    public List<Agent> getAgentList() {
        return agentList;
    }

    public void setAgentList(List<Agent> agentList) {
        this.agentList = agentList;
    }

    public List<OrdersAttributes> getOrdersAttributes() {
        return ordersAttributes;
    }

    public int getDaysSinceLastDelivery() {
        return daysSinceLastDelivery;
    }

    public void setDaysSinceLastDelivery(int daysSinceLastDelivery) {
        this.daysSinceLastDelivery = daysSinceLastDelivery;
    }

    /**
     * Replaces the list reference; passing null makes getOrdersAttributes return null afterwards.
     */
    public void setOrdersAttributes(List<OrdersAttributes> ordersAttributes) {
        this.ordersAttributes = ordersAttributes;
    }

    public String getCallListId() {
        return callListId;
    }

    public void setCallListId(String callListId) {
        this.callListId = callListId;
    }

    public boolean isHasActiveOrder() {
        return hasActiveOrder;
    }

    public void setHasActiveOrder(boolean hasActiveOrder) {
        this.hasActiveOrder = hasActiveOrder;
    }

    public double getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(double creditLimit) {
        this.creditLimit = creditLimit;
    }

    public boolean isCreditCustomer() {
        return isCreditCustomer;
    }

    public void setCreditCustomer(boolean creditCustomer) {
        isCreditCustomer = creditCustomer;
    }

    public CustomerOrganizations getOrganizationAttributes() {
        return organizationAttributes;
    }

    public void setOrganizationAttributes(CustomerOrganizations organizationAttributes) {
        this.organizationAttributes = organizationAttributes;
    }

    public double getAvailableCredit() {
        return availableCredit;
    }

    public void setAvailableCredit(double availableCredit) {
        this.availableCredit = availableCredit;
    }

    public String getLastDeliveryAgent() {
        return lastDeliveryAgent;
    }

    public void setLastDeliveryAgent(String lastDeliverAgent) {
        this.lastDeliveryAgent = lastDeliverAgent;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFrequentAgent() {
        return frequentAgent;
    }

    public void setFrequentAgent(String frequentAgent) {
        this.frequentAgent = frequentAgent;
    }

    public String getLastCall() {
        return lastCall;
    }

    public void setLastCall(String lastCall) {
        this.lastCall = lastCall;
    }

    public String getOrganization_region_id() {
        return organization_region_id;
    }

    public void setOrganization_region_id(String organization_region_id) {
        this.organization_region_id = organization_region_id;
    }
}
