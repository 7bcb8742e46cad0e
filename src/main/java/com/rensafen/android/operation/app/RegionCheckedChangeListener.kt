/*
 * Keeps the region filter in step with the region spinner's checkboxes. Checking a row adds that
 * region's id and name to the list screen's selectedLocations and selectedNames, rewrites
 * newCustomerObject.locations as the ids joined by commas, and shows the selectedRegions label.
 * Unchecking removes the id and name, and it hides the label once no names remain.
 */
package com.rensafen.android.operation.app

import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.rensafen.android.operation.models.spinner.SpinnerModel
import kotlin.jvm.internal.Ref

internal class RegionCheckedChangeListener(
    private val adapter: NewCustomerList.SpinnerAdapter,
    private val holder: Ref.ObjectRef<*>
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The button's tag must hold this row's Int position, which also indexes listState and
        // spinnerModelList.
        val getPosition = buttonView.tag as Int

        // Set the value of checkbox to maintain its state.
        if (!adapter.isFromView) {
            adapter.listState[getPosition].isSelected = isChecked
        }
        // The branch follows the holder's checkbox rather than the isChecked argument. With
        // regions of id 4 and 9 checked, locations becomes "4, 9".
        if ((holder.element as NewCustomerList.SpinnerAdapter.ViewHolder?)!!.mCheckBox.isChecked) {
            val selectedLocations =
                adapter.newCustomerList.findViewById<TextView>(R.id.selectedRegions)
            selectedLocations.visibility = View.VISIBLE

            adapter.newCustomerList.selectedLocations.add((adapter.newCustomerList.spinnerModelMain.spinnerModelList[getPosition] as SpinnerModel).id)
            adapter.newCustomerList.newCustomerObject.locations =
                TextUtils.join(", ", adapter.newCustomerList.selectedLocations)

            adapter.newCustomerList.selectedNames.add((adapter.newCustomerList.spinnerModelMain.spinnerModelList[getPosition] as SpinnerModel).name)
            val selectedRegions =
                adapter.newCustomerList.findViewById<TextView>(R.id.selectedRegions)
            selectedRegions.text = adapter.newCustomerList.getString(R.string.selected_regions) + TextUtils.join(
                ", ", adapter.newCustomerList.selectedNames
            )
        } else {
            adapter.newCustomerList.selectedLocations.remove((adapter.newCustomerList.spinnerModelMain.spinnerModelList[getPosition] as SpinnerModel).id)
            adapter.newCustomerList.newCustomerObject.locations =
                TextUtils.join(", ", adapter.newCustomerList.selectedLocations)

            adapter.newCustomerList.selectedNames.remove((adapter.newCustomerList.spinnerModelMain.spinnerModelList[getPosition] as SpinnerModel).name)
            // With no names left the label is hidden, instead of showing only its prefix.
            if (adapter.newCustomerList.selectedNames.size < 1) {
                val selectedLocations =
                    adapter.newCustomerList.findViewById<TextView>(R.id.selectedRegions)
                selectedLocations.visibility = View.GONE
            } else {
                val selectedLocations =
                    adapter.newCustomerList.findViewById<TextView>(R.id.selectedRegions)
                selectedLocations.text = adapter.newCustomerList.getString(R.string.selected_regions) + TextUtils.join(
                    ", ", adapter.newCustomerList.selectedNames
                )
            }
        }
    }
}
