package com.rensafen.android.operation.models.salesummary;

/**
 * The customer of a sale in a sale summary.
 */
public class Customer {
}
