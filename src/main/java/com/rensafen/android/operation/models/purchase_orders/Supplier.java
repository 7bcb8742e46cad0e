package com.rensafen.android.operation.models.purchase_orders;

/**
 * A purchase order's supplier.
 */
public class Supplier {
}
