package com.rensafen.android.operation.models.purchase_orders;

/**
 * A purchase package's description.
 */
public class PurchaseProductPackDescription {
}
