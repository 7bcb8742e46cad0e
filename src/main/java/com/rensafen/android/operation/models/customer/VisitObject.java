/*
 * Gson-mapped record of a single customer visit or contact. It covers why and when the visit
 * happened, where it took place, the payment and promise-to-pay outcome, dispute or hang-up flags,
 * changes to the customer's phone number or location, and links to a sales order, a photo and a
 * user. Every member is a plain field with a getter and setter. No method checks that related
 * fields agree, for example a changed flag and its old and new values. Nullable wrappers and
 * primitive booleans are mixed, and that choice decides whether a value can be left unset.
 */
package com.rensafen.android.operation.models.customer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitObject {
    @SerializedName("reason_for_visit")
    @Expose
    private String reason_for_visit;

    @SerializedName("visit_time")
    @Expose
    private String visit_time;

    /**
     * Double wrappers, so a missing coordinate stays null rather than 0.0; the start, end and old
     * coordinates further down are Strings, so the same point may need converting between the two
     * forms.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;

    @SerializedName("longitude")
    @Expose
    private Double longitude;

    @SerializedName("customer_id")
    @Expose
    private String customerId;

    /**
     * The Java name found_shop maps to the key "shop_found"; as a primitive it defaults to false.
     */
    @SerializedName("shop_found")
    @Expose
    private boolean found_shop;

    /**
     * Nullable Boolean: null means not recorded, which is distinct from false.
     */
    @SerializedName("paid")
    @Expose
    private Boolean paid;

    /**
     * Free text under "other_reason_visit". Gson reads fields directly, so accessor names do not
     * affect the JSON.
     */
    @SerializedName("other_reason_visit")
    @Expose
    private String isOtherReason;

    /**
     * Same nullable pattern as paid; promisedToPayDate and promisedToPayAmount are separate fields
     * that this flag neither clears nor requires.
     */
    @SerializedName("promised_to_pay")
    @Expose
    private Boolean promisedToPay;

    /**
     * Primitive with an explicit false default, so it is always present in output; the same holds
     * for hangedUp and physicalVisit.
     */
    @SerializedName("dispute")
    @Expose
    private boolean dispute = false;

    @SerializedName("hanged_up")
    @Expose
    private boolean hangedUp = false;

    /**
     * Nullable amount, so an unset payment can be told apart from a payment of 0.0.
     */
    @SerializedName("amount_paid")
    @Expose
    private Double amountPaid;

    /**
     * The Java name codeOrSlipNumber maps to the key "mpesa_reference_code"; the value is free
     * text with no format check.
     */
    @SerializedName("mpesa_reference_code")
    @Expose
    private String codeOrSlipNumber;

    /**
     * Date kept as a String in whatever format the caller supplies; nothing here parses it.
     */
    @SerializedName("promised_to_pay_date")
    @Expose
    private String promisedToPayDate;

    @SerializedName("promised_to_pay_amount")
    @Expose
    private Double promisedToPayAmount;

    /**
     * newPhoneNumber and oldPhoneNumber sit beside the phoneNumberChanged flag; setting one does
     * not update the others, so callers must set all three together.
     */
    @SerializedName("new_phone_number")
    @Expose
    private String newPhoneNumber;

    @SerializedName("physical_visit")
    @Expose
    private boolean physicalVisit = false;

    /**
     * New coordinates are Doubles while old_latitude and old_longitude are Strings;
     * lat_lng_changed is a separate flag that nothing here derives by comparing them.
     */
    @SerializedName("new_latitude")
    @Expose
    private Double newLatitude;

    @SerializedName("new_longitude")
    @Expose
    private Double newLongitude;

    @SerializedName("old_phone_number")
    @Expose
    private String oldPhoneNumber;

    /**
     * The Java name locationChanged maps to "lat_lng_changed"; it defaults to false.
     */
    @SerializedName("lat_lng_changed")
    @Expose
    private boolean locationChanged;

    @SerializedName("old_latitude")
    @Expose
    private String old_latitude;

    @SerializedName("old_longitude")
    @Expose
    private String old_longitude;


    @SerializedName("phone_number_changed")
    @Expose
    private boolean phoneNumberChanged;

    /**
     * Links to other records by id only: the sales order, the customer photo, and the user under
     * "user_id", stored as creditAgentId.
     */
    @SerializedName("sales_order_id")
    @Expose
    private String salesOrderId;

    @SerializedName("customer_photo_id")
    @Expose
    private String photoId;

    /**
     * Start and end times and their coordinates are all Strings; no method compares start with end
     * or checks that an end exists once a start is set.
     */
    @SerializedName("visit_start_time")
    @Expose
    private String visit_start_time;

    @SerializedName("visit_end_time")
    @Expose
    private String visit_end_time;

    @SerializedName("user_id")
    @Expose
    private String creditAgentId;

    @SerializedName("visit_start_latitude")
    @Expose
    private String visit_start_latitude;

    @SerializedName("visit_start_longitude")
    @Expose
    private String visit_start_longitude;

    /**
     * The end coordinates use camelCase Java names while the start ones keep snake_case; the JSON
     * keys follow one pattern for both.
     */
    @SerializedName("visit_end_latitude")
    @Expose
    private String visitEndLatitude;

    @SerializedName("visit_end_longitude")
    @Expose
    private String visitEndLongitude;

    /**
     * Stored under the key "id" and left null until set or parsed.
     */
    @SerializedName("id")
    @Expose
    private String visitId;

    public String getVisitId() {
        return visitId;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public String getVisit_start_time() {
        return visit_start_time;
    }

    public void setVisit_start_time(String visit_start_time) {
        this.visit_start_time = visit_start_time;
    }

    public String getVisit_start_latitude() {
        return visit_start_latitude;
    }

    public void setVisit_start_latitude(String visit_start_latitude) {
        this.visit_start_latitude = visit_start_latitude;
    }

    public String getVisit_start_longitude() {
        return visit_start_longitude;
    }

    public void setVisit_start_longitude(String visit_start_longitude) {
        this.visit_start_longitude = visit_start_longitude;
    }

    public String getCreditAgentId() {
        return creditAgentId;
    }

    public void setCreditAgentId(String creditAgentId) {
        this.creditAgentId = creditAgentId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getReason_for_visit() {
        return reason_for_visit;
    }

    public void setReason_for_visit(String reason_for_visit) {
        this.reason_for_visit = reason_for_visit;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public boolean isFound_shop() {
        return found_shop;
    }

    public void setFound_shop(boolean found_shop) {
        this.found_shop = found_shop;
    }

    /**
     * Keeps the is prefix but returns the Boolean wrapper, as isPromisedToPay does, so code that
     * unboxes the result to boolean throws NullPointerException when it is null.
     */
    public Boolean isPaid() {
        return paid;
    }

    public void setPaid(Boolean paid) {
        this.paid = paid;
    }

    public Boolean isPromisedToPay() {
        return promisedToPay;
    }

    public void setPromisedToPay(Boolean promisedToPay) {
        this.promisedToPay = promisedToPay;
    }

    public boolean isDispute() {
        return dispute;
    }

    public void setDispute(boolean dispute) {
        this.dispute = dispute;
    }

    public boolean isHangedUp() {
        return hangedUp;
    }

    public void setHangedUp(boolean hangedUp) {
        this.hangedUp = hangedUp;
    }

    public Double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getCodeOrSlipNumber() {
        return codeOrSlipNumber;
    }

    public void setCodeOrSlipNumber(String codeOrSlipNumber) {
        this.codeOrSlipNumber = codeOrSlipNumber;
    }

    public String getPromisedToPayDate() {
        return promisedToPayDate;
    }

    public void setPromisedToPayDate(String promisedToPayDate) {
        this.promisedToPayDate = promisedToPayDate;
    }

    public Double getPromisedToPayAmount() {
        return promisedToPayAmount;
    }

    public void setPromisedToPayAmount(Double promisedToPayAmount) {
        this.promisedToPayAmount = promisedToPayAmount;
    }

    public String getNewPhoneNumber() {
        return newPhoneNumber;
    }

    public void setNewPhoneNumber(String newPhoneNumber) {
        this.newPhoneNumber = newPhoneNumber;
    }

    public boolean isPhysicalVisit() {
        return physicalVisit;
    }

    public void setPhysicalVisit(boolean physicalVisit) {
        this.physicalVisit = physicalVisit;
    }

    public Double getNewLatitude() {
        return newLatitude;
    }

    public void setNewLatitude(Double newLatitude) {
        this.newLatitude = newLatitude;
    }

    public Double getNewLongitude() {
        return newLongitude;
    }

    public void setNewLongitude(Double newLongitude) {
        this.newLongitude = newLongitude;
    }

    public String getOldPhoneNumber() {
        return oldPhoneNumber;
    }

    public void setOldPhoneNumber(String oldPhoneNumber) {
        this.oldPhoneNumber = oldPhoneNumber;
    }

    public boolean isLocationChanged() {
        return locationChanged;
    }

    public void setLocationChanged(boolean locationChanged) {
        this.locationChanged = locationChanged;
    }

    public String getOld_latitude() {
        return old_latitude;
    }

    public void setOld_latitude(String old_latitude) {
        this.old_latitude = old_latitude;
    }

    public String getOld_longitude() {
        return old_longitude;
    }

    public void setOld_longitude(String old_longitude) {
        this.old_longitude = old_longitude;
    }

    public boolean isPhoneNumberChanged() {
        return phoneNumberChanged;
    }

    public void setPhoneNumberChanged(boolean phoneNumberChanged) {
        this.phoneNumberChanged = phoneNumberChanged;
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getVisit_end_time() {
        return visit_end_time;
    }

    public void setVisit_end_time(String visit_end_time) {
        this.visit_end_time = visit_end_time;
    }

    public String getVisitEndLatitude() {
        return visitEndLatitude;
    }

    public void setVisitEndLatitude(String visitEndLatitude) {
        this.visitEndLatitude = visitEndLatitude;
    }

    public String getVisitEndLongitude() {
        return visitEndLongitude;
    }

    public void setVisitEndLongitude(String visitEndLongitude) {
        this.visitEndLongitude = visitEndLongitude;
    }

    /**
     * Reads the isOtherReason field; the accessor names drop the is prefix that the field name
     * carries.
     */
    public String getOtherReason() {
        return isOtherReason;
    }

    public void setOtherReason(String otherReason){
        this.isOtherReason = otherReason;
    }
}
