package com.rensafen.android.operation.models;

/**
 * Body of the unused POST /api/v1/customers (crateCustomer); no screen fills it.
 */
public class CustomerReg {
}
