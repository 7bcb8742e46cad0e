/*
 * Mutable carrier for a chosen promotion: callers set the code, id and type, add products to the
 * list returned by getSelectedPromotionProductsList, and Gson writes it out under the keys below.
 */
package com.rensafen.android.operation.models.promotions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The promotion chosen to book an order from, passed to the items screen as JSON.
 */
public class SelectedPromotion {
    @SerializedName("promo_code")
    @Expose
    private String promoCode;

    /**
     * Keyed "promotion_id", not "id" as in PromotionAttributes, so one model's JSON does not fill
     * the other's id.
     */
    @SerializedName("promotion_id")
    @Expose
    private String promotionId;

    @SerializedName("promotion_type")
    @Expose
    private String promotionType;

    @SerializedName("selected_promotion_products")
    @Expose
    private List<SelectedPromotionProducts> selectedPromotionProductsList = new ArrayList<>();

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * Returns the field itself, so added products are serialized with this object; there is no
     * setter to replace the list.
     */
    public List<SelectedPromotionProducts> getSelectedPromotionProductsList() {
        return selectedPromotionProductsList;
    }
}
