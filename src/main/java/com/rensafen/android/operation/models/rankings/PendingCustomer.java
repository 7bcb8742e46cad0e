package com.rensafen.android.operation.models.rankings;

/**
 * A customer still to be served, in a ranking.
 */
public class PendingCustomer {
}
