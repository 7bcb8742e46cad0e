package com.rensafen.android.operation.models.sales;

/**
 * A sales order in a delivery-notes reply.
 */
public class SalesOrderList {
}
