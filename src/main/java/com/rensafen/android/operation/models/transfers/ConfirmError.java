/*
 * Declares an empty type with no fields or methods.
 */
package com.rensafen.android.operation.models.transfers;

public class ConfirmError {
}
