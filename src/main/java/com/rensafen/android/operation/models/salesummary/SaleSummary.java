/*
 * Holds a sales summary that Gson reads from JSON, using the snake_case key in each annotation. It
 * carries four payment and fee totals and a list of delivery note entries. There is no logic:
 * callers read values through getters and can replace any of them through setters.
 */
package com.rensafen.android.operation.models.salesummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.rensafen.android.operation.models.dnote.DeliveryNoteList;

import java.util.ArrayList;
import java.util.List;

public class SaleSummary{
	@SerializedName("all_payments_total_cents")
	@Expose
	private double allPaymentsTotalCents;
	@SerializedName("delivery_payments_total_cents")
	@Expose
	private double deliveryPaymentsTotalCents;
	@SerializedName("credit_payments_total_cents")
	@Expose
	private double creditPaymentsTotalCents;
	@SerializedName("credit_fees_total_cents")
	@Expose
	private double creditFeesTotalCents;
	/**
	 * Starts as an empty list, so when the key is absent Gson leaves an empty list rather than
	 * null; a JSON null still sets it to null.
	 */
	@SerializedName("delivery_notes")
	@Expose
	private List<DeliveryNoteList> deliveryNotes = new ArrayList<DeliveryNoteList>();

	public double getAllPaymentsTotalCents() {
		return allPaymentsTotalCents;
	}

	public void setAllPaymentsTotalCents(double allPaymentsTotalCents) {
		this.allPaymentsTotalCents = allPaymentsTotalCents;
	}

	public double getDeliveryPaymentsTotalCents() {
		return deliveryPaymentsTotalCents;
	}

	/**
	 * The Integer argument is unboxed and widened to double, so passing null throws
	 * NullPointerException; setCreditFeesTotalCents behaves the same way.
	 */
	public void setDeliveryPaymentsTotalCents(Integer deliveryPaymentsTotalCents) {
		this.deliveryPaymentsTotalCents = deliveryPaymentsTotalCents;
	}

	public double getCreditPaymentsTotalCents() {
		return creditPaymentsTotalCents;
	}

	public void setCreditPaymentsTotalCents(double creditPaymentsTotalCents) {
		this.creditPaymentsTotalCents = creditPaymentsTotalCents;
	}

	public double getCreditFeesTotalCents() {
		return creditFeesTotalCents;
	}

	public void setCreditFeesTotalCents(Integer creditFeesTotalCents) {
		this.creditFeesTotalCents = creditFeesTotalCents;
	}

	public List<DeliveryNoteList> getDeliveryNotes() {
		return deliveryNotes;
	}

	public void setDeliveryNotes(List<DeliveryNoteList> deliveryNotes) {
		this.deliveryNotes = deliveryNotes;
	}

}
