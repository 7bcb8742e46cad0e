package com.rensafen.android.operation.models.salesummary;

/**
 * A product line of a sale summary.
 */
public class ProductsSold {
}
