package com.rensafen.android.operation.models.orders;

import java.io.Serializable;

/**
 * The user who booked an order.
 */
public class BookeBy implements Serializable {
}
