/*
 * Read-only Gson model of a promotion, with two nested classes for its region and discount values
 * and a list of PromotionProductAttributes for the products it covers. Dates and promotion type
 * are kept as raw strings, so any parsing or comparison happens in the caller.
 */
package com.rensafen.android.operation.models.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion from GET api/v1/promotions: its code, dates, region, discounts and products.
 */
public class PromotionAttributes {
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("promo_code")
    @Expose
    private String promoCode;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Raw strings from the reply; nothing here parses them or checks that start_date comes before
     * end_date.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;

    @SerializedName("end_date")
    @Expose
    private String endDate;

    @SerializedName("promotion_type")
    @Expose
    private String promotionType;

    /**
     * This and promotionDiscounts have no initializer, so each is null when its object is missing
     * from the reply.
     */
    @SerializedName("promotion_region")
    @Expose
    private PromotionRegion promotionRegion;

    @SerializedName("promotion_discounts")
    @Expose
    private PromotionDiscounts promotionDiscounts;

    /**
     * Starts empty, so a promotion without product entries still gives an empty list; an explicit
     * JSON null makes it null.
     */
    @SerializedName("promotion_product_attributes")
    @Expose
    private List<PromotionProductAttributes> promotionProductAttributes = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public PromotionRegion getPromotionRegion() {
        return promotionRegion;
    }

    public PromotionDiscounts getPromotionDiscounts() {
        return promotionDiscounts;
    }

    public List<PromotionProductAttributes> getPromotionProductAttributes() {
        return promotionProductAttributes;
    }

    public static class PromotionRegion {
        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("name")
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class PromotionDiscounts {
        /**
         * Both discount values are primitive doubles, so a missing amount or percentage reads as
         * 0.0; the two are stored side by side and nothing here chooses between them.
         */
        @SerializedName("instant_discount_amount")
        @Expose
        private double instantDiscountAmount;

        @SerializedName("variable_discount_percentage")
        @Expose
        private double variableDisxountPercentage;

        public double getInstantDiscountAmount() {
            return instantDiscountAmount;
        }

        public double getVariableDisxountPercentage() {
            return variableDisxountPercentage;
        }
    }
}
