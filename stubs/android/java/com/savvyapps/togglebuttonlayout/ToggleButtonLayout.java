// A stand-in for the ToggleButtonLayout library (com.savvyapps.togglebuttonlayout), which no registry here
// serves; only the members the app calls. A LinearLayout whose child views, declared in the layout, are the
// toggles (a toggle's id is its view's id); one is toggled at a time, shown by the view's selected/checked state.
package com.savvyapps.togglebuttonlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ToggleButtonLayout extends LinearLayout {
    public interface OnToggledListener {
        void onToggled(Toggle toggle, boolean selected);
    }

    private OnToggledListener listener;

    public ToggleButtonLayout(Context context) { super(context); }
    public ToggleButtonLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                boolean was = v.isSelected();
                setToggled(v.getId(), true);
                if (!was && listener != null) listener.onToggled(new Toggle(v.getId()), true);
            }
        });
    }

    public List<Toggle> getSelectedToggles() {
        List<Toggle> selected = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) selected.add(new Toggle(getChildAt(i).getId()));
        }
        return selected;
    }

    /** Toggles the child with this id on or off; turning one on turns the others off. */
    public void setToggled(int id, boolean toggled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getId() == id) show(child, toggled);
            else if (toggled) show(child, false);
        }
    }

    private static void show(View child, boolean toggled) {
        child.setSelected(toggled);
        if (child instanceof Checkable) ((Checkable) child).setChecked(toggled);
    }

    public void setOnToggledListener(OnToggledListener listener) { this.listener = listener; }
}
