package com.rensafen.android.operation.models.organizations;

/**
 * The region a customer belongs to.
 */
public class CustomerOrganizations {
}
