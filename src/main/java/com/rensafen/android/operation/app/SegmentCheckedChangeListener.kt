/*
 * Keeps the segment filter in step with the segment spinner's checkboxes. Positions 0, 1 and 2
 * toggle isIncubation, isReactivation and isRetention on the list screen's segments object, and
 * any other position toggles NPS. The row's name from listModels is added to or removed from
 * selectedSegments, and the selected_segments label is rewritten each time.
 * CustomerRowCallClickListener later reads these flags to choose a call's segment label.
 */
package com.rensafen.android.operation.app

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.rensafen.android.operation.models.spinner.SpinnerModel
import kotlin.jvm.internal.Ref

internal class SegmentCheckedChangeListener(
    private val adapter: NewCustomerList.SegmentsSpinnerAdapter,
    private val holder: Ref.ObjectRef<*>
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The tag must carry this row's Int position. The same number indexes listState and
        // listModels and picks which flag changes below.
        val getPosition = buttonView.tag as Int

        // Set the value of checkbox to maintain its state.
        if (!adapter.isFromView) {
            adapter.listState[getPosition].isSelected = isChecked
        }
        // The branch follows the holder's checkbox, not the isChecked argument.
        if ((holder.element as NewCustomerList.SegmentsSpinnerAdapter.ViewHolder?)!!.mCheckBox.isChecked) {
            val selectedLocations =
                adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
            selectedLocations.visibility = View.VISIBLE

            // Each arm adds the name and then sets the label to its prefix, three spaces and the
            // names joined by ", ". With positions 0 and 2 checked, the text ends in those two
            // names and both isIncubation and isRetention are true.
            when (getPosition) {
                0 -> {
                    adapter.newCustomerList.selectedSegments.add((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedSegments =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    selectedSegments.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    adapter.newCustomerList.segments.isIncubation = true
                }
                1 -> {
                    adapter.newCustomerList.selectedSegments.add((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedSegments =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    selectedSegments.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    adapter.newCustomerList.segments.isReactivation = true
                }
                2 -> {
                    adapter.newCustomerList.selectedSegments.add((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedSegments =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    selectedSegments.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    adapter.newCustomerList.segments.isRetention = true
                }
                else -> {
                    adapter.newCustomerList.selectedSegments.add((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedSegments =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    selectedSegments.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    // Every position from 3 up maps to the single NPS flag.
                    adapter.newCustomerList.segments.setNPS(true)
                }
            }
            // The segments object is assigned to newCustomerObject only on a check, while the
            // uncheck branch changes flags on segments without reassigning it.
            adapter.newCustomerList.newCustomerObject.segements =
                adapter.newCustomerList.segments
        } else {
            // Unchecking mirrors the check branch by removing the name, rewriting the label text
            // and clearing the flag for that position.
            when (getPosition) {
                0 -> {
                    adapter.newCustomerList.selectedSegments.remove((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedLocations =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    // The text is rewritten before the size check, so with one segment still
                    // chosen the label shows just that name.
                    selectedLocations.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    adapter.newCustomerList.segments.isIncubation = false
                    if (adapter.newCustomerList.selectedSegments.size < 1) {
                        val selectedSegments =
                            adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                        selectedSegments.visibility = View.GONE
                    }
                }
                1 -> {
                    adapter.newCustomerList.selectedSegments.remove((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedSegments =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    selectedSegments.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    adapter.newCustomerList.segments.isReactivation = false
                    if (adapter.newCustomerList.selectedSegments.size < 1) {
                        val selectedSegments =
                            adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                        selectedSegments.visibility = View.GONE
                    }
                }
                else -> {
                    adapter.newCustomerList.selectedSegments.remove((adapter.newCustomerList.listModels[getPosition] as SpinnerModel).name)
                    val selectedSegments =
                        adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                    selectedSegments.text =
                        adapter.newCustomerList.getString(R.string.selected_segments) + "   " + TextUtils.join(
                            ", ", adapter.newCustomerList.selectedSegments
                        )
                    // Position 2 clears isRetention and any higher position clears NPS, which
                    // matches the mapping used when checking.
                    if (getPosition == 2) {
                        adapter.newCustomerList.segments.isRetention = false
                    } else {
                        adapter.newCustomerList.segments.setNPS(false)
                    }
                    // Once the last name is removed the label is hidden, and only a later check
                    // makes it visible again.
                    if (adapter.newCustomerList.selectedSegments.size < 1) {
                        val selectedSegments =
                            adapter.newCustomerList.findViewById<TextView>(R.id.selected_segments)
                        selectedSegments.visibility = View.GONE
                    }
                }
            }
        }
    }
}
