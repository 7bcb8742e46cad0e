/*
 * Contract for anything that can report its discount as a string.
 */
package com.rensafen.android.operation.models;

public interface CalculateDiscount {
    public String getDisc();
}
