package com.rensafen.android.operation.models.NewCustomerObject;

/**
 * A customer's profile.
 */
public class NewCustomerProfile {
}
