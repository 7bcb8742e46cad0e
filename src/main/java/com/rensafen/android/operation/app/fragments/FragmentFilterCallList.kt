/*
 * Shows a dialog without a title bar that lets the user narrow a call list by region, agent,
 * customer segment and last order date, then passes the choices to the host activity. The region
 * and agent lists and a Segements object come in as fragment arguments. Three RecyclerView
 * adapters bind them to checkboxes, and each checkbox writes its state into the matching item, so
 * the lists are edited in place. A shared Calendar holds the chosen date. The show-all button
 * hands the edited lists, the last-order flag and the date string to the activity's
 * OnCompleteListener and closes the dialog.
 */
package com.rensafen.android.operation.app.fragments

import android.app.Dialog
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.checkbox.MaterialCheckBox
import com.rensafen.android.operation.app.R
import com.rensafen.android.operation.bal.impl.TransactionsBalImpl
import com.rensafen.android.operation.helpers.Tools
import com.rensafen.android.operation.helpers.ViewAnimation
import com.rensafen.android.operation.models.customer.Segements
import com.rensafen.android.operation.models.organizations.OrganizationLocations
import com.rensafen.android.operation.models.transfers.AgentAttributes

import io.sentry.Sentry

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class FragmentFilterCallList : DialogFragment() {
    private lateinit var transactionsBal: TransactionsBalImpl
    lateinit var locAdapter: Adapter
    lateinit var adapter: AgentsAdapter
    lateinit var segmentAdapter: SegmentAdapter
    private lateinit var segments: Segements
    private lateinit var root_view: View
    private lateinit var mListener: OnCompleteListener
    /**
     * Replaced in onCreateView by the "regions" argument; the location adapter reads and writes
     * this same list.
     */
    private var locationList = ArrayList<OrganizationLocations>()
    private var agentsList = ArrayList<AgentAttributes>()
    private lateinit var segmentsList: Array<String>
    private var selectedSegments = ArrayList<String>()
    /**
     * Date text in yyyy-MM-dd style; an empty string means no date has been set.
     */
    private var lastOdDate = ""
    /**
     * Starts at the current moment and is moved by setCalendar whenever a date string is parsed.
     */
    val c = Calendar.getInstance()
    private var mostFreqAgent=false
    /**
     * Follows the cbLoc checkbox and is sent unchanged to onComplete.
     */
    private var lastOrderDate=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The context is present here because onCreate runs after onAttach.
        transactionsBal = TransactionsBalImpl(context!!)
        segments = Segements()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout to use as dialog or embedded fragment
        root_view = inflater.inflate(R.layout.fragment_call_list_filter, container, false)
        // requireArguments throws if no arguments were set, and each cast needs the caller to have
        // stored an ArrayList under "regions", "agents" and "segments".
        locationList = requireArguments().getSerializable("regions") as ArrayList<OrganizationLocations>
        agentsList = requireArguments().getSerializable("agents") as ArrayList<AgentAttributes>
        // A missing argument becomes an empty string here.
        lastOdDate=arguments?.getString("last_order_date") ?: ""
        // Only the first Segements in the passed list is used, and the segment checkboxes change
        // it directly.
        segments= (requireArguments().getSerializable("segments") as ArrayList<Segements>).get(0)

        // All three setups need root_view, so they must run after the inflate above.
        initializeAdapter()
        setAgentAdapter()
        setSegments()

        // Moves the Calendar to the passed date before the picker's starting year, month and day
        // are read below.
        if (lastOdDate!=""){
            setCalendar()
        }

        root_view.findViewById<ImageButton>(R.id.bt_close).setOnClickListener {
            dismiss()
        }

        root_view.findViewById<MaterialCheckBox>(R.id.cbLoc).setOnCheckedChangeListener { button, d ->
            lastOrderDate=root_view.findViewById<MaterialCheckBox>(R.id.cbLoc).isChecked

        }

        root_view.findViewById<Button>(R.id.showAll).setOnClickListener {
            // The lists are the same objects the checkboxes edited, so the listener receives every
            // selection made in the dialog.
            mListener.onComplete(segments,locationList,agentsList,lastOrderDate,lastOdDate)
            dismiss()
        }

        root_view.findViewById<Button>(R.id.clearAll).setOnClickListener {
            for (item in agentsList){
                item.selected=false
            }
            adapter.notifyDataSetChanged()
            for (itm in locationList){
                itm.selected=false
            }
            locAdapter.notifyDataSetChanged()
            // indexOf turns each label back into its position, so only the first two segment flags
            // are reset here and the Retention flag is left unchanged.
            for (segment in segmentsList){
                when(segmentsList.indexOf(segment)){
                    0->{segments.isIncubation=false}
                    1->{segments.isReactivation=false}

                }
            }
            segmentAdapter.notifyDataSetChanged()
            // Only the string is emptied; the Calendar keeps whatever date it last held.
            lastOdDate=""
            Toast.makeText(context,getString(R.string.search_cleared),Toast.LENGTH_SHORT).show()
        }


        (root_view.findViewById(R.id.bt_toggle_description) as ImageButton).setOnClickListener { v ->
            val lyt_expand_desc = requireView().findViewById<View>(R.id.lyt_expand_items) as LinearLayout
            // requireView works here because the click can only happen after onCreateView has
            // returned the view.
            toggleSection(v, lyt_expand_desc)
        }

        (root_view.findViewById(R.id.bt_toggle_segments) as ImageButton).setOnClickListener { v ->
            val lyt_expand_desc = requireView().findViewById<View>(R.id.lyt_expand_segments) as LinearLayout
            toggleSection(v, lyt_expand_desc)
        }
        (root_view.findViewById(R.id.bt_toggle_agents) as ImageButton).setOnClickListener { v ->
            val lyt_expand_desc = requireView().findViewById<View>(R.id.lyt_expand_agents) as LinearLayout
            toggleSection(v, lyt_expand_desc)
        }

        // Read once when the view is built, so every picker opens at these values.
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        root_view.findViewById<ImageButton>(R.id.bt_toggle_date).setOnClickListener {
            val datePickerDialog = DatePickerDialog(requireContext(),
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    lastOdDate = "" + year + "-" + (monthOfYear + 1) + "-" + dayOfMonth
                    setCalendar()
                    Log.e("date","==>"+lastOdDate)
                }
                , year, month, day)
            datePickerDialog.show()
        }
        return root_view
    }

    fun setCalendar(){
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Throws ParseException if the string does not fit the pattern; both callers pass either
        // the argument value or the picker's output.
        val date = sdf.parse(lastOdDate)
        c.time = date
    }

    interface OnCompleteListener {
        /**
         * Receives the segment flags, the region and agent lists with their selected fields, the
         * cbLoc state and the chosen date string.
         */
        fun onComplete(segements: Segements, locationList: ArrayList<OrganizationLocations>, agentsList: ArrayList<AgentAttributes>,lastOdate:Boolean,last_order_date:String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any host activity that does not implement OnCompleteListener fails here, with a
            // message naming that activity.
            mListener = (activity as OnCompleteListener?)!!
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnCompleteListener")
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Must be requested before the dialog gets its content, which is why it runs on the dialog
        // fresh from the superclass.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    private fun toggleSection(bt: View, lyt: View) {
        // toggleArrow's result picks the branch: true expands the section, false collapses it.
        val show = Tools.toggleArrow(bt)
        if (show) {
            ViewAnimation.expand(lyt, object : ViewAnimation.AnimListener {
                override fun onFinish() {
                }
            })
        } else {
            ViewAnimation.collapse(lyt)
        }
    }

    private fun setSegments() {
        // The order of these labels is tied to the position checks in SegmentAdapter and the
        // clear-all loop: 0 is Incubation, 1 Reactivation, 2 Retention.
        segmentsList = arrayOf("Incubation", "Reactivation","Retention")


        val layoutManager = GridLayoutManager(context, 1)
        segmentAdapter = SegmentAdapter()

        root_view.findViewById<RecyclerView>(R.id.segments_list).apply {
            adapter = segmentAdapter
        }

        root_view.findViewById<RecyclerView>(R.id.segments_list).apply {
            setLayoutManager(layoutManager)
        }
        segmentAdapter!!.notifyDataSetChanged()


    }

    private fun initializeAdapter() {
        // Any failure while wiring the region list is logged and sent to Sentry instead of closing
        // the dialog.
        try {
            val rvLayoutManager = GridLayoutManager(context, 1)
            locAdapter = Adapter()
            root_view.findViewById<RecyclerView>(R.id.regions_list).apply {
                adapter = locAdapter
            }
            root_view.findViewById<RecyclerView>(R.id.regions_list).apply {
                setLayoutManager(rvLayoutManager)
            }
            locAdapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }

    }

    private fun setAgentAdapter() {
        try {
            val rvLayoutManager = GridLayoutManager(context, 1)
            adapter = AgentsAdapter()
            root_view.findViewById<RecyclerView>(R.id.agent_list).apply {
                // The label is needed because inside apply the name adapter would mean the
                // RecyclerView's own adapter property.
                adapter = this@FragmentFilterCallList.adapter
            }
            root_view.findViewById<RecyclerView>(R.id.agent_list).apply {
                setLayoutManager(rvLayoutManager)
            }
            adapter!!.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
            Sentry.capture(e)
        }
    }

    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // create a new view
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_fragment_list_item, parent, false)

            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return locationList!!.size


        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each row shows a location's name, and its checkbox sets that location's selected
            // field.
            holder.itemView.findViewById<TextView>(R.id.tvFilterBy).text = locationList!!.get(position).name

            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).setOnCheckedChangeListener { button, d ->
              locationList!!.get(position).selected=holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isChecked
            }


            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isChecked = locationList!!.get(position).selected
        }
    }

    inner class AgentsAdapter : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // create a new view
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_fragment_list_item, parent, false)

            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return agentsList!!.size

        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The row label is the agent's first and last name joined by a space.
            holder.itemView.findViewById<TextView>(R.id.tvFilterBy).text = agentsList!!.get(position).firstName +" "+ agentsList!!.get(position).lastName
            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).setOnCheckedChangeListener { button, d ->
              agentsList!!.get(position).selected=holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isChecked
            }

            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isChecked = agentsList!!.get(position).selected
        }
    }

    inner class SegmentAdapter : RecyclerView.Adapter<ViewHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // create a new view
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_fragment_list_retention, parent, false)

            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return segmentsList.size

        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(R.id.tvFilterBy).text = segmentsList[position]
            // The old listener is removed first so that setting isChecked for a recycled row does
            // not write a value into the segment flags.
            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).setOnCheckedChangeListener(null)
            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isChecked=
                when(position){
                    0->{segments.isIncubation}
                    1->{segments.isReactivation}
                    2->{segments.isRetention}
                    else->{segments.isNPS}
                }
            // Once Retention is on, its checkbox stops taking taps, so the user cannot turn it off
            // from here.
            if (position==2){
                holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isClickable=!segments.isRetention
            }
            holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).setOnCheckedChangeListener { button, d ->
                if (holder.itemView.findViewById<MaterialCheckBox>(R.id.cbFilterBy).isChecked){
                    // Checking a box sets the flag for its position; unchecking a box at position
                    // 2 or higher clears only Retention.
                    when(position){
                        0->{segments.isIncubation=true}
                        1->{segments.isReactivation=true}
                        2->{segments.isRetention=true}
                        else->{segments.isNPS=true}
                    }
                }else{
                    when(position){
                        0->{segments.isIncubation=false}
                        1->{segments.isReactivation=false}
                        else->{segments.isRetention=false}
                    }
                }
            }


        }
    }

    /**
     * A bare holder: each bind looks its views up by id on itemView.
     */
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    }
}
