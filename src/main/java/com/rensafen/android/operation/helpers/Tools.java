package com.rensafen.android.operation.helpers;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public class Tools {

    /** Turns an expand arrow over; true when the section it heads is to open. */
    public static boolean toggleArrow(View view) {
        if (view.getRotation() == 0) {
            view.animate().setDuration(200).rotation(180);
            return true;
        } else {
            view.animate().setDuration(200).rotation(0);
            return false;
        }
    }

    /** Scrolls the scroll view down to the target view. */
    public static void nestedScrollTo(final NestedScrollView nested, final View targetView) {
        if (nested == null) return;
        nested.post(new Runnable() {
            @Override
            public void run() {
                nested.scrollTo(0, targetView.getBottom());
            }
        });
    }
}
