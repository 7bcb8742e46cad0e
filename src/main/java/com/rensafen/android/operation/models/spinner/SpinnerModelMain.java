/*
 * Wraps a list of spinner entries; the list starts empty, so a fresh instance returns an empty
 * list rather than null.
 */
package com.rensafen.android.operation.models.spinner;

import java.util.ArrayList;
import java.util.List;

public class SpinnerModelMain {

    private List<SpinnerModel> spinnerModelList = new ArrayList<>();

    public List<SpinnerModel> getSpinnerModelList() {
        return spinnerModelList;
    }

    public void setSpinnerModelList(List<SpinnerModel> spinnerModelList) {
        this.spinnerModelList = spinnerModelList;
    }
}
