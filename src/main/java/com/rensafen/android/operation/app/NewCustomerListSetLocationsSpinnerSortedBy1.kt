/*
 * Sorts location items by name text, with null names first; each argument must be a non-null
 * OrganizationLocations or the cast throws.
 */
package com.rensafen.android.operation.app

import com.rensafen.android.operation.models.organizations.OrganizationLocations

class NewCustomerListSetLocationsSpinnerSortedBy1<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        return compareValues((a as OrganizationLocations).name?.toString(), (b as OrganizationLocations).name?.toString())
    }
}
