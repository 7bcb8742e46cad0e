package com.rensafen.android.operation.models.purchase_orders;

/**
 * The warehouse a purchase order is for.
 */
public class PurchaseWarehouse {
}
