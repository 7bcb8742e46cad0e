/*
 * Lets Gson read a JSON array as an ArrayList of AgentAttributes; the subclass keeps the element
 * type, which type erasure would otherwise hide at runtime.
 */
package com.rensafen.android.operation.app

import com.google.gson.reflect.TypeToken
import com.rensafen.android.operation.models.transfers.AgentAttributes

import java.util.ArrayList

class AgentAttributesListType : TypeToken<ArrayList<AgentAttributes>>() {}
