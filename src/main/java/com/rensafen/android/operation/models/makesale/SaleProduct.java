package com.rensafen.android.operation.models.makesale;

/**
 * A product sold in a sale.
 */
public class SaleProduct {
}
