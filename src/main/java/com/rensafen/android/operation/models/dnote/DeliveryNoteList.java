package com.rensafen.android.operation.models.dnote;

/**
 * The delivery note a booked order produced.
 */
public class DeliveryNoteList {
}
