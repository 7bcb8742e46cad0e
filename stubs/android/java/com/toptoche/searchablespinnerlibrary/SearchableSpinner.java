// A stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary), which no registry
// here serves; only the members the app calls: a plain AppCompatSpinner whose title is its prompt.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class SearchableSpinner extends AppCompatSpinner {
    public SearchableSpinner(Context context) { super(context); }
    public SearchableSpinner(Context context, AttributeSet attrs) { super(context, attrs); }
    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setTitle(String title) { setPrompt(title); }
}
