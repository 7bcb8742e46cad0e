package com.rensafen.android.operation.app

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.rensafen.android.operation.app.fragments.FragmentFilterCallList
import com.rensafen.android.operation.models.spinner.SpinnerModel

    class NewCustomerList : AppCompatActivity(), FragmentFilterCallList.OnCompleteListener {
        private lateinit var context: Context

        // Spinner adapter whose dropdown rows each show a segment name next to a checkbox.
        inner class SegmentsSpinnerAdapter(context: Context, resource: Int, objects: List<SpinnerModel> ) : ArrayAdapter<SpinnerModel>(context, resource, objects){
            var listState: ArrayList<SpinnerModel>
            // Set while a row is being bound, so the checkbox listener can ignore those changes.
            var isFromView: Boolean = false
            private val mContext: Context = context
            init {
                // Throws ClassCastException if the caller passes a List that is not an ArrayList.
                this.listState = objects as ArrayList
            }

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
                return getCustomView(position, convertView, parent)
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Both branches of getCustomView assign a row, so the non-null assertion holds.
                return getCustomView(position, convertView, parent)!!
            }

            private fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View? {
                var holder: ViewHolder? = null
                var viewRow: View? = null

                if (convertView == null) {
                    val layoutInflator = LayoutInflater.from(mContext)
                    viewRow = layoutInflator.inflate(R.layout.location_dropdown_item, null)
                    holder = ViewHolder()
                    holder.mTextView = viewRow.findViewById<View>(R.id.text) as TextView
                    isFromView = true

                    holder!!.mCheckBox= viewRow.findViewById<View>(R.id.checkbox) as CheckBox
                    isFromView = false
                    viewRow.setTag(holder)
                }
                else {
                    // Recycled rows always carry the ViewHolder set when they were inflated.
                    holder = convertView.tag as ViewHolder
                    viewRow=convertView
                }
                holder!!.mTextView.text = listState[position].name
                // A recycled row still carries the listener from its previous binding, so the flag
                // is raised around the programmatic check change to make that listener ignore it.
                isFromView = true
                holder!!.mCheckBox.isChecked = listState[position].isSelected
                isFromView = false
                // The position is stored on the checkbox so the listener finds the row's current
                // item even after the view has been recycled for another position.
                holder!!.mCheckBox.tag = position
                holder!!.mCheckBox.setOnCheckedChangeListener(CheckedChangeListener(holder))
                return viewRow
            }

            private inner class CheckedChangeListener (VH: ViewHolder?):  CompoundButton.OnCheckedChangeListener{

                var _viewHolder: ViewHolder? = VH

                /**
                 * Changes made while a row is being bound arrive with isFromView set and are
                 * skipped.
                 */
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if(buttonView != null && !isFromView)

                        listState[_viewHolder!!.mCheckBox.tag as Int].name
                }
            }

            inner class ViewHolder {
                lateinit var   mCheckBox: CheckBox
                lateinit var mTextView: TextView
            }
        }

    }
