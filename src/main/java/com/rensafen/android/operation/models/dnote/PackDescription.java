package com.rensafen.android.operation.models.dnote;

/**
 * A pack's description on a delivery note.
 */
public class PackDescription {
}
