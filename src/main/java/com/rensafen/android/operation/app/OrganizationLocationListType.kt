/*
 * Gives Gson the full generic type ArrayList of OrganizationLocations, so a JSON array is read
 * into that list type instead of a raw list.
 */
package com.rensafen.android.operation.app

import com.google.gson.reflect.TypeToken
import com.rensafen.android.operation.models.organizations.OrganizationLocations

import java.util.ArrayList

class OrganizationLocationListType : TypeToken<ArrayList<OrganizationLocations>>() {}
