/*
 * Describes one sale transaction as Gson maps it from JSON: the products sold, the total in two
 * forms, the on-credit flag, a creation value and the customer. Every field is a boxed type, so
 * any key missing from the JSON leaves its field null, and the getter then returns null.
 */
package com.rensafen.android.operation.models.salesummary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Transaction{
	@SerializedName("products_sold")
	@Expose
	private List<ProductsSold> productsSold = null;
	@SerializedName("total")
	@Expose
	private Integer total;
	@SerializedName("total_cents")
	@Expose
	private Integer totalCents;
	@SerializedName("on_credit")
	@Expose
	private Boolean onCredit;
	/**
	 * Held as an Integer, so Gson can read it only when the JSON value is a whole number that fits
	 * in 32 bits.
	 */
	@SerializedName("created_at")
	@Expose
	private Integer createdAt;
	@SerializedName("customer")
	@Expose
	private Customer customer;

	public Integer getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Integer createdAt) {
		this.createdAt = createdAt;
	}

	public Boolean getOnCredit() {
		return onCredit;
	}

	public void setOnCredit(Boolean onCredit) {
		this.onCredit = onCredit;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Integer getTotalCents() {
		return totalCents;
	}

	public void setTotalCents(Integer totalCents) {
		this.totalCents = totalCents;
	}

	public List<ProductsSold> getProductsSold() {
		return productsSold;
	}

	public void setProductsSold(List<ProductsSold> productsSold) {
		this.productsSold = productsSold;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

}
