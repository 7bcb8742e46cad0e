package com.rensafen.android.operation.models.sales;

/**
 * Body of the unused POST api/v1/mark_sale/{sales_order_id}.
 */
public class PaymentInfo {
}
