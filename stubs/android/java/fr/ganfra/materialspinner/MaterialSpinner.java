// A stand-in for the MaterialSpinner library (fr.ganfra.materialspinner), whose served build extends the
// pre-AndroidX support Spinner; only the members the app calls: a plain AppCompatSpinner (setAdapter is inherited).
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {
    public MaterialSpinner(Context context) { super(context); }
    public MaterialSpinner(Context context, AttributeSet attrs) { super(context, attrs); }
    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
