package com.rensafen.android.operation.app

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.customer.NewCustomerObject
import com.rensafen.android.operation.models.customer.Segements
import com.rensafen.android.operation.models.entities.UserInfo
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.spinner.SpinnerModel
import com.rensafen.android.operation.models.transfers.AgentAttributes
import kotlin.properties.Delegates

// Filter choices are kept in the FILTER_PREFS shared preferences until the activity is destroyed.
class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {

    lateinit var segments: Segements
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var sharedPref: SharedPreferences
    private var userInfo: UserInfo? = null
    private var locations: String? = null

    internal lateinit var newCustomerObject: NewCustomerObject
    internal var locationList: ArrayList<OrganizationLocations> = ArrayList()
    internal var agentsList: ArrayList<AgentAttributes> = ArrayList()
    internal lateinit var mDialog: Dialog

    private var lastOrderDate: Boolean = false
    private var lastOdDate: String? = null

    /**
     * Each change of regionPosition is logged with its old and new value.
     */
    private var regionPosition: Int by Delegates.observable(0) { property, oldValue, newValue ->
        Log.d("DELEGATE", "Function = $property - oldValue = $oldValue - newValue = $newValue")
    }

    private var selectedLocArray: ArrayList<String> = ArrayList()
    private var selectedAgentArray: ArrayList<String> = ArrayList()

    private var context: Context? = null
    private lateinit var FILTER_PREFS: String
    private lateinit var FILTER_PREFS_LOCATIONS: String
    private lateinit var FILTER_PREFS_AGENTS: String
    private lateinit var FILTER_PREFS_INCUBATION: String
    private lateinit var FILTER_PREFS_REACTIVATION: String
    private lateinit var FILTER_PREFS_LASTORDERDATE: String



    override fun onComplete(segements: Segements, locationArrayList: ArrayList<OrganizationLocations>, agentList: ArrayList<AgentAttributes>, lastOdate: Boolean, last_orderDate: String) {
        // mDialog must be initialized before this callback arrives.
        mDialog.show()

        this.lastOrderDate = lastOdate
        this.locationList = locationArrayList
        this.agentsList = agentList
        this.segments = segements
        this.lastOdDate = last_orderDate


        newCustomerObject = NewCustomerObject()


        for (location in locationList) {
            if(location.selected) {
                Log.e("location_name===>", ":" + location.getName())
                Log.e("location_id===>", ":" + location.getId())
                selectedLocArray.add(location.getId())
            }
        }


        for (agent in agentsList) {
            if(agent.selected) {
                Log.e("agentId===>", ":" + agent.agentId)
                Log.e("agentName===>", ":" + agent.firstName + " " + agent.lastName + " ")
                selectedAgentArray.add(agent.agentId)
            }
        }


        val gson = Gson()
        val agentsJson = gson.toJson(agentsList)
        val locationsJson = gson.toJson(locationList)

        // Saved before the query is sent so that checkFilterList can rebuild the same filters.
        // apply() writes in the background, unlike the commit() in clearFilters.
        editor = sharedPref.edit()
        editor.putString(FILTER_PREFS_AGENTS, agentsJson)
        editor.putString(FILTER_PREFS_LOCATIONS, locationsJson)
        editor.putBoolean(FILTER_PREFS_INCUBATION, segments.isIncubation)
        editor.putBoolean(FILTER_PREFS_REACTIVATION, segments.isReactivation)
        editor.putString(FILTER_PREFS_LASTORDERDATE, last_orderDate)
        editor.apply()

        newCustomerObject.organizationId = userInfo?.region?.id
        // Ids are joined as one string, e.g. "12" and "40" give "12, 40"; no selection gives an
        // empty string.
        newCustomerObject.locations = TextUtils.join(", ", selectedLocArray)
        newCustomerObject.segements = segments
        newCustomerObject.agent_id = TextUtils.join(", ", selectedAgentArray)
        newCustomerObject.last_order_date = lastOdDate
        newCustomerObject.queryString = ""

        postCustomerDetails()
    }

    // Restores the saved filters, loading regions or agents when none are saved, then sends the query.
    fun checkFilterList(){
        // These locals shadow the fields, so each restore starts with no selected ids, unlike
        // onComplete, which adds to the fields.
        val selectedLocArray: ArrayList<String> = ArrayList()
        val selectedAgentArray: ArrayList<String>  = ArrayList()

        val gson = Gson()
        // Every other use of sharedPref (onComplete, clearFilters) needs this call to run first,
        // or the lateinit access throws UninitializedPropertyAccessException.
        sharedPref = getSharedPreferences(FILTER_PREFS, Context.MODE_PRIVATE)

        segments = Segements()
        // Retention is always on for a restored query; the other two segments keep their defaults
        // unless a value was saved.
        segments.retention = true
        if(sharedPref.contains(FILTER_PREFS_INCUBATION)) {
            segments.isIncubation = sharedPref.getBoolean(FILTER_PREFS_INCUBATION, false)
            Log.e("segments.isIncubation", ":"+ segments.isIncubation)
        }

        if(sharedPref.contains(FILTER_PREFS_REACTIVATION)) {
            segments.isReactivation = sharedPref.getBoolean(FILTER_PREFS_REACTIVATION, false)
            Log.e("segments.isReactivation", ":"+ segments.isReactivation)
        }


        // A missing key returns the empty default, so the list is fetched instead of parsed.
        val jsonLocations = sharedPref.getString(FILTER_PREFS_LOCATIONS, "")
        Log.e("locations", ":"+ jsonLocations)

        if (jsonLocations!!.isNotEmpty()) {
            val itemType = object : TypeToken<ArrayList<OrganizationLocations>>() {}.type
            locationList = gson.fromJson(jsonLocations, itemType)
        } else {
            executeGetRegions()
        }

        val jsonAgents = sharedPref.getString(FILTER_PREFS_AGENTS, "")
        Log.e("jsonAgents", ":"+ jsonAgents)

        if (jsonAgents!!.isNotEmpty()) {
            val itemType = object : TypeToken<ArrayList<AgentAttributes>>() {}.type
            agentsList = gson.fromJson(jsonAgents, itemType)
        } else {
            executeGetAgents()
        }

        // If the saved list was missing, this loop reads whatever locationList holds when it runs,
        // which may be the initial empty list.
        for (location in locationList) {
            if(location.selected) {
                Log.e("location_name===>", ":" + location.getName())
                Log.e("location_id===>", ":" + location.getId())
                selectedLocArray.add(location.getId())
            }
        }


        for (agent in agentsList) {
            if(agent.selected) {
                Log.e("agentId===>", ":" + agent.agentId)
                Log.e("agentName===>", ":" + agent.firstName + " " + agent.lastName + " ")
                selectedAgentArray.add(agent.agentId)
            }
        }


        // Unlike onComplete, this leaves last_order_date and queryString at whatever
        // NewCustomerObject sets by default.
        newCustomerObject = NewCustomerObject()

        newCustomerObject.organizationId = userInfo?.region?.id
        newCustomerObject.locations = TextUtils.join(", ", selectedLocArray)
        newCustomerObject.agent_id = TextUtils.join(", ", selectedAgentArray)
        newCustomerObject.segements = segments

        postCustomerDetails()
    }

    inner class SpinnerAdapter(context: Context, resource: Int, objects: List<SpinnerModel>) : ArrayAdapter<SpinnerModel>(context, resource, objects) {
        private var mContext: Context
        internal var listState: ArrayList<SpinnerModel>
        private var myAdapter: SpinnerAdapter
        internal var isFromView = false

        init {
            this.mContext = context
            // Throws ClassCastException unless the caller passes an ArrayList. The list is shared,
            // not copied, so checking a row changes the caller's items.
            listState = objects as ArrayList<SpinnerModel>
            myAdapter = this
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
            return getCustomView(position, convertView, parent)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // getCustomView never returns null, because it either inflates a row or reuses the one
            // passed in.
            return getCustomView(position, convertView, parent)!!
        }

        private inner class ViewHolder {
            lateinit var mTextView: TextView
            lateinit var mCheckBox: CheckBox
        }

        private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView: View? = convertView
            var holder: ViewHolder

            if (convertView == null) {
                val layoutInflator = LayoutInflater.from(mContext)
                // With a null parent the root's layout params from the XML are ignored.
                convertView = layoutInflator.inflate(R.layout.location_dropdown_item, null)
                holder = ViewHolder()
                holder.mTextView = convertView!!.findViewById<View>(R.id.text) as TextView
                holder.mCheckBox = convertView.findViewById<View>(R.id.checkbox) as CheckBox
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            holder.mTextView.text = listState[position].getName()

            // Keeps the listener from reacting while the row is being bound
            isFromView = true
            holder.mCheckBox.isChecked = listState[position].isSelected()
            isFromView = false

            // Rows are recycled, so the position is read from the tag at click time rather than
            // captured when the view is bound.
            holder.mCheckBox.tag = position
            // Setting the listener again replaces the one left by a previous binding of this
            // recycled row.
            holder.mCheckBox.setOnCheckedChangeListener { compoundButton: CompoundButton, b: Boolean ->
                if (!isFromView) {
                    listState[compoundButton.tag as Int].setSelected(b)
                    myAdapter.notifyDataSetChanged()
                }
            }

            return convertView
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        clearFilters()
    }

    fun clearFilters() {
        val editor = sharedPref.edit()
        // Removes every key in this preferences file, not just the filter keys. commit() writes
        // synchronously before the activity finishes.
        editor.clear()
        editor.commit()
    }
}
