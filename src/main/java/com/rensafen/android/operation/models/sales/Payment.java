/*
 * Carries one payment as JSON: an amount, a mode and a reference code, all given to the
 * constructor at once.
 */
package com.rensafen.android.operation.models.sales;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    /**
     * The amount is an int, so it holds whole units only; a caller with a fractional amount has to
     * convert it before passing it in.
     */
    @SerializedName("payment_amount")
    @Expose
    private int paymentAmount;
    @SerializedName("payment_mode")
    @Expose
    private String paymentMode;
    /**
     * The JSON key is spelled "payment_refrence_code" exactly as written; renaming the field
     * leaves the key unchanged, but editing the key changes the JSON.
     */
    @SerializedName("payment_refrence_code")
    @Expose
    private String paymentRefrenceCode;

    public Payment(int paymentAmount, String paymentMode, String paymentRefrenceCode) {
        this.paymentAmount = paymentAmount;
        this.paymentMode = paymentMode;
        this.paymentRefrenceCode = paymentRefrenceCode;
    }

    public int getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(int paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentRefrenceCode() {
        return paymentRefrenceCode;
    }

    public void setPaymentRefrenceCode(String paymentRefrenceCode) {
        this.paymentRefrenceCode = paymentRefrenceCode;
    }
}
